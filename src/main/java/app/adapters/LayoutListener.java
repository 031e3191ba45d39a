/*
 * Applies a loaded brand logo once its ImageView has been laid out. Both kinds take a RunnableTask
 * whose payload is the Bitmap. Kind 0 reaches the BrandItemHolder through an ImageLoadCallback's
 * payload, and kind 1 through a BrandLogoCallback's holder. Each fits the bitmap to the view's
 * measured size, sets it, and colours the subtitle from the bitmap; any other kind does nothing.
 */
package app.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

import tasks.RunnableTask;
import util.PublicKeyFetcher;

/**
 * Kinds 0 and 1 remove themselves after their first layout pass.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public LayoutListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                RunnableTask runnableTask = (RunnableTask) target;
                Bitmap bitmap = (Bitmap) runnableTask.payload;
                ImageLoadCallback imageLoadCallback = (ImageLoadCallback) runnableTask.owner;
                BrandItemHolder brandItemHolder = (BrandItemHolder) imageLoadCallback.payload;
                // Measured height and width are zero before layout, which is why this runs from
                // onGlobalLayout rather than straight away.
                Bitmap scaled = PublicKeyFetcher.fitBitmap(bitmap, brandItemHolder.logoImage.getMeasuredHeight(), brandItemHolder.logoImage.getMeasuredWidth(), ((BaseActivity) ((BrandLogoCallback) imageLoadCallback.owner).host.context).getApplicationContext());
                brandItemHolder.logoImage.setImageBitmap(scaled);
                brandItemHolder.logoImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The colour is picked from the original bitmap, not the scaled one.
                brandItemHolder.subtitleText.setTextColor(PublicKeyFetcher.textColorFor(bitmap, ((BaseActivity) ((BrandLogoCallback) imageLoadCallback.owner).host.context).getApplicationContext()));
                return;
            case 1:
                RunnableTask runnableTask2 = (RunnableTask) target;
                Bitmap bitmap2 = (Bitmap) runnableTask2.payload;
                BrandLogoCallback brandLogoCallback = (BrandLogoCallback) runnableTask2.owner;
                // Same steps as kind 0, with the holder and context taken straight from the
                // BrandLogoCallback.
                Bitmap scaled2 = PublicKeyFetcher.fitBitmap(bitmap2, brandLogoCallback.holder.logoImage.getMeasuredHeight(), brandLogoCallback.holder.logoImage.getMeasuredWidth(), ((BaseActivity) brandLogoCallback.host.context).getApplicationContext());
                brandLogoCallback.holder.logoImage.setImageBitmap(scaled2);
                brandLogoCallback.holder.logoImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                brandLogoCallback.holder.subtitleText.setTextColor(PublicKeyFetcher.textColorFor(bitmap2, ((BaseActivity) brandLogoCallback.host.context).getApplicationContext()));
                return;
        }
    }
}
