/*
 * Serves the gift coin screen both as a Firebase Realtime Database listener and as a Retrofit
 * callback. As a listener, `type` picks the target: 1 sets the header text, 2 loads a success GIF
 * whose URL is kept in `countryCode`, and any other value loads the backdrop image. Each target
 * falls back to a bundled resource or a fixed URL when the value is null or empty, or when the
 * read is cancelled. As a Retrofit callback, `type` is ignored: both outcomes hide the loader and
 * restore touch input, and a 200 or 201 body becomes `priceData` before `computeFiatBalances`
 * runs.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class GiftCoinResponseHandler implements retrofit2.Callback, com.google.firebase.database.ValueEventListener {
    public final int type;
    public final GiftCoinActivity activity;

    public GiftCoinResponseHandler(GiftCoinActivity giftCoinActivity, int i) {
        this.type = i;
        this.activity = giftCoinActivity;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
        switch (this.type) {
            case 1:
                // `equals("")` matches only a String value that is empty, so an empty string gets
                // the same fallback as a missing value.
                if (snapshot.getValue() != null && !snapshot.getValue().equals("")) {
                    this.activity.giftHeaderCoin.setText(snapshot.getValue().toString());
                } else {
                    this.activity.giftHeaderCoin.setText(R.string.staticGiftingContentMsg);
                }
                return;
            case 2:
                if (snapshot.getValue() != null && !snapshot.getValue().equals("")) {
                    // `countryCode` here holds the GIF address, which the Glide call below reads
                    // straight back.
                    this.activity.countryCode = snapshot.getValue().toString();
                } else {
                    this.activity.countryCode = "https://media.giphy.com/media/duzpaTbCUy9Vu/giphy.gif";
                }
                try {
                    // `DiskCacheStrategy.NONE` keeps the GIF out of Glide's disk cache, so each
                    // load fetches it again. Any exception from Glide is swallowed and leaves
                    // `successGif` unchanged.
                    com.bumptech.glide.Glide.with(this.activity).asGif().load(this.activity.countryCode).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(this.activity.successGif);
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                if (snapshot.getValue() != null && !snapshot.getValue().equals("")) {
                    com.bumptech.glide.Glide.with(this.activity).load(snapshot.getValue().toString()).into(this.activity.backdropImage);
                } else {
                    com.bumptech.glide.Glide.with(this.activity).load(R.drawable.traditional_white_bg).into(this.activity.backdropImage);
                }
                return;
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error) {
        switch (this.type) {
            case 1:
                // A cancelled read applies the same fallback as an empty value for each type.
                this.activity.giftHeaderCoin.setText(R.string.staticGiftingContentMsg);
                return;
            case 2:
                this.activity.countryCode = "https://media.giphy.com/media/duzpaTbCUy9Vu/giphy.gif";
                try {
                    com.bumptech.glide.Glide.with(this.activity).asGif().load(this.activity.countryCode).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(this.activity.successGif);
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                com.bumptech.glide.Glide.with(this.activity).load(R.drawable.traditional_white_bg).into(this.activity.backdropImage);
                return;
        }
    }

    @Override
    public void onFailure(retrofit2.Call apiCall, Throwable th) {
        this.activity.loaderIcon.setVisibility(View.GONE);
        // Clearing `FLAG_NOT_TOUCHABLE` lets the window take touches again; it runs on failure as
        // well as on any response.
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void onResponse(retrofit2.Call apiCall, retrofit2.Response apiResult) {
        this.activity.loaderIcon.setVisibility(View.GONE);
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Response response = apiResult.raw();
        if (response.code() == 200 || response.code() == 201) {
            try {
                // `priceData` is replaced only when the body parses as JSON; otherwise the error
                // is swallowed, the earlier `priceData` stays, and balances are not recomputed.
                this.activity.priceData = new JSONObject(((ResponseBody) apiResult.body()).string());
                GiftCoinActivity.computeFiatBalances(this.activity);
            } catch (Exception e) {
            }
        }
    }
}
