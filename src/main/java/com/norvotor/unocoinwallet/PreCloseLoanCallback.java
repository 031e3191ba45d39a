/*
 * Serves four PreCloseLoan requests, picked by mode, and writes every result into the PreCloseLoan
 * activity. After a success, mode 0 stores the wallet and mode 1 the loan details, and both then
 * call updateAvailableBalance. Mode 2 reads a JSON array of coin codes, sets coinMode, field hints
 * and the balance toggle depending on whether the loan coin and the base coin appear in it, then
 * calls submitPreClose. Any other mode reads PreclosureDueDetails and fills the due-amount inputs,
 * reading the coinMode that mode 2 sets.
 */
package com.norvotor.unocoinwallet;

import android.text.Html;
import android.view.View;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PreCloseLoanCallback implements retrofit2.Callback {
    /**
     * 0 loads the wallet, 1 loads the loan details, 2 loads the coin list, and any other value
     * loads the preclosure dues.
     */
    public final int mode;
    public final PreCloseLoan context;

    public PreCloseLoanCallback(PreCloseLoan context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    private final void ignoreFailure(retrofit2.Call call, Throwable t) {
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        switch (this.mode) {
            case 0: {
                int responseCode = result.raw().code();
                Object body = result.body();
                PreCloseLoan ctx = this.context;
                // In every mode, the body is used only when handleErrorResponse returns true.
                if (ctx.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    if (responseCode == 200 || responseCode == 201) {
                        // The wallet is persisted under user_wallet in settingsStore before being
                        // kept in walletResponse and used for the balance.
                        UiUtils.INSTANCE.saveAsJson(body, ctx.settingsStore, "user_wallet");

                        ctx.walletResponse = ((WalletV2Response) body);
                        ctx.updateAvailableBalance();
                    } else {
                        try {
                            JSONObject errData = new JSONObject(result.errorBody().string());
                            ctx.showErrorSnackbar(errData.getJSONObject("error").getString("message"));
                        } catch (Exception e) {
                            ctx.showErrorSnackbar(ctx.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                return;
            }
            case 1: {
                int responseCode = result.raw().code();
                Object body = result.body();
                PreCloseLoan ctx = this.context;
                if (ctx.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    if (responseCode == 200 || responseCode == 201) {
                        // Mode 1 shows nothing for error statuses, and onFailure ignores its failures too.
                        ctx.loanDetails = ((LoanDetailsResponse) body).getLoanDetails();
                        // updateAvailableBalance runs again after each of the wallet and
                        // loan-details responses, so it sees whichever of walletResponse and
                        // loanDetails has arrived.
                        ctx.updateAvailableBalance();
                    }
                }
                return;
            }
            case 2: {
                PreCloseLoan ctx = this.context;
                // The loader is hidden before any status check, so it goes away whatever the
                // outcome.
                ctx.loaderIcon.setVisibility(View.GONE);
                int responseCode = result.raw().code();
                Object body = result.body();
                if (ctx.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    if (responseCode == 200 || responseCode == 201) {
                        // The toggle is reset to enabled and off here, and the branches below then
                        // disable it or turn it on.
                        ctx.balanceToggle.setEnabled(true);
                        ctx.balanceToggle.setOn(false);
                        try {
                            // The body is a raw ResponseBody. If reading or parsing it throws,
                            // control jumps past submitPreClose and no message is shown.
                            JSONArray jsonArray = new JSONArray(((ResponseBody) body).string());
                            boolean baseCoin = false;
                            boolean mainCoin = false;
                            // Each scan stops at its first match. Elements are compared with
                            // equals, so only string elements spelled exactly like the coin code
                            // count.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray.get(i).equals(ctx.loanData.getBaseCoin())) {
                                    baseCoin = true;
                                    break;
                                }
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray.get(i).equals(ctx.loanData.getCoin())) {
                                    mainCoin = true;
                                    break;
                                }
                            }
                            // With loan coin ETH, base coin BTC and an array ["ETH","BTC"], both
                            // are found: coinMode is true, both hints name ETH, the loan-amount
                            // field is hidden and the toggle stays enabled.
                            if (mainCoin && baseCoin) {
                                ctx.coinMode = true;
                                ctx.coinAmountLayout.setHint(Html.fromHtml(ctx.getResources().getString(R.string.staticLoanAmtIn) + " (" + ctx.loanData.getCoin() + ")"));
                                ctx.baseCoinAmountLayout.setHint(Html.fromHtml(ctx.getResources().getString(R.string.staticRequired) + " (" + ctx.loanData.getCoin() + ")"));
                                ctx.coinAmountLayout.setVisibility(View.GONE);
                            } else if (mainCoin) {
                                ctx.coinMode = true;
                                ctx.coinAmountLayout.setHint(Html.fromHtml(ctx.getResources().getString(R.string.staticLoanAmtIn) + " (" + ctx.loanData.getCoin() + ")"));
                                ctx.baseCoinAmountLayout.setHint(Html.fromHtml(ctx.getResources().getString(R.string.staticRequired) + " (" + ctx.loanData.getCoin() + ")"));
                                ctx.balanceToggle.setEnabled(false);
                                ctx.coinAmountLayout.setVisibility(View.GONE);
                            } else if (baseCoin) {
                                ctx.coinMode = false;
                                ctx.balanceToggle.setOn(true);
                                ctx.coinAmountLayout.setHint(Html.fromHtml(ctx.getResources().getString(R.string.staticLoanAmtIn) + " (" + ctx.loanData.getCoin() + ")"));
                                ctx.baseCoinAmountLayout.setHint(Html.fromHtml(ctx.getResources().getString(R.string.staticRequired) + " (" + ctx.loanData.getBaseCoin() + ")"));
                                ctx.balanceToggle.setEnabled(false);
                                ctx.coinAmountLayout.setVisibility(View.VISIBLE);
                            } else {
                                ctx.coinMode = true;
                                ctx.coinAmountLayout.setHint(Html.fromHtml(ctx.getResources().getString(R.string.staticLoanAmtIn) + " (" + ctx.loanData.getCoin() + ")"));
                                ctx.baseCoinAmountLayout.setHint(Html.fromHtml(ctx.getResources().getString(R.string.staticRequired) + " (" + ctx.loanData.getCoin() + ")"));
                                ctx.balanceToggle.setEnabled(false);
                                ctx.showErrorSnackbar(ctx.getResources().getString(R.string.somethingWentWrong_error));
                                ctx.coinAmountLayout.setVisibility(View.GONE);
                            }
                            // Called after every one of the four branches, once coinMode is final.
                            ctx.submitPreClose();
                        } catch (JSONException | IOException ignored) {
                        }
                    } else {
                        try {
                            JSONObject errData = new JSONObject(result.errorBody().string());
                            ctx.showErrorSnackbar(errData.getJSONObject("error").getString("message"));
                        } catch (Exception e) {
                            ctx.showErrorSnackbar(ctx.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                return;
            }
            default: {
                PreCloseLoan ctx = this.context;
                ctx.loaderIcon.setVisibility(View.GONE);
                // Only this mode clears FLAG_NOT_TOUCHABLE, both on success here and in onFailure.
                ctx.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                int responseCode = result.raw().code();
                Object body = result.body();
                if (ctx.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    if (responseCode == 200 || responseCode == 201) {
                        try {
                            JSONObject respData = new JSONObject(((ResponseBody) body).string());
                            if (ctx.coinMode) {
                                // Keys are built from coin codes, so loan coin ETH reads
                                // PreclosureDueDetails.due_amount_in_ETH. In coin mode only that
                                // amount is shown, and it goes into baseCoinAmountInput, whose
                                // hint mode 2 set to the loan coin.
                                String coinAmount = respData.getJSONObject("PreclosureDueDetails").getString("due_amount_in_" + ctx.loanData.getCoin());
                                ctx.baseCoinAmountInput.setText(FormatUtils.formatAmount(ctx.coinScale, Double.parseDouble(coinAmount), ctx.loanData.getCoin(), ctx.fiat));
                            } else {
                                // Outside coin mode both dues are read: the loan-coin amount goes
                                // into coinAmountInput with coinScale and the base-coin amount
                                // into baseCoinAmountInput with baseCoinScale.
                                String baseCoinAmount = respData.getJSONObject("PreclosureDueDetails").getString("due_amount_in_" + ctx.loanData.getBaseCoin());
                                String coinAmount = respData.getJSONObject("PreclosureDueDetails").getString("due_amount_in_" + ctx.loanData.getCoin());
                                ctx.coinAmountInput.setText(FormatUtils.formatAmount(ctx.coinScale, Double.parseDouble(coinAmount), ctx.loanData.getCoin(), ctx.fiat));
                                ctx.baseCoinAmountInput.setText(FormatUtils.formatAmount(ctx.baseCoinScale, Double.parseDouble(baseCoinAmount), ctx.loanData.getBaseCoin(), ctx.fiat));
                            }
                        } catch (JSONException | IOException e) {
                            // This catch covers only JSON and IO errors; a non-numeric due amount
                            // fails in Double.parseDouble, which it does not catch.
                            ctx.showErrorSnackbar(ctx.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    } else if (responseCode == 422) {
                        try {
                            JSONObject errData = new JSONObject(result.errorBody().string());
                            JSONArray jsonKeys = errData.getJSONObject("error").getJSONObject("errors").names();
                            // Same 422 parsing as ApplyLoanCollateralCallback: the first message of the
                            // first field is shown, and anything malformed gives the generic
                            // message.
                            String msg = errData.getJSONObject("error").getJSONObject("errors").getJSONArray(jsonKeys.getString(0)).get(0).toString();
                            ctx.showErrorSnackbar(msg);

                        } catch (Exception e) {
                            ctx.showErrorSnackbar(ctx.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    } else {
                        // Statuses other than 200, 201 and 422 show error.message, or the generic
                        // message if the body cannot be parsed.
                        try {
                            JSONObject errData = new JSONObject(result.errorBody().string());
                            ctx.showErrorSnackbar(errData.getJSONObject("error").getString("message"));
                        } catch (Exception e) {
                            ctx.showErrorSnackbar(ctx.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable t) {
        switch (mode) {
            case 0: {
                PreCloseLoan ctx = this.context;
                // Mode 0 hides no loader on failure and only reports the server error.
                ctx.showErrorSnackbar(ctx.getResources().getString(R.string.server_error));
                return;
            }
            // Failures of the loan-details request are dropped without any message.
            case 1:
                break;
            // The coin-list failure hides the loader but leaves the toggle and hints as they were.
            case 2: {
                PreCloseLoan ctx = this.context;
                ctx.loaderIcon.setVisibility(View.GONE);
                ctx.showErrorSnackbar(ctx.getResources().getString(R.string.server_error));
                return;
            }
            default: {
                PreCloseLoan ctx = this.context;
                ctx.loaderIcon.setVisibility(View.GONE);
                ctx.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                ctx.showErrorSnackbar(ctx.getResources().getString(R.string.server_error));
            }
        }
    }
}
