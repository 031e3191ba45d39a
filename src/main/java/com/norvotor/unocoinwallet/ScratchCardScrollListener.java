package com.norvotor.unocoinwallet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/**
 * Scroll listener that loads further scratch card pages.
 */
public final class ScratchCardScrollListener extends j2.n0_2 {
    public final ScratchCardListActivity activity;
    public final GridLayoutManager layoutManager;

    public ScratchCardScrollListener(ScratchCardListActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void b(RecyclerView recyclerView, int dx, int dy) {
        // Loads the next page once the list is scrolled down to its end
        if (this.activity.isFirstLoad) {
            // Only downward scrolls can trigger a fetch.
            if (dy > 0) {
                if (recyclerView.getLayoutManager() != null) {
                    androidx.recyclerview.widget.a_2 temp = this.activity.scratchCardRecycler.getLayoutManager();
                    Objects.requireNonNull(temp);
                    this.activity.pendingCount = temp.G();
                }
                if (recyclerView.getLayoutManager() != null) {
                    androidx.recyclerview.widget.a_2 temp = this.activity.scratchCardRecycler.getLayoutManager();
                    Objects.requireNonNull(temp);
                    this.activity.redeemedCount = temp.Q();
                }

                // A fetch starts when pendingCount plus Z0() reaches redeemedCount. For example,
                // 10 plus 9 is at least 19.
                int visibleCount = layoutManager.Z0();

                if ((this.activity.pendingCount + visibleCount) >= this.activity.redeemedCount) {
                    // No fetch is made once currentPage equals rewardCount.
                    if (this.activity.rewardCount != this.activity.currentPage) {
                        // isFirstLoad is cleared before the fetch, so further scrolls cannot start
                        // another fetch until it is set again.
                        this.activity.isFirstLoad = false;
                        this.activity.currentPage += 1;
                        ScratchCardListActivity.fetchScratchCardsPage(this.activity);
                    }
                }
            }
        }

    }

    /**
     * Scroll state changes are ignored.
     */
    @Override
    public void a(int newState) {

    }
}
