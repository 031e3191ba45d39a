/*
 * Keeps the coupon pager's two arrow buttons in step with the selected page. Each arrow shows the
 * plain chevron at its own end of the pager and the green chevron elsewhere.
 */
package com.norvotor.unocoinwallet;

import androidx.viewpager2.widget.ViewPager2;

import java.util.Objects;

public final class CouponPageChangeCallback extends ViewPager2.OnPageChangeCallback {

    public final CouponActivity activity;
    public CouponPageChangeCallback(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {

        if (position == 0) {
            activity.moveLeftArrow.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_baseline_chevron_right_24));
        } else {
            activity.moveLeftArrow.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_baseline_chevron_right_green));
        }

        // The last index is the item count minus one, so with 3 coupons position 2 gets the plain
        // right arrow. With one coupon, position 0 is both first and last, so both arrows are
        // plain. requireNonNull throws if the pager has no adapter.
        if (position == Objects.requireNonNull(activity.couponsPager.getAdapter()).getItemCount() -1) {
            activity.moveRightArrow.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_baseline_chevron_right_24));
        } else {
            activity.moveRightArrow.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_baseline_chevron_right_green));
        }
    }
}
