/*
 * Refer-and-earn screen that shows a fixed 15% benefit, the user's referral code taken from the
 * cached profile JSON, and a referral fee requested from the API. The fee request is sent on each
 * resume while `referralLoaded` is false. A local broadcast receiver for "SECRET_PIN" is
 * registered in onResume and unregistered in onPause, so registrations stay paired with the
 * visible period. Logout and quit messages from child screens are passed back with result 101. The
 * share button and the terms text are handled by one listener class, told apart by an index.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class ReferralActivity extends BaseActivity {

    public static final int DEFAULT_RESULT = 0;
    public TextView benefitsText;

    public TextView referralCodeText;
    public TextView termText;
    public TextView percentText;
    public ImageView shareButton;
    /**
     * While false, every onResume shows the loader and requests the referral fee again.
     */
    public boolean referralLoaded = false;
    public GifImageView loaderIcon;

    public prefs.PreferenceStore preferences;
    public api.WalletApi apiService;
    /**
     * Created once with the activity and reused, so the same instance that onResume registers is
     * the one onPause unregisters.
     */
    public final app.analytics.ActivityDispatchReceiver secretPinReceiver = new app.analytics.ActivityDispatchReceiver(this, 21);


    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only codes 999 and 2099 are handled, and only logout and quit messages; there is no
        // success branch here.
        if (event.getResultCode() == 999 || event.getResultCode() == 2099) {

            switch (InputUtils.getString(event.getData(), "message")) {
                case "logout":
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity",
                            "1", "message","logout"));
                    finish();
                    break;
                case "quit":
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity",
                            "1", "message","quit"));
                    finish();
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        preferences = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticReferAndEarn));
        apiService = api.ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        benefitsText = findViewById(R.id.refer_benefits_text);
        referralCodeText = findViewById(R.id.refer_code_text);
        shareButton = findViewById(R.id.refer_share_btn);
        termText = findViewById(R.id.refer_term_text);
        percentText = findViewById(R.id.valOfPercent);
        loaderIcon = (GifImageView) findViewById(R.id.loaderIcon);

        // The percentage is fixed at "15%", wrapped in a font tag and passed as the argument of a
        // plural resource read with quantity 1, then rendered as HTML.
        String highlightText = "<font color='#F9A33A'>"+"15%"+"</font>";
        String fullText = getResources().getQuantityString(R.plurals.ref_statement, 1, highlightText);
        benefitsText.setText(Html.fromHtml(fullText));

        // The second label uses the same fixed percentage as plain text, without HTML.
        String percentHolder = "15%";
        String percentText_ = getResources().getQuantityString(R.plurals.newStep3Statment, 1, percentHolder);
        percentText.setText(percentText_);

        // A stored "0" means no cached profile, and the referral code text is left as laid out.
        if (!preferences.getString("user_profile").equals("0")) {
            com.google.gson.Gson decoder = new com.google.gson.Gson();
            String profileDetails = null;
            try {
                // The stored string is parsed into a JSONObject and serialized again before Gson
                // maps it onto UserDetailsResponse.
                profileDetails = new JSONObject(preferences.getString("user_profile")).toString();

            } catch (JSONException ignored) {
            }
            UserDetailsResponse userProfile = decoder.fromJson(profileDetails, UserDetailsResponse.class);
            // The code shown is taken from the first user in the decoded list.
            String myReferralCode = userProfile.getUsers().get(0).getReferralCode();
            referralCodeText.setText(myReferralCode);

        }
        // One listener class serves both views: index 0 for the share button and index 1 for the
        // terms text.
        shareButton.setOnClickListener(new ReferralClickListener(this,0));
        termText.setOnClickListener(new ReferralClickListener(this,1));

        BackPressFinisher mCallback = new BackPressFinisher(this,29);
        getOnBackPressedDispatcher().addCallback(this, mCallback);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity",
                    "1", "message", "do_nothing"));
            finish();
        }
        // Unlike the other screens, every item is also passed to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver only listens while the screen
        // is in the foreground.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(secretPinReceiver);

    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // An analytics event is logged on every resume, not only the first.
        trackEvent("Refer and Earn");

        if (!referralLoaded)
        {
            loaderIcon.setVisibility(View.VISIBLE);
            // The fee request carries the stored OAuth token as a bearer header and is handled by
            // ScreenResponseCallback.
            apiService.getReferralFee("Bearer "+preferences.getString("authorized_oauth_token")).enqueue(new ScreenResponseCallback(this,0));
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager localBroadcaster = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter("SECRET_PIN");
        localBroadcaster.registerReceiver(secretPinReceiver, intentFilter);

    }

}
