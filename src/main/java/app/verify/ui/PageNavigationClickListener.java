/*
 * Click handler for paging through page bitmaps in HVDocReviewActivity. Direction 0 steps forward
 * and any other value steps back. The index is an AtomicInteger held by reference, so listeners
 * built with the same instance stay in step. After a move it shows the page through w and updates
 * the r counter text. Then, whether or not it moved, it refreshes which of the k_2 and l buttons
 * are enabled.
 */
package app.verify.ui;

import android.graphics.Bitmap;
import android.view.View;

import co.belrabex.hypersnapsdk.activities.HVDocReviewActivity;

import com.norvotor.unocoinwallet.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PageNavigationClickListener implements View.OnClickListener {
    public final int direction;
    public final HVDocReviewActivity activity;
    public final AtomicInteger pageIndex;
    public final ArrayList pages;

    public PageNavigationClickListener(HVDocReviewActivity docReviewActivity, AtomicInteger atomicInteger, ArrayList arrayList, int i) {
        this.direction = i;
        this.activity = docReviewActivity;
        this.pageIndex = atomicInteger;
        this.pages = arrayList;
    }

    @Override
    public final void onClick(View view) {
        int i = this.direction;
        ArrayList arrayList = this.pages;
        AtomicInteger atomicInteger = this.pageIndex;
        HVDocReviewActivity hVDocReviewActivity = this.activity;
        switch (i) {
            case 0:
                ArrayList arrayList2 = HVDocReviewActivity.S;
                int i2 = atomicInteger.get();
                // It moves only when not on the last page. Example with 3 pages at index 1: the
                // index becomes 2 and the text shows 3 of 3.
                if (i2 < arrayList.size() - 1) {
                    hVDocReviewActivity.w((Bitmap) arrayList.get(atomicInteger.incrementAndGet()));
                    // The shown page number is the zero-based index plus one, and the total is the
                    // list size.
                    hVDocReviewActivity.r.setText(String.format(hVDocReviewActivity.getString(R.string.hv_pdf_page_count), Integer.valueOf(atomicInteger.get() + 1), Integer.valueOf(arrayList.size())));
                }
                // k_2 is enabled only past the first page, and l only before the last, both only
                // with more than one page. With 3 pages at index 2, k_2 is on and l is off.
                hVDocReviewActivity.k_2.setEnabled((atomicInteger.get() == 0 || arrayList.size() <= 1) ? false : true);
                hVDocReviewActivity.l.setEnabled((atomicInteger.get() == arrayList.size() - 1 || arrayList.size() <= 1) ? false : true);
                return;
            default:
                ArrayList arrayList3 = HVDocReviewActivity.S;
                int i3 = atomicInteger.get();
                // Moving back stops at index 0. With one page both buttons end up disabled, since
                // size is not greater than 1.
                if (i3 > 0) {
                    hVDocReviewActivity.w((Bitmap) arrayList.get(atomicInteger.decrementAndGet()));
                    hVDocReviewActivity.r.setText(String.format(hVDocReviewActivity.getString(R.string.hv_pdf_page_count), Integer.valueOf(atomicInteger.get() + 1), Integer.valueOf(arrayList.size())));
                }
                hVDocReviewActivity.k_2.setEnabled((atomicInteger.get() == 0 || arrayList.size() <= 1) ? false : true);
                hVDocReviewActivity.l.setEnabled((atomicInteger.get() == arrayList.size() - 1 || arrayList.size() <= 1) ? false : true);
                return;
        }
    }
}
