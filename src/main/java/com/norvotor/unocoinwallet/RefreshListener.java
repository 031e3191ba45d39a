package com.norvotor.unocoinwallet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotor.unocoinwallet.fragments.ExchangeOrderFragment;

/**
 * Pull-to-refresh of the exchange order list (kind 12): the spinner stops, the list empties, the
 * first page is loaded again and the gesture stays off until the page enables it after the load.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final ExchangeOrderFragment fragment;

    public RefreshListener(ExchangeOrderFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        ExchangeOrderFragment fragment = this.fragment;
        fragment.swipeRefresh.setRefreshing(false);
        fragment.orders.clear();
        fragment.orderAdapter.notifyDataSetChanged();
        fragment.page = 1;
        fragment.hasMore = true;
        fragment.loadOrders();
        fragment.swipeRefresh.setEnabled(false);
    }
}
