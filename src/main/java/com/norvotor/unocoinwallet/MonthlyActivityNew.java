/*
 * A day picker whose twenty cells carry the ids TV1 to TV20. Tapping a cell highlights it and,
 * after a short pause, returns the chosen day to the caller with result code 99. Back also returns
 * 99 but with an empty MESSAGE, while any pause closes the picker with code 98. The dayViews array
 * is refilled from the layout on every highlight.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.snackbar.Snackbar;

public class MonthlyActivityNew extends BundleActivity {

    /**
     * Holds the twenty day cells; its entries stay null until highlightDay has run once, which
     * onCreate makes sure of.
     */
    TextView[] dayViews;
    RelativeLayout customLayout;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monthly_lyt_new);

        customLayout = findViewById(R.id.rl_custom_layout);
        // A touch outside the window does not close the picker, so it only closes through a day
        // pick, back, a forwarded child result or a pause.
        setFinishOnTouchOutside(false);

        // The array must exist before highlightDay runs, because that loop is bounded by
        // dayViews.length.
        dayViews = new TextView[20];

        highlightDay(1);
    }

    /**
     * The tapped view's text must be a whole number, or parsing throws; for example "7" highlights
     * TV7 and returns "7", while "25" only shows the snackbar and the picker stays open.
     */
    public void getValue(View view) {
        TextView mView = (TextView) view;

        highlightDay(Integer.parseInt(mView.getText().toString()));
        if (Integer.parseInt(mView.getText().toString()) <= 20) {
            finishWithDelay(mView.getText().toString());
        }
    }

    private void finishWithDelay(String day) {
        // The 200 ms delay leaves the new highlight on screen briefly before the picker closes;
        // the Handler posts to the looper of the calling thread.
        new Handler().postDelayed(() -> finishWithDay(day), 200);
    }

    private void finishWithDay(String day) {
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "ok");
        intent.putExtra("DAY", day);
        setResult(99, intent);
        // This flag is written on every exit path except onPause.
        prefs.putString("goingToOtherActivity", "true");
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // An empty MESSAGE under the same code 99 tells the caller that no day was picked.
        intent.putExtra("MESSAGE", "");
        setResult(99, intent);
        prefs.putString("goingToOtherActivity", "true");
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 999)) {
            Intent intent;
            // MESSAGE must be non-null, because a switch on a null String throws; only quit and
            // logout are passed upward, and any other value keeps the picker open.
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("MESSAGE", "quit");
                    setResult(99, intent);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("MESSAGE", "logout");
                    setResult(99, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause, including moving to the background, closes the picker; code 98 lets the
        // caller tell this apart from a back press.
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(98, intent);
        finish();
    }

    public void highlightDay(int day) {

        if (day <= 20) {
            // day cells are looked up by their ids TV1..TV20
            for (int i = 0; i < dayViews.length; i++) {

                String mString = "TV" + (i + 1);
                // Each id is resolved by name at run time, so all twenty lookups happen again on
                // every call.
                int resID = getResources().getIdentifier(mString, "id", getPackageName());
                dayViews[i] = findViewById(resID);
                // For day 3, index 2 gets white text on the afterclick background, and the other
                // nineteen cells get teal text on a transparent background.
                if (day == (i + 1)) {
                    dayViews[i].setTextColor(Color.parseColor("#ffffff"));
                    dayViews[i].setBackground(getResources().getDrawable(R.drawable.afterclick));

                } else {
                    dayViews[i].setTextColor(Color.parseColor("#51AC9E"));
                    dayViews[i].setBackground(getResources().getDrawable(android.R.color.transparent));
                }
            }
        } else {
            Snackbar.make(customLayout, getResources().getString(R.string.selectDateBefore), Snackbar.LENGTH_LONG).show();
        }
    }
}
