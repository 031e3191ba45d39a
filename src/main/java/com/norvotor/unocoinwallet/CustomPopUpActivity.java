/*
 * Shows a popup with a referral percentage taken from the PER_VAL intent extra and closes with
 * result code 800 and an empty MESSAGE on cancel, back or an outside touch.
 * setFinishOnTouchOutside(false) stops the system from dismissing it on its own, so onTouchEvent
 * handles ACTION_OUTSIDE and sets the result before finishing. Quit or logout results from request
 * 999 are passed on to the caller under the same code.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatDelegate;

import com.norvotor.unocoinwallet.customview.TextViewWithBoldDinFont;

public class CustomPopUpActivity extends BundleActivity {
    ImageButton cancelButton;
    TextViewWithBoldDinFont percentText;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_pop_up);
        setFinishOnTouchOutside(false);
        percentText = (TextViewWithBoldDinFont) findViewById(R.id.valOfPercent);
        // The extra gets " %" appended, so "5" becomes "5 %", and quantity 1 selects the singular
        // form of the plural resource.
        String value = getResources().getQuantityString(R.plurals.referal_amt,1, getIntent().getStringExtra("PER_VAL") + " %");
        percentText.setText(value);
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
        setResult(800, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only quit and logout are forwarded, keeping their MESSAGE; other values leave the popup
        // open.
        if (requestCode == 999) {
            String hasDataResult = data.getStringExtra("MESSAGE");
            Intent result;
            switch (hasDataResult) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    result = new Intent();
                    result.putExtra("MESSAGE", "quit");
                    setResult(800, result);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    result = new Intent();
                    result.putExtra("MESSAGE", "logout");
                    setResult(800, result);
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
        setResult(800, result);
        finish();
    }

    @Override
    public void onPause() {
        // Only calls the parent; no extra work is done when paused.
        super.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Only outside touches close the popup; all other events fall through to the default
        // handling.
        if(MotionEvent.ACTION_OUTSIDE == event.getAction()){
            prefs.putString("goingToOtherActivity", "true");
            Intent result = new Intent();
            result.putExtra("MESSAGE", "");
            setResult(800, result);
            finish();
            return true;
        }return super.onTouchEvent(event);
    }

}
