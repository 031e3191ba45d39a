/*
 * Handles clicks on the enable-2FA page. Action 0 runs a two-click flow kept in page.step. The
 * first click slides in the secret-code form and relabels the button. The second click checks the
 * code and sends it to the enable2fa endpoint, blocking touches until SubmitResponseCallback
 * handles the reply. Any other action copies the shown address text to the clipboard and shows a
 * custom toast near it.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.UserProfileActionRequest;


import java.util.HashMap;

public final class Enable2FAClickListener implements View.OnClickListener {
    public final Enable2FA page;
    public final int action;

    public Enable2FAClickListener(Enable2FA page, int action) {
        this.action = action;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                page.vibrate();
                // step 0 shows the form and step 1 submits; with any other step value a click only
                // vibrates.
                if (page.step == 0) {
                    // The secret field is made focusable only now, when it becomes visible.
                    page.secretCodeInput.setFocusable(true);
                    page.secretCodeInput.setFocusableInTouchMode(true);
                    page.qrCodeLayout.setVisibility(View.GONE);
                    page.secretCodeLayout.setVisibility(View.VISIBLE);
                    View backLayout = page.secretCodeLayout;
                    // Slides the form in from one parent width to the right into its place over
                    // 500 ms; the vertical offset stays 0.
                    Animation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
                            0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                            0.0f);
                    animation.setDuration(500);
                    animation.setInterpolator(new AccelerateInterpolator());
                    backLayout.startAnimation(animation);
                    page.enableButton.setText(page.getResources().getString(R.string.staticEnable));
                    // step is set last, so the next click on the same button submits the code.
                    page.step = 1;
                } else if (page.step == 1) {
                    BaseActivity.hideKeyboard(page);
                    // A code that is empty, or shorter than 6 characters after trimming, shows the
                    // same error and sends nothing, e.g. "12345" is rejected and "123456" goes on.
                    if (page.secretCodeInput.getText() != null) {
                        if (InputUtils.isEmpty(page.secretCodeInput)) {
                            page.showErrorSnackbar(page.getResources().getString(R.string.staticEnterSecret_error));
                        } else if (page.secretCodeInput.getText().toString().trim().length() < 6) {
                            page.showErrorSnackbar(page.getResources().getString(R.string.staticEnterSecret_error));
                        } else {
                            page.secretCodeInputLayout.setErrorEnabled(false);
                            // Touches are blocked while the request is
                            // pending.
                            page.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            page.loaderIcon.setVisibility(View.VISIBLE);
                            // The request carries the secret under "secret" with type E2FA, but
                            // only getRequest(), the params map, is sent. The auth header comes
                            // from UiUtils.appendStoredValue with the session, the key
                            // authorized_oauth_token and a "Bearer " builder.
                            UserProfileActionRequest userProfileActionRequest = new UserProfileActionRequest();
                            HashMap<String, Object> params = new HashMap<>();
                            if (page.secretCodeInput.getText() != null) {
                                InputUtils.putText(page.secretCodeInput, params, "secret");
                            }
                            userProfileActionRequest.setRequest(params);
                            userProfileActionRequest.setType("E2FA");
                            // The reply is handled by SubmitResponseCallback with action 18.
                            page.apiService.enable2fa(UiUtils.INSTANCE.appendStoredValue(page.session, "authorized_oauth_token", new StringBuilder("Bearer ")), userProfileActionRequest.getRequest())
                                    .enqueue(new SubmitResponseCallback(page, userProfileActionRequest, 18));
                        }
                    }
                }
                break;
            default:
                page.vibrate();
                // Blank address text copies nothing and shows no toast.
                if (!page.addressText.getText().toString().trim().isEmpty()) {
                    ClipboardManager clipBoard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied text", page.addressText.getText().toString().trim());
                    if (clipBoard != null) {
                        clipBoard.setPrimaryClip(clip);

                        // The toast's top offset is the bottom edge of addressText on screen minus
                        // 64 px, e.g. text at y=500 with height 80 puts the toast at 516.
                        int[] location = {0, 0};
                        page.addressText.getLocationOnScreen(location);
                        int y = location[1];
                        int offset = 64;

                        int tV = y + page.addressText.getHeight() - offset;

                        //noinspection ConstantConditions
                        if (page.toast != null && page.toast.getView().getWindowVisibility() == View.VISIBLE)
                            return;

                        // If a toast is still visible, the code returns above, so repeated taps
                        // don't stack toasts. Otherwise a new toast is built from custom_toast and
                        // kept in page.toast for that check.
                        LayoutInflater li = page.getLayoutInflater();
                        View view = li.inflate(R.layout.custom_toast, (ViewGroup) page.findViewById(R.id.custom_toast_container));
                        page.toast = new Toast(page.getApplicationContext());
                        // Gravity.TOP with y offset tV places the toast's top edge at the computed
                        // position.
                        page.toast.setGravity(Gravity.TOP, 0, tV);
                        page.toast.setDuration(Toast.LENGTH_LONG);
                        page.toast.setView(view);

                        page.toast.show();
                    }
                }
                break;
        }
    }
}
