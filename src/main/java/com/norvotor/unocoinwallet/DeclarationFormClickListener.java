/*
 * Handles the declaration form's clicks by actionId: action 0 deals with the fine location
 * permission, and any other id ends the activity with result 102.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

public final class DeclarationFormClickListener implements View.OnClickListener {
    // Selects which click action of the declaration form this listener performs
    public final int actionId;
    public final DeclarationFormActivity activity;

    public DeclarationFormClickListener(DeclarationFormActivity declarationFormActivity, int i) {
        this.actionId = i;
        this.activity = declarationFormActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionId;
        DeclarationFormActivity declarationFormActivity = this.activity;
        switch (i) {
            case 0:
                int defaultStep = DeclarationFormActivity.DEFAULT_STEP;
                declarationFormActivity.getClass();
                // If the permission is already granted, the progress dialog is just cancelled;
                // otherwise it stays open and a request is made with request code 0.
                if (ContextCompat.checkSelfPermission(declarationFormActivity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    declarationFormActivity.progressDialog.cancel();
                    break;
                } else {
                    ActivityCompat.requestPermissions(declarationFormActivity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 0);
                    // This check runs right after the request call, before the user answers; when
                    // no rationale is called for, a toast points the user to app settings.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(declarationFormActivity, "android.permission.ACCESS_FINE_LOCATION")) {
                        Toast.makeText(declarationFormActivity, "Enable location permission in your app settings to proceed.", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
            default:
                // Result 102 with extras built from sessionPrefs and the given strings, the same
                // pattern as the withdraw screen's wallet action, then finish.
                declarationFormActivity.setResult(102, ExtrasBuilder.build(declarationFormActivity.sessionPrefs, "goingToOtherActivity", "1", "message", "do_nothing"));
                declarationFormActivity.finish();
                break;
        }
    }
}
