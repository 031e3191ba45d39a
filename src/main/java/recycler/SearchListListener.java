package recycler;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.SearchGiftVouchers;

/**
 * Paging of the voucher search results (kind 9). While more results may follow and the list moves
 * down, the next page is requested once the last row comes into view; loadMore stays off until
 * the reply turns it back on, so one page is asked for at a time.
 */
public final class SearchListListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final SearchGiftVouchers activity;

    public SearchListListener(SearchGiftVouchers activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        SearchGiftVouchers activity = this.activity;
        if (!activity.loadMore || dy <= 0) {
            return;
        }
        activity.visibleItemCount = activity.gridLayoutManager.getChildCount();
        activity.totalItemCount = activity.gridLayoutManager.getItemCount();
        int firstVisible = activity.gridLayoutManager.findFirstVisibleItemPosition();
        if (firstVisible + activity.visibleItemCount >= activity.totalItemCount) {
            activity.loadMore = false;
            activity.currentPage++;
            SearchGiftVouchers.loadSearchResults(activity);
        }
    }
}
