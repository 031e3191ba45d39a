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

import androidx.core.app.c_2;
import app.callbacks.UiCallbacks;
import uc.d_2;
import uc.e_2;
import uc.i_2;
import vc.k;
import vc.q_2;

/**
 * Deferred dashboard task; action selects which step runs when the runnable is posted.
 */
public final class DashboardRunnable implements Runnable {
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
                // Showing a dialog for a finishing activity can throw, so the popup is skipped
                // then.
                if (!activity.isFinishing()) {
                    activity.popupDialog.show();
                    activity.popupShown = true;
                }
            }
            break;
            case 1: {
                final View fab = this.activity.fabButton;
                // Rotates from 45 to 0 degrees around the view's centre (pivot type 1 is relative
                // to the view itself, 0.5 is half its size) over 300 ms.
                Animation fabAnim = new RotateAnimation(45, 0, 1, 0.5f, 1, 0.5f);
                fabAnim.setDuration(300);
                fabAnim.setInterpolator(new LinearInterpolator());
                fab.startAnimation(fabAnim);
                this.activity.fabContainer.setVisibility(View.VISIBLE);
            }
            break;
            case 2: {
                activity.settingsStore.setValue("goingToOtherActivity", "0");
                activity.settingsStore.setValue("bypass_secret_pin", "0");
            }
            break;
            case 3: {
                if (!activity.isFinishing()) {
                    activity.popupDialog.show();
                    activity.popupShown = true;
                }
            }
            break;
            case 4: {
                // The dashboard finishes after starting the splash activity, so it does not stay
                // on the back stack.
                activity.startActivity(new Intent(activity.getApplicationContext(), SplashActivityForSwitch.class));
                activity.finish();
            }
            break;
            case 5:
                activity.loadingDialog.hide();
                break;
            case 6: {
                if (!activity.isSignedIn()) {
                    activity.bounceIndicator.setVisibility(View.VISIBLE);
                    // Slides from 40 px down to 1 px and back forever, so the indicator keeps
                    // bouncing until its animation is cleared. This runs only for signed-out
                    // users.
                    final Animation anim = new TranslateAnimation(0.0f, 0.0f, 40.0f, 1.0f);
                    anim.setDuration(500);
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setInterpolator(new AccelerateInterpolator());
                    anim.setAnimationListener(new ScaleAnimationListener(0));
                    activity.bounceIndicator.setAnimation(anim);
                }
            }
            break;
            case 7: {
                // Checks for an app update at most once every 24 hours
                if (activity.updatePrompt != null && (new Date().getTime() - Long.parseLong(activity.settingsStore.getValue("update_count_timer")) > 86400000L)) {
                    // 86400000 ms is 24 hours. Long.parseLong throws if update_count_timer is not
                    // a numeric string.
                    activity.installStateListener = new DashboardActivityHolder(activity);
                    final d_2 appUpdateManager = activity.appUpdateManager;
                    final DashboardActivityHolder installStateUpdatedListener = activity.installStateListener;
                    // The install-state listener is registered under the locks of both the manager
                    // and its listener container.
                    synchronized (appUpdateManager) {
                        final k container = appUpdateManager.b;
                        final DashboardActivityHolder containerListener = installStateUpdatedListener;
                        synchronized (container) {
                            container.a.c("registerListener");
                            container.d.add(containerListener);
                            container.a();
                        }
                    }
                    final d_2 appUpd = activity.appUpdateManager;
                    Task appUpdateInfoTask;
                    final i_2 appUpdateService = appUpd.a;
                    final String packageName = appUpd.c.getPackageName();
                    final q_2 appUpdateOnPause = appUpdateService.a;
                    // With no service available, the task fails at once with code -9. The error is
                    // logged only when PlayCore error logging is enabled, and the success listener
                    // never fires.
                    if (appUpdateOnPause == null) {
                        final na.j2_2 logger = i_2.e;
                        final Object[] logArgs = {-9};
                        if (Log.isLoggable("PlayCore", Log.ERROR)) {
                            Log.e("PlayCore", na.j2_2.d(logger.a, "onError(%d)", logArgs));
                        }
                        appUpdateInfoTask = Tasks.forException(new com.google.android.gms.common.api.t_2(-9));
                    } else {
                        i_2.e.c("requestUpdateInfo(%s)", packageName);
                        final TaskCompletionSource completionSource = new TaskCompletionSource<>();
                        final uc.e_2 handleErrorResp = new uc.e_2(appUpdateService, completionSource, packageName, completionSource);
                        final e_2 handleErrorRespAsync = new e_2(appUpdateOnPause, completionSource, completionSource, handleErrorResp, 2);
                        // Otherwise the request is posted to the service handler, and its result
                        // arrives through the completion source.
                        appUpdateOnPause.a().post(handleErrorRespAsync);
                        appUpdateInfoTask = completionSource.getTask();
                    }
                    // The listener runs only when update info is fetched successfully.
                    appUpdateInfoTask.addOnSuccessListener(new UiCallbacks(activity, 12));
                }
            }
            break;
            case 8: {
                // Each fetch is skipped once its loaded flag is set, so reposting this action does
                // not refetch finished data.
                if (!activity.announcementsLoaded) {
                    activity.announcementsCall = activity.apiService.getAppAnnouncements();
                    activity.announcementsCall.B(new DashboardResponseHandler(activity, 6));
                }
                if (!activity.pairsLoaded) {
                    if (activity.isSignedIn()) {
                        // A stored token of "0" means none. Signed-in users get the lite pair
                        // endpoints; the token only decides whether the call is authorised.
                        if (activity.settingsStore.getValue("authorized_oauth_token").equals("0")) {
                            activity.pairsCall = activity.apiService.getAppPairsLite();
                        } else {
                            activity.pairsCall = activity.apiService.getAppPairsLiteWithAuth("Bearer " + activity.settingsStore.getValue("authorized_oauth_token"));
                        }
                    } else if (activity.settingsStore.getValue("authorized_oauth_token").equals("0")) {
                        activity.pairsCall = activity.apiService.getAppPairs();
                    } else {
                        activity.pairsCall = activity.apiService.getAppPairsAuth("Bearer " + activity.settingsStore.getValue("authorized_oauth_token"));
                    }
                    activity.pairsCall.B(new DashboardResponseHandler(activity, 7));
                }
                if (!activity.coinTypesLoaded) {
                    if (!activity.settingsStore.getValue("authorized_oauth_token").equals("0")) {
                        activity.coinTypesCall = activity.apiService.getCoinTypesAuth("Bearer " + activity.settingsStore.getValue("authorized_oauth_token"));
                    } else {
                        activity.coinTypesCall = activity.apiService.getCoinTypes();
                    }
                    activity.coinTypesCall.B(new DashboardResponseHandler(activity, 4));
                }
                if (!activity.extraDataLoaded) {
                    activity.loadExtraData();
                }
                // User details, auth, wallet feature status and the push token are requested only
                // when a token is stored.
                if (!activity.settingsStore.getValue("authorized_oauth_token").equals("0")) {
                    activity.userDetailsCall = activity.apiService.getUserDetails("Bearer " + activity.settingsStore.getValue("authorized_oauth_token"));
                    activity.userDetailsCall.B(new DashboardResponseHandler(activity, 13));
                    if (!activity.settingsStore.getValue("authorized_oauth_token").equals("0")) {
                        // A new auth call is made only when none exists or M() on the current one
                        // returns true.
                        if (activity.authCall == null || activity.authCall.M()) {
                            activity.authCall = UiUtils.requestWithStoredValue(activity.settingsStore, "authorized_oauth_token", new StringBuilder("Bearer "), activity.apiService);
                            activity.authCall.B(new DashboardResponseHandler(activity, 3));
                        }
                    }
                    activity.walletFeatureCall = activity.apiService.getWalletFeatureStatus("Bearer " + activity.settingsStore.getValue("authorized_oauth_token"));
                    activity.walletFeatureCall.B(new DashboardResponseHandler(activity, 5));
                    // Sends the push token only when it differs from the one the server has
                    if (!activity.settingsStore.getValue("fcm_key").equals(activity.settingsStore.getValue("fcm_key_server"))) {

                        final String fcmK1 = activity.settingsStore.getValue("fcm_key");
                        String add = "Bearer " + activity.settingsStore.getValue("authorized_oauth_token");
                        HashMap temp = new HashMap();
                        temp.put("fcm_token", fcmK1);
                        temp.put("app", "norvotor");
                        temp.put("platform", "android");


                        // The sent token is passed to the callback with tag 17.
                        activity.apiService.saveFcmToken(add, temp).B(new ActivityResponseCallback(activity, fcmK1, 17));
                    }
                }
                if (!activity.notificationPermissionAsked) {
                    // The flag is set before the request, so the permission is asked at most once
                    // per activity instance.
                    activity.notificationPermissionAsked = true;
                    // POST_NOTIFICATIONS is a runtime permission only from API 33. 1399 is the
                    // request code the result comes back with.
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (i0.a_2.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            c_2.a(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1399);
                        }
                    }

                }
            }
            break;
            default:
                // goingToOtherActivity is kept when another activity is being opened; the bypass
                // flag is always cleared before SECRET_PIN is sent.
                activity.settingsStore.setValue("bypass_secret_pin", "0");
                if (!activity.openingOtherActivity) {
                    activity.settingsStore.setValue("goingToOtherActivity", "0");
                }
                final Intent intent = new Intent("SECRET_PIN");
                x1.b_2.a(activity.getApplicationContext()).c(intent);
                break;
        }
    }
}
