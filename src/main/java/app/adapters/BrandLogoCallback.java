package app.adapters;

import android.graphics.Bitmap;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem;

import app.task2.TaskRunner;
import tasks.RunnableTask;

/**
 * Both outcomes are handed to the UI thread of host.context, which must be a BaseActivity.
 */
public final class BrandLogoCallback implements b7.g_2 {
    public final MultiViewAdapter host;
    public final BrandItemHolder holder;
    public final BrandItem brand;
    public final b7.h_2 callback;

    public BrandLogoCallback(MultiViewAdapter multiViewAdapter, BrandItemHolder brandItemHolder, BrandItem brandItem, b7.h_2 callback) {
        this.host = multiViewAdapter;
        this.holder = brandItemHolder;
        this.brand = brandItem;
        this.callback = callback;
    }

    @Override
    public final void a(Object obj) {
        // A result that is not a Bitmap throws ClassCastException.
        Bitmap bitmap = (Bitmap) obj;
        ((BaseActivity) this.host.context).runOnUiThread(new RunnableTask(10, this, bitmap, false));
    }

    @Override
    public final boolean d(l6.y_2 error) {
        ((BaseActivity) this.host.context).runOnUiThread(new TaskRunner(this, this.holder, this.brand, this.callback, 1));
        // Always returns false.
        return false;
    }
}
