/*
 * Lets the user enter a coupon code and shows pending coupon redeems in a pager. loadCoupons
 * queues an authenticated getPendingCouponRedeems call handled by ApiResponseHandler with selector
 * 5, and it runs on each resume until termsAccepted is true. applyCoupon blocks touches on the
 * window, shows the loader and posts the code to submitCoupon, passing an analytics map to
 * SubmitResponseCallback. When the resulting dialog is dismissed after a 200 status, the field is
 * cleared and the list reloaded. The apply button, pager arrows and terms views all share
 * CouponClickListener, told apart by selectors 0 to 4, and exits report result code 101.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.textfield.TextInputLayout;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.coupons.CouponResponseModel;

import app.adapters.CouponPagerAdapter;
import app.callbacks.UiCallbacks;
import formhelpers.InputUtils;
import retrofit2.Call;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

/**
 * Activity for redeeming a coupon.
 *
 * This activity shows a form for entering the coupon code.
 */
public class CouponActivity extends BaseActivity {

    public static final int DEFAULT_RESULT = 0;

    /**
     * Status code of the last action response; 200 means it succeeded.
     */
    public int statusCode = 0;

    // EditText for entering the coupon code
    public EditText couponEditText;

    public TextInputLayout couponLayout;

    /**
     * The same list instance is handed to couponsAdapter in onCreate.
     */
    public final ArrayList coupons = new ArrayList();

    public ViewPager2 couponsPager;
    public CouponPagerAdapter couponsAdapter;


    // Views
    public ImageView moveRightArrow, moveLeftArrow, termsCheckBox;

    public RelativeLayout viewPagerLayout;
    public LinearLayout termsLayout;

    public TextView agreeText;

    public Button applyButton;

    public PreferenceStore session;

    public WalletApi repository;

    public String fiat;

    public WormDotsIndicator dotsIndicator;

    public TextView couponsRedeemLabel;

    public GifImageView loaderIcon;

    public boolean loadedFlag = false;

    /**
     * onResume reloads the pending redeems on every resume while this is false.
     */
    public boolean termsAccepted = false;

    public CouponActivity() {
        new CouponResponseModel();
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // Only a 200 status clears the entered code and reloads the pending redeems; any other
        // status leaves the code in the field.
        if(statusCode == 200){
            couponEditText.setText("");

            loadCoupons();
        }
    }

    @Override
    public final void onBusEvent(ActivityResult eventMessage) {
        // Codes 105 and 999 are handled: logout and quit are forwarded to the caller under 101 and
        // the screen closes, while other messages are ignored.
        if(eventMessage.getResultCode() == 105 || eventMessage.getResultCode() == 999){
            switch (InputUtils.getString(eventMessage.getData(), "message")){
                case "logout":
                    setResult(101, ExtrasBuilder
                            .build(session, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                break;
                case "quit":
                    setResult(101, ExtrasBuilder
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

        setContentView(R.layout.activity_coupon);

        session = getPrefs();

        Intent intent = getIntent();

        fiat = intent.getStringExtra("fiat");

        setupToolbar(false);

        createGeneralDialog(this);

        setTitle(getResources().getString(R.string.staticRedeemCoupon));

        repository = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        applyButton = findViewById(R.id.apply_coupon_btn);

        couponLayout = findViewById(R.id.couponTxtLyt);

        couponEditText = findViewById(R.id.couponEditTxt);

        moveLeftArrow = findViewById(R.id.move_left_arrow);
        moveRightArrow = findViewById(R.id.move_right_arrow);

        viewPagerLayout = findViewById(R.id.viewPagerLayout);
        // The pager area starts hidden, as does the redeem label below; nothing in onCreate shows
        // them.
        viewPagerLayout.setVisibility(View.GONE);

        dotsIndicator = findViewById(R.id.coupons_dot_indicator);
        couponsPager = findViewById(R.id.coupons_pager);

        termsLayout = findViewById(R.id.layoutTermsConditions);
        agreeText = findViewById(R.id.textIAgree);
        termsCheckBox = findViewById(R.id.termsCheckBox);

        couponsRedeemLabel = findViewById(R.id.couponsRedeemLbl);

        couponsRedeemLabel.setVisibility(View.GONE);
        loaderIcon = findViewById(R.id.loaderIcon);

        // Display the terms and conditions text view

        // Create string containing link term
        String termWithLink = "<font color='#3DBFB8'><u>" +
                getResources().getString(R.string.lblTnC) + "</u></font>";

        // Quantity 1 selects the singular form of the terms_conditions plural, and termWithLink
        // fills its format argument, so the statement embeds the coloured, underlined link text.
        String statement = getResources().getQuantityString(R.plurals.terms_conditions,
                1, termWithLink);

        // Html.fromHtml turns the font and underline tags into styled spans for the text view.
        agreeText.setText(Html.fromHtml(statement));

        UiCallbacks clickCallbacks = new UiCallbacks(this, 11);

        couponsAdapter = new CouponPagerAdapter(this,
                coupons, clickCallbacks);

        applyButton.setOnClickListener(new CouponClickListener(this, 0));

        // Registered on couponsPager below, so page changes reach CouponPageChangeCallback, which
        // is given this activity.
        CouponPageChangeCallback callback = new CouponPageChangeCallback(this);

        couponsPager.registerOnPageChangeCallback(callback);

        // The left and right arrows use selectors 1 and 2; the terms row and the agree text below
        // use 3 and 4.
        moveLeftArrow.setOnClickListener(new CouponClickListener(this, 1));
        moveRightArrow.setOnClickListener(new CouponClickListener(this, 2));

        termsLayout.setOnClickListener(new CouponClickListener(this, 3));
        agreeText.setOnClickListener(new CouponClickListener(this, 4));

        // Handle back pressed
        androidx.fragment.app.ScreenBackPressCallback callback2 = new androidx.fragment.app.ScreenBackPressCallback(this, 22);
        getOnBackPressedDispatcher().addCallback(this, callback2);
    }

    /**
     * Loads the pending coupon redeems from the server.
     */
    public final void loadCoupons(){
        // Show the loader icon, if already, keep it visible.
        loaderIcon.setVisibility(View.VISIBLE);

        // The session token is sent with a Bearer prefix, the same way as in submitCoupon below.
        Call couponsCall = repository.getPendingCouponRedeems("Bearer " +
                session.getString("authorized_oauth_token"));

        // Call the API method.
        couponsCall.enqueue(new ApiResponseHandler(this, 5));
    }

    /**
     * Sends a request to the server for applying
     * a coupon code.
     */
    public final void applyCoupon(String code){

        // FLAG_NOT_TOUCHABLE makes the window ignore all touches, so the code cannot be
        // resubmitted while the request is in flight; this method never clears the flag.
        int flag = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        getWindow().setFlags(flag, flag);

        // Show the loader icon.
        loaderIcon.setVisibility(View.VISIBLE);

        // The request carries only coupon_code, exactly as typed.
        HashMap requestMap = new HashMap();

        requestMap.put("coupon_code", code);

        HashMap analyticsData = new HashMap();
        // Only the analytics copy is upper-cased: typing ab12 sends ab12 to the server and logs
        // AB12. toUpperCase without arguments follows the device's default locale.
        analyticsData.put("coupon_code", code.toUpperCase());
        analyticsData.put("date_time", BaseActivity.currentTimestamp());

        Call callback = repository.submitCoupon("Bearer " +
                session.getString("authorized_oauth_token"), requestMap);

        // The analytics map travels with the response callback, selector 15.
        callback.enqueue(new SubmitResponseCallback(this, analyticsData, 15));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up navigation returns 101 with do_nothing and still passes the item to the
            // superclass.
            setResult(101, ExtrasBuilder
                    .build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        checkSecretPin();

        trackEvent("Redeem coupon");

        if(!termsAccepted){
            loadCoupons();
        }

    }

}
