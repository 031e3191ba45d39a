package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;

/**
 * Routes the Netki screen's buttons by mode: modes 0 and 1 pass their mode to validateAndSubmit,
 * mode 2 submits directly, and any other mode shares the entered name.
 */
public final class NetkiClickListener implements View.OnClickListener {
    public final int mode;
    public final NetkiActivity activity;

    public NetkiClickListener(NetkiActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                activity.validateAndSubmit(0);
                break;

            case 1:
                activity.validateAndSubmit(1);
                break;

            case 2:
                // Unlike modes 0 and 1, this path vibrates and skips validateAndSubmit.
                activity.vibrate();
                activity.submitNetki(2);
                break;

            default:
                activity.vibrate();
                // The share is logged before the chooser opens. The text is the current content of
                // netkiNameField, not a saved value.
                activity.trackShare("My Netki Address!");

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                String inputStr = "Hey! Hi my netki code is " + activity.netkiNameField.getText().toString();
                share.putExtra(Intent.EXTRA_SUBJECT, "My Netki Address!");
                share.putExtra(Intent.EXTRA_TEXT, inputStr);

                activity.startActivity(Intent.createChooser(share, "Netki Address"));
                break;
        }
    }
}
