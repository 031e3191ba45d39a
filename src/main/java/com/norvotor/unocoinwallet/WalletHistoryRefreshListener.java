/*
 * Reloads one of two lists on WalletTransactionHistory after a pull to refresh: mode 0 reloads the
 * transaction history, any other mode the deposit intents. Each handler stops the spinner, empties
 * the list, notifies the adapter, resets pageNumber to 1, loads the list again and then disables
 * its swipe container.
 */
package com.norvotor.unocoinwallet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class WalletHistoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final int mode;
    public final WalletTransactionHistory history;

    public WalletHistoryRefreshListener(WalletTransactionHistory history, int mode) {
        this.mode = mode;
        this.history = history;
    }

    @Override
    public void onRefresh() {
        switch (mode) {
            case 0:
                onRefresh0();
                break;
            default:
                onRefresh1();
                break;

        }
    }


    private void onRefresh1() {

        history.depositIntentSwipeContainer.setRefreshing(false);
        /* clear the list */
        int size = history.depositIntents.size();
        // The size is read before clear so that the adapter is told how many rows were removed;
        // reading it afterwards would give 0.
        history.depositIntents.clear();
        history.depositIntentAdapter.notifyItemRangeRemoved(0, size);
        /*reload the list*/
        history.pageNumber = 1;
        history.loadDepositIntents();
        history.depositIntentSwipeContainer.setEnabled(false);

    }


    private void onRefresh0() {
        history.historySwipeContainer.setRefreshing(false);
        /* clear the list */
        int size = history.historyItems.size();
        history.historyItems.clear();
        history.historyAdapter.notifyItemRangeRemoved(0, size);
        /*reload the list*/
        history.pageNumber = 1;
        history.loadHistory();
        // Disabled only after the reload has been started, so a second pull cannot begin another
        // refresh from this container.
        history.historySwipeContainer.setEnabled(false);

    }
}
