package com.norvotor.unocoinwallet;

import android.graphics.drawable.Drawable;

import androidx.core.app.a_2;

import b7.g_2;

import l6.y_2;

/**
 * Both outcomes are posted through runOnUiThread, so the page's view work runs on its UI thread.
 */
public final class VoucherDrawableCallback implements g_2 {
    public final PurchaseVoucherPage page;

    public VoucherDrawableCallback(PurchaseVoucherPage page) {
        this.page = page;
    }

    @Override
    public void a(Object object) {
        Drawable drawable = (Drawable) object;
        page.runOnUiThread(new UiActionTask(15, this, drawable));
    }


    @Override
    public boolean d(y_2 e) {
        page.runOnUiThread(new a_2(this, 14));
        return false;
    }
}
