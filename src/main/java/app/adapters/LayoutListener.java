package app.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

import tasks.RunnableTask;
import util.PublicKeyFetcher;

/**
 * Kinds 0, 1 and 4 remove themselves after their first layout pass. Kinds 2, 3 and the default
 * stay registered and run on every pass.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public LayoutListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                RunnableTask runnableTask = (RunnableTask) target;
                Bitmap bitmap = (Bitmap) runnableTask.payload;
                ImageLoadCallback imageLoadCallback = (ImageLoadCallback) runnableTask.owner;
                BrandItemHolder brandItemHolder = (BrandItemHolder) imageLoadCallback.payload;
                // Measured height and width are only known once layout has run, which is why the
                // bitmap is scaled inside this callback.
                Bitmap scaled = PublicKeyFetcher.fitBitmap(bitmap, brandItemHolder.logoImage.getMeasuredHeight(), brandItemHolder.logoImage.getMeasuredWidth(), ((BaseActivity) ((BrandLogoCallback) imageLoadCallback.owner).host.context).getApplicationContext());
                brandItemHolder.logoImage.setImageBitmap(scaled);
                // Removing the listener here makes the scaling and setImageBitmap happen once.
                brandItemHolder.logoImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The text colour is derived from the unscaled bitmap.
                brandItemHolder.subtitleText.setTextColor(PublicKeyFetcher.textColorFor(bitmap, ((BaseActivity) ((BrandLogoCallback) imageLoadCallback.owner).host.context).getApplicationContext()));
                return;
            case 1:
                RunnableTask runnableTask2 = (RunnableTask) target;
                Bitmap bitmap2 = (Bitmap) runnableTask2.payload;
                // This is the same as case 0, except the holder and host come directly from
                // BrandLogoCallback.
                BrandLogoCallback brandLogoCallback = (BrandLogoCallback) runnableTask2.owner;
                Bitmap scaled2 = PublicKeyFetcher.fitBitmap(bitmap2, brandLogoCallback.holder.logoImage.getMeasuredHeight(), brandLogoCallback.holder.logoImage.getMeasuredWidth(), ((BaseActivity) brandLogoCallback.host.context).getApplicationContext());
                brandLogoCallback.holder.logoImage.setImageBitmap(scaled2);
                brandLogoCallback.holder.logoImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                brandLogoCallback.holder.subtitleText.setTextColor(PublicKeyFetcher.textColorFor(bitmap2, ((BaseActivity) brandLogoCallback.host.context).getApplicationContext()));
                return;
            case 2:
                o.f_2 menuPopup = (o.f_2) target;
                ArrayList arrayList = menuPopup.h;
                if (menuPopup.a() && arrayList.size() > 0 && !((o.e_2) arrayList.get(0)).a.I) {
                    View view = menuPopup.o_3;
                    // A null or hidden view dismisses the popup. Otherwise f() is called on every
                    // entry.
                    if (view == null || !view.isShown()) {
                        menuPopup.dismiss();
                        return;
                    } else {
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ((o.e_2) it.next()).a.f();
                        }
                        return;
                    }
                }
                return;
            case 3:
                o.b0_2 popup = (o.b0_2) target;
                p.c2_2 popupWindow = popup.h;
                if (popup.a() && !popupWindow.I) {
                    View view2 = popup.m;
                    // A null or hidden view dismisses the popup. Otherwise only f() is called.
                    if (view2 == null || !view2.isShown()) {
                        popup.dismiss();
                        return;
                    } else {
                        popupWindow.f();
                        return;
                    }
                }
                return;
            case 4:
                p.p0_2 popupView = (p.p0_2) target;
                if (!popupView.getInternalPopup().a()) {
                    popupView.f.n(popupView.getTextDirection(), popupView.getTextAlignment());
                }
                // The listener is removed on the first pass even when n() was skipped.
                ViewTreeObserver viewTreeObserver = popupView.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
                return;
            default:
                p.m0_2 dropdownPopup = (p.m0_2) target;
                View view3 = dropdownPopup.Q;
                // getGlobalVisibleRect fills O and returns false when Q is fully clipped. In that
                // case, or when Q is detached, the popup is dismissed.
                if (view3.isAttachedToWindow() && view3.getGlobalVisibleRect(dropdownPopup.O)) {
                    dropdownPopup.s();
                    dropdownPopup.f();
                    return;
                } else {
                    dropdownPopup.dismiss();
                    return;
                }
        }
    }
}
