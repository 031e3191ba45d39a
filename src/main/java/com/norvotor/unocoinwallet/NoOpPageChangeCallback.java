package com.norvotor.unocoinwallet;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Every page-change hook is empty, so registering this callback reacts to no page event.
 */
public final class NoOpPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    @Override
    public final void a(int i) {
    }

    @Override
    public final void b(float f, int i, int i2) {
    }

    @Override
    public final void c(int i) {
    }
}
