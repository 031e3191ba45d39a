/*
 * Clears the activity's ekycSessionId each time its ViewPager2 reports a scroll, so any movement
 * between pages drops the stored id.
 */
package com.norvotor.unocoinwallet;

import androidx.viewpager2.widget.ViewPager2;

public final class UploadDocumentsPageCallback extends ViewPager2.OnPageChangeCallback {
    public final UploadDocuments documents;

    public UploadDocumentsPageCallback(UploadDocuments documents) {
        this.documents = documents;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        documents.ekycSessionId = null;
    }
}
