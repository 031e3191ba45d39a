/*
 * Shows a static information screen from layout activity_what_is_cb, titled with the
 * cryptoBasketLbl string. Its only behaviour is leaving: back, the toolbar home button and a
 * "quit" or "logout" result from request 999 each set "goingToOtherActivity" to "true" and finish
 * with result code 966 and a "MESSAGE" extra. That extra is "" for back and home, and "quit" or
 * "logout" forwarded unchanged.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;

import java.util.Objects;

public class WhatIsCB extends BundleActivity {
    Toolbar toolbar;
    TextViewWithDinFont titleText;
    Drawable backIcon;

    @SuppressLint("PrivateResource")
    private void setupToolbar() {

        // toolbar
        toolbar = findViewById(R.id.toolbar);
        titleText = toolbar.findViewById(R.id.toolbar_title);

        // The custom toolbar_title view shows the title, so the action bar's own title is blanked
        // below.
        titleText.setText(getResources().getString(R.string.cryptoBasketLbl));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        // ContextCompat loads the AppCompat back arrow, which is then tinted with colorAccent
        // through SRC_ATOP before becoming the home indicator.
        backIcon = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only "quit" and "logout" from request 999 are forwarded; any other message leaves the
        // screen open.
        if (requestCode == 999) {
            switch (Objects.requireNonNull(data.getStringExtra("MESSAGE"))) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent quitIntent = new Intent();
                    quitIntent.putExtra("MESSAGE", "quit");
                    setResult(966, quitIntent);
                    finish();
                    break;

                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent logoutIntent = new Intent();
                    logoutIntent.putExtra("MESSAGE", "logout");
                    setResult(966, logoutIntent);
                    finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back returns an empty MESSAGE, so the caller gets a result of 966 with nothing to act
        // on.
        prefs.putString("goingToOtherActivity", "true");
        Intent i = new Intent();
        i.putExtra("MESSAGE", "");
        setResult(966, i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_is_cb);
        setupToolbar();
    }

    // handles the toolbar's home button
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button exits the same way as back.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                prefs.putString("goingToOtherActivity", "true");
                // user has pressed the back button, so let's just finish the current activity
                Intent i = new Intent();
                i.putExtra("MESSAGE", "");
                setResult(966, i);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
