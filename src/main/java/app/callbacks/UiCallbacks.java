package app.callbacks;

import android.content.Intent;
import android.text.Html;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.norvotor.unocoinwallet.CircleList;
import com.norvotor.unocoinwallet.ContactsPage;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.DeclarationFormListActivity;
import com.norvotor.unocoinwallet.DepositWithdrawChannel;
import com.norvotor.unocoinwallet.EarnInterestOrders;
import com.norvotor.unocoinwallet.ExchangeOrderActivity;
import com.norvotor.unocoinwallet.FiatWalletTransactionHistory;
import com.norvotor.unocoinwallet.HistoryForCoinChange;
import com.norvotor.unocoinwallet.ImportAddress;
import com.norvotor.unocoinwallet.LoginHistory;
import com.norvotor.unocoinwallet.MessageList;
import com.norvotor.unocoinwallet.MyLoans;
import com.norvotor.unocoinwallet.PreCloseLoan;
import com.norvotor.unocoinwallet.PriceAlertForCoin;
import com.norvotor.unocoinwallet.R;

import androidx.activity.result.ActivityResultLauncher;

/**
 * One callback type serves many screens; kind picks the behaviour and the type the owner is cast
 * to, so a kind given with another owner throws ClassCastException when the callback fires.
 * Pull-to-refresh kinds stop the spinner, empty the list, go back to the first page, load it again
 * and switch the gesture off until the screen enables it after the load.
 */
public final class UiCallbacks implements SwipeRefreshLayout.OnRefreshListener, OnSuccessListener<Object>, OnToggledListener {
    public final int kind;
    public final Object owner;

    public UiCallbacks(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        switch (this.kind) {
            case 9: {
                CircleList screen = (CircleList) this.owner;
                screen.swipeRefresh.setRefreshing(false);
                screen.circles.clear();
                screen.circleAdapter.notifyDataSetChanged();
                screen.loadCircles();
                screen.swipeRefresh.setEnabled(false);
                return;
            }
            case 10: {
                ContactsPage screen = (ContactsPage) this.owner;
                screen.swipeRefresh.setRefreshing(false);
                screen.contacts.clear();
                screen.filteredContacts.clear();
                screen.contactAdapter.notifyDataSetChanged();
                screen.loadContacts();
                screen.swipeRefresh.setEnabled(false);
                return;
            }
            case 13: {
                DeclarationFormListActivity screen = (DeclarationFormListActivity) this.owner;
                screen.refreshLayout.setRefreshing(false);
                screen.declarations.clear();
                screen.listAdapter.notifyDataSetChanged();
                screen.currentPage = 1;
                screen.loadDeclarations();
                screen.refreshLayout.setEnabled(false);
                return;
            }
            case 14: {
                // The channel lists are rebuilt from the wallet response, so only the wallet is
                // fetched again.
                DepositWithdrawChannel screen = (DepositWithdrawChannel) this.owner;
                screen.swipeRefresh.setRefreshing(false);
                screen.fetchWallet();
                screen.swipeRefresh.setEnabled(false);
                return;
            }
            case 15: {
                EarnInterestOrders screen = (EarnInterestOrders) this.owner;
                screen.refreshLayout.setRefreshing(false);
                screen.orders.clear();
                screen.ordersAdapter.notifyDataSetChanged();
                screen.currentPage = 1;
                screen.fetchOrders();
                screen.refreshLayout.setEnabled(false);
                return;
            }
            case 16: {
                ExchangeOrderActivity screen = (ExchangeOrderActivity) this.owner;
                screen.swipeRefresh.setRefreshing(false);
                screen.items.clear();
                screen.adapter.notifyDataSetChanged();
                screen.page = 1;
                screen.loadOrders();
                screen.swipeRefresh.setEnabled(false);
                return;
            }
            case 17: {
                FiatWalletTransactionHistory screen = (FiatWalletTransactionHistory) this.owner;
                screen.swipeContainer.setRefreshing(false);
                screen.transactions.clear();
                screen.adapter.notifyDataSetChanged();
                screen.currentPage = 1;
                screen.loadTransactions();
                screen.swipeContainer.setEnabled(false);
                return;
            }
            case 19: {
                HistoryForCoinChange screen = (HistoryForCoinChange) this.owner;
                screen.refreshLayout.setRefreshing(false);
                screen.transactions.clear();
                screen.transactionAdapter.notifyDataSetChanged();
                screen.loadTransactions();
                screen.refreshLayout.setEnabled(false);
                return;
            }
            case 20: {
                ImportAddress screen = (ImportAddress) this.owner;
                screen.refreshLayout.setRefreshing(false);
                screen.addresses.clear();
                screen.addressAdapter.notifyDataSetChanged();
                screen.page = 1;
                screen.loadAddresses();
                screen.refreshLayout.setEnabled(false);
                return;
            }
            case 22: {
                LoginHistory screen = (LoginHistory) this.owner;
                screen.swipeRefresh.setRefreshing(false);
                screen.sessions.clear();
                screen.adapter.notifyDataSetChanged();
                screen.loadSessions();
                screen.swipeRefresh.setEnabled(false);
                return;
            }
            case 23: {
                MessageList screen = (MessageList) this.owner;
                screen.swipeRefresh.setRefreshing(false);
                screen.messages.clear();
                screen.adapter.notifyDataSetChanged();
                screen.currentPage = 1;
                screen.loadMessages();
                screen.swipeRefresh.setEnabled(false);
                return;
            }
            case 24: {
                MyLoans screen = (MyLoans) this.owner;
                screen.refreshLayout.setRefreshing(false);
                screen.loans.clear();
                screen.loanAdapter.notifyDataSetChanged();
                screen.page = 1;
                screen.fetchLoans();
                screen.refreshLayout.setEnabled(false);
                return;
            }
            default: {
                // 27: the price alerts of one coin.
                PriceAlertForCoin screen = (PriceAlertForCoin) this.owner;
                screen.alertRefresh.setRefreshing(false);
                screen.alertItems.clear();
                screen.alertAdapter.notifyDataSetChanged();
                screen.fetchAlerts();
                screen.alertRefresh.setEnabled(false);
                return;
            }
        }
    }

    /**
     * 12: the app-update info of the dashboard; a flexible update that is available is started
     * (its result comes back with request code 0). 25: the SMS user-consent intent of the OTP
     * screen, which the owner launcher opens. 11: the coupon pager keeps this object for its cards;
     * a card reports nothing through it.
     */
    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 12: {
                DashboardActivity activity = (DashboardActivity) this.owner;
                AppUpdateInfo info = (AppUpdateInfo) result;
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        activity.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, 0);
                    } catch (android.content.IntentSender.SendIntentException e) {
                        // the update is offered again after the next 24-hour check
                    }
                }
                return;
            }
            case 25:
                ((ActivityResultLauncher) this.owner).launch((Intent) result);
                return;
            default:
                return;
        }
    }

    /**
     * 26: the pre-close loan toggle. On pays in the base coin (coin amount field shown, required
     * amount in the base coin), off pays in the loan coin; the available balance follows, and the
     * dues are asked again in the chosen coin (the reply fills the amount fields).
     */
    @Override
    public final void onSwitched(ToggleableView toggleableView, boolean isOn) {
        PreCloseLoan screen = (PreCloseLoan) this.owner;
        screen.coinMode = !isOn;
        String requiredCoin = isOn ? screen.loanData.getBaseCoin() : screen.loanData.getCoin();
        screen.baseCoinAmountLayout.setHint(Html.fromHtml(screen.getResources().getString(R.string.staticRequired) + " (" + requiredCoin + ")"));
        screen.coinAmountLayout.setVisibility(isOn ? View.VISIBLE : View.GONE);
        screen.updateAvailableBalance();
        screen.submitPreClose();
    }
}
