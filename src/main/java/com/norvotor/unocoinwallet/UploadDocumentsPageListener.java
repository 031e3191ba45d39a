/*
 * On each page change, posts a DispatchRunnable carrying the selected index, the id 6 and this
 * listener, to run 200 ms later on a Handler for the calling thread's looper.
 */
package com.norvotor.unocoinwallet;

import android.os.Handler;

import androidx.viewpager2.widget.ViewPager2;

public final class UploadDocumentsPageListener extends ViewPager2.OnPageChangeCallback {

    public final UploadDocuments documents;

    public UploadDocumentsPageListener(UploadDocuments documents) {
        this.documents = documents;
    }

    @Override
    public final void onPageSelected(int index) {
        new Handler().postDelayed(new DispatchRunnable(index, 6, this), 200L);
    }
}
