/*
 * Runs a multi-step declaration form. It fetches the declaration for the form id passed in the
 * intent, then pages through one DeclarationFormFragment per section in a ViewPager2 that the user
 * cannot swipe, with a HorizontalStepView styled by styleStepView as the step indicator. A
 * full-screen, non-cancelable dialog with proceed and cancel buttons is shown on creation, and a
 * granted location permission under request code 0 cancels it. Page data goes into the current
 * fragment's docAttachments under currentHeader through saveFormData, and picked images are
 * previewed through setPreviewImage. A 999, 1099 or 2099 result with success or failure closes
 * this screen with 2099 and to_dashboard.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.adapters.ActivityTabPagerAdapter;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.fragments.DeclarationFormFragment;
import com.vinay.stepview.HorizontalStepView;

import formhelpers.InputUtils;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import api.ApiClient;
import api.WalletApi;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import prefs.PreferenceStore;

public class DeclarationFormActivity extends BaseActivity {

    public PreferenceStore sessionPrefs;
    public WalletApi apiService;
    public HorizontalStepView stepView;
    /**
     * Taken from the launching intent's "id" extra and sent with the trust declaration request.
     */
    public String formId;
    public ViewPager2 viewPager;
    public JSONArray responseArray;
    /**
     * Replaced by populateTabs. saveFormData and setPreviewImage index its fragments list by the
     * pager's current item, so it must be set before either is called.
     */
    public ActivityTabPagerAdapter pagerAdapter;
    public static final int DEFAULT_STEP = 0;
    /**
     * Full-screen dialog built in onCreate; a granted location permission in
     * onRequestPermissionsResult cancels it.
     */
    public Dialog progressDialog;
    public GifImageView loaderView;

    public String selectedId = null;
    // Messages of the document check, joined with ". " until shown
    public String errorMessage;
    /**
     * Key under which saveFormData stores the current page's data in that page's docAttachments;
     * if it is still null, the entry goes under the null key of the HashMap.
     */
    public String currentHeader;
    public final ArrayList pendingItems = new ArrayList<>();

    public boolean dialogShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declaration_form);

        sessionPrefs = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);

        setTitle("Declaration Form");
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        formId = getIntent().getStringExtra("id");
        stepView = findViewById(R.id.declaration_steps);
        viewPager = findViewById(R.id.declaration_pager);
        loaderView = findViewById(R.id.loaderIcon);

        // Transparent full-screen dialog with no title bar; setCancelable(false) stops back
        // presses and outside taps from dismissing it.
        progressDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (progressDialog.getWindow() != null)
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.declaration_form_steps_dialog);
        progressDialog.setCancelable(false);

        ConstraintLayout container = progressDialog.findViewById(R.id.dialog_container);
        container.setOnApplyWindowInsetsListener(new InsetsMarginListener(0));
        Button proceedButton = progressDialog.findViewById(R.id.df_proceed_btn);
        Button cancelButton = progressDialog.findViewById(R.id.df_cancel_btn);

        // Both buttons use the same listener class, told apart by the integer argument: 0 for
        // proceed and 1 for cancel.
        proceedButton.setOnClickListener(new DeclarationFormClickListener(this, 0));
        cancelButton.setOnClickListener(new DeclarationFormClickListener(this, 1));

        if (!dialogShown) {
            dialogShown = true;
            progressDialog.show();
        }


        // The authorization value is "Bearer " with the stored OAuth token appended. The call is
        // asynchronous, so the lines below run before any reply reaches ApiResponseHandler with
        // code 6.
        apiService.getTrustDeclaration(UiUtils.INSTANCE.appendStoredValue(sessionPrefs, "authorized_oauth_token", new StringBuilder("Bearer ")), formId).enqueue(new ApiResponseHandler(this, 6));
        // With swiping off, pages change only when code sets the current item.
        // setSaveEnabled(false) keeps a recreated activity from restoring the pager's previous
        // state.
        viewPager.setUserInputEnabled(false);
        viewPager.setSaveEnabled(false);

        viewPager.registerOnPageChangeCallback(new DeclarationPageChangeCallback(this));
        // Back presses are routed through ActivityBackHandler with code 2 for as long as this
        // activity is alive.
        ActivityBackHandler backHandler = new ActivityBackHandler(this, 2);
        getOnBackPressedDispatcher().addCallback(this, backHandler);

    }

    /**
     * Applies the icons, colours, sizes and text size to the activity's step indicator, then
     * invalidates it so it redraws. stepView must already be bound by onCreate, and each drawable
     * must resolve, because Objects.requireNonNull throws on a missing one.
     */
    public static void styleStepView(DeclarationFormActivity fragment) {

        com.vinay.stepview.HorizontalStepView indicator = fragment.stepView;

        Drawable tickVector = ContextCompat.getDrawable(fragment, R.drawable.ic_baseline_check_circle);
        indicator.setCompletedStepIcon(Objects.requireNonNull(tickVector));

        Drawable uncheckedCircle = ContextCompat.getDrawable(fragment, R.drawable.ic_circle_outline);
        indicator.setNotCompletedStepIcon(Objects.requireNonNull(uncheckedCircle));

        Drawable check_circle = ContextCompat.getDrawable(fragment, R.drawable.ic_baseline_radio_button_checked_24);
        indicator.setCurrentStepIcon(Objects.requireNonNull(check_circle));

        // The completed and not-completed connector lines both use green_700.
        int backColor = fragment.getResources().getColor(R.color.green_700);
        indicator.setCompletedLineColor(backColor);

        int indicatorColor = fragment.getResources().getColor(R.color.green_700);
        indicator.setNotCompletedLineColor(indicatorColor);

        indicator.setCurrentStepTextColor(fragment.getResources().getColor(R.color.green_700));
        indicator.setCompletedStepTextColor(fragment.getResources().getColor(R.color.text_700));
        indicator.setNotCompletedStepTextColor(fragment.getResources().getColor(R.color.text_200));

        // circle radius of 15dp, converted to pixels
        indicator.setCircleRadius(15.0F);

        // line length of 78dp, converted to pixels
        indicator.setLineLength(78.0F);

        // _4ssp is resolved to whole pixels. A value of zero or less stops with an Error rather
        // than an exception, so callers that catch Exception will not catch it.
        int textSize = fragment.getResources().getDimensionPixelSize(R.dimen._4ssp);
        if (textSize <= 0) {
            throw new Error(String.format("Invalid text size %d. Must be greater than zero", textSize));
        }
        indicator.setTextSize(textSize);
        indicator.invalidate();
    }

    /**
     * Builds a fresh adapter with one DeclarationFormFragment per usable section, in array order,
     * then attaches it to the pager. Each page gets the section name as "header" and that
     * section's object from fieldViews as the "tab_details" string.
     */
    public static void populateTabs(DeclarationFormActivity fragment, JSONArray sectionsArray, JSONObject fieldViews) {
        fragment.pagerAdapter = new ActivityTabPagerAdapter(fragment);
        for (int fieldIndex = 0; fieldIndex < sectionsArray.length(); fieldIndex++) {
            try {
                // A section whose name has no entry in fieldViews gets no page, so page positions
                // can differ from array positions. For example, sections [a, b, c] with only a and
                // c present put a at page 0 and c at page 1.
                if (fieldViews.has(sectionsArray.getString(fieldIndex))) {
                    ActivityTabPagerAdapter adapter = fragment.pagerAdapter;
                    String header = sectionsArray.getString(fieldIndex);
                    // The section object travels as a JSON string because a Bundle cannot hold a
                    // JSONObject.
                    String tabDetails = fieldViews.getJSONObject(sectionsArray.getString(fieldIndex)).toString();
                    Fragment tab = new DeclarationFormFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("header", header);
                    arguments.putString("tab_details", tabDetails);
                    tab.setArguments(arguments);
                    adapter.fragments.add(tab);
                }
            } catch (Exception e) {
                // A section whose name or object cannot be read is skipped, and the loop goes on
                // to the next one.
                e.fillInStackTrace();
            }
        }
        // The adapter is attached only after every page is added, so the pager never sees a partly
        // filled list.
        fragment.viewPager.setAdapter(fragment.pagerAdapter);
    }

    /**
     * Turns an underscore-separated key into capitalised words, each followed by a space:
     * "first_name" gives "First Name " with a trailing space. Every part must be non-empty,
     * because substring(0, 1) throws on an empty part, such as one before a leading underscore.
     */
    public static String formatTitle(String title) {
        String[] words = title.split("_");

        StringBuilder formattedWords = new StringBuilder();
        for (String word : words) {
            formattedWords.append(InputUtils.builderOf(word.substring(0, 1).toUpperCase())
                            .append(word.substring(1).toLowerCase()).toString())
                    .append(" ");
        }
        return formattedWords.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up button returns 102 with message do_nothing, built by ExtrasBuilder
        // together with sessionPrefs and goingToOtherActivity "1", then closes the screen.
        if (item.getItemId() == android.R.id.home) {
            setResult(102, ExtrasBuilder.build(sessionPrefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }

        // Returns true for every item, so no selection falls through to the default handling.
        return true;
    }

    @Override
    public void onBusEvent(ActivityResult event) {
        int code = event.getResultCode();
        // DeclarationWebActivity ends with 2099 and success or failure, which lands here. The 2099
        // result with to_dashboard sent back in turn is one that DeclarationFormListActivity's
        // onBusEvent passes up as 101. Any other code or message leaves this screen open.
        if (code == 999 || code == 1099 || code == 2099) {
            String message = InputUtils.getString(event.getData(), "message");
            if (message.equals("success") || message.equals("failure")) {

                Intent intent = new Intent();
                intent.putExtra("message", "to_dashboard");
                setResult(2099, intent);
                finish();
            }
        }
    }

    /**
     * Stores {"header": jObject2, "body": jObject1} as one JSON string in the current page's
     * docAttachments under currentHeader, replacing any earlier entry for that key. Both objects
     * are nested as strings. A null jObject1 stores nothing, and a null jObject2 is stored as the
     * text "null".
     */
    public void saveFormData(JSONObject jObject1, JSONObject jObject2) {
        int position = viewPager.getCurrentItem();
        // The cast holds because populateTabs adds only DeclarationFormFragment pages.
        DeclarationFormFragment currentFragment = ((DeclarationFormFragment) pagerAdapter.fragments.get(position));
        String key = currentHeader;
        HashMap docAttachments = currentFragment.docAttachments;

        if (jObject1 != null) {
            try {
                // The new object is built before the old entry is removed, so a JSON failure
                // caught below leaves docAttachments unchanged.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("header", String.valueOf(jObject2));
                jsonObject.put("body", String.valueOf(jObject1));

                docAttachments.remove(key);
                docAttachments.put(key, String.valueOf(jsonObject));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] grantPermissions, int[] grantResults, int requestList) {
        super.onRequestPermissionsResult(requestCode, grantPermissions, grantResults, requestList);

        // Only request code 0 is handled, which is also the code this method uses when it asks
        // again.
        if (requestCode == 0) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                progressDialog.cancel();
            } else {
                // While the system still offers a rationale, location is requested again with code
                // 0, and the answer comes back here. Once that stops, only the toast is shown and
                // the dialog stays up.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                } else {
                    Toast.makeText(this, "Enable location permission in your app settings to proceed.", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackEvent("Declaration form");
    }

    /**
     * Shows the image at imagePath in each upload ImageView on the current page whose tag equals
     * that fragment's selectedFileKey, scaled by DeclarationFormFragment.scaleBitmap. A null path
     * or a fragment detached from its activity changes nothing.
     */
    public void setPreviewImage(String imagePath) {
        int position = viewPager.getCurrentItem();

        DeclarationFormFragment fragment = ((DeclarationFormFragment) pagerAdapter.fragments.get(position));
        ArrayList imageViewList = fragment.uploadImageViews;

        if (imagePath != null) {
            if (fragment.getActivity() == null) {
                return;
            }

            for (int f = 0; f < imageViewList.size(); f++) {
                // getTag() is called on every view in the list, so each one needs a tag. The file
                // is decoded once for each matching view.
                if (((ImageView) imageViewList.get(f)).getTag().equals(fragment.selectedFileKey)) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
                    ((ImageView) imageViewList.get(f)).setImageBitmap(DeclarationFormFragment.scaleBitmap(myBitmap));
                }
            }

        }
    }

    public void setLoaderVisible(boolean isShow) {

        if (isShow) {
            loaderView.setVisibility(View.VISIBLE);
            return;
        }
        // GONE rather than INVISIBLE, so the hidden loader takes up no layout space.
        loaderView.setVisibility(View.GONE);

    }


}
