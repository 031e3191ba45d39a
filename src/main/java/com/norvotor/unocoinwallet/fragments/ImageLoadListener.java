/*
 * Glide request listener shared by two voucher screens and told apart by mode. In mode 0 the host
 * is a VoucherStepFragment: a failure posts ScreenRunnable 27 to the UI thread, and a success
 * posts AsyncTaskRunner 3 with the loaded drawable. Any other mode treats the host as a
 * VoucherDetailsFragment and, on failure, loads the app icon into its brandLogo.
 */
package com.norvotor.unocoinwallet.fragments;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.norvotor.unocoinwallet.AsyncTaskRunner;
import com.norvotor.unocoinwallet.R;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

public final class ImageLoadListener implements RequestListener {
    public final int mode;
    public final Fragment host;

    public ImageLoadListener(Fragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        switch(this.mode) {
            case 0:
                // The host must be a VoucherStepFragment when mode is 0, or this cast throws.
                VoucherStepFragment fragment = (VoucherStepFragment) host;
                fragment.requireActivity().runOnUiThread(new androidx.core.app.ScreenRunnable(this, 27));
                // Returning false lets Glide carry on with its own failure handling for the
                // target.
                return false;
            default:
                // Falls back to the app icon when the logo cannot be loaded
                VoucherDetailsFragment loadedImg = (VoucherDetailsFragment) host;
                Glide.with(loadedImg.requireActivity()).load(R.drawable.norvotor_icon).into(loadedImg.brandLogo);
                // Returning true tells Glide the failure is handled, since the fallback image is
                // already being loaded into brandLogo.
                return true;
        }
    }


    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        switch(this.mode) {
            case 0:
            Drawable drawable = (Drawable) resource;
            VoucherStepFragment fragment = (VoucherStepFragment) host;
            fragment.requireActivity().runOnUiThread(new AsyncTaskRunner(3, this, drawable));
            return false;
        default:
            Drawable loadedImg = (Drawable) resource;
            // False lets Glide place the drawable into the target as usual.
            return false;
        }
    }
}
