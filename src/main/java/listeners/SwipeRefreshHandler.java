package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotor.unocoinwallet.GiftVouchers;

/**
 * Pull-to-refresh of a voucher list; kind 18 is the gift vouchers screen. The spinner stops, the
 * list empties, the first page is fetched again and the gesture stays off until the screen
 * enables it after the load.
 */
public final class SwipeRefreshHandler implements SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final GiftVouchers screen;

    public SwipeRefreshHandler(GiftVouchers screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final void onRefresh() {
        GiftVouchers screen = this.screen;
        screen.swipeContainer.setRefreshing(false);
        screen.vouchers.clear();
        screen.voucherAdapter.notifyDataSetChanged();
        screen.page = 1;
        screen.isFirstLoad = true;
        screen.fetchVouchers();
        screen.swipeContainer.setEnabled(false);
    }
}
