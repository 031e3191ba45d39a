/*
 * Shows one of two account-security actions, chosen by the page extra: the logout-from-all-devices
 * text when it is LAD, and the block-my-account text otherwise. The action button and the back
 * press are both handed to outside handler objects built with selector 17, and the outcome comes
 * back through statusCode and the dialog callback. Every exit returns result code 103 to the
 * caller with a message extra of logout, quit or do_nothing. Each resume re-checks the secret PIN
 * and logs an analytics event for the current mode.
 */
package com.norvotor.unocoinwallet;

import androidx.activity.result.ActivityResult;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import app.adapters.ClickHandler2;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import pl.droidsonroids.gif.GifImageView;

/**
 * Activity for blocking the user's account or logging out of all devices.
 */
public class BlockOrLogoutActivity extends BaseActivity {

    public static final int DEFAULT_RESULT = 0;

    /**
     * Status code of the last action response; 200 means it succeeded.
     */
    public int statusCode = 0;

    // Views
    public Button actionButton;

    public TextView actionLabel, actionDescription, noteLabel;

    /**
     * Set from the page extra in onCreate and compared with equals in onCreate, onDialogAction and
     * onResume, so the launching intent must supply it; LAD means logout-from-all mode and any
     * other value means block mode.
     */
    public String page;

    public PreferenceStore session;

    public WalletApi repository;

    public GifImageView loaderIcon;

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // The screen closes with a logout result only in block mode and only after a 200 response;
        // in LAD mode it stays open even on success.
        if(!page.equals("LAD") && statusCode == 200){
            setResult(103, ExtrasBuilder
                    .build(session, "goingToOtherActivity", "1", "message", "logout"));
            finish();
        }
    }

    @Override
    public final void onBusEvent(ActivityResult eventMessage) {
        // Only result code 999 is acted on: a logout or quit message is passed on to the caller
        // under code 103 and the screen closes, while any other message or code leaves it open.
        if(eventMessage.getResultCode() == 999){
            switch (InputUtils.getString(eventMessage.getData(), "message")){
                case "logout":
                    setResult(103, ExtrasBuilder
                            .build(session, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                break;
                case "quit":
                    setResult(103, ExtrasBuilder
                            .build(session, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                break;
                default:
                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_block_or_logout);

        session = getPrefs();

        Intent intent = getIntent();
        page = intent.getStringExtra("page");

        setupToolbar(false);

        createGeneralDialog(this);

        setTitle(getResources().getString(R.string.staticSecurity));

        repository = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        actionButton = findViewById(R.id.idButtonAction);
        actionLabel = findViewById(R.id.lblOfAction);
        actionDescription = findViewById(R.id.descriptionOfAction);
        noteLabel = findViewById(R.id.noteLbl);
        loaderIcon = findViewById(R.id.loaderIcon);

        if(page.equals("LAD")){
            actionLabel.setText(getResources().getString(R.string.staticLogoutFromAll));
            actionDescription.setText(getResources().getString(R.string.staticLADWorkingText));
            noteLabel.setText(getResources().getString(R.string.staticLADInfoText));
        }else{
            actionLabel.setText(getResources().getString(R.string.staticBlockMyAcc));
            actionDescription.setText(getResources().getString(R.string.staticBlockAccWorking));
            noteLabel.setText(getResources().getString(R.string.staticUnblockInfo));
        }

        // The back-press callback below is built with the same selector 17 as this click handler.
        actionButton.setOnClickListener(new ClickHandler2(this, 17));

        // Handle back pressed
        androidx.fragment.app.ScreenBackPressCallback callback = new androidx.fragment.app.ScreenBackPressCallback(this, 17);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        // The toolbar up arrow returns 103 with do_nothing, unlike the logout and quit paths, and
        // the item still falls through to the superclass handler.
        if (id == android.R.id.home) {
            setResult(103, ExtrasBuilder
                    .build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The PIN check runs on every resume, before the analytics event, so coming back from any
        // other screen goes through it again.
        checkSecretPin();

        if(page.equals("LAD")){
            trackEvent("Logout from all Devices");
        }else{
            trackEvent("Block my account");
        }

    }

}
