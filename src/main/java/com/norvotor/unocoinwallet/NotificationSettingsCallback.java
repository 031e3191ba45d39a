/*
 * Handles two kinds of NotificationSettings requests, chosen by mode. In mode 0 the response
 * content is ignored: on success or failure alike it hides the loader and calls finishWithResult.
 * In any other mode the notification list is reloaded into the activity's shared notifications
 * list and adapter, and needsRefresh is cleared on success. Error statuses show error.message in a
 * snackbar.
 */
package com.norvotor.unocoinwallet;

import android.view.View;

import com.norvotor.unocoinwallet.responses.notification.NotificationEnabled;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public final class NotificationSettingsCallback implements retrofit2.Callback {
    public final int mode;
    public final NotificationSettings settings;

    public NotificationSettingsCallback(NotificationSettings settings, int mode) {
        this.mode = mode;
        this.settings = settings;
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        switch (this.mode) {
            case 0: {
                NotificationSettings s = this.settings;
                s.loader.setVisibility(View.GONE);
                NotificationSettings.finishWithResult(s);
                return;
            }
            default: {
                NotificationSettings s = this.settings;
                s.loader.setVisibility(View.GONE);
                // Everything below is skipped when handleErrorResponse returns false; the loader
                // is already hidden by then.
                if (s.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    int responseCode = result.raw().code();
                    if (responseCode == 200 || responseCode == 201) {
                        // On success the body must be non-null, or requireNonNull throws
                        // NullPointerException.
                        List<NotificationEnabled> notifications = Objects.requireNonNull((List<NotificationEnabled>) result.body());

                        List<NotificationEnabled> modelNotifications = s.notifications;

                        // An empty list is skipped so no zero-length removal is reported. With 5
                        // old rows, the range (0, 5) is reported as removed before the list is
                        // refilled.
                        if (!modelNotifications.isEmpty()) {
                            int sizeOfList = modelNotifications.size();

                            modelNotifications.clear();
                            s.notificationAdapter.notifyItemRangeRemoved(0, sizeOfList);
                        }
                        for (int i = 0; i < notifications.size(); i++) {
                            // A row's switch is "1" if any of app, email or sms equals exactly 1.
                            // For example app 0, email 1, sms 0 gives "1", and all three 0 gives
                            // "0".
                            if (notifications.get(i).getApp() != 1 && notifications.get(i).getEmail() != 1 && notifications.get(i).getSms() != 1) {
                                notifications.get(i).setSwitch_enable("0");
                            } else {
                                notifications.get(i).setSwitch_enable("1");
                            }
                        }
                        modelNotifications.addAll(notifications);
                        // The list was just cleared, so the new rows start at position 0.
                        s.notificationAdapter.notifyItemRangeInserted(0, notifications.size());
                        // needsRefresh is cleared only after a successful reload; error statuses
                        // and failures leave it unchanged.
                        s.needsRefresh = false;

                    } else {
                        try {
                            JSONObject errData = new JSONObject(result.errorBody().string());
                            s.showErrorSnackbar(errData.getJSONObject("error").getString("message"));
                        } catch (Exception e) {
                            s.showErrorSnackbar(s.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable t) {
        switch (mode) {
            case 0: {
                NotificationSettings s = this.settings;
                s.loader.setVisibility(View.GONE);
                NotificationSettings.finishWithResult(s);
                return;
            }
            default: {
                NotificationSettings s = this.settings;
                s.loader.setVisibility(View.GONE);
                // Non-zero modes report a transport failure with a snackbar and keep the screen
                // open.
                s.showErrorSnackbar(s.getResources().getString(R.string.server_error));
            }
        }
    }
}
