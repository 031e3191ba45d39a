package com.norvotor.unocoinwallet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/**
 * Pages the scratch card grid. On each downward scroll, the activity's layout counts are updated,
 * and the next page is fetched once the end of the list is in view. The activity's isFirstLoad
 * flag acts as the gate: it is cleared before a fetch starts, so no further fetch starts from here
 * until it is set again. Page numbers live in the activity's currentPage and rewardCount.
 */
public final class ScratchCardScrollListener extends androidx.recyclerview.widget.RecyclerView.OnScrollListener {
    public final ScratchCardListActivity activity;
    public final GridLayoutManager layoutManager;

    public ScratchCardScrollListener(ScratchCardListActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Loads the next page once the list is scrolled down to its end
        if (this.activity.isFirstLoad) {
            // Only downward scrolls are checked, so scrolling up never starts a fetch.
            if (dy > 0) {
                if (recyclerView.getLayoutManager() != null) {
                    androidx.recyclerview.widget.RecyclerView.LayoutManager temp = this.activity.scratchCardRecycler.getLayoutManager();
                    Objects.requireNonNull(temp);
                    // pendingCount receives the number of children laid out on screen, and
                    // redeemedCount below receives the adapter's total item count.
                    this.activity.pendingCount = temp.getChildCount();
                }
                if (recyclerView.getLayoutManager() != null) {
                    androidx.recyclerview.widget.RecyclerView.LayoutManager temp = this.activity.scratchCardRecycler.getLayoutManager();
                    Objects.requireNonNull(temp);
                    this.activity.redeemedCount = temp.getItemCount();
                }

                // A fetch starts when pendingCount plus findFirstVisibleItemPosition() reaches redeemedCount. For example,
                // 10 plus 9 is at least 19.
                int visibleCount = layoutManager.findFirstVisibleItemPosition();

                if ((this.activity.pendingCount + visibleCount) >= this.activity.redeemedCount) {
                    // No fetch starts while rewardCount equals currentPage.
                    if (this.activity.rewardCount != this.activity.currentPage) {
                        this.activity.isFirstLoad = false;
                        // currentPage is raised before the fetch, so the request uses the next
                        // page number.
                        this.activity.currentPage += 1;
                        ScratchCardListActivity.fetchScratchCardsPage(this.activity);
                    }
                }
            }
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }
}
