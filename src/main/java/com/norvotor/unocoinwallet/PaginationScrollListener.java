/*
 * Drives endless-scroll paging for thirteen list screens and, for any other mode, recomputes a
 * custom scrollbar's visibility and thumb geometry. The int mode decides how the untyped target is
 * cast: each value from 0 to 12 names one screen class, and any other value treats target as a
 * ScrollbarController. On each downward scroll, a paging branch copies the layout manager's child
 * count and item count into two fields of its screen. When the first visible position plus the
 * child count reaches the item count, it clears the screen's gate flag, advances the page number
 * and calls the screen's load method. Nothing more is requested for that screen until the gate
 * flag is true again.
 */
package com.norvotor.unocoinwallet;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.fragments.ExchangeOrderFragment;

import scrolling.ScrollbarController;

/**
 * One instance is attached per list, with mode and target fixed at construction, so the object
 * passed in must be of the class that mode expects or the cast throws ClassCastException on the
 * first scroll.
 */
public final class PaginationScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Chooses the branch in onScrolled: 0 to 12 pick a paging screen, and any other value picks
     * the scrollbar branch.
     */
    public final int mode;
    /**
     * Held as Object and cast again on every scroll event, according to mode.
     */
    public final Object target;
    public PaginationScrollListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    private void addressBookScrollStateChanged(int newState) {
    }

    private void declarationFormScrollStateChanged(int newState) {
    }

    private void earnInterestScrollStateChanged(int newState) {
    }

    private void exchangeOrderScrollStateChanged(int newState) {
    }

    private void fiatWalletScrollStateChanged(int newState) {
    }

    private void giftVouchersScrollStateChanged(int newState) {
    }

    private void importAddressScrollStateChanged(int newState) {
    }

    private void messageListScrollStateChanged(int newState) {
    }

    private void myLoansScrollStateChanged(int newState) {
    }

    private void searchVouchersScrollStateChanged(int newState) {
    }

    private void umaTransactionScrollStateChanged(int newState) {
    }

    private void voucherStoresScrollStateChanged(int newState) {
    }

    private void orderListScrollStateChanged(int newState) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                break;
        }
    }
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (mode) {
            case 0: {
                AddressBook book = (AddressBook) target;
                // The gate flag must be true and the scroll must be downward. Setting the flag to
                // false before fetchAddresses stops the many onScrolled calls of one fling from
                // starting duplicate page requests.
                if (book.filterEnabled && dy > 0) {
                    if (recyclerView.getLayoutManager() != null) {
                        // pageSize receives the number of attached child views and totalPages the
                        // adapter's item count. Each getLayoutManager() result is null-checked on
                        // its own, so with no layout manager both fields keep their previous
                        // values.
                        book.pageSize = recyclerView.getLayoutManager().getChildCount();
                    }
                    if (recyclerView.getLayoutManager() != null) {
                        book.totalPages = recyclerView.getLayoutManager().getItemCount();
                    }
                    // Worked example: first visible position 15, 5 children attached and 20 items
                    // give 15 + 5 = 20 ≥ 20, so the next page loads, while a first visible
                    // position of 10 gives 15 < 20 and nothing happens. The position comes from
                    // the screen's own layoutManager field, which is not null-checked.
                    int current = book.layoutManager.findFirstVisibleItemPosition();
                    if ((current + book.pageSize) >= book.totalPages) {
                        book.filterEnabled = false;
                        book.page = book.page + 1;
                        book.fetchAddresses();
                    }
                }
                break;
            }
            case 1: {
                // Same rule as mode 0, with firstLoad as the gate. Here totalPages receives the
                // child count and pageCount the item count, and currentPage is advanced before
                // loadDeclarations is called.
                DeclarationFormListActivity listActivity = (DeclarationFormListActivity) target;
                if (listActivity.firstLoad && dy > 0) {
                    if (recyclerView.getLayoutManager() != null) {
                        listActivity.totalPages = recyclerView.getLayoutManager().getChildCount();
                    }
                    if (recyclerView.getLayoutManager() != null) {
                        listActivity.pageCount = recyclerView.getLayoutManager().getItemCount();
                    }
                    int visible = listActivity.layoutManager.findFirstVisibleItemPosition();
                    if ((visible + listActivity.totalPages) >= listActivity.pageCount) {
                        listActivity.firstLoad = false;
                        listActivity.currentPage++;
                        listActivity.loadDeclarations();
                    }
                }
                break;
            }
            case 2: {
                // Same rule, with isFirstPage as the gate. pageCount holds the child count and
                // totalPages the item count, then currentPage is advanced and fetchOrders is
                // called.
                EarnInterestOrders interestOrders = (EarnInterestOrders) target;
                if (interestOrders.isFirstPage && dy > 0) {
                    if (recyclerView.getLayoutManager() != null) {
                        interestOrders.pageCount = recyclerView.getLayoutManager().getChildCount();
                    }
                    if (recyclerView.getLayoutManager() != null) {
                        interestOrders.totalPages = recyclerView.getLayoutManager().getItemCount();
                    }
                    int visible = interestOrders.layoutManager.findFirstVisibleItemPosition();
                    if ((visible + interestOrders.pageCount) >= interestOrders.totalPages) {
                        interestOrders.isFirstPage = false;
                        interestOrders.currentPage++;
                        interestOrders.fetchOrders();
                    }
                }
                break;
            }
            case 3: {
                // Same rule, with dataLoaded as the gate. visibleItemCount holds the child count
                // and retryCount the item count, then page is advanced and loadOrders is called.
                ExchangeOrderActivity activity = (ExchangeOrderActivity) target;
                if (activity.dataLoaded && dy > 0) {
                    if (recyclerView.getLayoutManager() != null) {
                        activity.visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    }
                    if (recyclerView.getLayoutManager() != null) {
                        activity.retryCount = recyclerView.getLayoutManager().getItemCount();
                    }
                    int visible = activity.layoutManager.findFirstVisibleItemPosition();
                    if ((visible + activity.visibleItemCount) >= activity.retryCount) {
                        activity.dataLoaded = false;
                        activity.page++;
                        activity.loadOrders();
                    }
                }
                break;
            }
            case 4: {
                // Same rule, with hasMore as the gate. pageSize holds the child count and
                // pageNumber the item count, then currentPage is advanced and loadTransactions is
                // called.
                FiatWalletTransactionHistory history = (FiatWalletTransactionHistory) target;
                if (history.hasMore && dy > 0) {
                    if (recyclerView.getLayoutManager() != null) {
                        history.pageSize = recyclerView.getLayoutManager().getChildCount();
                    }
                    if (recyclerView.getLayoutManager() != null) {
                        history.pageNumber = recyclerView.getLayoutManager().getItemCount();
                    }
                    int visible = history.layoutManager.findFirstVisibleItemPosition();
                    if ((visible + history.pageSize) >= history.pageNumber) {
                        history.hasMore = false;
                        history.currentPage++;
                        history.loadTransactions();
                    }
                }
                break;
            }
            case 5: {
                // Same rule, with isFirstLoad as the gate. pageOffset holds the child count and
                // itemCount the item count, then page is advanced and fetchVouchers is called. The
                // first visible position comes from gridLayoutManager, which returns an item
                // position, not a row, so the sum still compares item positions.
                GiftVouchers vouchers = (GiftVouchers) target;
                if (vouchers.isFirstLoad && dy > 0) {
                    if (recyclerView.getLayoutManager() != null) {
                        vouchers.pageOffset = recyclerView.getLayoutManager().getChildCount();
                    }
                    if (recyclerView.getLayoutManager() != null) {
                        vouchers.itemCount = recyclerView.getLayoutManager().getItemCount();
                    }
                    int visible = vouchers.gridLayoutManager.findFirstVisibleItemPosition();
                    if ((visible + vouchers.pageOffset) >= vouchers.itemCount) {
                        vouchers.isFirstLoad = false;
                        vouchers.page++;
                        vouchers.fetchVouchers();
                    }
                }
                break;
            }
            case 6: {
                // Same rule, with loaded as the gate. pageIndex holds the child count and pageSize
                // the item count, then page is advanced and loadAddresses is called.
                ImportAddress address = (ImportAddress) target;
                if (address.loaded && dy > 0) {
                    if (recyclerView.getLayoutManager() != null) {
                        address.pageIndex = recyclerView.getLayoutManager().getChildCount();
                    }
                    if (recyclerView.getLayoutManager() != null) {
                        address.pageSize = recyclerView.getLayoutManager().getItemCount();
                    }
                    int visible = address.layoutManager.findFirstVisibleItemPosition();
                    if ((visible + address.pageIndex) >= address.pageSize) {
                        address.loaded = false;
                        address.page = address.page + 1;
                        address.loadAddresses();
                    }
                }
                break;
            }
            case 7: {
                // Same rule, with hasMore as the gate. pageSize holds the child count and
                // scrollOffset the item count, then currentPage is advanced and loadMessages is
                // called.
                MessageList messageList = (MessageList) target;
                if (messageList.hasMore && dy > 0) {
                    if (recyclerView.getLayoutManager() != null) {
                        messageList.pageSize = recyclerView.getLayoutManager().getChildCount();
                    }
                    if (recyclerView.getLayoutManager() != null) {
                        messageList.scrollOffset = recyclerView.getLayoutManager().getItemCount();
                    }
                    int visible = messageList.layoutManager.findFirstVisibleItemPosition();
                    if ((visible + messageList.pageSize) >= messageList.scrollOffset) {
                        messageList.hasMore = false;
                        messageList.currentPage = messageList.currentPage + 1;
                        messageList.loadMessages();
                    }
                }
                break;
            }
            case 8: {
                // Same rule, with canRefresh as the gate. totalItemCount holds the child count and
                // retryCount the item count, then page is advanced and fetchLoans is called.
                MyLoans loans = (MyLoans) target;
                if (loans.canRefresh && dy > 0) {
                    if (recyclerView.getLayoutManager() != null) {
                        loans.totalItemCount = recyclerView.getLayoutManager().getChildCount();
                    }
                    if (recyclerView.getLayoutManager() != null) {
                        loans.retryCount = recyclerView.getLayoutManager().getItemCount();
                    }
                    int visible = loans.layoutManager.findFirstVisibleItemPosition();
                    if ((visible + loans.totalItemCount) >= loans.retryCount) {
                        loans.canRefresh = false;
                        loans.page = loans.page + 1;
                        loans.fetchLoans();
                    }
                }
                break;
            }
            case 9: {
                // Same rule, with hasMore as the gate. itemCount holds the child count and
                // totalPages the item count, then currentPage is advanced and fetchVouchers is
                // called.
                SearchVouchersActivity vouchersActivity = (SearchVouchersActivity) target;
                if (vouchersActivity.hasMore && dy > 0) {
                    if (recyclerView.getLayoutManager() != null) {
                        vouchersActivity.itemCount = recyclerView.getLayoutManager().getChildCount();
                    }
                    if (recyclerView.getLayoutManager() != null) {
                        vouchersActivity.totalPages = recyclerView.getLayoutManager().getItemCount();
                    }
                    int visible = vouchersActivity.layoutManager.findFirstVisibleItemPosition();
                    if ((visible + vouchersActivity.itemCount) >= vouchersActivity.totalPages) {
                        vouchersActivity.hasMore = false;
                        vouchersActivity.currentPage++;
                        vouchersActivity.fetchVouchers();
                    }
                }
                break;
            }
            case 10: {
                // Same rule, with hasMorePages as the gate. visibleItemCount holds the child count
                // and totalItemCount the item count, then pageNumber is advanced and
                // loadTransactions is called.
                UmaTransactionHistoryActivity historyActivity = (UmaTransactionHistoryActivity) target;
                if (historyActivity.hasMorePages && dy > 0) {
                    if (recyclerView.getLayoutManager() != null) {
                        historyActivity.visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    }
                    if (recyclerView.getLayoutManager() != null) {
                        historyActivity.totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    }
                    int visible = historyActivity.layoutManager.findFirstVisibleItemPosition();
                    if ((visible + historyActivity.visibleItemCount) >= historyActivity.totalItemCount) {
                        historyActivity.hasMorePages = false;
                        historyActivity.pageNumber++;
                        historyActivity.loadTransactions();
                    }
                }
                break;
            }
            case 11: {
                // Same rule, with isLoading as the gate: it must be true for a load to start and
                // is set to false once one starts. previousTotalCount holds the child count and
                // visibleThreshold the item count, then pageNumber is advanced and loadStores is
                // called.
                VoucherStoresActivity storesActivity = (VoucherStoresActivity) target;
                if (storesActivity.isLoading && dy > 0) {
                    if (recyclerView.getLayoutManager() != null) {
                        storesActivity.previousTotalCount = recyclerView.getLayoutManager().getChildCount();
                    }
                    if (recyclerView.getLayoutManager() != null) {
                        storesActivity.visibleThreshold = recyclerView.getLayoutManager().getItemCount();
                    }
                    int visible = storesActivity.layoutManager.findFirstVisibleItemPosition();
                    if ((visible + storesActivity.previousTotalCount) >= storesActivity.visibleThreshold) {
                        storesActivity.isLoading = false;
                        storesActivity.pageNumber = storesActivity.pageNumber + 1;
                        storesActivity.loadStores();
                    }
                }
                break;
            }
            case 12: {
                // Same rule for the fragment from the fragments package, with hasMore as the gate.
                // scrollThreshold holds the child count and visibleThreshold the item count, then
                // page is advanced and loadOrders is called.
                ExchangeOrderFragment fragment = (ExchangeOrderFragment) target;
                if (fragment.hasMore && dy > 0) {
                    if (recyclerView.getLayoutManager() != null) {
                        fragment.scrollThreshold = recyclerView.getLayoutManager().getChildCount();
                    }
                    if (recyclerView.getLayoutManager() != null) {
                        fragment.visibleThreshold = recyclerView.getLayoutManager().getItemCount();
                    }
                    int visible = fragment.layoutManager.findFirstVisibleItemPosition();
                    if ((visible + fragment.scrollThreshold) >= fragment.visibleThreshold) {
                        fragment.hasMore = false;
                        fragment.page++;
                        fragment.loadOrders();
                    }
                }
                break;
            }
            // Every mode outside 0 to 12 lands here. Unlike the paging branches, this one ignores
            // scroll direction and runs on every delta.
            default:
                ScrollbarController fastScroller = (ScrollbarController) target;
                // The offsets are read from the RecyclerView passed in, while the ranges come from
                // the controller's own recyclerView field.
                int offsetX = recyclerView.computeHorizontalScrollOffset();
                int offsetY = recyclerView.computeVerticalScrollOffset();
                int leftRange = fastScroller.scrollbarMinimumRange;
                int verticalRange = fastScroller.recyclerView.computeVerticalScrollRange();
                // A bar is needed only when the content is longer than the view and the view is at
                // least scrollbarMinimumRange long. For example, range 2000, height 500 and
                // minimum 100 give true, while range 400 with height 500 gives false.
                fastScroller.needVerticalScrollbar = verticalRange - fastScroller.recyclerViewHeight > 0 && fastScroller.recyclerViewHeight >= leftRange;
                int horizontalRange = fastScroller.recyclerView.computeHorizontalScrollRange();
                fastScroller.needHorizontalScrollbar = horizontalRange - fastScroller.recyclerViewWidth > 0 && fastScroller.recyclerViewWidth >= leftRange;
                // When neither bar is needed, the state is forced to 0, and setState is called
                // only if the state actually changes.
                if (!fastScroller.needVerticalScrollbar && !fastScroller.needHorizontalScrollbar) {
                    if (fastScroller.state != 0) {
                        fastScroller.setState(0);
                    }
                } else {
                    float f;
                    if (fastScroller.needVerticalScrollbar) {
                        f = (float) offsetY;
                        // The thumb centre maps the middle of the viewport onto the view height.
                        // For example, offsetY 300, height 500 and range 2000 give (300 + 250) ×
                        // 500 / 2000 = 137 after truncation.
                        fastScroller.verticalThumbCenterY = (int) ((f + ((float) fastScroller.recyclerViewHeight) / 2.0F) * ((float) fastScroller.recyclerViewHeight) / ((float) verticalRange));
                        // The thumb length is the visible share of the height, capped at the
                        // height. With height 500 and range 2000, integer division gives 500 × 500
                        // / 2000 = 125.
                        fastScroller.verticalThumbHeight = Math.min(fastScroller.recyclerViewHeight, (fastScroller.recyclerViewHeight * fastScroller.recyclerViewHeight) / verticalRange);
                    }
                    if (fastScroller.needHorizontalScrollbar) {
                        f = (float) offsetX;
                        // The horizontal bar uses the same two formulas, with offsetX, the view
                        // width and the horizontal range.
                        fastScroller.horizontalThumbCenterX = (int) ((f + ((float) fastScroller.recyclerViewWidth) / 2.0F) * ((float) fastScroller.recyclerViewWidth) / ((float) horizontalRange));
                        fastScroller.horizontalThumbWidth = Math.min(fastScroller.recyclerViewWidth, (fastScroller.recyclerViewWidth * fastScroller.recyclerViewWidth) / horizontalRange);
                    }
                    // Only states 0 and 1 are moved to 1, so a scroll leaves any other state value
                    // as it is.
                    if (fastScroller.state == 0 || fastScroller.state == 1) {
                        fastScroller.setState(1);
                    }
                }
                break;
        }
    }
}
