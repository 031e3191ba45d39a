package app.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target of a scratch card row on API 26 and below: the loaded theme image becomes the
 * background of the row's cover, as the generic cover drawable does when there is no theme URL.
 */
public final class ScratchCardTarget implements Target {
    public final ScratchCardHolder holder;

    public ScratchCardTarget(ScratchCardHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        holder.coverImage.setBackground(new BitmapDrawable(holder.coverImage.getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
