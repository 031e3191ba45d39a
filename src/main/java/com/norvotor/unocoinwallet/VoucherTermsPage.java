/*
 * Shows a read-only info screen whose content depends on the "page" extra: a voucher brand's
 * description and terms, its how-to-use HTML, coupon terms built from string resources and the
 * fiat extra, or the crypto basket explanation with its video section. onCreate reads the extras
 * first, because both the title switch and the content switch depend on page and, for brand pages,
 * on the serialized BrandItem. Each page variant hides the sections it does not use by setting
 * them GONE. Leaving through the home button, or through an event with result 999 and a logout or
 * quit message, sets result 105 with a message extra built by ExtrasBuilder and then finishes.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem;

import org.json.JSONObject;

import api.WalletApi;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;

public class VoucherTermsPage extends BaseActivity {

    /**
     * Set only for pages other than coupon and crypto_basket, and only the branches for those
     * other pages read it.
     */
    public BrandItem brand;

    public TextView howToUseText, termsText, descriptionText, termsFaqs, termsLabel, descriptionLabel, howToUseLabel;

    public ConstraintLayout videoLayout;

    /**
     * fiat is read only for the coupon page. countryCode stays null when no platform info is
     * stored or the stored text does not parse.
     */
    public String page, fiat, title, countryCode;

    public PreferenceStore session;

    public WalletApi apiService;

    public static final int DEFAULT_VALUE = 0b00000;

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result code 999 is handled, and its message extra decides whether logout or quit is
        // passed on with result 105. Any other message matches no case, so the screen stays open.
        if (event.getResultCode() == 999) {
            switch (InputUtils.getString(event.getData(), "message")) {
                case "logout":
                    setResult(105, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(105, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_terms_page);
        session = getPrefs();




        //--------------------------- Get page intent extra ---------------------------
        page = getIntent().getStringExtra("page");
        // The coupon branch is the only one that formats fiat into text, so the extra is fetched
        // only for that page.
        if (page.equals("coupon"))
            fiat = getIntent().getStringExtra("fiat");

        // Every page except coupon and crypto_basket needs the serialized BrandItem, both for the
        // title and for the body text.
        if (!page.equals("coupon") && !page.equals("crypto_basket"))
            brand = (BrandItem) getIntent().getSerializableExtra("brand");

        setupToolbar(false);
        createGeneralDialog(this);

        //--------------------------- Set title according to page ---------------------------
        switch (page) {
            case "coupon":
                title = getResources().getString(R.string.staticRedeemCoupon);
                break;

            case "crypto_basket":
                title = getResources().getString(R.string.staticCryptoBasket);
                break;

            default:
                // The default branch covers voucher_terms, voucher_howToUse and any other page
                // value, and takes the title from the brand name.
                title = brand.getBrandName();
                break;
        }
        setTitle(title);

        // initialize the api service.
        apiService = api.ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        //--------------------------- Set Views ---------------------------
        descriptionText = findViewById(R.id.descriptionText);
        termsText = findViewById(R.id.termsText);
        howToUseText = findViewById(R.id.howToUseText);

        termsLabel = findViewById(R.id.termsLbl);
        howToUseLabel = findViewById(R.id.howToUseLbl);
        descriptionLabel = findViewById(R.id.descriptionLbl);
        videoLayout = findViewById(R.id.videoLyt);
        termsFaqs = findViewById(R.id.termsFaqs);

        // Read the country code from the stored platform info
        Gson gson = new Gson();
        PlatformResponse platformInfo;

        // If platform_info is missing or is not a valid JSON object, the exception is swallowed
        // and data stays null. Gson returns null for a null string, so platformInfo is null and
        // countryCode is left unset.
        String data = null;
        try {
            // Parsing into a JSONObject and serializing it again means only text that parses as a
            // JSON object reaches Gson.
            data = new JSONObject(session.getString("platform_info")).toString();
        } catch (Exception e) {
        }

        platformInfo = gson.fromJson(data, PlatformResponse.class);

        if (platformInfo != null) {
            countryCode = platformInfo.getCountryCode();
        }


        //--------------------------- Set data and options according to page ---------------------------
        switch (page) {
            case "voucher_terms":
                // The brand fields are read inside try, so a failure while setting the text shows
                // a generic error snackbar and the screen stays open.
                try {
                    // Set Description
                    videoLayout.setVisibility(View.GONE);
                    howToUseLabel.setVisibility(View.GONE);
                    howToUseText.setVisibility(View.GONE);
                    descriptionText.setText(brand.getDescription());
                    termsText.setText(brand.getTnc());
                } catch (Exception ignored) {
                    showErrorSnackbar(getResources().getString(R.string.somethingWentWrong_error));
                }
                break;
            case "voucher_howToUse":
                try {
                    // Set How To Use
                    videoLayout.setVisibility(View.GONE);
                    descriptionLabel.setVisibility(View.GONE);
                    descriptionText.setVisibility(View.GONE);
                    termsText.setVisibility(View.GONE);
                    termsLabel.setVisibility(View.GONE);
                    // The how-it-works text is HTML, so it goes through Html.fromHtml. Description
                    // and terms are set as plain text.
                    howToUseText.setText(Html.fromHtml(brand.getHowItWorksString()));
                } catch (Exception ignored) {
                    showErrorSnackbar(getResources().getString(R.string.somethingWentWrong_error));
                }
                break;
            case "coupon": {
                // Set Coupon details
                videoLayout.setVisibility(View.GONE);
                howToUseLabel.setVisibility(View.GONE);
                howToUseText.setVisibility(View.GONE);
                descriptionLabel.setVisibility(View.GONE);
                descriptionText.setVisibility(View.GONE);

                // Quantity 1 selects the singular form of the couponContent2 plural, with fiat as
                // its format argument.
                String content = getResources().getQuantityString(R.plurals.couponContent2, 1, fiat);
                // The terms text starts as couponContent, a blank line and couponContent1. UiUtils
                // then receives it together with another "<br/><br/>" separator, the plural
                // content and termsText as the target view.
                UiUtils.INSTANCE.appendTwoAndSetHtml(new StringBuilder(getResources().getString(R.string.couponContent) + "<br/><br/>" + getResources().getString(R.string.couponContent1)), "<br/><br/>", content, termsText);
                break;
            }
            case "crypto_basket": {
                // Show the crypto basket explanation
                videoLayout.setVisibility(View.VISIBLE);
                howToUseLabel.setVisibility(View.GONE);
                howToUseText.setVisibility(View.GONE);
                termsLabel.setVisibility(View.GONE);
                termsText.setVisibility(View.GONE);
                UiUtils.INSTANCE.appendHtml(new StringBuilder(getResources().getString(R.string.ques1) + "<br/>" + getResources().getString(R.string.ans1)), "<br/>", descriptionText);
                break;
            }
        }

        //-------------------------- Set On Click Listeners ----------------------------
        termsFaqs.setOnClickListener(new ClickActionListener(this, 12));
        getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this, 14));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home sets result 105 with message do_nothing and finishes, then still falls through
            // to the superclass handler.
            setResult(105, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The secret PIN check runs on every resume, not only on the first start.
        checkSecretPin();
    }
}
