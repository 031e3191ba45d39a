package com.pritanor.android.listeners;

import androidx.annotation.Keep;

import model.NotificationData;

import java.util.List;

/**
 * Send callback response from the SDK to the client.
 */
@Keep
public interface SMTInboxCallback {

    /**
     * This method is used to call when Inbox operation is success.
     *
     * @param mList List of Inbox Notifications
     */
    void onInboxSuccess(List<NotificationData> mList);

    /**
     * This method is used to call when Inbox operation is failed.
     */
    void onInboxFail();

    /**
     * This method is used to call when Inbox operation is in progress.
     */
    void onInboxProgress();
}
