/*
 * Shows a popup with a single cancel button and returns result code 802 with an empty MESSAGE when
 * it is closed by cancel, back or an outside touch. setFinishOnTouchOutside(false) keeps the
 * system from dismissing it itself, so onTouchEvent handles ACTION_OUTSIDE and sets the result
 * first. Quit or logout results from request 999 are passed back under the same code.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatDelegate;

public class CustomPopUpNetkiActivity extends BundleActivity {
    ImageButton cancelButton;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_pop_up_netki);
        setFinishOnTouchOutside(false);
        cancelButton = (ImageButton) findViewById(R.id.cancelCustPop);
        cancelButton.setOnClickListener((View v) -> {
            onCancelClicked(v);
        });
    }

    private void onCancelClicked(View v) {
        // Each exit path marks goingToOtherActivity as "true" before finishing.
        prefs.putString("goingToOtherActivity", "true");
        Intent result = new Intent();
        result.putExtra("MESSAGE", "");
        // Uses code 802 on every path in this popup.
        setResult(802, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only quit and logout are forwarded with their MESSAGE; any other value keeps the popup
        // open.
        if (requestCode == 999) {
            String hasDataResult = data.getStringExtra("MESSAGE");
            Intent result;
            switch (hasDataResult) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    result = new Intent();
                    result.putExtra("MESSAGE", "quit");
                    setResult(802, result);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    result = new Intent();
                    result.putExtra("MESSAGE", "logout");
                    setResult(802, result);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent result = new Intent();
        result.putExtra("MESSAGE", "");
        setResult(802, result);
        finish();
    }

    @Override
    public void onPause() {
        // Only calls the parent; no extra work is done when paused.
        super.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Outside touches finish with an empty MESSAGE; every other event goes to the default
        // handling.
        if(MotionEvent.ACTION_OUTSIDE == event.getAction()){
            prefs.putString("goingToOtherActivity", "true");
            Intent result = new Intent();
            result.putExtra("MESSAGE", "");
            setResult(802, result);
            finish();
            return true;
        }return super.onTouchEvent(event);
    }

}
