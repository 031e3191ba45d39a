/*
 * Glide listener whose kind selects what to do with a finished image load. Kinds 0 and 1 ignore
 * success; on failure they post an ActionRunnable on the main looper 100 ms later, with an
 * ImageTextHolder or LogoHolder payload. Kind 2 sends a loaded bitmap to the activity thread of
 * its BrandLogoCallback owner and ignores failure. Every other kind runs an AsyncTaskRunner on a
 * VoucherDetailsFragment's activity, with the drawable on success or the BrandItem payload on
 * failure.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.norvotor.unocoinwallet.AsyncTaskRunner;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.fragments.VoucherDetailsFragment;
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem;

import app.task.ActionRunnable;
import tasks.RunnableTask;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

public final class ImageLoadCallback implements RequestListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public ImageLoadCallback(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        switch (this.kind) {
            case 0:
                // The result is only cast here; a result that is not a Drawable throws
                // ClassCastException.
                Drawable drawable = (Drawable) obj;
                return false;
            case 1:
                Drawable drawable2 = (Drawable) obj;
                return false;
            case 2:
                Bitmap bitmap = (Bitmap) obj;
                ((BaseActivity) ((BrandLogoCallback) this.owner).host.context).runOnUiThread(new RunnableTask(9, this, bitmap, false));
                return false;
            default:
                Drawable drawable3 = (Drawable) obj;
                ((VoucherDetailsFragment) this.owner).requireActivity().runOnUiThread(new AsyncTaskRunner(5, this, drawable3));
                return false;
        }
    }

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
        switch (this.kind) {
            case 0:
                // A Handler bound to the main looper runs the runnable on the UI thread, whatever
                // thread reports the failure.
                Handler handler = new Handler(Looper.getMainLooper());
                ImageTextHolder imageTextHolder = (ImageTextHolder) this.payload;
                handler.postDelayed(new ActionRunnable(1, this, imageTextHolder), 100L);
                break;
            case 1:
                Handler handler2 = new Handler(Looper.getMainLooper());
                LogoHolder logoHolder = (LogoHolder) this.payload;
                handler2.postDelayed(new ActionRunnable(2, this, logoHolder), 100L);
                break;
            case 2:
                return false;
            default:
                Activity activity = ((VoucherDetailsFragment) this.owner).requireActivity();
                BrandItem brandItem = (BrandItem) this.payload;
                activity.runOnUiThread(new AsyncTaskRunner(6, this, brandItem));
                break;
        }
        return false;
    }
}
