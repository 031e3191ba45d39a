/*
 * Handles the result of a Glide bitmap load for one brand row and moves the follow-up onto the UI
 * thread of the adapter's context, which must be a BaseActivity or the cast throws
 * ClassCastException. Success hands the bitmap to a RunnableTask; failure hands the holder, brand
 * item and request options to a TaskRunner.
 */
package app.adapters;

import android.graphics.Bitmap;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem;

import app.task.TaskRunner;
import tasks.RunnableTask;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

public final class BrandLogoCallback implements RequestListener {
    public final MultiViewAdapter host;
    public final BrandItemHolder holder;
    public final BrandItem brand;
    public final RequestOptions callback;

    public BrandLogoCallback(MultiViewAdapter multiViewAdapter, BrandItemHolder brandItemHolder, BrandItem brandItem, RequestOptions callback) {
        this.host = multiViewAdapter;
        this.holder = brandItemHolder;
        this.brand = brandItem;
        this.callback = callback;
    }

    @Override
    public boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) obj;
        ((BaseActivity) this.host.context).runOnUiThread(new RunnableTask(10, this, bitmap, false));
        // Returning false lets Glide go on with its normal handling of the result.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
        ((BaseActivity) this.host.context).runOnUiThread(new TaskRunner(this, this.holder, this.brand, this.callback, 1));
        return false;
    }
}
