/*
 * Runs one of several dashboard tasks, picked by the action code given to the constructor, on the
 * DashboardActivity it holds. Most actions are short UI or preference changes: they show the
 * declaration popup, animate the lite close button or the More layout, hide the action sheet,
 * reset navigation flags, or restart through the splash screen. Action 8 is the data refresh. It
 * enqueues each API call whose loaded flag is still false, adds more calls when a stored OAuth
 * token exists, and asks once for notification permission. Each response goes to a
 * NotificationHolder or SubmitResponseCallback tagged with its own mode.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Date;
import java.util.HashMap;

import androidx.core.app.ActivityCompat;
import app.callbacks.UiCallbacks;

public final class DashboardRunnable implements Runnable {
    /**
     * Chooses the branch in run. Actions 0 and 3 do the same thing, and any code above 8 goes to
     * the default branch.
     */
    public final int action;
    public final DashboardActivity activity;

    public DashboardRunnable(final DashboardActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                // The popup is skipped while the activity is finishing, and declarationShown is
                // only set when the popup is actually shown.
                if (!activity.isFinishing()) {
                    activity.popupDialog.show();
                    activity.declarationShown = true;
                }
            }
            break;
            case 1: {
                final View fab = this.activity.liteCloseImage;
                // Rotates from 45 degrees back to 0 about the view's own centre (relative pivot
                // 0.5, 0.5) over 300 ms.
                Animation fabAnim = new RotateAnimation(45, 0, 1, 0.5f, 1, 0.5f);
                fabAnim.setDuration(300);
                fabAnim.setInterpolator(new LinearInterpolator());
                fab.startAnimation(fabAnim);
                this.activity.liteCloseLayout.setVisibility(View.VISIBLE);
            }
            break;
            case 2: {
                // Both flags are stored as strings, and "0" is the cleared value.
                activity.getPrefs().putString("goingToOtherActivity", "0");
                activity.getPrefs().putString("bypass_secret_pin", "0");
            }
            break;
            case 3: {
                if (!activity.isFinishing()) {
                    activity.popupDialog.show();
                    activity.declarationShown = true;
                }
            }
            break;
            case 4: {
                activity.startActivity(new Intent(activity.getApplicationContext(), SplashActivityForSwitch.class));
                // Finishing right after the start leaves only the splash screen in its place.
                activity.finish();
            }
            break;
            case 5:
                activity.actionSheet.hide();
                break;
            case 6: {
                // The hint animation only runs outside lite mode. It moves the layout from 40 px
                // down back up to 1 px, forever, reversing each cycle.
                if (!activity.isLiteMode()) {
                    activity.moreLayout.setVisibility(View.VISIBLE);
                    final Animation anim = new TranslateAnimation(0.0f, 0.0f, 40.0f, 1.0f);
                    anim.setDuration(500);
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setInterpolator(new AccelerateInterpolator());
                    anim.setAnimationListener(new ScaleAnimationListener(0));
                    activity.moreLayout.setAnimation(anim);
                }
            }
            break;
            case 7: {
                // Checks for an app update at most once every 24 hours
                if (activity.appUpdateManager != null && (new Date().getTime() - Long.parseLong(activity.getPrefs().getString("update_count_timer")) > 86400000L)) {
                    // The new timestamp is stored before the request is made, so a check that
                    // fails is not retried until the window passes again. The stored string must
                    // be numeric, or parseLong throws.
                    activity.getPrefs().putString("update_count_timer", String.valueOf(new Date().getTime()));
                    activity.updateListener = new DashboardActivityHolder(activity);
                    // The install-state listener is registered with the update manager, then the
                    // update info is requested. With no Play service available the task fails with
                    // code -9 and the success listener never fires.
                    activity.appUpdateManager.registerListener(activity.updateListener);
                    Task appUpdateInfoTask = activity.appUpdateManager.getAppUpdateInfo();
                    // The update info result is handled by UiCallbacks in mode 12.
                    appUpdateInfoTask.addOnSuccessListener(new UiCallbacks(activity, 12));
                }
            }
            break;
            case 8: {
                // Each loaded flag guards its own call, so a repeated refresh only fetches the
                // data still missing.
                if (!activity.newsLoaded) {
                    activity.bannerCall = activity.apiService.getAppAnnouncements();
                    activity.bannerCall.enqueue(new NotificationHolder(activity, 6));
                }
                if (!activity.pairsLoaded) {
                    if (activity.isLiteMode()) {
                        // A stored token equal to "0" is treated as no login, and the
                        // unauthenticated endpoint is used. Otherwise the token is sent as a
                        // Bearer header.
                        if (activity.getPrefs().getString("authorized_oauth_token").equals("0")) {
                            activity.pairCall = activity.apiService.getAppPairsLite();
                        } else {
                            activity.pairCall = activity.apiService.getAppPairsLiteWithAuth("Bearer " + activity.getPrefs().getString("authorized_oauth_token"));
                        }
                    } else if (activity.getPrefs().getString("authorized_oauth_token").equals("0")) {
                        activity.pairCall = activity.apiService.getAppPairs();
                    } else {
                        activity.pairCall = activity.apiService.getAppPairsAuth("Bearer " + activity.getPrefs().getString("authorized_oauth_token"));
                    }
                    activity.pairCall.enqueue(new NotificationHolder(activity, 7));
                }
                if (!activity.coinInfoLoaded) {
                    if (!activity.getPrefs().getString("authorized_oauth_token").equals("0")) {
                        activity.coinCall = activity.apiService.getCoinTypesAuth("Bearer " + activity.getPrefs().getString("authorized_oauth_token"));
                    } else {
                        activity.coinCall = activity.apiService.getCoinTypes();
                    }
                    // Modes 6, 7 and 4 mark the announcement, pair and coin-type responses apart
                    // inside the shared NotificationHolder class.
                    activity.coinCall.enqueue(new NotificationHolder(activity, 4));
                }
                if (!activity.extraDataLoaded) {
                    // Extra data is loaded by the activity itself rather than through a call held
                    // here.
                    activity.loadExtraData();
                }
                // Everything in this block needs a login. Profile, wallet status and notification
                // counts are fetched on every run, while coupon counts are fetched only until
                // loaded.
                if (!activity.getPrefs().getString("authorized_oauth_token").equals("0")) {
                    activity.userProfileCall = activity.apiService.getUserDetails("Bearer " + activity.getPrefs().getString("authorized_oauth_token"));
                    activity.userProfileCall.enqueue(new NotificationHolder(activity, 13));
                    if (!activity.getPrefs().getString("authorized_oauth_token").equals("0")) {
                        // A new auth call is made only when none exists or isExecuted() on the current one
                        // returns true.
                        if (activity.authCall == null || activity.authCall.isExecuted()) {
                            // The new auth call is built from the stored token by UiUtils and
                            // replaces any call that has already run.
                            activity.authCall = UiUtils.INSTANCE.requestWithStoredValue(activity.getPrefs(), "authorized_oauth_token", new StringBuilder("Bearer "), activity.apiService);
                            activity.authCall.enqueue(new NotificationHolder(activity, 3));
                        }
                    }
                    activity.walletCall = activity.apiService.getWalletFeatureStatus("Bearer " + activity.getPrefs().getString("authorized_oauth_token"));
                    activity.walletCall.enqueue(new NotificationHolder(activity, 5));
                    // Unread messages and pending coupons, the More menu's badges
                    activity.apiService.getNotificationCounts("Bearer " + activity.getPrefs().getString("authorized_oauth_token")).enqueue(new NotificationHolder(activity, 1));
                    if (!activity.couponCountLoaded) {
                        activity.apiService.getPendingCouponRedeems("Bearer " + activity.getPrefs().getString("authorized_oauth_token")).enqueue(new NotificationHolder(activity, 2));
                    }
                    // Sends the push token only when it differs from the one the server has
                    if (!activity.getPrefs().getString("fcm_key").equals(activity.getPrefs().getString("fcm_key_server"))) {

                        // The token sent is the one read here, and it is also passed to
                        // SubmitResponseCallback in mode 17.
                        final String fcmK1 = activity.getPrefs().getString("fcm_key");
                        String add = "Bearer " + activity.getPrefs().getString("authorized_oauth_token");
                        HashMap temp = new HashMap();
                        temp.put("fcm_token", fcmK1);
                        temp.put("app", "norvotor");
                        temp.put("platform", "android");


                        activity.apiService.saveFcmToken(add, temp).enqueue(new SubmitResponseCallback(activity, fcmK1, 17));
                    }
                }
                if (!activity.notificationPermissionAsked) {
                    // The flag is set before the version check, so the request is considered at
                    // most once per activity instance, even on older Android versions where
                    // nothing is asked.
                    activity.notificationPermissionAsked = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            // 1399 is the request code passed with this permission request.
                            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1399);
                        }
                    }

                }
            }
            break;
            default:
                // The PIN bypass is always cleared, while goingToOtherActivity is kept when the
                // activity is opening another screen. The local SECRET_PIN broadcast then reaches
                // only receivers inside this app.
                activity.getPrefs().putString("bypass_secret_pin", "0");
                if (!activity.openingOtherActivity) {
                    activity.getPrefs().putString("goingToOtherActivity", "0");
                }
                final Intent intent = new Intent("SECRET_PIN");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
                break;
        }
    }
}
