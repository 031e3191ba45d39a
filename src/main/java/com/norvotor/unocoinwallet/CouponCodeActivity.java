/*
 * Lets the user redeem a coupon code and browse the coupons returned by the server in a swipeable
 * pager. onCreate reads the stored platform_info to get the upper-cased primary fiat for the intro
 * text, binds the views, and wires the field, apply button, arrows and pager. onResume then calls
 * fetchCoupons, which refills the shared coupons list through setCoupons. Tapping a pager page
 * copies that coupon's code into the field, and redeemCoupon validates the field, posts it with
 * the bearer token, and on success clears the field and fetches again. Back, the toolbar home
 * button and quit or logout results from request 999 all set result code 800 with a MESSAGE extra
 * before finishing.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.EditTextViewWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responses.coupons.CouponObjectModel;
import com.norvotor.unocoinwallet.responses.coupons.CouponResponseModel;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.adapter.CouponListAdapter;
import com.norvotor.unocoinwallet.util.DialogUtils;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;

import com.google.gson.Gson;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponCodeActivity extends BundleActivity {
    LinearLayout couponPageLayout;
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backArrow;
    TextInputLayout couponInputLayout;
    private EditTextViewWithDinFont couponField;
    ButtonWithDinFont applyButton;
    ViewPager2 pager;
    WormDotsIndicator dotsIndicator;
    ViewPager2.OnPageChangeCallback pageChangeCallback;
    CouponListAdapter adapter;
    /**
     * The adapter is given this same list object, so setCoupons changes it in place rather than
     * replacing it.
     */
    List<CouponObjectModel> coupons = new ArrayList<>();
    /**
     * Replaced by the latest response body whenever fetchCoupons gets a non-empty result.
     */
    CouponResponseModel couponResponse = new CouponResponseModel();
    ImageView leftArrow, rightArrow;
    TextView contentText;
    /**
     * Stays null when platform_info cannot be parsed, because onCreate only assigns it for a
     * non-null response.
     */
    String primaryFiat;
    RelativeLayout viewPagerLayout;

    static {
        // Runs once when the class loads, before any instance inflates a layout, so vector
        // drawables from resources can be used through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.static_coupon_heading));
        // setSupportActionBar must come before the getSupportActionBar calls, which then return
        // this toolbar; the title is blanked so only the custom toolbar_title text shows.
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        //Tint the back arrow on the toolbar with the accent color.
        backArrow = this.getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP keeps the arrow's shape from its alpha and replaces its colour with the accent
        // colour.
        backArrow.setColorFilter(this.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }

    /**
     * Trims the field text and treats null text as empty; for example "   " trims to "", so the
     * error is shown, the field is focused and false is returned. Any other text clears the error
     * state and returns true.
     */
    private boolean validateCouponInput() {

        String couponInputTest = couponField.getText() != null ? couponField.getText().toString().trim() : "";

        if (couponInputTest.isEmpty()) {
            couponInputLayout.setError(getResources().getString(R.string.staticEnterCoupon_error));
            focusAndShowInput(couponField);
            return false;
        } else {
            couponInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    private void focusAndShowInput(View v) {
        // The window's soft input mode is changed only when the view actually takes focus.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The Done key hides the keyboard and then redeems, returning true to consume the action; any
     * other action returns false so default handling goes on.
     */
    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
            redeemCoupon();
            return true;
        }
        return false;
    }

    /**
     * Must run after primaryFiat is set, since the intro text is formatted with it; quantity 1
     * selects the singular form of the plural resource.
     */
    private void bindViews() {
        couponPageLayout = findViewById(R.id.couponPageLyt);
        couponInputLayout = findViewById(R.id.input_layout_coupon);
        couponField = findViewById(R.id.txtCouponField);
        applyButton = findViewById(R.id.btnApplyCoupon);
        contentText =  findViewById(R.id.contentDynamic);
        String content = getResources().getQuantityString(R.plurals.couponContent1,1,primaryFiat);
        contentText.setText(content);
        leftArrow = findViewById(R.id.move_left_arrow);
        rightArrow = findViewById(R.id.move_right_arrow);
        viewPagerLayout = findViewById(R.id.viewPagerLayout);
        // The pager area stays hidden until fetchCoupons finds coupons or a pending count.
        viewPagerLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        Gson parser = new Gson();
        String jsonResult = null;
        try {
             // The stored platform_info is parsed into a JSONObject and serialised again before
             // parser.fromJson. If parsing throws, the exception is only logged and jsonResult stays
             // null.
             jsonResult = new JSONObject(prefs.getString("platform_info")).toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        // Gson returns null for a null string, so a failed parse above leaves response null and
        // primaryFiat unset.
        PlatformResponse response = parser.fromJson(jsonResult, PlatformResponse.class);
        if(response != null) {
            // Uses the first organization's primary fiat only; for example "inr" becomes "INR".
            primaryFiat = response.getOrganization().get(0).getPrimary_fiat().toUpperCase();
        }
        // setupToolbar comes first, and bindViews runs after the platform parse because it needs
        // primaryFiat.
        setupToolbar();
        bindViews();
        couponField = findViewById(R.id.txtCouponField);
        // With touch focus off, a first tap fires the click listener instead of focusing the
        // field; showKeyboard then turns touch focus on.
        couponField.setFocusableInTouchMode(false);

        applyButton.setOnClickListener((View v) -> {
            onApplyClicked(v);
        });

        couponField.setOnClickListener((View v) ->{
           showKeyboard(v);
        });

        couponField.setOnEditorActionListener((TextView v, int actionId, KeyEvent event)  -> {
            return handleEditorAction(v,actionId,event);
        });
        couponField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable couponField) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears an error left by validation or by a 422 response.
                couponInputLayout.setError(null);
            }
        });

        //Initialize the dot Indicator for the bottom of the Viewpager
        dotsIndicator = findViewById(R.id.coupons_dot_indicator);
        pager = findViewById(R.id.coupons_pager);

        //Adapter to populate the Viewpager
        adapter = new CouponListAdapter(this, coupons, (int pageId) ->{
            // The adapter reports a page index, and setCouponFromPosition turns it into that
            // coupon's code.
            setCouponFromPosition(pageId);
        });
        pager.setAdapter(adapter);

        //Sets the dot indicator to the Viewpager.
        dotsIndicator.setViewPager2(pager);

        //When the user changes page make sure the arrow shows correctly
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // With three coupons, position 0 hides the left arrow, position 2 hides the right
                // arrow and position 1 shows both; with one coupon both are hidden.
                if (position == 0) {
                    leftArrow.setVisibility(View.GONE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                }
                if (position == pager.getAdapter().getItemCount() - 1) {
                    rightArrow.setVisibility(View.GONE);
                } else {
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }
        };
        // The same pageChangeCallback instance is passed to pager.unregisterOnPageChangeCallback in onDestroy, so keep the two
        // calls using one object.
        pager.registerOnPageChangeCallback(pageChangeCallback);
        leftArrow.setOnClickListener((View v) -> {
            movePageLeft(v);
        });
        rightArrow.setOnClickListener((View v) -> {
            movePageRight(v);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback registered in onCreate, which holds references to this activity's
        // arrow views.
        pager.unregisterOnPageChangeCallback(pageChangeCallback);
    }

    private void setCouponFromPosition(int position) {
        String coupon = adapter.getCouponCode(position);
        // Setting the text also fires onTextChanged, which clears any error on the input layout.
        couponField.setText(coupon);
    }

    //If the user clicks on the arrows we want to either move left
    // or right.
    private void movePageLeft(View v) {
        int current = pager.getCurrentItem();
        // The page callback hides the left arrow on the first page, so this is normally reached
        // only when a lower page exists.
        pager.setCurrentItem(current - 1);
    }

    private void movePageRight(View v) {
        int current = pager.getCurrentItem();
        // The right arrow is hidden on the last page, so this normally moves only to an existing
        // page.
        pager.setCurrentItem(current + 1);
    }


    private void onApplyClicked(View v) {
        redeemCoupon();
    }

    /**
     * Returns early without a network call when validation fails.
     */
    public void redeemCoupon() {
        if(!validateCouponInput()) {
            return;
        }
        //Show the loading spinner to tell them something is happening.
        //Also set the screen to unclickable so that the user doesn't click anything
        //while it is loading.
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        loader.setVisibility(View.VISIBLE);
        // Touches are blocked until either callback clears the flag; both onResponse and onFailure
        // clear it before doing anything else.
        getWindow().setFlags(LayoutParams.FLAG_NOT_TOUCHABLE, LayoutParams.FLAG_NOT_TOUCHABLE);
        String couponEntered;
        Map<String, String> bodyText = new HashMap<>();
        if (couponField.getText() != null) {
            couponEntered = couponField.getText().toString().trim();
            // Validation already rejected empty text, so the body normally holds a single
            // coupon_code entry.
            bodyText.put("coupon_code", couponEntered);
        }
        String accessToken = "Bearer " + prefs.getString("authorized_oauth_token");
        retrofit2.Call<GenericResponseModel> call_async = apiService.applyCoupon(accessToken,bodyText);
        call_async.enqueue(new retrofit2.Callback<GenericResponseModel>() {
            @Override
            public void onResponse(retrofit2.Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(LayoutParams.FLAG_NOT_TOUCHABLE);
                // When handleErrorCode returns false, this callback stops without further
                // handling.
                if (!handleErrorCode(response.code()))
                    return;
                if(response.code() == 200 || response.code() == 201) {
                    // On 200 or 201 the field is cleared, a dialog is shown with the status code,
                    // and the coupons are fetched again so the pager reflects the redemption.
                    couponField.setText("");
                    DialogUtils.showMessage("Successfully redeemed the coupon",CouponCodeActivity.this,response.code());
                    fetchCoupons();
                } else {
                    int status_code = response.code();
                    try {
                        // A 422 body is read as field errors; for example
                        // {"error":{"errors":{"coupon_code":["Invalid"]}}} puts "Invalid" on the
                        // input layout and refocuses the field. Keys other than coupon_code are
                        // ignored.
                        if (status_code == 422) {
                            JSONObject obj = new JSONObject(response.errorBody().string());
                            JSONArray keys = obj.getJSONObject("error").getJSONObject("errors").names();
                            for (int i = keys.length() - 1; i >= 0; i--) {
                                String resultTemp = keys.getString(i);
                                if (resultTemp.equals("coupon_code")) {
                                    couponInputLayout.setError(obj.getJSONObject("error").getJSONObject("errors").getJSONArray(keys.getString(i)).get(0).toString());
                                    focusAndShowInput(couponField);
                                }
                            }
                        } else {
                            // Any other status shows error.message from the body in a dialog.
                            JSONObject obj = new JSONObject(response.errorBody().string());
                            String errorMsg = obj.getJSONObject("error").getString("message");
                            DialogUtils.showMessage(errorMsg,CouponCodeActivity.this, response.code());
                        }
                    } catch (Exception e) {
                        // Any failure reading or parsing the error body, including a missing key,
                        // ends in this generic snackbar.
                        Snackbar.make(couponPageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GenericResponseModel> call, Throwable t) {
                // Network or conversion failures restore the screen and show a server error
                // snackbar.
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(couponPageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Clears and refills in place because the adapter holds this list; duplicates are kept as
     * given, and notifyDataSetChanged redraws every page.
     */
    public void setCoupons(List<CouponObjectModel> coupons) {
        this.coupons.clear();
        this.coupons.addAll(coupons);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleDialogResult(boolean val, int error_code) {
        // Only codes 555 and 426 are passed to the parent, always with true; every other code is
        // ignored here.
        if (error_code == 555 || error_code == 426) {
            super.handleDialogResult(true,error_code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only quit and logout from request 999 are forwarded, each under result code 800 with the
        // same MESSAGE; other messages leave this screen open.
        if (requestCode == 999) {
            Intent result;
            String hasDataResult = data.getStringExtra("MESSAGE");
            switch (hasDataResult) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    result = new Intent();
                    result.putExtra("MESSAGE", "quit");
                    setResult(800, result);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    result = new Intent();
                    result.putExtra("MESSAGE", "logout");
                    setResult(800, result);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Marks goingToOtherActivity as "true" and returns an empty MESSAGE with code 800.
        prefs.putString("goingToOtherActivity", "true");
        Intent result = new Intent();
        result.putExtra("MESSAGE", "");
        setResult(800, result);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar home button behaves exactly like back and returns true to consume the
            // event.
            case android.R.id.home:
                prefs.putString("goingToOtherActivity", "true");
                Intent result = new Intent();
                result.putExtra("MESSAGE", "");
                setResult(800, result);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Simple function to hide keyboard that can be used in multiple places
    private void hideKeyboard() {
        // The window token is taken from the focused view, so nothing is hidden when no view has
        // focus.
        View v = getCurrentFocus();
        if (v != null) {
            try {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null)
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showKeyboard(View v) {
        // Enabling touch focus here undoes the setting made in onCreate, so the field can take
        // focus and receive typing; SHOW_IMPLICIT asks for the keyboard without forcing it.
        couponField.setFocusableInTouchMode(true);
        couponField.requestFocus();
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.showSoftInput(couponField, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen is paused.
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the coupon list is
        // always loaded again when the screen comes back.
        fetchCoupons();
    }

    public void fetchCoupons() {
        // Shows the loader but does not block touches; the failure branch clears the flag anyway,
        // which has no effect if it was not set.
        loader.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        String accessToken = "Bearer " + prefs.getString("authorized_oauth_token");
        retrofit2.Call<CouponResponseModel> call = apiService.getCoupons(accessToken);
        call.enqueue(new retrofit2.Callback<CouponResponseModel>() {
            @Override
            public void onResponse(retrofit2.Call<CouponResponseModel> call, Response<CouponResponseModel> response) {
                loader.setVisibility(View.GONE);
                if (!handleErrorCode(response.code())) {
                    return;
                }
                if (response.code() == 200 || response.code() == 201) {
                    // The pager is hidden only when the coupon list is empty and pending is 0; an
                    // empty list with pending 2 still shows the pager, with no pages.
                    if(response.body().getCoupon().isEmpty() && response.body().getPending() == 0) {
                        viewPagerLayout.setVisibility(View.GONE);
                    } else {
                        viewPagerLayout.setVisibility(View.VISIBLE);
                        couponResponse = response.body();
                        setCoupons(couponResponse.getCoupon());
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CouponResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(couponPageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
