package scrolling;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fast-scroll thumbs of a RecyclerView. PaginationScrollListener, under a mode other than 0 to 12,
 * updates the thumb sizes and positions from the scroll offsets and moves the state: 0 hidden,
 * 1 visible.
 */
public class ScrollbarController {

    public RecyclerView recyclerView;
    public int scrollbarMinimumRange;
    public int recyclerViewWidth, recyclerViewHeight;
    public boolean needVerticalScrollbar, needHorizontalScrollbar;
    public int verticalThumbCenterY, verticalThumbHeight;
    public int horizontalThumbCenterX, horizontalThumbWidth;
    public int state;

    public void setState(int state) {
        this.state = state;
        if (recyclerView != null) {
            recyclerView.invalidate();
        }
    }
}
