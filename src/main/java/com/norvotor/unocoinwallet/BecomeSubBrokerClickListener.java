/*
 * Handles two buttons on the sub-broker screen, chosen by index. Index 0 blocks touches, shows the
 * loader and sends a sub-broker interest request authorized with the stored OAuth token, handing
 * the reply to BecomeSubBrokerCallback with index 0. Any other index opens a chooser for composing
 * an email with a preset subject and body.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

public final class BecomeSubBrokerClickListener implements View.OnClickListener {
    public final int index;
    public final BecomeSubBroker broker;

    public BecomeSubBrokerClickListener(BecomeSubBroker broker, int index) {
        this.index = index;
        this.broker = broker;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0 -> {
                var activity = broker;
                int currentValue = BecomeSubBroker.NONE;
                // Touches are blocked while the status request runs.
                // Nothing in this method clears the flag.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.loaderIcon.setVisibility(View.VISIBLE);
                // The token is read from the session under authorized_oauth_token and prefixed
                // with "Bearer ". enqueue runs the call asynchronously, so the result arrives
                // later in the callback.
                final var fetchBrokerStatusRequest = activity.apiService.requestSubBrokerInterest("Bearer " + activity.session.getString("authorized_oauth_token"));
                fetchBrokerStatusRequest.enqueue(new BecomeSubBrokerCallback(activity, 0));
            }
            default -> {
                var activity = broker;
                int currentValue = BecomeSubBroker.NONE;
                // SENDTO with a mailto URI limits the chooser to apps that can compose email.
                final Intent emailIntent = new Intent("android.intent.action.SENDTO",
                        Uri.fromParts("mailto", "support@wallet.example", null));
                emailIntent.putExtra("android.intent.extra.SUBJECT", "Write a subject");
                emailIntent.putExtra("android.intent.extra.TEXT", "Compose your mail");
                activity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            }
        }
    }
}
