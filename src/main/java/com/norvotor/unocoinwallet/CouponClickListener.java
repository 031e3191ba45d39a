/*
 * Handles clicks on the coupon screen, with the action code given at construction choosing the
 * behaviour: 0 applies the typed coupon, 1 and 2 move the coupon pager back or forward one page, 3
 * toggles the terms checkbox, and any other code opens the voucher terms page. Actions 0 and 3
 * share the activity's loadedFlag: action 3 flips it and swaps the checkbox icon, and action 0
 * will not apply a coupon until it is true.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;

import com.norvotor.unocoinwallet.app.BaseActivity;

public final class CouponClickListener implements View.OnClickListener {
    public final int action;
    public final CouponActivity activity;

    public CouponClickListener(CouponActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CouponActivity couponActivity = this.activity;
                int defaultResult = CouponActivity.DEFAULT_RESULT;
                BaseActivity.hideKeyboard(couponActivity);
                couponActivity.vibrate();
                // The trimmed text is used only for the emptiness check, so a coupon of only
                // spaces is rejected, while applyCoupon later receives the untrimmed text.
                String trimmedText = couponActivity.couponEditText.getText() != null ? UiUtils.INSTANCE.getTrimmedText(couponActivity.couponEditText) : "";
                if (trimmedText.isEmpty()) {
                    couponActivity.showErrorSnackbar(couponActivity.getResources().getString(R.string.staticEnterCoupon_error));
                    return;
                }
                couponActivity.couponLayout.setErrorEnabled(false);
                // loadedFlag is the state that action 3 toggles; while it is false, an information
                // dialog appears and no coupon request is made.
                if (!couponActivity.loadedFlag) {
                    couponActivity.showErrorDialog(R.drawable.ic_notification_message, couponActivity.getResources().getString(R.string.app_name), couponActivity.getResources().getString(R.string.staticAcceptTerms_error), couponActivity.getResources().getString(R.string.btnOk));
                    return;
                }
                couponActivity.applyCoupon(couponActivity.couponEditText.getText().toString());
                return;
            case 1:
                CouponActivity couponActivity2 = this.activity;
                int defaultResult2 = CouponActivity.DEFAULT_RESULT;
                couponActivity2.vibrate();
                int currentItem = couponActivity2.couponsPager.getCurrentItem();
                // Moves one page back from the current item; action 2 does the same with +1.
                couponActivity2.couponsPager.setCurrentItem(currentItem - 1);
                return;
            case 2:
                CouponActivity couponActivity3 = this.activity;
                int defaultResult3 = CouponActivity.DEFAULT_RESULT;
                couponActivity3.vibrate();
                int currentItem2 = couponActivity3.couponsPager.getCurrentItem();
                couponActivity3.couponsPager.setCurrentItem(currentItem2 + 1);
                return;
            case 3:
                CouponActivity couponActivity4 = this.activity;
                int defaultResult4 = CouponActivity.DEFAULT_RESULT;
                couponActivity4.vibrate();
                // A checked box becomes blank and clears the flag, and a blank box becomes checked
                // and sets it.
                if (couponActivity4.loadedFlag) {
                    couponActivity4.termsCheckBox.setImageResource(R.drawable.ic_baseline_check_box_blank);
                    couponActivity4.loadedFlag = false;
                    return;
                }
                couponActivity4.termsCheckBox.setImageResource(R.drawable.ic_baseline_check_box);
                couponActivity4.loadedFlag = true;
                return;
            default:
                CouponActivity couponActivity5 = this.activity;
                int defaultResult5 = CouponActivity.DEFAULT_RESULT;
                couponActivity5.vibrate();
                // The goingToOtherActivity marker is stored before the launch, and the page extra
                // tells the terms screen it was opened from the coupon flow, along with the
                // current fiat.
                couponActivity5.session.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(couponActivity5, VoucherTermsPage.class);
                intent.putExtra("page", "coupon");
                intent.putExtra("fiat", couponActivity5.fiat);
                couponActivity5.activityLauncher.launch(intent);
                return;
        }
    }
}
