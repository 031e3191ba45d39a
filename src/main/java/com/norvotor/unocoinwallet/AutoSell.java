/*
 * Shows the user's auto sell setting: whether it is on, its deposit address with a QR code, and an
 * optional tax note. At start the stored user profile fills the screen through updateAutoSell,
 * which sets the enabled flag and the button's text and colour. The enable/disable button, the
 * copy button and the two tax-note links share AutoSellClickListener, told apart by selectors 0 to
 * 3. A dialog action with loadState 200 fetches user details again. Leaving returns result 101,
 * and logout or quit from a child screen is passed up under that code.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import app.task.TaskRunner;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class AutoSell extends BaseActivity {
    /**
     * Mirrors the state last shown by updateAutoSell: true while the auto sell status is non-zero.
     */
    public boolean enabled = false;
    public Button enableDisableButton;
    public GifImageView loaderIcon;
    public PreferenceStore session;
    public WalletApi apiService;
    /**
     * Only the value 200 makes onDialogAction reload user details; any other value makes dialog
     * actions do nothing here.
     */
    public int loadState = 0;
    public ImageView qrCodeView, copyButton;
    public TextView addressText, noteText, tdsReadMoreText, tdsSlabText;
    public RelativeLayout tdsNoteLayout2;
    public Toast toast;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auto_sell);
        session = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticAutoSell));
        apiService = ApiClient.create(getApplicationContext());


        setToolbarIcon("0");
        loaderIcon = findViewById(R.id.loaderIcon);
        enableDisableButton = findViewById(R.id.enable_disable_btn);
        qrCodeView = findViewById(R.id.qr_code);
        addressText = findViewById(R.id.address_text);
        copyButton = findViewById(R.id.copy_btn);
        noteText = findViewById(R.id.noteLbl1);
        tdsNoteLayout2 = findViewById(R.id.tdsNoteLyt);
        tdsReadMoreText = findViewById(R.id.tdsReadMore);
        tdsSlabText = findViewById(R.id.tdsChangeSlab);

        // The profile is applied only when neither the token nor the profile is stored as "0".
        if (!session.getString("authorized_oauth_token").equals("0") && !session.getString("user_profile").equals("0")) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String profileJson = null;
            try {
                // Going through JSONObject first rejects text that is not a JSON object before
                // Gson sees it.
                profileJson = new JSONObject(session.getString("user_profile")).toString();
            } catch (Exception e) {
                // the profile stays null when the stored value is not valid JSON
            }
            UserDetailsResponse userDetailsResponse = gson.fromJson(profileJson, UserDetailsResponse.class);
            updateAutoSell(userDetailsResponse);
        }


        copyButton.setOnClickListener(new AutoSellClickListener(this, 1));


        // A tds_msg of "0" hides the tax note; any other value becomes the note's text.
        if (session.getString("tds_msg").equals("0")) {
            tdsNoteLayout2.setVisibility(View.GONE);
        } else {
            tdsNoteLayout2.setVisibility(View.VISIBLE);
            noteText.setText(session.getString("tds_msg"));
        }


        tdsSlabText.setOnClickListener(new AutoSellClickListener(this, 2));

        tdsReadMoreText.setOnClickListener(new AutoSellClickListener(this, 3));

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(AutoSell.this, callback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {

            setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        trackEvent("Auto sell");
        // The listener for the enable/disable button is attached on every resume, replacing the
        // previous one, rather than once in onCreate.
        enableDisableButton.setOnClickListener(new AutoSellClickListener(this, 0));
    }

    /**
     * Reads only the first user in the response. A non-null auto sell with status 0 counts as
     * disabled, just like a missing one. For example, status 1 shows the Disable label on a red
     * button, and status 0 shows the Enable label on a green button.
     */
    public final void updateAutoSell(UserDetailsResponse detailsResponse) {
        if (detailsResponse.getUsers().get(0).getAutoSell() != null && detailsResponse.getUsers().get(0).getAutoSell().getStatus() != 0) {
            enabled = true;
            enableDisableButton.setText(getResources().getString(R.string.staticDisable));
            addressText.setText(Objects.requireNonNull(detailsResponse.getUsers().get(0).getAutoSell()).getAddress());


            // get qr code from address
            String address = detailsResponse.getUsers().get(0).getAutoSell().getAddress();

            // The QR image is built off the main thread. The main-looper handler and the one-slot
            // Bitmap array are handed to TaskRunner with selector 4. shutdown only stops new
            // tasks, so the submitted task still runs and the executor ends after it.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            Bitmap[] image = new Bitmap[1];

            executor.execute(new TaskRunner(AutoSell.this, image, address, handler, 4));
            executor.shutdown();

            enableDisableButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_red_button));

        } else {
            enabled = false;
            enableDisableButton.setText(getResources().getString(R.string.staticEnable));
            // With no auto sell object at all, the address and QR code are left as they were.
            if (detailsResponse.getUsers().get(0).getAutoSell() != null) {
                // a disabled auto sell clears the shown address and qr code
                addressText.setText("");
                qrCodeView.setImageBitmap(null);
            }
            enableDisableButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_green_button));
        }


    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        final int code = event.getResultCode();
        Intent data;
        switch (code) {
            default:
                break;
            case 999:
            // Codes 999, 103 and 2099 are handled alike; only logout and quit messages close the
            // screen.
            case 103:
            case 2099:
                data = event.getData();
                String message = InputUtils.getString(data, "message");


                if (message.equals("logout")) {
                    setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                } else if (message.equals("quit")) {
                    setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                }
                break;
        }
    }


    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // Shows the loader and requests user details again; AutoSellCallback with selector 1
        // receives the answer.
        if (loadState == 200) {
            loaderIcon.setVisibility(View.VISIBLE);
            apiService.getUserDetails("Bearer " + session.getString("authorized_oauth_token")).enqueue(new AutoSellCallback(this, 1));

        }
    }
}
