/*
 * Forwards the result of a Glide image load to the UI thread of PurchaseVoucherPage. A ready
 * drawable goes to a UiActionTask with code 15, and a failure goes to a ScreenRunnable with code
 * 14.
 */
package com.norvotor.unocoinwallet;

import android.graphics.drawable.Drawable;

import androidx.core.app.ScreenRunnable;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.engine.GlideException;

public final class VoucherDrawableCallback implements RequestListener {
    public final PurchaseVoucherPage page;

    public VoucherDrawableCallback(PurchaseVoucherPage page) {
        this.page = page;
    }

    @Override
    public boolean onResourceReady(Object object, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) object;
        page.runOnUiThread(new UiActionTask(15, this, drawable));
        // Returning false lets Glide still deliver the resource to its target as usual.
        return false;
    }


    @Override
    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        page.runOnUiThread(new ScreenRunnable(this, 14));
        // Returning false here also keeps Glide's normal error handling for the target.
        return false;
    }
}
