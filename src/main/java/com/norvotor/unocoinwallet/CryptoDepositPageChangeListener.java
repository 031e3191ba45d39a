/*
 * Keeps the QR deposit pager's arrows and page indicator in step with the selected page: each
 * selection restyles both arrows and marks only the selected QR model as enabled.
 */
package com.norvotor.unocoinwallet;

import androidx.viewpager2.widget.ViewPager2;

import com.norvotor.unocoinwallet.pojos.QRImageModel;

import java.util.ArrayList;

public final class CryptoDepositPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final CryptoDepositPage page;

    public CryptoDepositPageChangeListener(CryptoDepositPage page) {
        this.page = page;
    }

    @Override
    public final void onPageSelected(int position) {
        final ArrayList<QRImageModel> list = page.qrModels;
        // The left arrow uses the plain chevron on the first page and the green one elsewhere; the
        // right arrow does the same for the last page. With 3 pages, position 2 gives a green left
        // and a plain right, and with one page both are plain.
        if (position == 0)
            page.moveLeftArrow.setBackground(
                    androidx.core.content.ContextCompat.getDrawable(page, R.drawable.ic_baseline_chevron_right_24));
        else page.moveLeftArrow.setBackground(
                androidx.core.content.ContextCompat.getDrawable(page, R.drawable.ic_baseline_chevron_right_green));
        if (position == list.size() - 1)
            page.moveRightArrow.setBackground(
                    androidx.core.content.ContextCompat.getDrawable(page, R.drawable.ic_baseline_chevron_right_24));

        else page.moveRightArrow.setBackground(
                androidx.core.content.ContextCompat.getDrawable(page, R.drawable.ic_baseline_chevron_right_green));

        // Every model is rewritten, so at most one is enabled, and then every indicator row is
        // refreshed.
        for (int i = 0; i < list.size(); i++) {
            (list.get(i)).setEnable(i == position);
        }
        page.pagerIndicatorAdapter.notifyItemRangeChanged(0, list.size());
    }
}
