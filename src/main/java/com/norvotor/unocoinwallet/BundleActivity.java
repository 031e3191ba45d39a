package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import api.ConnectivityReceiver;
import prefs.PreferenceStore;

import com.norvotor.unocoinwallet.util.DialogUtils;

/**
 * Base of the screens of the older version of the app. It holds the session store ({@code prefs}),
 * the full-screen loader of the layout ({@code R.id.idGifanimator}) and the two shared handlers the
 * screens call: {@link #handleErrorCode(int)} for HTTP codes every reply can carry, and
 * {@link #handleDialogResult(boolean, int)} which DialogUtils calls when one of its dialogs is closed.
 * Codes 555 (session expired), 426 (update required) and 503 (maintenance) end here. On resume it
 * asks for the app passcode as ConfirmPasscode does.
 */
public class BundleActivity extends AppCompatActivity {

    /** Dialog code of an expired session (HTTP 401). */
    public static final int SESSION_EXPIRED = 555;

    public PreferenceStore prefs;
    /** The loader overlay of the layout; looked up when the layout is set. */
    public View loader;
    /** Relays connectivity changes as the local "NETWORK_STATUS" broadcast, as BaseActivity's does. */
    public final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = new PreferenceStore(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Asks for the app passcode (PasscodeActivity, request 999, handled by the screens'
     * onActivityResult) when a signed-in user with a passcode comes back to this screen from
     * outside the app: in-app navigation sets "goingToOtherActivity" to "true" before leaving, and
     * the flag is put back to "false" on every resume. A screen opened with show_passcode "false"
     * does not ask.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (!prefs.getString("authorized_oauth_token").equals("0") && !prefs.getString("passcode_key").equals("0")) {
            if (prefs.getString("goingToOtherActivity").equals("false") && !"false".equals(getIntent().getStringExtra("show_passcode"))) {
                Intent passcode = new Intent(this, PasscodeActivity.class);
                prefs.putString("goingToOtherActivity", "true");
                passcode.putExtra("reason", "ask_passcode");
                startActivityForResult(passcode, 999);
            }
            prefs.putString("goingToOtherActivity", "false");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        loader = findViewById(R.id.idGifanimator);
    }

    /**
     * Returns true when the screen should go on with the reply; 401, 426 and 503 are answered here
     * with a dialog (codes 555, 426, 503) and false is returned.
     */
    public boolean handleErrorCode(int code) {
        switch (code) {
            case 401:
                DialogUtils.showMessage(getResources().getString(R.string.staticSessionExpired_error), this, SESSION_EXPIRED);
                return false;
            case 426:
                DialogUtils.showMessage(getResources().getString(R.string.update_error), this, 426);
                return false;
            case 503:
                DialogUtils.showMessage(getResources().getString(R.string.maintainance_error), this, 503);
                return false;
            default:
                return true;
        }
    }

    /**
     * Called when a dialog opened with {@code code} is closed. 555 ends the session and hands
     * "logout" back to the caller, 426 opens the store page of the app, 503 the maintenance page.
     */
    public void handleDialogResult(boolean okClicked, int code) {
        switch (code) {
            case SESSION_EXPIRED:
                logout();
                break;
            case 426:
                prefs.putString("goingToOtherActivity", "true");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                finish();
                break;
            case 503:
                prefs.putString("goingToOtherActivity", "true");
                startActivity(new Intent(this, MaintenancePage.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Ends the session on this screen: the token is dropped and "logout" is handed back to the
     * caller, which passes it on down to the first screen.
     */
    public void logout() {
        prefs.putString("authorized_oauth_token", "0");
        prefs.putString("goingToOtherActivity", "true");
        Intent logout = new Intent();
        logout.putExtra("MESSAGE", "logout");
        setResult(RESULT_OK, logout);
        finish();
    }
}
