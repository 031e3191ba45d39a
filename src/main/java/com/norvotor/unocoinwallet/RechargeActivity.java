/*
 * Runs one bill-payment or recharge screen: onCreate reads the TYPE and CATEGORIES extras to pick
 * an option row and a default categoryType, the user picks an operator in a separate activity, and
 * onActivityResult builds input fields from that operator's JSON field list. validateAndSubmit
 * checks those inputs against the same JSON. Operators with view_bill equal to 1 go through
 * requestBillView and a bill dialog whose pay button calls submitBillPayment. Others confirm
 * through DialogUtils with code -2026 and then call requestRecharge. categoryType,
 * operatorResponse and the index-aligned inputFields and inputLayouts lists are the state these
 * steps share.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.CryptoDigitsFilter;
import com.norvotor.unocoinwallet.customview.DecimalInputFilter;
import com.norvotor.unocoinwallet.customview.EditTextViewWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithBoldDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.OperatorResponse;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import prefs.PreferenceStore;
import com.norvotor.unocoinwallet.util.DialogUtils;
import com.norvotor.unocoinwallet.util.RatingHelper;
import com.norvotor.unocoinwallet.util.RatingPrefs;

import okhttp3.ResponseBody;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements View.OnClickListener only for date fields: buildInputFields registers this activity
 * as their click listener, and onClick opens a date picker for them.
 */
public class RechargeActivity extends BundleActivity implements View.OnClickListener {

    Toolbar toolbar;

    TextViewWithDinFont toolbarTitle;

    Drawable backIcon;

    LinearLayout rechargeLayout;

    EditTextViewWithDinFont operatorField;

    EditTextViewWithDinFont amountField;

    ImageButton contactsButton;

    ImageView indicatorLogo;

    TextInputLayout amountInputLayout;

    TextInputLayout operatorInputLayout;

    /**
     * Upper-cased primary fiat of the first organization in the stored platform info, or "INR"
     * when that value is null. It must be set before bindViews, which picks DecimalInputFilter for
     * "INR" and CryptoDigitsFilter for anything else. showBillDialog makes the same choice for its
     * own amount field.
     */
    String primaryFiat;


    TextViewWithDinFont fiatSymbolView;

    /**
     * Holds the generated operator fields; buildInputFields and every select method empty it
     * before use.
     */
    LinearLayout dynamicContainer;

    /**
     * Amount row. The select methods hide it, and onActivityResult shows it only for an operator
     * whose view_bill is not 1.
     */
    RelativeLayout amountContainer;

    /**
     * The TYPE extra, such as "phone" or "gas". onCreate uses it to choose the option row, icon
     * and category names, and showBillDialog uses it to choose the dialog icon.
     */
    String rechargeType;

    /**
     * Each option button stands for one category, and a filled checkbox icon marks the one held in
     * categoryType.
     */
    ButtonWithDinFont prepaidButton, postpaidButton, landlineButton;

    ButtonWithDinFont subscriberIdButton, mobileNoButton;

    ButtonWithDinFont dataButton, broadbandButton;

    ButtonWithDinFont pipedGasButton, lpgButton;

    /**
     * Option rows for phone, DTH, internet and gas. onCreate shows the row that matches a
     * multi-category TYPE and hides the others.
     */
    LinearLayout prepaidOptionView, dthOptionView, internetOptionView, gasOptionView;

    ButtonWithDinFont submitButton;


    /**
     * Category sent as category_type with every request and passed to the operator selector. The
     * "Prepaid" default remains when onCreate finds no enabled category for a multi-category type,
     * or when its switch throws.
     */
    String categoryType = "Prepaid";

    /**
     * Enabled categories. onCreate replaces this list with the CATEGORIES extra. Each select
     * method checks for its exact category string here, because contains compares with equals, so
     * case and spacing must match.
     */
    ArrayList<String> categories = new ArrayList<>();

    RatingPrefs ratingPrefs;

    /**
     * Decides in resetForm whether the rating dialog is offered.
     */
    RatingHelper networkHelper;

    /**
     * Operator chosen in the selector, taken from the OPERATOR_INFO extra. It stays null until the
     * first selection. Its getFields() JSON text is parsed again by buildInputFields,
     * validateAndSubmit, onClick and each request builder.
     */
    OperatorResponse operatorResponse;

    /**
     * Formats today as dd-MM-yyyy for RatingPrefs.setLastPromptDate in every rating-dialog
     * outcome.
     */
    SimpleDateFormat dateFormat;

    View horizontalLine;

    /**
     * Finds an ASCII letter or slash anywhere in a string. buildInputFields applies it to a
     * validation regex after all slashes have been removed, so it only asks whether the regex text
     * contains a letter. "^\d{10}$" matches because of the d in \d, while "^[0-9]{10}$" does not.
     */
    Pattern letterPattern = Pattern.compile(".*[a-zA-Z/]+.*");

    /**
     * Input layouts for the current operator, index-aligned with inputFields. buildInputFields
     * adds to both lists in the same step, so validateAndSubmit can put the error for
     * inputFields.get(f) on inputLayouts.get(f).
     */
    ArrayList<TextInputLayout> inputLayouts = new ArrayList<>();

    /**
     * Generated input fields, each tagged with its JSON field name. Requests, validation and the
     * contact result find a field by that tag, and onClick finds one by view id.
     */
    ArrayList<EditTextViewWithDinFont> inputFields = new ArrayList<>();

    /**
     * One LayoutParams instance shared by every generated layout and field. The margins
     * buildInputFields sets on it therefore apply to every view that holds it.
     */
    LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Category labels for this TYPE, passed to TransactionsHistory as the category_type extra.
     */
    ArrayList<String> categoryNames = new ArrayList<>();


    /**
     * Normalises the main amount as it is typed. It clears every form error, then detaches itself
     * so its own setText calls do not re-enter it. After rewriting the text it re-attaches itself
     * on both the normal path and the exception path; without the re-attach, all later input would
     * stay unformatted.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            amountInputLayout.setError(null);
            operatorInputLayout.setError(null);
            clearFieldErrors();

            // Cursor position before any rewrite, shifted further down by the net change in text
            // length.
            int cursorLocation = amountField.getSelectionEnd();

            if (amountField.getText() != null) {
                // Text as typed, kept to measure how much the rewrite changed its length.
                String value = amountField.getText().toString();

                try {
                    amountField.removeTextChangedListener(this);
                    String cleanString = amountField.getText().toString();

                    if (!cleanString.equals("")) {
                        // Text that starts with "." is replaced as a whole by "0.", so ".5"
                        // becomes "0.".
                        if (cleanString.startsWith(".")) {
                            amountField.setText("0.");
                        }
                        // A leading zero not followed by a point empties the field, so "05"
                        // becomes "". This test reads the old cleanString, so text that began with
                        // "." and was just set to "0." is not emptied here.
                        if (cleanString.startsWith("0") && !cleanString.startsWith("0.")) {
                            amountField.setText("");
                        }

                        // Read back from the field so the rewrites above are included.
                        String newCleanString = amountField.getText().toString();


                        // Commas are stripped before DecimalInputFilter.formatWithCommas regroups
                        // the text, so grouping always starts from plain digits.
                        newCleanString = newCleanString.replaceAll(",", "");


                        newCleanString = DecimalInputFilter.formatWithCommas(newCleanString);

                        amountField.setText(newCleanString);

                        // Moves the cursor by the net change in length. If regrouping adds one
                        // comma while the cursor sat after four typed characters, the cursor goes
                        // from 4 to 5 and stays at the end.
                        int lengthDifference = amountField.getText().toString().length() - value.length();
                        cursorLocation = cursorLocation + lengthDifference;

                        amountField.setSelection(cursorLocation);
                    }
                    amountField.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    amountField.addTextChangedListener(this);
                }
            }
        }
    };

    /**
     * Looks up the layout views, sets the amount filter and watcher, and hides the DTH, internet
     * and gas option rows; onCreate later shows the row its TYPE needs. It reads primaryFiat, so
     * onCreate calls it only after that field is set.
     */
    private void bindViews() {
        submitButton = (ButtonWithDinFont) findViewById(R.id.idBtnbottom);
        dynamicContainer = (LinearLayout) findViewById(R.id.dynamicLytForShop);
        horizontalLine = findViewById(R.id.id_horizontalline);
        rechargeLayout = (LinearLayout) findViewById(R.id.rechargePageLyt);
        operatorField = (EditTextViewWithDinFont) findViewById(R.id.idSelectorTxt);
        amountInputLayout = (TextInputLayout) findViewById(R.id.input_layout_amt);
        operatorInputLayout = (TextInputLayout) findViewById(R.id.input_layout_operator);
        amountField = (EditTextViewWithDinFont) findViewById(R.id.ideTxtAmount);
        contactsButton = (ImageButton) findViewById(R.id.idContactsBtn);
        // The filter argument evaluates to 0 here and to 2 in showBillDialog's amount field.
        if (primaryFiat.equals("INR")) {
            amountField.setFilters(new InputFilter[]{
                    new DecimalInputFilter(Integer.parseInt(String.valueOf(0)))
            });
        } else {
            amountField.setFilters(new InputFilter[]{
                    new CryptoDigitsFilter(Integer.parseInt(String.valueOf(0)))
            });
        }
        amountField.addTextChangedListener(amountWatcher);
        indicatorLogo = (ImageView) findViewById(R.id.indic_logo);
        fiatSymbolView = (TextViewWithDinFont) findViewById(R.id.id_fiat_symbol);
        // The currency symbol comes from the fiat_unicode preference, and validateAndSubmit puts
        // the same value in front of the amount in its confirmation.
        fiatSymbolView.setText(prefs.getString("fiat_unicode"));


        prepaidOptionView = (LinearLayout) findViewById(R.id.id_prepaid_postpaid_option_view);
        dthOptionView = (LinearLayout) findViewById(R.id.id_DTH_option_view);
        dthOptionView.setVisibility(View.INVISIBLE);
        internetOptionView = (LinearLayout) findViewById(R.id.id_Internet_option_view);
        internetOptionView.setVisibility(View.INVISIBLE);
        gasOptionView = (LinearLayout) findViewById(R.id.id_Gas_Option_View);
        gasOptionView.setVisibility(View.INVISIBLE);

        prepaidButton = (ButtonWithDinFont) findViewById(R.id.btn_Prepaid);
        postpaidButton = (ButtonWithDinFont) findViewById(R.id.btn_PostPaid);
        landlineButton = (ButtonWithDinFont) findViewById(R.id.btn_Landline);
        subscriberIdButton = (ButtonWithDinFont) findViewById(R.id.btn_SubscriberId);
        mobileNoButton = (ButtonWithDinFont) findViewById(R.id.btn_MobileNo);
        dataButton = (ButtonWithDinFont) findViewById(R.id.btn_data);
        broadbandButton = (ButtonWithDinFont) findViewById(R.id.btn_Broadband);
        pipedGasButton = (ButtonWithDinFont) findViewById(R.id.btn_Piped);
        lpgButton = (ButtonWithDinFont) findViewById(R.id.btn_LPG);
        amountContainer = (RelativeLayout) findViewById(R.id.amtLyt);
    }


    /**
     * Called by the date picker that onClick opens. DatePicker months start at zero, so newMonth +
     * 1 is used, and padTwoDigits pads month and day: month index 0 and day 5 become "01" and
     * "05". The yyyy-MM-dd text is parsed and reformatted with the pattern taken from the field's
     * label, then written into inputFields at position.
     */
    private void setDateField(String pattern, int position, DatePicker view, int newYear, int newMonth, int newDay) {

        String date_selectedString = newYear + "-" + padTwoDigits(String.valueOf(newMonth + 1)) + "-" + padTwoDigits(String.valueOf(newDay));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
            Date date = formatter.parse(date_selectedString);
            inputFields.get(position).setText(dateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to Prepaid. For an enabled category it removes the generated fields, hides the
     * amount and contacts views, sets categoryType and fills only this option's checkbox. It then
     * calls clearForm, which empties the operator field, so an operator has to be chosen again for
     * the new category. A disabled category only shows a snackbar that joins the category name
     * with the option and is-disabled strings.
     */
    private void selectPrepaid(View view) {
        if (categories.contains("Prepaid")) {
            dynamicContainer.removeAllViews();
            amountContainer.setVisibility(View.GONE);
            contactsButton.setVisibility(View.GONE);
            categoryType = "Prepaid";
            prepaidButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
            postpaidButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
            landlineButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
            clearForm();
        } else
            Snackbar.make(rechargeLayout, getResources().getString(R.string.staticPrepaidName) + " " +
                    getResources().getString(R.string.staticOption) + " " +
                    getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Same steps as selectPrepaid for the Postpaid category in the phone row.
     */
    private void selectPostpaid(View view) {
        if (categories.contains("Postpaid")) {
            categoryType = "Postpaid";
            amountContainer.setVisibility(View.GONE);
            dynamicContainer.removeAllViews();
            contactsButton.setVisibility(View.GONE);
            prepaidButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
            postpaidButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
            landlineButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
            clearForm();
        } else
            Snackbar.make(rechargeLayout, getResources().getString(R.string.staticPostpaidName) + " " +
                    getResources().getString(R.string.staticOption) + " " +
                    getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();
    }

    private void onOperatorFieldClick(View view) {
        openOperatorSelector();
    }

    /**
     * Same steps as selectPrepaid for the Landline category in the phone row.
     */
    private void selectLandline(View view) {
        if (categories.contains("Landline")) {
            categoryType = "Landline";
            amountContainer.setVisibility(View.GONE);
            dynamicContainer.removeAllViews();
            contactsButton.setVisibility(View.GONE);
            prepaidButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
            postpaidButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
            landlineButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
            clearForm();
        } else
            Snackbar.make(rechargeLayout, getResources().getString(R.string.staticLandlineName) + " " +
                    getResources().getString(R.string.staticOption) + " " +
                    getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Same steps for DTH; only the two checkboxes of the DTH row change.
     */
    private void selectDth(View view) {
        if (categories.contains("DTH")) {
            categoryType = "DTH";
            amountContainer.setVisibility(View.GONE);
            dynamicContainer.removeAllViews();
            contactsButton.setVisibility(View.GONE);
            subscriberIdButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
            mobileNoButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
            clearForm();
        } else
            Snackbar.make(rechargeLayout, getResources().getString(R.string.staticDthSubName) + " " +
                    getResources().getString(R.string.staticOption) + " " +
                    getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();
    }

    /**
     * mobileNoButton stands for the Cable category here: clicking it sets categoryType to "Cable"
     * and fills that button's checkbox.
     */
    private void selectCable(View view) {
        if (categories.contains("Cable")) {
            categoryType = "Cable";
            amountContainer.setVisibility(View.GONE);
            dynamicContainer.removeAllViews();
            contactsButton.setVisibility(View.GONE);
            mobileNoButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
            subscriberIdButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
            clearForm();
        } else
            Snackbar.make(rechargeLayout, getResources().getString(R.string.staticCable) + " " +
                    getResources().getString(R.string.staticOption) + " " +
                    getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Same steps for Datacard, changing only the two checkboxes of the internet row.
     */
    private void selectDatacard(View view) {
        if (categories.contains("Datacard")) {
            categoryType = "Datacard";
            amountContainer.setVisibility(View.GONE);
            dynamicContainer.removeAllViews();
            contactsButton.setVisibility(View.GONE);
            dataButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
            broadbandButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
            clearForm();
        } else
            Snackbar.make(rechargeLayout, getResources().getString(R.string.staticDataCardName) + " " +
                    getResources().getString(R.string.staticOption) + " " +
                    getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Same steps for Broadband, changing only the two checkboxes of the internet row.
     */
    private void selectBroadband(View view) {
        if (categories.contains("Broadband")) {
            categoryType = "Broadband";
            amountContainer.setVisibility(View.GONE);
            dynamicContainer.removeAllViews();
            contactsButton.setVisibility(View.GONE);
            broadbandButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
            dataButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
            clearForm();
        } else
            Snackbar.make(rechargeLayout, getResources().getString(R.string.staticBroadbandName) + " " +
                    getResources().getString(R.string.staticOption) + " " +
                    getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Same steps for "Piped Gas", which must match the CATEGORIES entry exactly, space included.
     */
    private void selectPipedGas(View view) {
        if (categories.contains("Piped Gas")) {
            categoryType = "Piped Gas";
            amountContainer.setVisibility(View.GONE);
            dynamicContainer.removeAllViews();
            contactsButton.setVisibility(View.GONE);
            pipedGasButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
            lpgButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
            clearForm();
        } else
            Snackbar.make(rechargeLayout, getResources().getString(R.string.static_PipedGas) + " " +
                    getResources().getString(R.string.staticOption) + " " +
                    getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Same steps for the category "LPG Booking", selected by lpgButton.
     */
    private void selectLpg(View view) {
        if (categories.contains("LPG Booking")) {
            categoryType = "LPG Booking";
            amountContainer.setVisibility(View.GONE);
            dynamicContainer.removeAllViews();
            contactsButton.setVisibility(View.GONE);
            lpgButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
            pipedGasButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
            clearForm();
        } else
            Snackbar.make(rechargeLayout, getResources().getString(R.string.static_LPG) + " " +
                    getResources().getString(R.string.staticOption) + " " +
                    getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Hides the keyboard, then runs the whole validate-and-submit chain.
     */
    private void onSubmitClick(View view) {
        hideKeyboard();
        validateAndSubmit();
    }

    /**
     * "Maybe later" on the rating dialog records today's date, the action "maybelater" and rating
     * 0, then closes the dialog. onRatingKey stores the same values for the back key.
     */
    private void onRatingLater(Dialog dialog, View view) {
        ratingPrefs.setLastPromptDate(this, dateFormat.format(new Date()));
        ratingPrefs.setAction(this, "maybelater");
        ratingPrefs.setRating(this, 0);
        dialog.dismiss();
    }

    /**
     * Same as onRatingLater, but it records the action "not_interested".
     */
    private void onRatingNotInterested(Dialog dialog, View view) {
        ratingPrefs.setLastPromptDate(this, dateFormat.format(new Date()));
        ratingPrefs.setAction(this, "not_interested");
        ratingPrefs.setRating(this, 0);
        dialog.dismiss();
    }

    /**
     * Opens this package's store listing through the market: scheme. When no activity handles that
     * scheme, the ActivityNotFoundException branch opens the web store page for the same package
     * id instead. NO_HISTORY and MULTIPLE_TASK are added to the market intent only.
     */
    private void openPlayStore(RatingBar ratingBar, Dialog dialog) {
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
        // The rating stored with "rated" is the bar's value cut to an int, so 3.5 stars store 3.
        ratingPrefs.setLastPromptDate(this, dateFormat.format(new Date()));
        ratingPrefs.setAction(this, "rated");
        ratingPrefs.setRating(this, (int) ratingBar.getRating());
        dialog.dismiss();
    }

    /**
     * Removes the listener first, so further rating changes during the 200 ms delay do not queue
     * another store launch. The Handler uses the calling thread's looper, which is the UI thread
     * for a listener callback. openPlayStore therefore runs there and reads the rating from the
     * bar at that time.
     */
    private void scheduleRatingSubmit(Dialog dialog, RatingBar ratingBar, float rating, boolean fromUser) {
        ratingBar.setOnRatingBarChangeListener(null);
        new Handler().postDelayed(
                () -> openPlayStore(ratingBar, dialog),
                200);
    }

    /**
     * Treats the back key like "maybe later". It returns true for every key, so the dialog
     * consumes all key events. With setCancelable(false), the buttons, a rating change and the
     * back key are how the dialog closes.
     */
    private boolean onRatingKey(Dialog dialog, DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            ratingPrefs.setLastPromptDate(this, dateFormat.format(new Date()));
            ratingPrefs.setAction(this, "maybelater");
            ratingPrefs.setRating(this, 0);
            dialog.dismiss();
        }
        return true;
    }

    /**
     * Pay-button handler of the bill dialog. It makes the activity window ignore touches and
     * builds a form map from category_type, the dialog amount, the operator id and each field
     * named in the operator's JSON. The map is posted with recharge under the stored OAuth bearer
     * token. The dialog is dismissed only on 200 or 201, so after an error it stays open for
     * another try.
     */
    private void submitBillPayment(EditText amtField, GifImageView loader, Dialog dialog, View view) {
        hideKeyboard();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        PreferenceStore prefs = getSessionStore();
        HashMap<String, String> map = new HashMap<>();
        map.put("category_type", categoryType);
        if (amtField.getText() != null)
            map.put("amount", amtField.getText().toString().replace(",", ""));
        if (operatorField.getText() != null)
            map.put("id", operatorResponse.getId() + "");
        // Each JSON field is paired with a generated input by its name tag. An empty input shows
        // "Please enter the" plus the label under code 422 and returns before anything is sent. A
        // JSON field with no matching input adds nothing to the map.
        try {
            JSONArray jsonArray = new JSONArray(operatorResponse.getFields());
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject field = jsonArray.getJSONObject(i);
                    for (int f=0; f < inputFields.size(); f++) {
                        if (inputFields.get(f).getTag().equals(field.getString("name"))) {
                            if (inputFields.get(f).getText().toString().trim().length() == 0) {
                                DialogUtils.showMessage("Please enter the " + field.getString("label"),RechargeActivity.this,422);
                                return;
                            }
                            else
                                map.put(field.getString("name"), inputFields.get(f).getText().toString());
                            // A match ends the inner search, so each JSON field takes the first
                            // input that carries its tag.
                            break;
                        }
                    }

                } catch (JSONException e) {
                    // A malformed entry skips only that field, while a malformed array, caught
                    // below, skips all of them.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loader appears only once every field has passed the empty check.
        loader.setVisibility(View.VISIBLE);
        Call<GenericResponseModel> caller = apiService.recharge("Bearer " + prefs.getString("authorized_oauth_token"), map);
        caller.enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // When handleErrorCode returns false for the status, nothing more is shown here.
                if (!handleErrorCode(response.code()))
                    return;
                // On 200 or 201 the bill dialog closes and the server message is shown with the
                // status as its code. handleDialogResult resets the form only for 200.
                if (response.code() == 200 || response.code() == 201) {
                    dialog.dismiss();
                    DialogUtils.showMessage(response.body().getMessage(), RechargeActivity.this, response.code());
                } else {
                    // Validation errors are read from the shape
                    // {"error":{"errors":{field:[messages]}}}, taking the first message of the
                    // first key in the order org.json's names() gives. The fallbacks try
                    // error.message, then a top-level message, and finally a generic snackbar. If
                    // the body is not JSON, jObject stays null, each fallback throws, and the
                    // snackbar shows.
                    if (response.code() == 422) {
                        JSONObject jObject = null;
                        try {
                            jObject = new JSONObject(response.errorBody().string());
                            JSONArray nameArray = jObject.getJSONObject("error").getJSONObject("errors").names();
                             JSONObject object = jObject.getJSONObject("error").getJSONObject("errors");
                            DialogUtils.showMessage(object.getJSONArray(nameArray.getString(0)).get(0).toString(), RechargeActivity.this, response.code());
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                JSONObject object = jObject.getJSONObject("error");
                                String message = object.getString("message");
                                DialogUtils.showMessage(message, RechargeActivity.this, response.code());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                try {
                                    String message = jObject.getString("message");
                                    DialogUtils.showMessage(message, RechargeActivity.this, response.code());
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    Snackbar.make(rechargeLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else {
                        // Other statuses try error.message, then a top-level message, then the
                        // generic snackbar.
                        JSONObject jObject = null;
                        try {
                            jObject = new JSONObject(response.errorBody().string());
                            JSONObject object = jObject.getJSONObject("error");
                            String message = object.getString("message");
                            DialogUtils.showMessage(message, RechargeActivity.this, response.code());
                        } catch (Exception e1) {
                            try {
                                String message = jObject.getString("message");
                                DialogUtils.showMessage(message, RechargeActivity.this, response.code());
                            } catch (Exception e2) {
                                Snackbar.make(rechargeLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                // Transport or conversion failure: the loader and the touch block are cleared
                // before the server-error snackbar.
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(rechargeLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requests focus, and only if focus is granted asks the window to keep the soft keyboard
     * visible for the flagged field.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * PrivateResource is suppressed because the back arrow is AppCompat's internal
     * abc_ic_ab_back_material drawable. The title comes from the TITLE extra, and the action bar's
     * own title is blanked so only the toolbar text view shows a title.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);

        toolbarTitle.setText(getIntent().getStringExtra("TITLE"));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP keeps the arrow's shape and paints it in colorAccent.
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent),
                PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Shows the bill from the first data entry that fetchBill returned: operator name, due date,
     * bill amount, and a pay amount that may or may not be editable. The dialog is not cancelable,
     * so it closes only through its close button or a successful payment in submitBillPayment.
     */
    private void showBillDialog(JSONObject billObject) {
        final Dialog dialog = new Dialog(RechargeActivity.this, R.style.PopTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.make_payment_dialog);

        Button payButton = (Button) dialog.findViewById(R.id.payAmountBtn);
        TextView operatorName = (TextView) dialog.findViewById(R.id.id_Operator_Selected);
        TextInputLayout amtWrapperPU = (TextInputLayout) dialog.findViewById(R.id.input_layout_amtPU);
        ImageView types = (ImageView) dialog.findViewById(R.id.indic_logo_pu);
        GifImageView loader = dialog.findViewById(R.id.idGifanimatorPopUp);
        TextView billAmount = (TextView) dialog.findViewById(R.id.billAmount);
        TextView dueDate = (TextView) dialog.findViewById(R.id.dueDateText);
        ImageButton closeActivity = (ImageButton) dialog.findViewById(R.id.positiveBtn);
        EditText amtField  = (EditText) dialog.findViewById(R.id.ideTxtAmountPU);
        operatorName.setText(operatorResponse.getOperator_name());
        // Same fiat-based filter choice as bindViews, with the argument 2.
        if (primaryFiat.equals("INR")) {
            amtField.setFilters(new InputFilter[]{
                    new DecimalInputFilter(Integer.parseInt(String.valueOf(2)))
            });
        } else {
            amtField.setFilters(new InputFilter[]{
                    new CryptoDigitsFilter(Integer.parseInt(String.valueOf(2)))
            });
        }
        // Same normalising steps as amountWatcher, including the detach and re-attach around its
        // own setText calls, but it clears only this dialog's amount error.
        amtField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                amtWrapperPU.setError(null);
                int cursorLocation = amtField.getSelectionEnd();

                if (amtField.getText() != null) {
                    String value = amtField.getText().toString();

                    try {
                        amtField.removeTextChangedListener(this);
                        String cleanString = amtField.getText().toString();

                        if (!cleanString.equals("")) {
                            if (cleanString.startsWith(".")) {
                                amtField.setText("0.");
                            }
                            if (cleanString.startsWith("0") && !cleanString.startsWith("0.")) {
                                amtField.setText("");
                            }

                            String newCleanString = amtField.getText().toString();
                            newCleanString = newCleanString.replaceAll(",", "");

                            newCleanString = DecimalInputFilter.formatWithCommas(newCleanString);

                            amtField.setText(newCleanString);

                            int lengthDifference = amtField.getText().toString().length() - value.length();
                            cursorLocation = cursorLocation + lengthDifference;

                            amtField.setSelection(cursorLocation);
                        }
                        amtField.addTextChangedListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        amtField.addTextChangedListener(this);
                    }
                }
            }
        });
        // The watcher is already attached, so the prefilled amount is regrouped like typed input.
        // A bill of "1,250.50" fills "1250.50" before regrouping, and a zero bill leaves the
        // amount empty. acceptPartPay decides whether the amount can be edited. A missing key
        // throws JSONException, which skips the remaining steps of this block.
        try {
            dueDate.setText(Html.fromHtml("DUE: " + billObject.getString("dueDate")));
            billAmount.setText(Html.fromHtml("Bill: " + billObject.getString("billAmount")));
            if (Double.parseDouble(billObject.getString("billAmount").replace(",","").trim()) > 0) {
                amtField.setText(billObject.getString("billAmount").replace(",","").trim());
            }
            amtField.setEnabled(billObject.getBoolean("acceptPartPay"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The icon follows rechargeType, and a type not listed here leaves the icon unset.
        switch (rechargeType) {
            case "electricity": {
                types.setBackground(getResources().getDrawable(R.drawable.elec_green_new));
            }
            break;
            case "municipality": {
                types.setBackground(getResources().getDrawable(R.drawable.muncipality_green_new));
            }
            break;
            case "phone": {
                types.setBackground(getResources().getDrawable(R.drawable.phone_green_new));
            }
            break;
            case "emi": {
                types.setBackground(getResources().getDrawable(R.drawable.emi_green_new));
            }
            break;
            case "water": {
                types.setBackground(getResources().getDrawable(R.drawable.water_green_icon));
            }
            break;
            case "dth": {
                types.setBackground(getResources().getDrawable(R.drawable.bb_green_new));
            }
            break;
            case "gas": {
                types.setBackground(getResources().getDrawable(R.drawable.lpg_green_icon));
            }
            break;
            case "internet": {
                types.setBackground(getResources().getDrawable(R.drawable.internet_green_new));
            }
            break;
            case "insurance": {
                types.setBackground(getResources().getDrawable(R.drawable.insurance_green_new));
            }
            break;
        }

        // Pay sends this dialog's own amount field, loader and dialog, not the activity's amount
        // field.
        payButton.setOnClickListener((View v) -> submitBillPayment(amtField, loader, dialog, v));
        closeActivity.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Clears the error on every generated input layout. The watchers call it so errors disappear
     * as soon as anything is edited.
     */
    private void clearFieldErrors() {
        for (int f = 0; f < inputLayouts.size(); f++){
            inputLayouts.get(f).setError(null);
        }
    }

    /**
     * Hides the soft keyboard only when some view has focus, because the window token is taken
     * from that view. Any failure is logged.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false, shows the enter-amount error and focuses the field when the amount is empty
     * or only spaces. No other value check happens here; the input filters and the watcher shape
     * the text. A valid amount turns the error display off entirely.
     */
    private boolean validateAmount() {

        if (amountField.getText() == null)
            return false;

        if (amountField.getText().toString().trim().isEmpty()) {
            amountInputLayout.setError(getResources().getString(R.string.staticEnterINR_error));
            focusView(amountField);
            return false;
        } else {
            amountInputLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Replaces the generated form with one TextInputLayout-wrapped field for each JSON entry whose
     * input_type is text, number, email or hidden; other types produce nothing. Both lists are
     * cleared first, so indexes restart at 0 for the new operator. The contacts button is shown
     * again.
     */
    private void buildInputFields(JSONArray jsonArray) {
        dynamicContainer.removeAllViews();
        inputLayouts.clear();
        inputFields.clear();
        contactsButton.setVisibility(View.VISIBLE);
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject field = jsonArray.getJSONObject(i);

                int inputKey = -1;
                // Here you can add other subfields
                switch (field.getString("input_type")) {
                    case "text":
                        inputKey = 0;
                        break;
                    case "number":
                        inputKey = 1;
                        break;
                    case "email":
                        inputKey = 2;
                        break;
                    case "hidden":
                        inputKey = 3;
                        break;
                }

                // All four known types build the same kind of field, including "hidden", whose
                // field is visible. input_type on its own does not change the keyboard.
                switch (inputKey) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        TextInputLayout inputLayout = new TextInputLayout(this);
                        inputLayouts.add(inputLayout);
                        // Layout and field both get id i+1 from the JSON index, so ids start at 1
                        // and skip entries of unknown type. onClick matches a clicked field by
                        // this id.
                        inputLayout.setId(i+1);
                        fieldParams.setMargins(-4,0,-8,0);
                        inputLayout.setLayoutParams(fieldParams);
                        EditTextViewWithDinFont inputField = new EditTextViewWithDinFont(this);
                        inputFields.add(inputField);
                        inputField.setId(i+1);
                        inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._12ssp));
                        // The JSON name is the tag every other method uses to pair a field with
                        // its definition.
                        inputField.setTag(field.getString("name"));
                        if (field.has("attributes")) {
                            JSONObject attributes = field.getJSONObject("attributes");
                            // Only a readonly attribute set to true disables the field.
                            if (attributes.has("readonly")) {
                                if (attributes.getBoolean("readonly"))
                                    inputField.setEnabled(false);
                            }
                        }
                        inputField.setHintTextColor(getResources().getColor(R.color.colorLightGrey));
                        inputField.setHint(field.getString("label"));
                        inputField.setLayoutParams(fieldParams);
                        inputField.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                clearFieldErrors();
                                amountInputLayout.setError(null);
                                operatorInputLayout.setError(null);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                inputLayout.setError(null);
                            }
                        });

                        // For each "regex" validation, the text left after removing "regex:" and
                        // every slash chooses the input type, and a later regex entry overrides an
                        // earlier one. A regex containing a letter, on a field whose label
                        // contains "mobile", gives a number keyboard limited to the phoneNumbers
                        // characters. Any other regex gives plain text, and fields without a regex
                        // keep the default type.
                        if (field.has("validations")) {
                            JSONArray valuesArray = field.getJSONArray("validations");
                            for (int v = 0; v < valuesArray.length(); v++) {
                                if (valuesArray.get(v).toString().contains("regex")) {
                                    String regex = valuesArray.get(v).toString().replace("regex:", "").replace("/", "");
                                    Matcher matcher = letterPattern.matcher(regex);
                                    if (matcher.find()) {
                                        if (field.getString("label").toLowerCase(Locale.ENGLISH).contains("mobile")) {
                                            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                                            // The key listener is applied after the input type, so
                                            // the phoneNumbers string decides which characters are
                                            // accepted.
                                            inputField.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.phoneNumbers)));
                                        } else {
                                            inputField.setInputType(InputType.TYPE_CLASS_TEXT);
                                        }
                                    } else {
                                        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
                                    }
                                }
                            }
                        }
                        String date = field.getString("label");
                        // A label containing "yyyy" in any case and a "(" before its format makes the
                        // field non-focusable, so tapping it opens the date picker in onClick instead
                        // of the keyboard; without "(" it stays a typed field.
                        if (date.toLowerCase(Locale.ENGLISH).contains("yyyy") && date.contains("(")) {
                            inputField.setFocusable(false);
                            inputField.setOnClickListener(RechargeActivity.this);
                        }
                        // The field goes inside its layout before the layout is added, so the
                        // layout can show the hint and any error.
                        inputLayout.addView(inputField);
                        dynamicContainer.addView(inputLayout);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same check as validateAmount for the operator name, which only the operator selector's
     * result fills in.
     */
    private boolean validateOperator() {

        if (operatorField.getText() == null)
            return false;

        if (operatorField.getText().toString().trim().isEmpty()) {
            operatorInputLayout.setError(getResources().getString(R.string.staticOperator_error));
            focusView(operatorField);
            return false;
        } else {
            operatorInputLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Adds a leading "0" to a value that is one character long after trimming, so "5" and " 5"
     * both give "05". Longer values come back as given, untrimmed.
     */
    private String padTwoDigits(String string) {
        if (string.trim().length() == 1)
            return "0" + string.trim();
        else
            return string;
    }

    /**
     * Receives the codes that this class passes to DialogUtils.showMessage. Codes 555 and 426 go
     * to the superclass with result forced to true. Code 200 resets the form and may offer the
     * rating dialog. Code -2026, from validateAndSubmit's confirmation, starts requestRecharge
     * without reading result. Other codes, such as 422 and 201, do nothing here.
     */
    @Override
    public void handleDialogResult(boolean result, int requestCode) {
        if (requestCode == 555 ||
                requestCode == 426) {
            super.handleDialogResult(true, requestCode);
        } else {
            if (requestCode == 200) {
                resetForm();
            }
            if (requestCode == -2026) {
                requestRecharge();
            }
        }
    }

    /**
     * Fetches the current bill for the chosen operator. It posts category_type, the operator id
     * and every operator field, with no amount, through fetchBill, and parses the raw body itself.
     * An empty input stops it before sending, with a code 422 message.
     */
    public void requestBillView() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        PreferenceStore prefs = getSessionStore();
        HashMap<String, String> map = new HashMap<>();
        map.put("category_type", categoryType);

        if (operatorField.getText() != null)
            map.put("id", operatorResponse.getId() + "");

        try {
            JSONArray jsonArray = new JSONArray(operatorResponse.getFields());
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject field = jsonArray.getJSONObject(i);
                    for (int f=0; f < inputFields.size(); f++) {
                        if (inputFields.get(f).getTag().equals(field.getString("name"))) {
                            if (inputFields.get(f).getText().toString().trim().length() == 0) {
                                DialogUtils.showMessage("Please enter the " + field.getString("label"),RechargeActivity.this,422);
                                return;
                            }
                            else
                                map.put(field.getString("name"), inputFields.get(f).getText().toString());
                            break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loader shows only after the empty-field check has passed.
        loader.setVisibility(View.VISIBLE);
        Call<ResponseBody> caller = apiService.fetchBill("Bearer " + prefs.getString("authorized_oauth_token"), map);
        caller.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (!handleErrorCode(response.code()))
                    return;
                // Only the first element of data is used. If it has statusMessage, that text is
                // shown as a snackbar instead of a bill, and an empty data array shows nothing.
                // Parse and read errors are only logged.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject jObject = new JSONObject(response.body().string());
                        if (jObject.getJSONArray("data").length() > 0) {
                            if (jObject.getJSONArray("data").getJSONObject(0).has("statusMessage")){
                                Snackbar.make(rechargeLayout, jObject.getJSONArray("data").getJSONObject(0).getString("statusMessage"), Snackbar.LENGTH_LONG).show();
                            }else {
                                showBillDialog(jObject.getJSONArray("data").getJSONObject(0));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Error bodies are read in the same order as in submitBillPayment: the first
                    // entry under error.errors, then error.message, then a top-level message, then
                    // the snackbar.
                    if (response.code() == 422) {
                        JSONObject jObject = null;
                        try {
                            jObject = new JSONObject(response.errorBody().string());
                            JSONArray nameArray = jObject.getJSONObject("error").getJSONObject("errors").names();
                            JSONObject object = jObject.getJSONObject("error").getJSONObject("errors");
                            DialogUtils.showMessage(object.getJSONArray(nameArray.getString(0)).get(0).toString(), RechargeActivity.this, response.code());
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                JSONObject object = jObject.getJSONObject("error");
                                String message = object.getString("message");
                                DialogUtils.showMessage(message, RechargeActivity.this, response.code());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                try {
                                    String message = jObject.getString("message");
                                    DialogUtils.showMessage(message, RechargeActivity.this, response.code());
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    Snackbar.make(rechargeLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else {
                        JSONObject jObject = null;
                        try {
                            jObject = new JSONObject(response.errorBody().string());
                            JSONObject object = jObject.getJSONObject("error");
                            String message = object.getString("message");
                            DialogUtils.showMessage(message, RechargeActivity.this, response.code());
                        } catch (Exception e1) {
                            try {
                                String message = jObject.getString("message");
                                DialogUtils.showMessage(message, RechargeActivity.this, response.code());
                            } catch (Exception e2) {
                                Snackbar.make(rechargeLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(rechargeLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens ContactsActivity with request code 2. onActivityResult copies the chosen number into
     * the connection_number field. goingToOtherActivity is set to "true" first, as the back, up,
     * quit and logout paths also do.
     */
    public void moveToContactsPage(View view) {
        Intent intent = new Intent(this, ContactsActivity.class);
        intent.putExtra("activityName", "Contacts");
        intent.putExtra("src", "RechargeActivity");
        prefs.putString("goingToOtherActivity", "true");
        intent.putExtra("show_passcode", "false");
        startActivityForResult(intent, 2);
    }

    /**
     * Sends the recharge after the user confirms the -2026 message. The map holds the amount
     * without commas, category_type, the operator id and each named field. An empty field shows a
     * code 422 message and sends nothing. Success shows the server message with its status, so a
     * 200 later resets the form through handleDialogResult.
     */
    public void requestRecharge() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        PreferenceStore prefs = getSessionStore();
        HashMap<String, String> map = new HashMap<>();
        if (amountField.getText() != null)
            map.put("amount", amountField.getText().toString().replace(",", ""));
        map.put("category_type", categoryType);

        if (operatorField.getText() != null)
            map.put("id", operatorResponse.getId() + "");

        try {
            JSONArray jsonArray = new JSONArray(operatorResponse.getFields());
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject field = jsonArray.getJSONObject(i);
                    for (int f=0; f < inputFields.size(); f++) {
                        if (inputFields.get(f).getTag().equals(field.getString("name"))) {
                            if (inputFields.get(f).getText().toString().trim().length() == 0) {
                                DialogUtils.showMessage("Please enter the " + field.getString("label"),RechargeActivity.this,422);
                                return;
                            }
                            else
                                map.put(field.getString("name"), inputFields.get(f).getText().toString());
                            break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loader.setVisibility(View.VISIBLE);
        Call<GenericResponseModel> caller = apiService.recharge("Bearer " + prefs.getString("authorized_oauth_token"), map);
        caller.enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (!handleErrorCode(response.code()))
                    return;
                // Unlike submitBillPayment there is no dialog to dismiss; the status is passed on
                // as the message code.
                if (response.code() == 200 || response.code() == 201) {
                    DialogUtils.showMessage(response.body().getMessage(), RechargeActivity.this, response.code());
                } else {
                    if (response.code() == 422) {
                        JSONObject jObject = null;
                        try {
                            jObject = new JSONObject(response.errorBody().string());
                            JSONArray nameArray = jObject.getJSONObject("error").getJSONObject("errors").names();
                             JSONObject object = jObject.getJSONObject("error").getJSONObject("errors");
                            DialogUtils.showMessage(object.getJSONArray(nameArray.getString(0)).get(0).toString(), RechargeActivity.this, response.code());
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                JSONObject object = jObject.getJSONObject("error");
                                String message = object.getString("message");
                                DialogUtils.showMessage(message, RechargeActivity.this, response.code());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                try {
                                    String message = jObject.getString("message");
                                    DialogUtils.showMessage(message, RechargeActivity.this, response.code());
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    Snackbar.make(rechargeLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else {
                        JSONObject jObject = null;
                        try {
                            jObject = new JSONObject(response.errorBody().string());
                            JSONObject object = jObject.getJSONObject("error");
                            String message = object.getString("message");
                            DialogUtils.showMessage(message, RechargeActivity.this, response.code());
                        } catch (Exception e1) {
                            try {
                                String message = jObject.getString("message");
                                DialogUtils.showMessage(message, RechargeActivity.this, response.code());
                            } catch (Exception e2) {
                                Snackbar.make(rechargeLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(rechargeLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens RechargeOperatorSelectorActivity under request code 1, passing categoryType as the
     * selectedOperator extra.
     */
    public void openOperatorSelector() {
        Intent intent = new Intent(this, RechargeOperatorSelectorActivity.class);
        intent.putExtra("selectedOperator", categoryType);
        intent.putExtra("show_passcode", "false");
        startActivityForResult(intent, 1);

    }

    /**
     * Handles results by request code: 1 from the operator selector, 2 from contacts, 745 from
     * transactions, and also 999 and 800. Codes 1 and 2 act only on RESULT_OK. A MESSAGE of "quit"
     * or "logout" from any of them is passed on with result code 800, and this activity then
     * finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode != RESULT_OK)
                return;
            // A new operator replaces the form: its name fills the operator field, OPERATOR_INFO
            // becomes operatorResponse, and the generated fields are rebuilt from its JSON.
            if (data.hasExtra("selectedDeviceOperator")) {
                String value = (data.getStringExtra("selectedDeviceOperator"));
                operatorField.setText(value);
                operatorResponse = (OperatorResponse) data.getSerializableExtra("OPERATOR_INFO");
                if (operatorField.getText() != null)
                    operatorField.setSelection(operatorField.getText().length());
                operatorField.setError(null);
                amountField.requestFocus();
                try {
                    JSONArray jsonArray = new JSONArray(operatorResponse.getFields());
                    buildInputFields(jsonArray);
                    // view_bill equal to 1 hides the amount and labels the button Pay Bill,
                    // because the bill dialog supplies the amount. Any other value, or null, shows
                    // the amount with the recharge label.
                    if (operatorResponse.getView_bill() != null && operatorResponse.getView_bill() == 1) {
                        amountContainer.setVisibility(View.GONE);
                        submitButton.setText(getResources().getString(R.string.staticPayBill));
                    } else {
                        amountContainer.setVisibility(View.VISIBLE);
                        submitButton.setText(getResources().getString(R.string.staticNRECHARGE));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Any MESSAGE other than quit or logout leaves this activity open.
            switch (data.getStringExtra("MESSAGE")) {
                case "quit": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "quit");
                    setResult(800, returnIntent);
                    finish();
                    return;
                }
                case "logout": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "logout");
                    setResult(800, returnIntent);
                    finish();
                    return;
                }
            }
        } else if (requestCode == 2) {
            if (resultCode != RESULT_OK)
                return;
            if (data.hasExtra("phoneContactSelected")) {
                String value = (data.getStringExtra("phoneContactSelected"));
                for (int f=0; f< inputFields.size(); f++){
                    // Only the field tagged connection_number receives the contact, with every
                    // non-digit removed, so "+12 345-67" becomes "1234567". An operator without
                    // that field ignores the contact.
                    if (inputFields.get(f).getTag().equals("connection_number")){
                        inputFields.get(f).setText(value.replaceAll("[^0-9]",""));
                        break;
                    }
                }
            }
            switch (data.getStringExtra("MESSAGE")) {
                case "quit": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "quit");
                    setResult(800, returnIntent);
                    finish();
                }
                return;
                case "logout": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "logout");
                    setResult(800, returnIntent);
                    finish();
                }
                return;
            }
        } else if (requestCode == 999) {
            // Results for 999, 800 and 745 are not checked against RESULT_OK; only quit and logout
            // messages have an effect.
            switch (data.getStringExtra("MESSAGE")) {
                case "quit": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "quit");
                    setResult(800, returnIntent);
                    finish();
                }
                return;
                case "logout": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "logout");
                    setResult(800, returnIntent);
                    finish();
                }
                return;
            }
        } else if (requestCode == 800 || requestCode == 745) {
            switch (data.getStringExtra("MESSAGE")) {
                case "quit": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "quit");
                    setResult(800, returnIntent);
                    finish();
                }
                return;
                case "logout": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "logout");
                    setResult(800, returnIntent);
                    finish();
                }
                return;
            }
        }
    }

    /**
     * Back ends the screen with result code 800 and an empty MESSAGE, which is neither quit nor
     * logout. The superclass back handling is not called.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        prefs.putString("goingToOtherActivity", "true");
        Intent result = new Intent();
        result.putExtra("MESSAGE", "");
        setResult(800, result);
        finish();
    }

    /**
     * Opens a date picker for a clicked date field. The outer loop walks the operator's JSON
     * fields, and the inner loop finds the input whose id equals the clicked view's id. The picker
     * is shown only when that input's tag equals the current JSON field's name. Each JSON field
     * stops at the first id match, so the picker opens once, for the definition with the same
     * name.
     */
    @Override
    public void onClick(View view) {
        try {
            JSONArray jsonArray = new JSONArray(operatorResponse.getFields());
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject field = jsonArray.getJSONObject(i);
                    for (int f = 0; f < inputFields.size(); f++) {
                        if (view.getId() == inputFields.get(f).getId()) {
                            if (inputFields.get(f).getTag().equals(field.getString("name"))) {
                                String date = field.getString("label");
                                // The format is the text inside the label's first parentheses,
                                // e.g. "Bill date (DD-MM-yyyy)" gives "dd-MM-yyyy". Only "DD" is
                                // lowered. The label must contain "(" because split(...)[1] needs
                                // a second part; buildInputFields registers this listener only then.
                                date = date.split("\\(")[1].replace(")", "").trim();
                                if (date.contains("DD")) {
                                    date = date.replace("DD", "dd");
                                }
                                // The picker starts on today, and setMaxDate rules out future
                                // dates.
                                Calendar calendar = Calendar.getInstance();
                                int year = calendar.get(Calendar.YEAR);
                                int month = calendar.get(Calendar.MONTH);
                                int day = calendar.get(Calendar.DAY_OF_MONTH);
                                // pattern and position are copied into locals that never change,
                                // so the lambda can capture them.
                                String pattern = date;
                                int position = f;
                                DatePickerDialog dialog = new DatePickerDialog(
                                        this,
                                        (datePicker, newYear, newMonth, newDay) -> setDateField(pattern, position, datePicker, newYear, newMonth, newDay),
                                        year, month, day);
                                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                dialog.show();
                            }
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. Platform info must be parsed before bindViews, which reads primaryFiat.
     * Views must be bound before clearForm and the TYPE switch use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_101recharge);
        setupToolbar();
        // The stored platform_info text is parsed by JSONObject before Gson maps it to
        // PlatformResponse. A JSONException is logged and leaves platformInfo null.
        Gson parser = new Gson();
        String platformInfo;
        try {
            platformInfo = new JSONObject(prefs.getString("platform_info")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            platformInfo = null;
        }
        PlatformResponse platformResponse = parser.fromJson(platformInfo, PlatformResponse.class);
        // Only the first organization's primary fiat is used, upper-cased, and null falls back to
        // "INR".
        primaryFiat = platformResponse.getOrganization().get(0).getPrimary_fiat() == null ?
                "INR" : platformResponse.getOrganization().get(0).getPrimary_fiat().toUpperCase();
        bindViews();
        clearForm();
        ratingPrefs = new RatingPrefs();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        networkHelper = new RatingHelper(this);
        rechargeType = getIntent().getStringExtra("TYPE");
        categories = getIntent().getStringArrayListExtra("CATEGORIES");
        // The TYPE switch is wrapped in a try because a null TYPE, or a null CATEGORIES list,
        // makes it throw. The catch logs the error, and the views and categoryType keep their
        // earlier state.
        try {
            switch (rechargeType) {
                // Single-category types fix categoryType and hide every option row.
                case "electricity": {
                    indicatorLogo.setBackground(getResources().getDrawable(R.drawable.elec_green_new));
                    categoryNames.add("Electricity");
                    categoryType = "Electricity";
                    prepaidOptionView.setVisibility(View.INVISIBLE);
                    dthOptionView.setVisibility(View.INVISIBLE);
                    internetOptionView.setVisibility(View.INVISIBLE);
                    gasOptionView.setVisibility(View.INVISIBLE);
                    clearForm();
                }
                break;
                case "municipality": {
                    indicatorLogo.setBackground(getResources().getDrawable(R.drawable.muncipality_green_new));
                    categoryNames.add("Municipality");
                    categoryType = "Municipality";
                    prepaidOptionView.setVisibility(View.INVISIBLE);
                    dthOptionView.setVisibility(View.INVISIBLE);
                    internetOptionView.setVisibility(View.INVISIBLE);
                    gasOptionView.setVisibility(View.INVISIBLE);
                    clearForm();
                }
                break;
                // Multi-category types show their row and select the first enabled category in the
                // listed order. When none is enabled, categoryType keeps its "Prepaid" default and
                // no checkbox is changed here.
                case "phone": {
                    indicatorLogo.setBackground(getResources().getDrawable(R.drawable.phone_green_new));
                    prepaidOptionView.setVisibility(View.VISIBLE);
                    dthOptionView.setVisibility(View.INVISIBLE);
                    internetOptionView.setVisibility(View.INVISIBLE);
                    gasOptionView.setVisibility(View.INVISIBLE);
                    categoryNames.add("Prepaid");
                    categoryNames.add("Postpaid");
                    categoryNames.add("Landline");
                    if (categories.contains("Prepaid")) {
                        categoryType = "Prepaid";
                        prepaidButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
                        postpaidButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
                        landlineButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
                    } else if (categories.contains("Postpaid")) {
                        categoryType = "Postpaid";
                        prepaidButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
                        postpaidButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
                        landlineButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
                    } else if (categories.contains("Landline")) {
                        categoryType = "Landline";
                        prepaidButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
                        postpaidButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
                        landlineButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
                    }
                    clearForm();
                }
                break;
                case "dth": {
                    indicatorLogo.setBackground(getResources().getDrawable(R.drawable.bb_green_new));
                    prepaidOptionView.setVisibility(View.INVISIBLE);
                    dthOptionView.setVisibility(View.VISIBLE);
                    internetOptionView.setVisibility(View.INVISIBLE);
                    gasOptionView.setVisibility(View.INVISIBLE);
                    categoryNames.add("DTH");
                    categoryNames.add("Cable");
                    if (categories.contains("DTH")) {
                        categoryType = "DTH";
                        subscriberIdButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
                        mobileNoButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
                    } else if (categories.contains("Cable")) {
                        categoryType = "Cable";
                        mobileNoButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
                        subscriberIdButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
                    }
                    clearForm();
                }
                break;
                case "gas": {
                    indicatorLogo.setBackground(getResources().getDrawable(R.drawable.lpg_green_icon));
                    prepaidOptionView.setVisibility(View.INVISIBLE);
                    dthOptionView.setVisibility(View.INVISIBLE);
                    internetOptionView.setVisibility(View.INVISIBLE);
                    gasOptionView.setVisibility(View.VISIBLE);
                    categoryNames.add("Piped Gas");
                    categoryNames.add("LPG Booking");
                    if (categories.contains("Piped Gas")) {
                        categoryType = "Piped Gas";
                        pipedGasButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
                        lpgButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
                    } else if (categories.contains("LPG Booking")) {
                        categoryType = "LPG Booking";
                        lpgButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
                        pipedGasButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
                    }
                    clearForm();
                }
                break;
                case "internet": {
                    indicatorLogo.setBackground(getResources().getDrawable(R.drawable.internet_green_new));
                    prepaidOptionView.setVisibility(View.INVISIBLE);
                    dthOptionView.setVisibility(View.INVISIBLE);
                    internetOptionView.setVisibility(View.VISIBLE);
                    gasOptionView.setVisibility(View.INVISIBLE);
                    categoryNames.add("Datacard");
                    categoryNames.add("Broadband");
                    if (categories.contains("Datacard")) {
                        categoryType = "Datacard";
                        dataButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
                        broadbandButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
                    } else if (categories.contains("Broadband")) {
                        categoryType = "Broadband";
                        broadbandButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_filled, 0, 0, 0);
                        dataButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unfilled, 0, 0, 0);
                    }
                    clearForm();
                }
                break;
                case "water": {
                    indicatorLogo.setBackground(getResources().getDrawable(R.drawable.water_green_icon));
                    categoryNames.add("Water");
                    categoryType = "Water";
                    prepaidOptionView.setVisibility(View.INVISIBLE);
                    dthOptionView.setVisibility(View.INVISIBLE);
                    internetOptionView.setVisibility(View.INVISIBLE);
                    gasOptionView.setVisibility(View.INVISIBLE);
                    clearForm();
                }
                break;
                case "insurance": {
                    indicatorLogo.setBackground(getResources().getDrawable(R.drawable.insurance_green_new));
                    categoryNames.add("Insurance");
                    categoryType = "Insurance";
                    prepaidOptionView.setVisibility(View.INVISIBLE);
                    dthOptionView.setVisibility(View.INVISIBLE);
                    gasOptionView.setVisibility(View.INVISIBLE);
                    internetOptionView.setVisibility(View.INVISIBLE);
                    clearForm();
                }
                break;
                case "emi": {
                    indicatorLogo.setBackground(getResources().getDrawable(R.drawable.emi_green_new));
                    categoryNames.add("EMI");
                    categoryType = "EMI";
                    prepaidOptionView.setVisibility(View.INVISIBLE);
                    dthOptionView.setVisibility(View.INVISIBLE);
                    internetOptionView.setVisibility(View.INVISIBLE);
                    gasOptionView.setVisibility(View.INVISIBLE);
                    clearForm();
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are attached after the switch, so the initial selection above does not go
        // through the select methods and their disabled-category snackbar.
        prepaidButton.setOnClickListener(view -> selectPrepaid(view));
        postpaidButton.setOnClickListener(view -> selectPostpaid(view));
        landlineButton.setOnClickListener(view -> selectLandline(view));
        subscriberIdButton.setOnClickListener((View view) -> selectDth(view));
        mobileNoButton.setOnClickListener(view -> selectCable(view));
        dataButton.setOnClickListener(view -> selectDatacard(view));
        broadbandButton.setOnClickListener(view -> selectBroadband(view));
        pipedGasButton.setOnClickListener(view -> selectPipedGas(view));
        lpgButton.setOnClickListener(view -> selectLpg(view));
        submitButton.setOnClickListener(view -> onSubmitClick(view));

        // Any change to the operator text, including the one made by clearForm, clears every field
        // error.
        operatorField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearFieldErrors();
                amountInputLayout.setError(null);
                operatorInputLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        operatorField.setOnClickListener(view -> onOperatorFieldClick(view));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.more_transactions, menu);
        return true;
    }

    /**
     * The up arrow ends the screen exactly like onBackPressed. The transactions item opens
     * TransactionsHistory under request code 745, passing categoryNames and the fixed coin "BTC";
     * a quit or logout reply is handled in onActivityResult.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            hideKeyboard();
            prefs.putString("goingToOtherActivity", "true");
            Intent result = new Intent();
            result.putExtra("MESSAGE", "");
            setResult(800, result);
            finish();
            return true;
        }

        if (id == R.id.action_transactions) {
            Intent intent = new Intent(this, TransactionsHistory.class);
            intent.putExtra("path", "recharge_cat");
            intent.putExtra("category_type", categoryNames);
            intent.putExtra("show_passcode", "false");
            intent.putExtra("selectedCoin","BTC");
            startActivityForResult(intent, 745);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Checks the operator, then each operator field, then either fetches the bill or asks the user
     * to confirm a recharge. The first failing check sets its error and returns, so only one error
     * shows at a time. Operators with view_bill equal to 1 skip the amount check, because the bill
     * dialog supplies the amount.
     */
    public void validateAndSubmit() {

        if (!validateOperator()) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(operatorResponse.getFields());
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject field = jsonArray.getJSONObject(i);
                    for (int f = 0; f < inputFields.size(); f++) {
                        if (inputFields.get(f).getTag().equals(field.getString("name"))) {
                            // An empty input puts "Please enter the" plus the label on the layout
                            // at the same index, which relies on inputLayouts and inputFields
                            // staying aligned.
                            if (inputFields.get(f).getText().toString().trim().length() == 0) {
                                inputLayouts.get(f).setError("Please enter the " + field.getString("label"));
                                return;
                            } else {
                                if (field.has("validations")) {
                                    JSONArray valuesArray = field.getJSONArray("validations");
                                    for (int v = 0; v < valuesArray.length(); v++) {
                                        if (valuesArray.get(v).toString().contains("regex")) {
                                            // The regex must match the whole input.
                                            // "regex:/^[0-9]{10}$/" becomes "^[0-9]{10}$", so
                                            // "12345" fails and the error shows that format. Every
                                            // slash is removed, including any inside the pattern.
                                            // A regex that does not compile throws, and the catch
                                            // logs it and skips that check.
                                            String regex = valuesArray.get(v).toString().replace("regex:", "").replace("/", "");
                                            try {
                                                if (!Pattern.matches(regex, inputFields.get(f).getText().toString())) {
                                                    inputLayouts.get(f).setError("Please enter the valid " + field.getString("label") + ". Format : " + regex);
                                                    return;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Bill operators branch here, after field validation, and never reach the amount check or
        // the confirmation.
        if (operatorResponse.getView_bill() != null && operatorResponse.getView_bill() == 1) {
            requestBillView();
            return;
        }
        if (!validateAmount()) {
            return;
        }
        // Confirmation uses quantity 1, with the fiat symbol plus the displayed amount, commas
        // included, as its argument. Code -2026 makes handleDialogResult call requestRecharge.
        DialogUtils.showMessage(
                getResources().getQuantityString(
                        R.plurals.staticRechargeMsg,
                        1,
                        new Object[]{
                                prefs.getString("fiat_unicode")
                                        + amountField.getText().toString()
                        }
                ),
                this,
                -2026
        );
    }

    /**
     * Offered by resetForm when RatingHelper.shouldShowRating is true. The dialog is not
     * cancelable. Its two buttons, a rating change, and the back key through onRatingKey each
     * record an outcome in RatingPrefs before it closes.
     */
    public void showRatingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        dialog.setTitle("");

        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        TextView didntWork = (TextViewWithBoldDinFont) dialog.findViewById(R.id.notInterestedBtn);
        TextView maybe_later = (TextViewWithBoldDinFont) dialog.findViewById(R.id.maybeLtrBtn);
        maybe_later.setOnClickListener(view -> onRatingLater(dialog, view));
        didntWork.setOnClickListener(view -> onRatingNotInterested(dialog, view));
        // The first rating change opens the store after 200 ms; fromUser is not checked.
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> scheduleRatingSubmit(dialog, ratingBar1, rating, fromUser));
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> onRatingKey(dialog, dialogInterface, keyCode, keyEvent));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Runs after a status-200 message. It empties the operator, the amount and every generated
     * field but keeps the fields themselves, then may show the rating dialog.
     */
    public void resetForm() {
        operatorField.setText("");
        amountField.setText("");
        for (int f=0; f < inputFields.size(); f++) {
            inputFields.get(f).setText("");
        }
        if (networkHelper.shouldShowRating())
            showRatingDialog();
    }

    /**
     * Empties operator and amount, focuses the amount, and turns off both error displays. It
     * leaves the generated fields alone, and each select method removes those views before calling
     * it.
     */
    public void clearForm() {
        operatorField.setText("");
        amountField.setText("");
        amountField.requestFocus();
        amountInputLayout.setErrorEnabled(false);
        operatorInputLayout.setErrorEnabled(false);
    }

    /**
     * Returns the same prefs store used throughout this class; the request methods read the OAuth
     * token from it.
     */
    public PreferenceStore getSessionStore() {
        return prefs;
    }

    static {
        // Lets AppCompat use vector drawables from resources for the whole process. It runs once
        // when the class loads, before any instance sets its checkbox and icon drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
