/*
 * Sends the results of Retrofit calls for a crypto conversion screen back into the CryptoConverter
 * it holds, and callbackType picks the handler: a conversion estimate (0), the lists of coins that
 * can be sent and received (1), a wallet balance refresh (2), or, for any other value, a
 * minimum-amount lookup. Each handler reads and writes the converter's fields and views directly.
 * Types 0, 1 and default first pass the status code and error body to handleErrorResponse and do
 * nothing more when it returns false. Type 2 skips that check. Error bodies go to a snackbar when
 * the status is 422 and to a dialog for other codes, with a generic message when parsing fails.
 */
package com.norvotor.unocoinwallet;

import android.text.Html;
import android.text.InputFilter;

import android.view.View;
import android.view.WindowManager;
import androidx.datastore.preferences.protobuf.FormatUtils;

import com.norvotor.unocoinwallet.pojos.CoinModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;
import com.norvotor.unocoinwallet.responses.wallet_settings.CoinsList;

import app.ui.DecimalInputFilter;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * One instance serves one kind of request. The constructor's int decides which branch of
 * onResponse and onFailure runs for every call it receives.
 */
public final class CryptoConverterCallback implements retrofit2.Callback {
    /**
     * Values 0, 1 and 2 have their own cases in both methods, and every other value falls through
     * to default.
     */
    public final int callbackType;
    /**
     * The screen whose fields this callback updates. Retrofit on Android delivers callbacks on the
     * main thread by default, and the direct view updates here depend on that.
     */
    public final CryptoConverter converter;

    public CryptoConverterCallback(CryptoConverter cryptoConverter, int i) {
        this.callbackType = i;
        this.converter = cryptoConverter;
    }

    private void ignoreFailure(retrofit2.Call call, Throwable th) {
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        // Each case ends in a return on every path, so no case falls through into the next.
        switch (this.callbackType) {
            case 0:
                CryptoConverter cryptoConverter = this.converter;
                // The loader is hidden and touches are restored before the status is checked, so
                // the screen becomes usable again whatever the outcome.
                cryptoConverter.loaderIcon.setVisibility(View.GONE);
                cryptoConverter.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Object obj = result.body();
                // When handleErrorResponse returns false, this branch returns with nothing further
                // done.
                if (cryptoConverter.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    int code = result.raw().code();
                    if (code == 200 || code == 201) {
                        try {
                            // The field holding the estimate depends on exchangeType. The value
                            // "changelly" reads est_amount, and any other value reads
                            // destinationCoinAmount. Only one branch of the conditional runs, so
                            // the body's string() is read once.
                            String string = cryptoConverter.exchangeType.equals("changelly") ? new JSONObject(((ResponseBody) obj).string()).getString("est_amount") : new JSONObject(((ResponseBody) obj).string()).getString("destinationCoinAmount");
                            // The typed amount has its commas stripped before parsing, so
                            // "1,250.5" becomes 1250.5, which is then formatted with srcScale. The
                            // confirm sheet opens only after all four texts are set.
                            cryptoConverter.conversionAmountText.setText(FormatUtils.formatAmount(cryptoConverter.srcScale, Double.parseDouble(cryptoConverter.amountEditText.getText().toString().replace(",", "")), cryptoConverter.srcCoin, cryptoConverter.fiatCurrency));
                            cryptoConverter.conversionAmountCoinText.setText(cryptoConverter.srcCoin);
                            cryptoConverter.totalText.setText(FormatUtils.formatAmount(cryptoConverter.destScale, Double.parseDouble(string), cryptoConverter.destCoin, cryptoConverter.fiatCurrency));
                            cryptoConverter.totalCoinText.setText(cryptoConverter.destCoin);
                            cryptoConverter.confirmSheet.show();
                            return;
                        } catch (Exception unused) {
                            return;
                        }
                    } else if (code == 422) {
                        try {
                            JSONObject jSONObject = new JSONObject(result.errorBody().string());
                            // This expects error.errors to be an object keyed by field name. It
                            // takes the first key that names() returns and shows the first entry
                            // of that key's array: for {"error":{"errors":{"amount":["too low"]}}}
                            // the snackbar shows "too low".
                            cryptoConverter.showErrorSnackbar(jSONObject.getJSONObject("error").getJSONObject("errors").getJSONArray(jSONObject.getJSONObject("error").getJSONObject("errors").names().getString(0)).get(0).toString());
                            return;
                        } catch (Exception unused2) {
                            cryptoConverter.showErrorSnackbar(cryptoConverter.getResources().getString(R.string.somethingWentWrong_error));
                            return;
                        }
                    } else {
                        try {
                            JSONObject jSONObject2 = new JSONObject(result.errorBody().string());
                            // For any status other than 200, 201 or 422, error.message is shown in
                            // a dialog titled with the app name.
                            cryptoConverter.showErrorDialog(R.drawable.ic_notification_message, cryptoConverter.getResources().getString(R.string.app_name), jSONObject2.getJSONObject("error").getString("message"), cryptoConverter.getResources().getString(R.string.btnOk));
                            return;
                        } catch (Exception unused3) {
                            cryptoConverter.showErrorSnackbar(cryptoConverter.getResources().getString(R.string.somethingWentWrong_error));
                            return;
                        }
                    }
                } else {
                    return;
                }
            case 1:
                CryptoConverter cryptoConverter2 = this.converter;
                // These are the converter's own lists, so addAll below changes its state directly.
                // Nothing here clears them first, so each successful response adds to what is
                // already there.
                ArrayList depositCoins = cryptoConverter2.altCoinComma;
                ArrayList withdrawCoins = cryptoConverter2.altCoinList;
                ArrayList arrayList = cryptoConverter2.walletCoins;
                // Unlike types 0 and default, this branch hides the loader but does not clear
                // FLAG_NOT_TOUCHABLE.
                cryptoConverter2.loaderIcon.setVisibility(View.GONE);
                Object obj2 = result.body();
                if (cryptoConverter2.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    int code2 = result.raw().code();
                    if (code2 == 200 || code2 == 201) {
                        CoinsList coinsList = (CoinsList) obj2;
                        // A null withdraw or deposit list is skipped, and the matching loop below
                        // then finds no match.
                        if (coinsList.getWithdraw() != null) {
                            withdrawCoins.addAll(coinsList.getWithdraw());
                        }
                        if (coinsList.getDeposit() != null) {
                            depositCoins.addAll(coinsList.getDeposit());
                        }
                        // Preselect the first wallet coin that can be sent
                        int i = 0;
                        // The scan follows the order of walletCoins and stops at the first coin in
                        // the withdraw list. If no coin matches, no source is selected.
                        while (true) {
                            if (i >= arrayList.size()) {
                                break;
                            } else if (withdrawCoins.contains(((WalletCoinModel) arrayList.get(i)).getCoin())) {
                                CoinModel coinModel = new CoinModel();
                                coinModel.setCoin(((WalletCoinModel) arrayList.get(i)).getCoin());
                                coinModel.setCurrency_name(((WalletCoinModel) arrayList.get(i)).getCoinName());
                                coinModel.setIcon(((WalletCoinModel) arrayList.get(i)).getCoin().toLowerCase(Locale.ENGLISH));
                                coinModel.setEnabled(false);
                                coinModel.setSelected(false);
                                // Setting selectingSrc to true before onCoinSelected tells the
                                // converter that this pick is the source coin.
                                cryptoConverter2.selectingSrc = true;
                                coinModel.setScale(((WalletCoinModel) arrayList.get(i)).getScale());
                                // The filter is built from srcScale as it stands before
                                // onCoinSelected runs for this coin.
                                cryptoConverter2.amountEditText.setFilters(new InputFilter[]{new DecimalInputFilter(10, cryptoConverter2.srcScale)});
                                cryptoConverter2.onCoinSelected(coinModel);
                                break;
                            } else {
                                i++;
                            }
                        }
                        // Preselect the first other wallet coin that can be received
                        int i2 = 0;
                        while (true) {
                            if (i2 >= arrayList.size()) {
                                break;
                            } else if (!depositCoins.contains(((WalletCoinModel) arrayList.get(i2)).getCoin()) || ((WalletCoinModel) arrayList.get(i2)).getCoin().equals(cryptoConverter2.srcCoin)) {
                                i2++;
                            } else {
                                CoinModel coinModel2 = new CoinModel();
                                coinModel2.setCoin(((WalletCoinModel) arrayList.get(i2)).getCoin());
                                coinModel2.setCurrency_name(((WalletCoinModel) arrayList.get(i2)).getCoinName());
                                coinModel2.setIcon(((WalletCoinModel) arrayList.get(i2)).getCoin().toLowerCase(Locale.ENGLISH));
                                coinModel2.setEnabled(false);
                                coinModel2.setSelected(false);
                                coinModel2.setScale(((WalletCoinModel) arrayList.get(i2)).getScale());
                                // Setting selectingSrc to false before the call routes this pick
                                // to the destination side.
                                cryptoConverter2.selectingSrc = false;
                                cryptoConverter2.onCoinSelected(coinModel2);
                                break;
                            }
                        }
                        // This runs after both selection attempts, even if one of them found
                        // nothing. coinListLoaded is set only on this success path.
                        cryptoConverter2.refreshPairDetails();
                        cryptoConverter2.coinListLoaded = true;
                        return;
                    }
                    // This is reached for any other status that passed handleErrorResponse.
                    // Error.message is shown as a snackbar, with no special handling for 422.
                    try {
                        JSONObject jSONObject3 = new JSONObject(result.errorBody().string());
                        cryptoConverter2.showErrorSnackbar(jSONObject3.getJSONObject("error").getString("message"));
                        return;
                    } catch (Exception unused4) {
                        cryptoConverter2.showErrorSnackbar(cryptoConverter2.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                } else {
                    return;
                }
            // Unlike the other types, this branch neither calls handleErrorResponse nor touches
            // the loader or window flags.
            case 2:
                CryptoConverter cryptoConverter3 = this.converter;
                Object obj3 = result.body();
                int code3 = result.raw().code();
                if (code3 == 200 || code3 == 201) {
                    // The whole response is saved as JSON under "user_wallet" in prefs before the
                    // source coin is checked, so it is cached even when no balance is shown.
                    UiUtils.INSTANCE.saveAsJson(obj3, cryptoConverter3.getPrefs(), "user_wallet");
                    WalletV2Response walletV2Response = (WalletV2Response) obj3;
                    // The balance texts change only when the wallets map has an entry for srcCoin.
                    // The balance string is parsed as a double and formatted with srcScale.
                    if (walletV2Response.getWallets().containsKey(cryptoConverter3.srcCoin)) {
                        String formatAmount = FormatUtils.formatAmount(cryptoConverter3.srcScale, Double.parseDouble(walletV2Response.getWallets().get(cryptoConverter3.srcCoin).getBalance()), cryptoConverter3.srcCoin, cryptoConverter3.fiatCurrency);
                        cryptoConverter3.balanceCoinText.setText(cryptoConverter3.srcCoin);
                        cryptoConverter3.availableBalanceText.setText(formatAmount);
                        return;
                    }
                    return;
                }
                return;
            // Minimum-amount lookup. Its status is read into code4 before the handleErrorResponse
            // call.
            default:
                CryptoConverter cryptoConverter4 = this.converter;
                cryptoConverter4.loaderIcon.setVisibility(View.GONE);
                cryptoConverter4.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Object obj4 = result.body();
                int code4 = result.raw().code();
                if (cryptoConverter4.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    if (code4 == 200 || code4 == 201) {
                        try {
                            // The comparison with "CHANGELLY" is exact and case-sensitive. Only
                            // that vendor reads min_amount, and every other vendor reads
                            // limitMinDepositCoin. The label, amount and srcCoin are joined with
                            // spaces and passed through Html.fromHtml.
                            if (cryptoConverter4.vendor.equals("CHANGELLY")) {
                                cryptoConverter4.minConversionText.setText(Html.fromHtml(cryptoConverter4.getResources().getString(R.string.lblMinimum) + " " + new JSONObject(((ResponseBody) obj4).string()).getString("min_amount") + " " + cryptoConverter4.srcCoin));
                            } else {
                                cryptoConverter4.minConversionText.setText(Html.fromHtml(cryptoConverter4.getResources().getString(R.string.lblMinimum) + " " + new JSONObject(((ResponseBody) obj4).string()).getString("limitMinDepositCoin") + " " + cryptoConverter4.srcCoin));
                            }
                            cryptoConverter4.minConversionText.setVisibility(View.VISIBLE);
                            return;
                        } catch (Exception unused5) {
                            return;
                        }
                    } else {
                        // On any error status the minimum text is hidden before the message is
                        // shown.
                        cryptoConverter4.minConversionText.setVisibility(View.GONE);
                        if (code4 == 422) {
                            try {
                                JSONObject jSONObject4 = new JSONObject(result.errorBody().string());
                                // This uses the same first-field, first-message extraction as type
                                // 0 for 422 bodies.
                                cryptoConverter4.showErrorSnackbar(jSONObject4.getJSONObject("error").getJSONObject("errors").getJSONArray(jSONObject4.getJSONObject("error").getJSONObject("errors").names().getString(0)).get(0).toString());
                                return;
                            } catch (Exception unused6) {
                                cryptoConverter4.showErrorSnackbar(cryptoConverter4.getResources().getString(R.string.somethingWentWrong_error));
                                return;
                            }
                        } else {
                            try {
                                JSONObject jSONObject5 = new JSONObject(result.errorBody().string());
                                cryptoConverter4.showErrorDialog(R.drawable.ic_notification_message, cryptoConverter4.getResources().getString(R.string.app_name), jSONObject5.getJSONObject("error").getString("message"), cryptoConverter4.getResources().getString(R.string.btnOk));
                                return;
                            } catch (Exception unused7) {
                                cryptoConverter4.showErrorSnackbar(cryptoConverter4.getResources().getString(R.string.somethingWentWrong_error));
                                return;
                            }
                        }
                    }
                } else {
                    return;
                }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable th) {
        switch (this.callbackType) {
            case 0:
                CryptoConverter cryptoConverter = this.converter;
                cryptoConverter.loaderIcon.setVisibility(View.GONE);
                cryptoConverter.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Type 0 restores touches and shows server_error.
                cryptoConverter.showErrorSnackbar(cryptoConverter.getResources().getString(R.string.server_error));
                return;
            case 1:
                CryptoConverter cryptoConverter2 = this.converter;
                // Type 1 hides the loader and reports the failure, but it leaves
                // FLAG_NOT_TOUCHABLE unchanged, as its onResponse branch also does.
                cryptoConverter2.loaderIcon.setVisibility(View.GONE);
                cryptoConverter2.showErrorSnackbar(cryptoConverter2.getResources().getString(R.string.server_error));
                return;
            case 2:
                // A failed balance refresh changes nothing and shows nothing.
                return;
            default:
                // A failed minimum-amount lookup restores the screen but shows no message.
                CryptoConverter cryptoConverter3 = this.converter;
                cryptoConverter3.loaderIcon.setVisibility(View.GONE);
                cryptoConverter3.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                return;
        }
    }
}
