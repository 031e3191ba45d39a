/*
 * Click handler for transaction history rows, where the action code given at construction decides
 * what a tap does on the owning adapter's WalletTransactionHistory screen. Codes 0 to 3 call
 * getTdsDetails, open the crypto hash in a web page, share that hash, or open an invoice by order
 * type. Any other code either opens a declaration, through DeclarationFormActivity or
 * FileSaver.openDeclaration, or opens the purchased voucher view. Every screen started through the
 * activity launcher sets goingToOtherActivity to "1" in the session first.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.norvotor.unocoinwallet.DeclarationFormActivity;
import com.norvotor.unocoinwallet.ViewVoucherPurchased;
import com.norvotor.unocoinwallet.WalletTransactionHistory;
import com.norvotor.unocoinwallet.WalletTransactionHistoryCallback;
import com.norvotor.unocoinwallet.WebPageActivity;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionItem;

import api.WalletApi;
import downloads.FileSaver;
import androidx.activity.result.ActivityResultLauncher;
import retrofit2.Call;
import okhttp3.ResponseBody;

public final class TransactionActionListener implements View.OnClickListener {
    /**
     * Fixed for each listener, so every button that needs a different behaviour needs its own
     * instance.
     */
    public final int action;
    public final TransactionHistoryAdapter owner;
    public final TransactionItem transaction;

    public TransactionActionListener(TransactionHistoryAdapter transactionHistoryAdapter, TransactionItem transactionItem, int i) {
        this.action = i;
        this.owner = transactionHistoryAdapter;
        this.transaction = transactionItem;
    }


    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0: {
                WalletTransactionHistory history = this.owner.activity;
                history.vibrate();
                String txId = String.valueOf(this.transaction.getId());
                WalletApi walletApi = history.apiService;
                // The authorization value is "Bearer " followed by the value stored in the session
                // under authorized_oauth_token.
                StringBuilder sb = new StringBuilder();
                sb.append("Bearer ");
                Call<ResponseBody> call = walletApi.getTdsDetails(UiUtils.INSTANCE.appendStoredValue(history.session, "authorized_oauth_token", sb), "instant", txId);
                // The loader is shown before the call is queued; the response arrives
                // asynchronously in WalletTransactionHistoryCallback, built with code 1.
                history.loaderIcon.setVisibility(View.VISIBLE);
                call.enqueue(new WalletTransactionHistoryCallback(history, 1));
                return;
            }
            case 1: {
                WalletTransactionHistory history = this.owner.activity;
                String cryptoTxId = this.transaction.getCrypto_transaction().getHash();
                history.vibrate();
                history.session.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(history, WebPageActivity.class);
                intent.putExtra("title", history.coin);
                StringBuilder sb2 = new StringBuilder();
                // The link is the screen's hash prefix with the transaction hash appended
                // directly, with no separator, so prefix "p/" and hash "abc" give "p/abc".
                sb2.append(history.hash);
                sb2.append(cryptoTxId);
                intent.putExtra("link", sb2.toString());
                history.activityLauncher.launch(intent);
                return;
            }
            case 2:
                // Shares the crypto transaction hash with the flag set to true; unlike codes 0 and
                // 1 and the default branch, this does not vibrate.
                this.owner.activity.shareTransaction(this.transaction.getCrypto_transaction().getHash(), true);
                return;
            case 3: {
                WalletTransactionHistory history = this.owner.activity;
                TransactionItem transactionItem = this.transaction;
                // Three independent checks on the order type. Since the strings differ, at most
                // one matches, and any other type, such as "DEPOSIT", does nothing.
                if (transactionItem.getOrder_type().equals("CUSTODIAL_FEE")) {
                    history.openInvoice(String.valueOf(transactionItem.getId()), "custodial_fee");
                }
                if (transactionItem.getOrder_type().equals("BUY")) {
                    history.openInvoice(String.valueOf(transactionItem.getId()), "buy");
                }
                if (transactionItem.getOrder_type().equals("SELL")) {
                    history.openInvoice(String.valueOf(transactionItem.getId()), "sell");
                }
                return;
            }
            default: {
                WalletTransactionHistory walletTransactionHistory = this.owner.activity;
                walletTransactionHistory.vibrate();
                ActivityResultLauncher launcher = walletTransactionHistory.activityLauncher;
                TransactionItem transactionItem2 = this.transaction;
                // A null e-sign status skips the declaration handling and opens the voucher screen
                // with the fiat and the whole transaction item.
                if (transactionItem2.getEsign_doc_status() != null) {
                    // Status 1 passes the transaction id and token to FileSaver.openDeclaration;
                    // any other status opens DeclarationFormActivity with the e-sign request id,
                    // so the two branches use different ids.
                    if (transactionItem2.getEsign_doc_status().intValue() != 1) {
                        String str = transactionItem2.getEsign_doc_req_id() + "";
                        walletTransactionHistory.session.putString("goingToOtherActivity", "1");
                        Intent intent2 = new Intent(walletTransactionHistory, DeclarationFormActivity.class);
                        intent2.putExtra("id", str);
                        launcher.launch(intent2);
                    } else {
                        String str2 = transactionItem2.getId() + "";
                        WalletApi apiService = walletTransactionHistory.apiService;
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append("Bearer ");
                        FileSaver.openDeclaration(apiService, UiUtils.INSTANCE.appendStoredValue(walletTransactionHistory.session, "authorized_oauth_token", sb3), str2, walletTransactionHistory);
                    }
                } else {
                    walletTransactionHistory.session.putString("goingToOtherActivity", "1");
                    Intent intent3 = new Intent(walletTransactionHistory, ViewVoucherPurchased.class);
                    intent3.putExtra("fiat", walletTransactionHistory.fiat);
                    intent3.putExtra("transaction_item", transactionItem2);
                    launcher.launch(intent3);
                }
                return;
            }
        }
    }
}
