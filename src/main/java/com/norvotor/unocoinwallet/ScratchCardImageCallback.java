/*
 * Receives a scratch card image loaded by Picasso and passes it on as PNG bytes, with the mode
 * choosing where it goes. Mode 0 takes the dashboard activity from a NotificationHolder and posts
 * a ScreenResultTask to its UI thread with the list payload and the bytes. Any other mode opens
 * ScratchCardActivity from ScratchCardListActivity, with the card's reward id and the bytes as
 * extras. Load failures and the preparation step do nothing.
 */
package com.norvotor.unocoinwallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.norvotor.unocoinwallet.responses.scratch_card.ScratchCardModel;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The mode fixes the types of source and payload. Mode 0 expects a NotificationHolder and an
 * ArrayList; any other mode expects a ScratchCardListActivity and a ScratchCardModel. A mismatch
 * throws ClassCastException.
 */
public final class ScratchCardImageCallback implements Target {
    public final int mode;
    public final Object source;
    public final Serializable payload;


    public ScratchCardImageCallback(Object src, Serializable data, int mode) {
        this.mode = mode;
        this.source = src;
        this.payload = data;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        switch (mode) {
            case 0:
                onBitmapLoaded0(bitmap, loadedFrom);
                break;
            default:
                onBitmapLoaded1(bitmap, loadedFrom);
                break;
        }
    }

    @Override
    public void onBitmapFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
        switch (mode) {
            case 0:
                onBitmapFailed0(e);
                break;
            default:
                onBitmapFailed1(e);
                break;
        }
    }

    @Override
    public void onPrepareLoad(android.graphics.drawable.Drawable placeHolderDrawable) {
    }


    private void onBitmapFailed1(Exception e) {

    }


    private void onBitmapLoaded1(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. The whole bitmap is encoded
        // in memory before anything is launched.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] cover = stream.toByteArray();

        ScratchCardListActivity activity = (ScratchCardListActivity) source;
        Intent i = new Intent(activity, ScratchCardActivity.class);
        // selectedId carries the reward id and cover carries the encoded image; the activity's
        // launcher starts the screen.
        i.putExtra("selectedId", ((ScratchCardModel)payload).getRewardId());
        i.putExtra("cover", cover);
        activity.activityLauncher.launch(i);
    }


    private void onBitmapFailed0(Exception e) {

    }


    private void onBitmapLoaded0(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] cover = stream.toByteArray();
        ArrayList arrayList = (ArrayList) payload;

        Activity activity = ((NotificationHolder) source).dashboard;
        // ScreenResultTask receives this callback, the list, the bytes and the code 11, and runs
        // on the dashboard's UI thread.
        activity.runOnUiThread(new androidx.fragment.app.ScreenResultTask(this, arrayList, cover, 11));

    }
}
