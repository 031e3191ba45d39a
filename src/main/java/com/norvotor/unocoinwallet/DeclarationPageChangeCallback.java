/*
 * Listens to the declaration form's ViewPager2. Any scroll movement clears the activity's
 * selectedId, and selecting a page schedules a DispatchRunnable with that page number 500 ms
 * later, on a Handler tied to the calling thread's looper.
 */
package com.norvotor.unocoinwallet;

import android.os.Handler;

import androidx.viewpager2.widget.ViewPager2;

public final class DeclarationPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final DeclarationFormActivity activity;

    public DeclarationPageChangeCallback(DeclarationFormActivity declarationFormActivity) {
        this.activity = declarationFormActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
        this.activity.selectedId = null;
    }

    @Override
    public final void onPageSelected(int pageNumber) {
        new Handler().postDelayed(new DispatchRunnable(pageNumber, 1, this), 500L);
    }
}
