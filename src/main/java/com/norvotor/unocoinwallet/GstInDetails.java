/*
 * Shows the user's GSTIN in one text field with an edit button, fetching it through
 * WalletApi.fetchGstin on resume while loaded is false. During the fetch the loader GIF is visible
 * and the window takes no touches. onDialogAction runs the parent's handling, then copies gstIn
 * into the field and relabels the button when responseCode is 200. Logout or quit messages on the
 * bus, and the toolbar home button, end the activity with result code 103.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import api.ApiClient;
import api.WalletApi;
import com.norvotor.unocoinwallet.app.BaseActivity;
import app.adapters.ClickHandler2;
import prefs.PreferenceStore;

import pl.droidsonroids.gif.GifImageView;

public class GstInDetails extends BaseActivity {
    public EditText gstInput;
    public Button editButton;
    /**
     * Null until set with the fetched value; onDialogAction writes it into gstInput.
     */
    public String gstIn = null;
    public PreferenceStore session;
    public WalletApi apiService;
    public GifImageView loaderIcon;
    public boolean loaded = false;
    /**
     * Starts at 0, so onDialogAction changes nothing until this holds 200.
     */
    public int responseCode = 0;


    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        if (responseCode == 200) {
            gstInput.setText(gstIn);
            gstInput.clearFocus();
            editButton.setText(getResources().getString(R.string.staticEditGstIn));
        }
    }


    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result code 999 is handled; any message other than logout or quit leaves the
        // activity open.
        if (event.getResultCode() == 999) {
            String message = InputUtils.getString(event.getData(), "message");
            if (message.equals("logout")) {
                Intent intent = ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "logout");
                this.setResult(103, intent);
                finish();
            } else if (message.equals("quit")) {
                Intent intent = ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "quit");
                this.setResult(103, intent);
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gst_in_details);

        session = getPrefs();
        apiService = ApiClient.create(this);

        setupToolbar(false);
        setTitle(getResources().getString(R.string.staticAddEditGstIn));
        this.createGeneralDialog(this);
        this.setToolbarIcon("0");

        gstInput = findViewById(R.id.gst_text_et);
        TextInputLayout gstInputLayout = findViewById(R.id.gst_text_lyt);
        editButton = findViewById(R.id.gst_edit_btn);
        loaderIcon = findViewById(R.id.loaderIcon);

        trackEvent("Add GST");

        editButton.setOnClickListener(new ClickHandler2(this,23));

        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        ActivityBackHandler backHandler = new ActivityBackHandler(this,23);
        this.getOnBackPressedDispatcher().addCallback(this, backHandler);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Home closes with message do_nothing and code 103; super is still called and its
            // value returned.
            Intent intent = ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing");
            this.setResult(103, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        checkSecretPin();

        if (!loaded) {
            loaderIcon.setVisibility(View.VISIBLE);
            // Blocks touches on the whole window so the field and button can't be used while the
            // request is pending.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The header is "Bearer " plus the stored token, e.g. token abc gives "Bearer abc".
            String oauth = "Bearer " + session.getString("authorized_oauth_token");
            apiService.fetchGstin(oauth).enqueue(new ApiResponseHandler(this, 16));
        }
    }
}
