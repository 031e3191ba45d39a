/*
 * Shows a maintenance screen whose message, image, header and sub-header come from optional intent
 * extras, with bundled resources used where an extra is absent. While the screen is resumed it
 * listens to the "system-configuration/health-check" node in Firebase and runs a repeating timer
 * task. Both start in onResume and stop in onPause, so each resume adds exactly one listener and
 * one timer. fetchHealthStatus asks the API for user details and hands the reply to the same
 * callback class used for the Firebase listener. Four click listeners, indexed 0 to 3, handle the
 * Twitter, call, mail and close views.
 */
package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.util.Timer;

public class MaintenancePage extends BaseActivity {


    public TextView messageView2;
    public TextView subHeaderView;
    public TextView headerView;
    public TextView callNote;
    public TextView mailNote;
    public TextView twitterNote;
    public ImageView imageView;
    public Button closeButton;
    public String messageText;
    public String header;
    public String subHeader;
    public String imageUrl;
    public PreferenceStore prefs29;
    public WalletApi apiService;
    /**
     * This is non-null only between onResume and onPause.
     */
    public Timer refreshTimer;

    public static final int DEFAULT_CODE = 0;
    public int retryCount = 0;

    public DatabaseReference healthConfig;
    public MaintenanceHealthCallback healthListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_page);

        // Each extra is optional, and a missing one leaves its field null so the fallback below is
        // used.
        if (getIntent().hasExtra("maintenance_message")) {
            messageText = getIntent().getStringExtra("maintenance_message");
        }
        if (getIntent().hasExtra("image_url")) {
            imageUrl = getIntent().getStringExtra("image_url");
        }
        if (getIntent().hasExtra("maintenance_header")) {
            header = getIntent().getStringExtra("maintenance_header");
        }
        if (getIntent().hasExtra("maintenance_sub_header")) {
            subHeader = getIntent().getStringExtra("maintenance_sub_header");
        }

        apiService = ApiClient.create(this);
        prefs29 = getPrefs();

        messageView2 = findViewById(R.id.maintenance_message);
        imageView = findViewById(R.id.maintenance_image);
        twitterNote = findViewById(R.id.twitter_note);
        mailNote = findViewById(R.id.mail_note);
        callNote = findViewById(R.id.call_note);
        headerView = findViewById(R.id.maintenance_header);
        subHeaderView = findViewById(R.id.maintenance_sub_header);
        closeButton = findViewById(R.id.maintenance_close_btn);


        // The message is only checked for null, so an empty message extra is shown as an empty
        // view.
        if (messageText != null) {
            messageView2.setText(messageText);
        } else {
            messageView2.setText(getResources().getString(R.string.maintenance_error));
        }

        // A null or empty URL loads the bundled maintenance drawable instead.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Glide.with(MaintenancePage.this).load(imageUrl).into(imageView);
        } else {
            Glide.with(MaintenancePage.this).load(R.drawable.under_maintenance_img).into(imageView);
        }


        // Header and sub-header are parsed as HTML, whereas the message is set as plain text.
        if (header != null && !header.isEmpty()) {
            headerView.setText(Html.fromHtml(header));
        } else {
            headerView.setText(getResources().getString(R.string.staticBackSoonStr));
        }


        if (subHeader != null && !subHeader.isEmpty()) {
            subHeaderView.setText(Html.fromHtml(subHeader));
        } else {
            subHeaderView.setText(getResources().getString(R.string.underMaintenanceSubTitle));
        }

        // This markup is put into the maintenanceTwitterMsg format string, and the whole result is
        // then parsed as HTML so the colour and underline are rendered.
        final String highlightedText = "<font color='#51AC9E'><u>Twitter</u></font>";

        twitterNote.setText(Html.fromHtml(getResources().getString(R.string.maintenanceTwitterMsg, highlightedText)));
        // The integer picks the action for each view: 0 for Twitter, 1 for call, 2 for mail and 3
        // for close.
        twitterNote.setOnClickListener(new MaintenanceClickListener(this, 0));

        callNote.setOnClickListener(new MaintenanceClickListener(this, 1));

        mailNote.setOnClickListener(new MaintenanceClickListener(this, 2));

        closeButton.setOnClickListener(new MaintenanceClickListener(this, 3));

        // Listen for changes of the remote health-check configuration while resumed
        healthConfig = FirebaseDatabase.getInstance().getReference().child("system-configuration").child("health-check");
        // One listener instance is kept in a field so that onPause removes the very object that
        // onResume added.
        healthListener = new MaintenanceHealthCallback(this);

        getOnBackPressedDispatcher().addCallback(this, new BackPressFinisher(this, 4));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener here stops a second copy from piling up on the next onResume.
        healthConfig.removeEventListener(healthListener);
        if (refreshTimer != null) {
            refreshTimer.cancel();
            // A cancelled Timer cannot be scheduled again, so onResume always builds a new one.
            refreshTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSecretPin();
        healthConfig.addValueEventListener(healthListener);
        // Periodic task: first run after 3 s, then every 3 min
        refreshTimer = new Timer("MyTimer", true);
        refreshTimer.schedule(new ActionTask(this, 1), 3000, 180000);
    }


    /**
     * This is a static helper that uses the activity's own apiService and stored token, and it
     * creates a new callback for each call.
     */
    public static void fetchHealthStatus(MaintenancePage activity) {
        activity.apiService.getUserDetails("Bearer " + activity.prefs29.getString("authorized_oauth_token")).enqueue(new MaintenanceHealthCallback(activity));
    }
}
