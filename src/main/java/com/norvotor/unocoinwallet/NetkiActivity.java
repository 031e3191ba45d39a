/*
 * Manages the user's Netki name: enabling, renaming, disabling and sharing it. On create, if both
 * a token and a cached "user_profile" are stored, the profile JSON is parsed with Gson and shown
 * by showNetkiStatus. That method switches between the enable form and the disable/update form,
 * and for an active name it makes a QR bitmap through TaskRunner on a single-thread executor, with
 * a main-looper Handler. validateAndSubmit checks the name field and submitNetki sends the
 * request, which NetkiResponseCallback code 0 handles. After a dialog action with resultCode 200,
 * the user details are fetched again with code 1.
 */
package com.norvotor.unocoinwallet;

import androidx.activity.result.ActivityResult;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.WalletApi;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;
import app.task.TaskRunner;
import formhelpers.InputUtils;
import pl.droidsonroids.gif.GifImageView;

public class NetkiActivity extends BaseActivity {
    public EditText netkiNameField;
    public RelativeLayout enableLayout;
    public LinearLayout disableUpdateLayout;
    public Button enableButton, updateButton, disableButton;
    public ImageView qrCode, shareButton;
    /**
     * Starts at 0, so onDialogAction fetches nothing until this field has been set to 200.
     */
    public int resultCode = 0;

    public WalletApi api;
    public GifImageView loader;
    public PreferenceStore prefs;
    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netki);
        prefs = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);

        setTitle(getResources().getString(R.string.lblNetki));
        api = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        loader = findViewById(R.id.loaderIcon);

        enableLayout = findViewById(R.id.enableLyt);
        disableUpdateLayout = findViewById(R.id.disableUpdateLyt);
        qrCode = findViewById(R.id.qr_code);
        enableButton = findViewById(R.id.enable_btn);
        disableButton = findViewById(R.id.disable_btn);
        updateButton = findViewById(R.id.update_btn);
        netkiNameField = findViewById(R.id.netkiText);
        shareButton = findViewById(R.id.share_btn);
        // In these preference checks, "0" stands for a value that is not stored.
        if(!prefs.getString("authorized_oauth_token").equals("0") && !prefs.getString("user_profile").equals("0")) {
            Gson gson = new Gson();
            String profileJson = null;
            try {
                // The stored text goes through JSONObject before Gson parses it.
                profileJson = new JSONObject(prefs.getString("user_profile")).toString();
            } catch (JSONException e) {
                // an unparsable stored profile leaves profileJson null
            }
            showNetkiStatus(gson.fromJson(profileJson, UserDetailsResponse.class));
        }

        enableButton.setOnClickListener(new NetkiClickListener(NetkiActivity.this, 0));
        updateButton.setOnClickListener(new NetkiClickListener(NetkiActivity.this, 1));
        disableButton.setOnClickListener(new NetkiClickListener(NetkiActivity.this, 2));
        shareButton.setOnClickListener(new NetkiClickListener(NetkiActivity.this, 3));
        BackPressFinisher callback = new BackPressFinisher(this, 13);

        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    public final void showNetkiStatus(UserDetailsResponse response) {
        // Only the first user and that user's first Netki status entry are looked at. An empty
        // status list shows the enable form.
        if(!response.getUsers().get(0).getNetkiStatus().isEmpty()) {
            // Status 0 shows an empty enable form. Any other status shows the saved name with its
            // QR code and the share button.
            if (response.getUsers().get(0).getNetkiStatus().get(0).getStatus() == 0) {
                enableLayout.setVisibility(View.VISIBLE);
                disableUpdateLayout.setVisibility(View.GONE);
                netkiNameField.setText("");
                qrCode.setImageBitmap(null);
                netkiNameField.requestFocus();
                shareButton.setVisibility(View.GONE);
            } else {
                enableLayout.setVisibility(View.GONE);
                disableUpdateLayout.setVisibility(View.VISIBLE);
                String qrCodeStr = response.getUsers().get(0).getNetkiStatus().get(0).getName();
                ExecutorService e = Executors.newSingleThreadExecutor();
                Handler h = new Handler(Looper.getMainLooper());
                Bitmap[] qrCodeBitmap = new Bitmap[1];
                // The name, a one-element Bitmap array and the main-looper Handler go to
                // TaskRunner with code 5, and the QR work runs off the UI thread.
                e.execute(new TaskRunner(this, qrCodeBitmap, qrCodeStr, h, 5));
                // shutdown still lets the submitted task finish, but the executor takes no new
                // tasks, and its thread can end once the task is done.
                e.shutdown();
                netkiNameField.setText(response.getUsers().get(0).getNetkiStatus().get(0).getName());
                shareButton.setVisibility(View.VISIBLE);
            }
        } else {
            enableLayout.setVisibility(View.VISIBLE);
            disableUpdateLayout.setVisibility(View.GONE);
            netkiNameField.setText("");
            netkiNameField.requestFocus();
            qrCode.setImageBitmap(null);
        }
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        if(resultCode==200) {
            loader.setVisibility(View.VISIBLE);
            // The user details are fetched again so showNetkiStatus can be run on fresh data
            // through callback code 1.
            api.getUserDetails("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new NetkiResponseCallback(this, 1));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button returns result 101 with "do_nothing" and finishes.
            setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only code 999 with "logout" or "quit" closes the screen, and it returns result 101 with
        // that message.
        if(event.getResultCode() == 999) {
            String flag = InputUtils.getString(event.getData(), "message");
            switch (flag) {
                case "logout":
                    setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }

    /**
     * The keyboard is hidden, then the device vibrates, and an empty name shows an error snackbar
     * in place of a request. The check applies to every mode value, including the one submitNetki
     * treats as disable.
     */
    public final void validateAndSubmit(int mode) {
        hideKeyboard(this);
        vibrate();
        if(netkiNameField.getText()!=null) {
            if(InputUtils.isEmpty(netkiNameField))
                showErrorSnackbar(getResources().getString(R.string.staticEnterNetkiName_error));
            else
                submitNetki(mode);
        }

    }

    public final void submitNetki(int mode) {
        loader.setVisibility(View.VISIBLE);
        // Touches are blocked from here while the request runs, and this method does not clear the
        // flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        HashMap map = new HashMap<>();
        if(netkiNameField.getText()!=null)
            InputUtils.putText(netkiNameField, map, "name");
        // Mode 0 enables the name and mode 1 edits it; any other value disables it and sends only
        // the token, without the map.
        switch (mode) {
            case 0:
                api.enableNetki("Bearer " + prefs.getString("authorized_oauth_token"), map).enqueue(new NetkiResponseCallback(this, 0));
                break;
            case 1:
                api.editNetki("Bearer " + prefs.getString("authorized_oauth_token"), map).enqueue(new NetkiResponseCallback(this, 0));
                break;
            default:
                api.disableNetki("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new NetkiResponseCallback(this, 0));
        }

    }

    @Override
    public final void onResume()
    {
        super.onResume();
        checkSecretPin();
        trackEvent("Netki");
    }

}
