/*
 * Shows one of two menus, chosen by the "src" extra. With "policy" it lists privacy, terms and fee
 * links, which open pages in OfferNewsActivity using the stored country code. Any other value
 * lists mail, call and chatbot entries, which are filtered by the stored org_id. A passcode screen
 * can be started first when the user is logged in. When a child returns quit or logout, that
 * message is passed up with result code 7865, and back or Up returns "proceed" under the same
 * code.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreSubSetting extends BundleActivity implements View.OnClickListener {
    LinearLayout settingsLayout, privacyLayout, termsLayout, feesLayout, emailLayout, contactUsLayout, unoBuddyLayout;
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    /**
     * source comes from the "src" extra and must be non-null, since both onCreate and setupToolbar
     * call equals on it; countryCode is lowercased and used as a path segment in the policy links.
     */
    String source, countryCode;
    Drawable backIcon;
    ImageView appLogo;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more11_setting);
        source = getIntent().getStringExtra("src");

        // The passcode screen starts only when neither the token nor passcode_key is "0" and the
        // caller passed needsPasscode as true; its answer comes back under request code 999.
        if (!prefs.getString("authorized_oauth_token")
                .equals("0") && !prefs.getString("passcode_key").equals("0")) {
            boolean askForPasscode = getIntent().getBooleanExtra("needsPasscode", false);
            if (askForPasscode) {
                Intent intent = new Intent(this, PasscodeActivity.class);
                intent.putExtra("reason", "ask_passcode");
                startActivityForResult(intent, 999);
            }
        }

        Gson mParser = new Gson();
        String p_res = null;

        try {
            // Passing the stored text through JSONObject catches malformed JSON, which leaves
            // p_res null; Gson returns null for a null string, and that leads to the "in" fallback
            // below.
            p_res = new JSONObject(prefs.getString("platform_info")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PlatformResponse platformResponse = mParser.fromJson(p_res, PlatformResponse.class);
        if (platformResponse == null) {
            countryCode = "in";
        } else {
            // When a response is parsed, its country code must be non-null, because toLowerCase is
            // called on it directly.
            countryCode = platformResponse
                    .getCountry_code()
                    .toLowerCase();
        }

        // This call must come after source is read, because the toolbar title and logo depend on
        // it.
        setupToolbar();

        settingsLayout = findViewById(R.id.settingsPage);
        privacyLayout = findViewById(R.id.idPrivacylyt);
        termsLayout = findViewById(R.id.idTermsAndCondi);
        feesLayout = findViewById(R.id.idFees);
        emailLayout = findViewById(R.id.idEmailSetUp);
        // The mail, call and chatbot rows share this class's onClick, while the three policy rows
        // get lambdas further down.
        emailLayout.setOnClickListener(this);
        contactUsLayout = findViewById(R.id.idContactUs);
        contactUsLayout.setOnClickListener(this);
        unoBuddyLayout = findViewById(R.id.idUnoBuddy);
        unoBuddyLayout.setOnClickListener(this);

        if (source.equals("policy")) {
            privacyLayout.setVisibility(View.VISIBLE);
            termsLayout.setVisibility(View.VISIBLE);
            feesLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
            contactUsLayout.setVisibility(View.GONE);
            unoBuddyLayout.setVisibility(View.GONE);
        } else {
            privacyLayout.setVisibility(View.GONE);
            termsLayout.setVisibility(View.GONE);
            feesLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            contactUsLayout.setVisibility(View.VISIBLE);
            unoBuddyLayout.setVisibility(View.VISIBLE);

            // org_id "1" shows both the mail and call rows, "3" shows only mail, and any other
            // value hides both; the chatbot row is visible in every non-policy case.
            String orgId = prefs.getString("org_id");
            switch (orgId) {
                case "1":
                    emailLayout.setVisibility(View.VISIBLE);
                    contactUsLayout.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    emailLayout.setVisibility(View.VISIBLE);
                    contactUsLayout.setVisibility(View.GONE);
                    break;
                default:
                    emailLayout.setVisibility(View.GONE);
                    contactUsLayout.setVisibility(View.GONE);
                    break;
            }
            unoBuddyLayout.setVisibility(View.VISIBLE);
        }

        // Listeners are attached whatever the visibility, but rows set to GONE cannot receive
        // taps.
        privacyLayout.setOnClickListener(view -> openPrivacy(view));
        termsLayout.setOnClickListener(view -> openTerms(view));
        feesLayout.setOnClickListener(view -> openFees(view));
    }

    private void openPrivacy(View view) {
        // With countryCode "in", this opens the link ending in /in/policy/privacy-policy.
        openWebPage("p", "https://www.app.example/" + countryCode + "/policy/privacy-policy");
    }

    private void openTerms(View view) {
        openWebPage("t", "https://www.app.example/" + countryCode + "/policy/termsofuse");
    }

    private void openFees(View view) {
        openWebPage("f", "https://www.app.example/" + countryCode + "/support/fees");
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        appLogo = findViewById(R.id.appLogo);

        if (source.equals("policy")) {
            toolbarTitle.setText(getResources().getString(R.string.staticPolicies));
            appLogo.setImageResource(R.drawable.moremenu_policies);
        } else {
            toolbarTitle.setText(getResources().getString(R.string.staticReachUs));
            appLogo.setImageResource(R.drawable.moremenu_reachus);
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        // The standard back arrow is tinted with colorAccent; the support action bar is used here
        // without a null check, so it must be set by this point.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent),
                PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    @Override
    public void onClick(View v) {
        if ((v.getId() == R.id.idEmailSetUp)) {

            // org "1" and org "3" open a mail chooser addressed to different support mailboxes;
            // every other org gets a "disabled" dialog with request code 422, which
            // handleDialogResult does not act on.
            switch (prefs.getString("org_id")) {
                case "1":
                    Intent intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto",
                                    "support@app.example",
                                    null));

                    intent.putExtra(Intent.EXTRA_SUBJECT, "Write a subject");
                    intent.putExtra(Intent.EXTRA_TEXT, "Compose your mail");
                    startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                    break;
                case "3":
                    Intent intent2 = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto",
                                    "support-ca@app.example",
                                    null));

                    intent2.putExtra(Intent.EXTRA_SUBJECT, "Write a subject");
                    intent2.putExtra(Intent.EXTRA_TEXT, "Compose your mail");
                    startActivity(Intent.createChooser(intent2, "Choose an Email client :"));
                    break;
                default:
                    DialogUtils.showMessage(getResources()
                                    .getString(R.string.staticMailUs) + " " + getResources()
                                    .getString(R.string.staticIsDisabled),
                            this,
                            422);
                    break;
            }
        } else if ((v.getId() == R.id.idContactUs)) {

            // Only org "1" gets the call dialog, and its request code -2026 is what
            // handleDialogResult turns into a dialer.
            if (prefs.getString("org_id").equals("1")) {

                DialogUtils.showMessage(getResources()
                                .getString(R.string.staticCallExecutive),
                        this,
                        -2026);
            } else {
                DialogUtils.showMessage(getResources()
                                .getString(R.string.staticCONTACT_US) + " " + getResources()
                                .getString(R.string.staticIsDisabled),
                        this,
                        422);
            }

        } else if ((v.getId() == R.id.idUnoBuddy)) {
            Intent intent = new Intent(this, OfferNewsActivity.class);
            intent.putExtra("navBarTitle", getResources().getString(R.string.staticUnoBuddy));
            intent.putExtra("webLinkForNewsOrOffer", "https://www.app.example/chatbot");
            prefs.putString("goingToOtherActivity", "true");
            intent.putExtra("show_passcode", "false");
            // The chatbot page shares request code 800 with openWebPage, so its results go through
            // the same branch of onActivityResult.
            startActivityForResult(intent, 800);
        }
    }

    @Override
    public void handleDialogResult(boolean positiveOption, int requestCode) {
        // Only -2026 is handled, and positiveOption is never read, so the dialer opens whichever
        // option was chosen.
        switch (requestCode) {
            case -2026: {
                // ACTION_DIAL only fills the number into the dialer and does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(
                        Uri.parse(
                                "tel:5550100123"
                        )
                );
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        // Code 100 is handled only with RESULT_OK, while 800 and 999 are handled for any result
        // code; in each case data and its MESSAGE must be non-null, and only quit and logout close
        // this screen.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("MESSAGE", "quit");
                    setResult(7865, intent);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("MESSAGE", "logout");
                    setResult(7865, intent);
                    finish();
                    break;
            }
        }
        if ((requestCode == 800)) {
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("MESSAGE", "quit");
                    setResult(7865, intent);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("MESSAGE", "logout");
                    setResult(7865, intent);
                    finish();
                    break;
            }
        }
        if ((requestCode == 999)) {
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("MESSAGE", "quit");
                    setResult(7865, intent);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("MESSAGE", "logout");
                    setResult(7865, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back returns "proceed" under 7865, the same as the Up button, so the caller treats both
        // the same way.
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "proceed");
        setResult(7865, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                prefs.putString("goingToOtherActivity", "true");
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "proceed");
                setResult(7865, intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The key picks the title: "p" privacy, "t" terms, "f" fees, "n" news, "o" offers; any other
     * key sends no navBarTitle extra. show_passcode is passed as the string "false", not as a
     * boolean.
     */
    public void openWebPage(String switchWhere, String webLink) {
        Intent intent = new Intent(this, OfferNewsActivity.class);

        switch (switchWhere) {
            case "p":
                intent.putExtra("navBarTitle", getResources().getString(R.string.staticPRIVACY));
                break;
            case "t":
                intent.putExtra("navBarTitle",
                        getResources().getString(R.string.staticTERMS_AND_CONDITIONS));
                break;
            case "f":
                intent.putExtra("navBarTitle", getResources().getString(R.string.staticfees));
                break;
            case "n":
                intent.putExtra("navBarTitle", getResources().getString(R.string.staticNews));
                break;
            case "o":
                intent.putExtra("navBarTitle", getResources().getString(R.string.staticOffers));
                break;
        }
        intent.putExtra("webLinkForNewsOrOffer", webLink);
        prefs.putString("goingToOtherActivity", "true");
        intent.putExtra("show_passcode", "false");
        startActivityForResult(intent, 800);
    }
}
