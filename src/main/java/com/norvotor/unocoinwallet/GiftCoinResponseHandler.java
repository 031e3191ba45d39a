package com.norvotor.unocoinwallet;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class GiftCoinResponseHandler implements xk.g_2, be.m_2 {
    public final int type;
    public final GiftCoinActivity activity;

    public GiftCoinResponseHandler(GiftCoinActivity giftCoinActivity, int i) {
        this.type = i;
        this.activity = giftCoinActivity;
    }

    @Override
    public void k(na.g2_2 snapshot) {
        switch (this.type) {
            case 1:
                if (snapshot.r() == null || !snapshot.r().equals("")) {
                    this.activity.giftHeaderCoin.setText(snapshot.r().toString());
                } else {
                    this.activity.giftHeaderCoin.setText(R.string.staticGiftingContentMsg);
                }
                return;
            case 2:
                if (snapshot.r() == null || !snapshot.r().equals("")) {
                    this.activity.countryCode = snapshot.r().toString();
                } else {
                    this.activity.countryCode = "https://media.giphy.com/media/duzpaTbCUy9Vu/giphy.gif";
                }
                try {
                    com.bumptech.glide.b_2.b(this.activity).c(this.activity).a(w6.b_2.class).b(com.bumptech.glide.p_2.l).G(this.activity.countryCode).b(b7.h_2.x(l6.n_2.b)).C(this.activity.successGif);
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                if (snapshot.r() == null || !snapshot.r().equals("")) {
                    com.bumptech.glide.b_2.b(this.activity).c(this.activity).q(snapshot.r().toString()).C(this.activity.backdropImage);
                } else {
                    com.bumptech.glide.b_2.b(this.activity).c(this.activity).p(R.drawable.traditional_white_bg).C(this.activity.backdropImage);
                }
                return;
        }
    }

    @Override
    public void d(be.b_2 error) {
        switch (this.type) {
            case 1:
                this.activity.giftHeaderCoin.setText(R.string.staticGiftingContentMsg);
                return;
            case 2:
                this.activity.countryCode = "https://media.giphy.com/media/duzpaTbCUy9Vu/giphy.gif";
                try {
                    com.bumptech.glide.b_2.b(this.activity).c(this.activity).a(w6.b_2.class).b(com.bumptech.glide.p_2.l).G(this.activity.countryCode).b(b7.h_2.x(l6.n_2.b)).C(this.activity.successGif);
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                com.bumptech.glide.b_2.b(this.activity).c(this.activity).p(R.drawable.traditional_white_bg).C(this.activity.backdropImage);
                return;
        }
    }

    @Override
    public void p(xk.d_2 apiCall, Throwable th) {
        this.activity.loaderIcon.setVisibility(8);
        this.activity.getWindow().clearFlags(16);
    }

    @Override
    public void m(xk.d_2 apiCall, xk.s0_2 apiResult) {
        this.activity.loaderIcon.setVisibility(8);
        this.activity.getWindow().clearFlags(16);
        Response response = apiResult.a;
        if (response.d == 200 || response.d == 201) {
            try {
                this.activity.priceData = new JSONObject(((ResponseBody) apiResult.b).u());
                GiftCoinActivity.updatePrices(this.activity);
            } catch (Exception e) {
            }
        }
    }
}
