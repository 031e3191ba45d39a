/*
 * Drives paged loading on the wallet history screen as the user scrolls. When a downward scroll
 * brings the end of the list into view, it turns off autoLoad, advances pageNumber and requests
 * the next page. Type 0 reads the history layout manager and calls loadHistory; any other type
 * reads the deposit-intent layout manager and calls loadDepositIntents.
 */
package com.norvotor.unocoinwallet;

import androidx.recyclerview.widget.RecyclerView;

public final class TransactionHistoryScrollListener extends androidx.recyclerview.widget.RecyclerView.OnScrollListener {
    public final WalletTransactionHistory history;
    public final int type;
    public TransactionHistoryScrollListener(WalletTransactionHistory history, int type) {
        this.type = type;
        this.history = history;
    }

    // Scroll state changes need no handling here.
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (type) {
            case 0: {
                // autoLoad gates loading, so only one page request starts per trigger; it is set
                // false below, and this class never sets it back to true.
                if (history.autoLoad) {
                    // Only downward scrolls count, so scrolling up never triggers a load.
                    if (dy > 0) {
                        if (recyclerView.getLayoutManager() != null) {
                            // The number of children laid out goes into totalPages, and the
                            // adapter's item count goes into pageLimit.
                            history.totalPages = recyclerView.getLayoutManager().getChildCount();
                        }
                        if (recyclerView.getLayoutManager() != null) {
                            history.pageLimit = recyclerView.getLayoutManager().getItemCount();
                        }
                        int pastVisibleItems =
                                history.historyLayoutManager.findFirstVisibleItemPosition();
                        // A load starts once the laid-out rows plus the first visible position
                        // reach the item count; for example, 8 rows shown from position 12 reach
                        // 20 items.
                        if (history.totalPages + pastVisibleItems >= history.pageLimit) {
                            history.autoLoad = false;
                            history.pageNumber++;
                            history.loadHistory();
                        }
                    }
                }
                break;
            }
            default: {
                if (history.autoLoad) {
                    if (dy > 0) {
                        if (recyclerView.getLayoutManager() != null) {
                            history.totalPages = recyclerView.getLayoutManager().getChildCount();
                        }
                        if (recyclerView.getLayoutManager() != null) {
                            history.pageLimit = recyclerView.getLayoutManager().getItemCount();
                        }
                        // The first visible position comes from the deposit-intent layout manager
                        // rather than the recyclerView argument.
                        int pastVisibleItems =
                                history.depositIntentLayoutManager.findFirstVisibleItemPosition();
                        if (history.totalPages + pastVisibleItems >= history.pageLimit) {
                            history.autoLoad = false;
                            history.pageNumber++;
                            history.loadDepositIntents();
                        }
                    }
                }
                break;
            }
        }
    }
}
