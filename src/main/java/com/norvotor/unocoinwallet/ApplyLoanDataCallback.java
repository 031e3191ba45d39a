/*
 * Handles the three network responses that feed the apply-loan screen, and kind picks which one: 0
 * is the wallet fetch, 1 is the lending-options fetch, and any other value is the active-loans
 * fetch. Each branch reads and writes fields of the shared ApplyLoan instance directly. Those
 * writes fill its lists, set the collateral balance text, pick the default loan and collateral
 * coins, and show or hide the loader and the active-loans section. The response body is cast to
 * the type its branch expects, so the kind given to the constructor must match the call this
 * callback is enqueued on. Failures for kinds other than 0 end in a snackbar.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.view.View;

import com.norvotor.unocoinwallet.pojos.CoinModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.lending.LendingModel;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanData;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

import org.json.JSONObject;

import androidx.datastore.preferences.protobuf.FormatUtils;

import retrofit2.Call;
import retrofit2.Callback;


public final class ApplyLoanDataCallback implements Callback {
    /**
     * Selects the branch in both onResponse and onFailure; every value other than 0 and 1 takes
     * the active-loans branch.
     */
    public final int kind;
    public final ApplyLoan loan;

    public ApplyLoanDataCallback(ApplyLoan loan, int kind) {
        this.kind = kind;
        this.loan = loan;
    }

    private final void ignoreFailure(Call apiCall, Throwable th) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onResponse(Call apiCall, retrofit2.Response apiResult) {
        switch (kind) {
            case 0:
                Response response = apiResult.raw();
                Object obj = apiResult.body();
                // Only 200 and 201 count as success here; any other code leaves the balance text
                // unchanged and shows nothing.
                if (response.code() == 200 || response.code() == 201) {
                    // The whole wallet body is stored under "user_wallet" before the BTC check, so
                    // it is saved even when there is no BTC wallet.
                    UiUtils.INSTANCE.saveAsJson(obj, loan.session, "user_wallet");

                    WalletV2Response walledResponse = (WalletV2Response) obj;
                    if (walledResponse.getWallets().containsKey("BTC")) {
                        StringBuilder builder = new StringBuilder();

                        // The BTC balance string must parse as a double; it is formatted with the
                        // activity's collateral scale and fiat, and " BTC" is appended to the
                        // result.
                        String text = InputUtils.appendStrings(
                                builder,
                                FormatUtils.formatAmount(
                                        loan.collateralScale,
                                        Double.parseDouble(walledResponse.getWallets().get("BTC").getBalance()),
                                        "BTC",
                                        loan.fiat
                                ),
                                " BTC"
                        );

                        loan.collateralBalanceText.setText(text);
                    }
                }
                return;
            case 1:
                ArrayList<LendingModel> lendingModels = loan.lendingList;
                // The loader is hidden before the status check, so it goes away on success and on
                // error alike.
                loan.loaderView.setVisibility(View.GONE);

                Response lendingResponse = apiResult.raw();
                Object lenderResponseBody = apiResult.body();
                if (lendingResponse.code() == 200 || lendingResponse.code() == 201) {
                    // lendingList is rebuilt from scratch and keeps only entries whose base coin
                    // is BTC, so a reply with options based on BTC, ETH and BTC leaves two.
                    lendingModels.clear();
                    for (int i = 0; i < ((List<LendingModel>) lenderResponseBody).size(); i++) {
                        if (((List<LendingModel>) lenderResponseBody).get(i).getBaseCoin().equals("BTC"))
                            lendingModels.add(((List<LendingModel>) lenderResponseBody).get(i));
                    }

                    ArrayList<String> reserveList = loan.reserveList;
                    ArrayList<String> coinsList = loan.loanCoins;
                    ArrayList<WalletCoinModel> walletCoinModels = loan.walletCoinList;
                    // Each kept option adds its coin to loanCoins, while its base coin enters
                    // reserveList only if absent; since every kept base coin is BTC, this loop
                    // adds at most that one value to reserveList.
                    for (int i = 0; i < lendingModels.size(); i++) {
                        coinsList.add(lendingModels.get(i).getCoin());
                        if (!reserveList.contains(lendingModels.get(i).getBaseCoin()))
                            reserveList.add(lendingModels.get(i).getBaseCoin());
                    }

                    // With more than one loan coin, both pickers show a drop-down arrow and one
                    // gravity; with one or none, the arrow is removed and the other gravity is
                    // used.
                    if (coinsList.size() > 1) {
                        loan.sourceCoinDropText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_arrow_white, 0);
                        loan.destCoinDropText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_arrow_white, 0);
                        loan.sourceCoinDropText.setGravity(8388627);
                        loan.destCoinDropText.setGravity(8388627);
                    } else {
                        loan.sourceCoinDropText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        loan.destCoinDropText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        loan.sourceCoinDropText.setGravity(17);
                        loan.destCoinDropText.setGravity(17);
                    }

                    // The first wallet coin, in wallet-list order, that appears in loanCoins
                    // becomes the default loan coin; if none matches, no loan coin is selected.
                    for (int i = 0; i < walletCoinModels.size(); i++) {
                        if (coinsList.contains(walletCoinModels.get(i).getCoin())) {
                            CoinModel firstCoin = new CoinModel();
                            firstCoin.setCoin(walletCoinModels.get(i).getCoin());
                            firstCoin.setCurrency_name(walletCoinModels.get(i).getCoinName());
                            firstCoin.setIcon(walletCoinModels.get(i).getCoin().toLowerCase(Locale.ENGLISH));
                            firstCoin.setScale(walletCoinModels.get(i).getScale());
                            firstCoin.setEnabled(false);
                            firstCoin.setSelected(false);
                            // selectingLoanCoin is set just before each onCoinSelected call: true
                            // for this loan-side call, and false for the collateral-side call
                            // below.
                            loan.selectingLoanCoin = true;
                            loan.onCoinSelected(firstCoin);
                            break;
                        }
                    }

                    // The collateral side uses reserveList.get(0). This needs at least one entry;
                    // an empty list skips this step.
                    for (int i = 0; !reserveList.isEmpty() && i < walletCoinModels.size(); i++) {
                        if (reserveList.get(0).equals(walletCoinModels.get(i).getCoin())) {
                            CoinModel secondCoin = new CoinModel();
                            secondCoin.setCoin(walletCoinModels.get(i).getCoin());
                            secondCoin.setCurrency_name(walletCoinModels.get(i).getCoinName());
                            secondCoin.setIcon(walletCoinModels.get(i).getCoin().toLowerCase(Locale.ENGLISH));
                            secondCoin.setScale(walletCoinModels.get(i).getScale());
                            secondCoin.setEnabled(false);
                            secondCoin.setSelected(false);
                            loan.selectingLoanCoin = false;
                            loan.onCoinSelected(secondCoin);
                            break;
                        }
                    }

                    // dataLoaded is set only on the success path; an error response leaves it as
                    // it was.
                    loan.dataLoaded = true;
                    return;
                }

                try {
                    // The server's text is read from error.message in the error body; a null body,
                    // bad JSON or a missing key falls back to the generic message.
                    loan.showErrorSnackbar(new JSONObject(apiResult.errorBody().string()).getJSONObject("error").getString("message"));
                } catch (Exception e) {
                    loan.showErrorSnackbar(loan.getResources().getString(R.string.somethingWentWrong_error));
                }
                return;
            default:
                ArrayList<LoanData> loans = loan.activeLoanList;
                loan.loaderView.setVisibility(View.GONE);

                Response activeLoansResponse = apiResult.raw();
                Object activeLoansResponseBody = apiResult.body();
                // Unlike the other branches, only 200 counts as success here, so 201 takes the
                // error path.
                if (activeLoansResponse.code() == 200) {
                    // The old size is captured before clearing. The adapter is told that the whole
                    // data set changed, so rows are added or removed as the size changes.
                    int previousCount = loans.size();

                    loans.clear();
                    // At most the first five loans are kept: a reply of eight loans shows five,
                    // and a reply of two shows both.
                    for (int i = 0; i < ((List<LoanData>) activeLoansResponseBody).size() && i < 5; i++) {
                        loans.add(((List<LoanData>) activeLoansResponseBody).get(i));
                    }
                    // An empty list hides both the section title and the list itself.
                    if (loans.isEmpty()) {
                        loan.activeLoansTitle.setVisibility(View.GONE);
                        loan.activeLoansRecycler.setVisibility(View.GONE);
                    } else {
                        loan.activeLoansTitle.setVisibility(View.VISIBLE);
                        loan.activeLoansRecycler.setVisibility(View.VISIBLE);
                    }

                    loan.activeLoansAdapter.notifyDataSetChanged();
                    return;
                }

                try {
                    loan.showErrorSnackbar(new JSONObject(apiResult.errorBody().string()).getJSONObject("error").getString("message"));
                } catch (Exception e) {
                    loan.showErrorSnackbar(loan.getResources().getString(R.string.somethingWentWrong_error));
                }
        }
    }

    @Override
    public final void onFailure(Call apiCall, Throwable th) {
        // Kind 0 fails silently and leaves the balance text as it was; the other kinds hide the
        // loader and show the generic server error.
        switch (kind) {
            case 0:
                return;
            case 1:
                loan.loaderView.setVisibility(View.GONE);
                loan.showErrorSnackbar(loan.getResources().getString(R.string.server_error));
                return;
            default:
                loan.loaderView.setVisibility(View.GONE);
                loan.showErrorSnackbar(loan.getResources().getString(R.string.server_error));
                return;
        }
    }
}
