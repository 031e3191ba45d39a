/*
 * Page-change callback that ignores every ViewPager2 event: the scroll-state, scroll-progress and
 * selection overrides all have empty bodies.
 */
package com.norvotor.unocoinwallet;

import androidx.viewpager2.widget.ViewPager2;

public final class NoOpPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
    }
}
