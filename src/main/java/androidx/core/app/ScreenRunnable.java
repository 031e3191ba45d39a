package androidx.core.app;

import android.content.Intent;
import android.view.View;

import com.norvotor.unocoinwallet.LightningInvoice;
import com.norvotor.unocoinwallet.OTPActivity;
import com.norvotor.unocoinwallet.PurchaseVoucherPage;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.ScratchCardActivity;
import com.norvotor.unocoinwallet.SignUpActivity;
import com.norvotor.unocoinwallet.SignUpPlatformCallback;
import com.norvotor.unocoinwallet.UCVoucherPurchaseActivity;
import com.norvotor.unocoinwallet.UCVoucherPurchaseCallback;
import com.norvotor.unocoinwallet.VoucherDrawableCallback;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.DeclarationFormActivity;
import com.norvotor.unocoinwallet.fragments.DeclarationFormCallback;
import com.norvotor.unocoinwallet.fragments.ExchangeCoinsFragment;
import com.norvotor.unocoinwallet.fragments.ExchangeFragment;
import com.norvotor.unocoinwallet.fragments.ImageLoadListener;
import com.norvotor.unocoinwallet.fragments.InstantFragment;
import com.norvotor.unocoinwallet.fragments.MoreFragment;
import com.norvotor.unocoinwallet.fragments.ScrollLoadListener;
import com.norvotor.unocoinwallet.fragments.VoucherStepFragment;

import app.dispatch.ShakeRewardCallback;
import app.facecapture.FaceCaptureTimer;
import app.facecapture.LivenessSession;

/**
 * Runnable shared by many screens, posted to a handler or run on the UI thread; kind picks the
 * body and the type the owner is cast to, so a kind given with another owner throws
 * ClassCastException when it runs.
 */
public final class ScreenRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public ScreenRunnable(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                // The face-capture countdown has run out: the picture is taken.
                ((FaceCaptureTimer) this.owner).fragment.capture();
                return;
            case 4:
                // The retake screen is open: the capture state is reset for the next attempt.
                ((LivenessSession) this.owner).fragment.resetCaptureState();
                return;
            case 13: {
                // The invoice QR code, encoded off the UI thread; null leaves the image empty.
                LightningInvoice invoice = (LightningInvoice) this.owner;
                invoice.qrImage.setImageBitmap(invoice.qrBitmap);
                return;
            }
            case 14: {
                // The brand image did not load: the brand's initial on a filled circle is shown.
                PurchaseVoucherPage page = ((VoucherDrawableCallback) this.owner).page;
                page.brandInitials.setVisibility(View.VISIBLE);
                page.brandInitials.setText(page.brandItem.getBrandName().substring(0, 1));
                page.voucherCardImage.setBackgroundResource(R.drawable.ic_circle_filled);
                return;
            }
            case 16:
                // The scratch card pulses once (set up with one reverse repeat).
                ((ScratchCardActivity) this.owner).scaleAnimator.start();
                return;
            case 17: {
                // Sign-up accepted: the OTP sent to the mobile number is asked for.
                SignUpActivity activity = ((SignUpPlatformCallback) this.owner).activity;
                activity.sessionStore.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(activity, OTPActivity.class);
                intent.putExtra("SRC", "sign_up");
                intent.putExtra("REQUEST", activity.signUpRequest);
                intent.putExtra("RQD", "otp");
                activity.activityLauncher.launch(intent);
                return;
            }
            case 18: {
                UCVoucherPurchaseActivity activity = ((UCVoucherPurchaseCallback) this.owner).activity;
                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                return;
            }
            case 19: {
                // Today's shake reward is already earned: shakes stop being watched.
                BaseActivity activity = (BaseActivity) this.owner;
                activity.sensorManager.unregisterListener(activity.shakeListener);
                return;
            }
            case 20: {
                BaseActivity activity = ((ShakeRewardCallback) this.owner).activity;
                activity.sensorManager.unregisterListener(activity.shakeListener);
                return;
            }
            case 21: {
                // A submitted declaration form goes back to the dashboard, as after an e-sign.
                DeclarationFormCallback callback = (DeclarationFormCallback) this.owner;
                DeclarationFormActivity activity = (DeclarationFormActivity) callback.fragment.getActivity();
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("message", "to_dashboard");
                activity.setResult(2099, intent);
                activity.finish();
                return;
            }
            case 22: {
                ExchangeCoinsFragment fragment = (ExchangeCoinsFragment) this.owner;
                if (fragment.getActivity() != null) {
                    // The pairs the dashboard stored before this page was resumed (no PairInfo comes again).
                    if (fragment.pairs == null && !fragment.session.getString("pairs_from_api").equals("0"))
                        fragment.pairs = new com.google.gson.Gson().fromJson(fragment.session.getString("pairs_from_api"), com.norvotor.unocoinwallet.responses.pairs.PairsResponse.class);
                    fragment.loadCoins();
                }
                return;
            }
            case 24: {
                // Brings the tab of the page on screen into view.
                ExchangeFragment fragment = (ExchangeFragment) this.owner;
                if (fragment.pager != null && fragment.tabLayout != null) {
                    fragment.tabLayout.setScrollPosition(fragment.pager.getCurrentItem(), 0f, true);
                }
                return;
            }
            case 25:
                // The price graph is fetched again.
                ((InstantFragment) this.owner).scheduleGraphPlotsWork();
                return;
            case 26: {
                // A page short enough to need no scrolling counts as read to the end.
                MoreFragment fragment = (MoreFragment) this.owner;
                if (fragment.parentScrollView != null) {
                    new ScrollLoadListener(fragment, 1).onScrollChanged();
                }
                return;
            }
            default: {
                // 27: the terms image of a voucher step did not load and is hidden.
                VoucherStepFragment fragment = (VoucherStepFragment) ((ImageLoadListener) this.owner).host;
                fragment.termsImage.setVisibility(View.GONE);
                return;
            }
        }
    }
}
