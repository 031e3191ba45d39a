/*
 * Builds a bill-payment form from the vendor's JSON field list and submits what the user enters as
 * a recharge request. onCreate reads the category, vendor and fiat code from the intent and turns
 * each field of a supported input type into an EditText. Each EditText is tagged with its field
 * name and stored in inputFields, in step with its layout in inputLayouts. Date fields route taps
 * to onClick, which opens a date picker. When onDialogAction runs with action -2099, the values
 * are collected by matching tags against field names again and sent through makeRecharge. With
 * action 200 the screen finishes with a "success" result.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CategoryPojo;
import com.norvotor.unocoinwallet.responses.shop.OperatorResponse;

import androidx.datastore.preferences.protobuf.FormatUtils;
import api.ApiClient;
import api.WalletApi;
import androidx.core.content.ContextCompat;
import app.ui.DecimalDigitsKeyListener;
import app.adapters.ClickDispatcher;
import app.adapters.ClickHandler;
import prefs.PreferenceStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements View.OnClickListener so that date fields, which are not focusable, can hand their
 * taps to onClick.
 */
public class PayBill extends BaseActivity implements View.OnClickListener {


    public static final int REQUEST_NONE = 0;

    public PreferenceStore session;

    /**
     * Filled in the same order as inputFields, one layout per generated field, so clearErrors can
     * reach every dynamic layout.
     */
    public final ArrayList<TextInputLayout> inputLayouts = new ArrayList<>();

    /**
     * Each entry's tag is its field's "name" and its id is the field's position plus one; onClick
     * and onDialogAction find fields through these two values.
     */
    public final ArrayList<EditText> inputFields = new ArrayList<>();

    /**
     * Matches any string that holds at least one letter or slash; it decides whether a regex
     * validation marks a field as numeric.
     */
    public final Pattern letterPattern = Pattern.compile(".*[a-zA-Z/]+.*");

    /**
     * One params object shared by every generated layout; its top margin is set in onCreate before
     * any field is built.
     */
    public final LinearLayout.LayoutParams fieldLayoutParams = new LinearLayout.LayoutParams(

            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public String fiat;

    public WalletApi apiService;

    public GifImageView loaderIcon;

    public LinearLayout dynamicLayout;

    public TableRow.LayoutParams rowParams;

    /**
     * The vendor's field definitions as parsed in onCreate; onClick and onDialogAction parse
     * vendor.getFields() again rather than reading this.
     */
    public JSONArray fields;

    public TextInputLayout amountLayout;

    public EditText amountEditText;

    public Button proceedButton;

    public String title;

    public OperatorResponse vendor;

    public CategoryPojo category;

    public TextView vendorNameText;

    /**
     * Only -2099 (submit) and 200 (finish with success) are acted on in onDialogAction; any other
     * value does nothing beyond the superclass call.
     */
    public int action = 0;


    @Override

    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_bill);

        session = getPrefs();

        // The category, vendor and fiat extras are all dereferenced further down, so the launching
        // screen must supply all three.
        category = (CategoryPojo) getIntent().getSerializableExtra("category");

        vendor = (OperatorResponse) getIntent().getSerializableExtra("vendor");

        fiat = getIntent().getStringExtra("fiat");

        setupToolbar(false);

        createGeneralDialog(this);

        title = category.getName();

        setTitle(title);

        apiService = ApiClient.create(getApplicationContext());

        setToolbarIcon("0");

        loaderIcon = findViewById(R.id.loaderIcon);

        dynamicLayout = findViewById(R.id.dynamicLytForShop);

        vendorNameText = findViewById(R.id.nameOfVendor);

        proceedButton = findViewById(R.id.idBtnProceed);

        amountLayout = findViewById(R.id.amountLyt);

        amountEditText = findViewById(R.id.amountText);

        // The null check comes first because comparing a null Integer with 1 would unbox it and
        // throw; a view_bill of 1 hides the amount entry.
        if (vendor.getView_bill() != null && vendor.getView_bill() == 1) {

            amountLayout.setVisibility(View.GONE);

        } else

            amountLayout.setVisibility(View.VISIBLE);

        // The two branches differ only in the filter's second argument: 0 for INR and 1 for any
        // other fiat.
        if (fiat.equals("INR")) {

            amountEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(2)), 0)});

        } else

            amountEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(2)), 1)});

        int height = getResources().getDimensionPixelSize(R.dimen._40sdp);

        int vertical = getResources().getDimensionPixelSize(R.dimen._12sdp);

        fieldLayoutParams.setMargins(0, vertical, 0, 0);

        rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, height);

        // Clearing the container and both lists before rebuilding keeps views and list entries
        // from piling up if onCreate runs again.
        dynamicLayout.removeAllViews();

        inputLayouts.clear();

        inputFields.clear();

        vendorNameText.setText(vendor.getOperator_name());

        try {

            // A JSONException here or inside the loop ends the build silently, so only the fields
            // parsed before the bad entry appear.
            fields = new JSONArray(vendor.getFields());

            for (int i = 0; i < fields.length(); i++) {

                JSONObject field = fields.getJSONObject(i);

                // Only these four input types get a view; a field of any other type has no
                // EditText, so onDialogAction finds no match for it and never sends it.
                switch (field.getString("input_type")) {

                    case "text":

                    case "number":

                    case "email":

                    case "hidden":

                        TextInputLayout inputLayout = (TextInputLayout) getLayoutInflater()

                                .inflate(R.layout.dynamic_text_input_layout, null);

                        inputLayouts.add(inputLayout);

                        // The layout and its EditText both get the position plus one, so for
                        // example the third field (i = 2) gets id 3.
                        inputLayout.setId(i + 1);

                        inputLayout.setLayoutParams(fieldLayoutParams);

                        EditText editText = (EditText) getLayoutInflater()

                                .inflate(R.layout.dynamic_edit_text, null);

                        inputFields.add(editText);

                        editText.setId(i + 1);

                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().

                                getDimension(R.dimen._12ssp));

                        // The tag is the key for submission: onDialogAction puts the text under
                        // this same name.
                        editText.setTag(field.getString("name"));

                        if (field.has("attributes")) {

                            JSONObject attributes = field.getJSONObject("attributes");

                            // The field is disabled only when "readonly" is present and true; a
                            // false or absent flag leaves it editable.
                            if (attributes.has("readonly") && attributes.getBoolean("readonly"))

                                editText.setEnabled(false);

                        }

                        editText.setHintTextColor(getResources().getColor(R.color.text_700));

                        editText.setHint(field.getString("label"));

                        editText.setLayoutParams(rowParams);

                        editText.addTextChangedListener(new InputTextWatcher(this, inputLayout, 0));

                        // A hidden field is prefilled from "value" and its layout is hidden, but
                        // the EditText stays in inputFields, so its value is still submitted.
                        if (field.getString("input_type").equals("hidden")) {

                            if (field.has("value"))

                                editText.setText(field.getString("value"));

                            inputLayout.setVisibility(View.GONE);

                        }

                        if (field.has("validations")) {

                            JSONArray validationsArray = field.getJSONArray("validations");

                            // Every entry containing "regex" sets the input type again, so when
                            // there are several, the last regex entry wins.
                            for (int k = 0; k < validationsArray.length(); k++) {

                                if (validationsArray.get(k).toString().contains("regex")) {

                                    // For example "regex:/^[6-9]\d{9}$/" becomes "^[6-9]\d{9}$",
                                    // which contains the letter d, so it matches letterPattern; a
                                    // label with "mobile" then gets a numeric field limited to the
                                    // phone digits resource.
                                    String pattern = validationsArray.get(k).toString().

                                            replace("regex:", "").replace("/", "");

                                    if (letterPattern.matcher(pattern).find()) {

                                        if (field.getString("label").toLowerCase(Locale.ENGLISH).

                                                contains("mobile")) {

                                            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

                                            editText.setKeyListener(DigitsKeyListener.getInstance(

                                                    getResources().getString(R.string.phoneNumbers)));

                                        } else

                                            editText.setInputType(InputType.TYPE_CLASS_TEXT);

                                    } else

                                        editText.setInputType(InputType.TYPE_CLASS_TEXT);

                                }

                            }

                        }

                        // Date fields with their format in brackets open a date picker instead of
                        // the keyboard; without "(" the field stays a typed one.

                        if (field.getString("label").toLowerCase(Locale.ENGLISH).contains("yyyy") && field.getString("label").contains("(")) {

                            // The value of such a field can only come from the picker; the
                            // calendar icon on the right marks it as a date field.
                            editText.setFocusable(false);

                            editText.setOnClickListener(this);

                            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0,

                                    R.drawable.ic_baseline_calendar_today_24, 0);

                        }

                        // The EditText goes into its layout before the layout joins the container,
                        // so each field shows inside its own TextInputLayout.
                        inputLayout.addView(editText);

                        dynamicLayout.addView(inputLayout);

                        break;

                }

            }

        } catch (JSONException ignored) {

        }

        amountEditText.addTextChangedListener(new ScreenTextWatcher(this, 12));

        proceedButton.setOnClickListener(new app.adapters.ClickHandler2(this, 26));

        BackPressHandler callback = new BackPressHandler(this, 18);

        getOnBackPressedDispatcher().addCallback(this, callback);

    }


    @Override

    public final boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.history, menu);

        // Returning true makes the inflated history menu visible.
        return true;

    }


    @Override

    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            // Result code 103 with message "do_nothing" is returned when the user leaves through
            // the home button.
            setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity",

                    "1", "message", "do_nothing")

            );

            finish();

        } else if (item.getItemId() == R.id.action_history) {

            // Writes the same flag ExtrasBuilder.build sets, before the history screen is
            // launched.
            session.putString("goingToOtherActivity", "1");

            Intent intent = new Intent(PayBill.this,

                    WalletTransactionHistory.class

            );

            intent.putExtra("fiat", fiat);

            // The coin sent to the history screen is fixed to "BTC"; only the fiat and category
            // slug come from this screen.
            intent.putExtra("coin", "BTC");

            intent.putExtra("path", "recharge_cat");

            intent.putExtra("category_type", category.getSlug());

            activityLauncher.launch(intent);

        }

        return super.onOptionsItemSelected(item);

    }


    @Override

    public final void onResume() {

        super.onResume();

        // Runs on every resume, so the PIN check also happens when the user returns from the
        // history screen.
        checkSecretPin();

        trackEvent(title);

    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // -2099 is the submit branch.
        if (action == -2099) {
            ArrayList<EditText> inputFields = this.inputFields;
            // Collect the entered field values and submit the payment
            HashMap<String, String> params = new HashMap<>();
            // Passes the amount field, the "," to "" replacement and the "amount" key to the
            // helper, which has access to params.
            if (amountEditText.getText() != null) {
                UiUtils.INSTANCE.putReplacedText(amountEditText, ",", "", (HashMap) params, "amount");
            }
            // The category slug and the vendor id are added to every submission, whatever fields
            // were filled.
            params.put("category_type", category.getSlug());
            params.put("id", String.valueOf(vendor.getId()));
            try {
                JSONArray jsonArray = new JSONArray(vendor.getFields());
                // Field definitions are walked in order; for each one the first EditText with the
                // same tag is used, and the inner loop stops there.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        for (int j = 0; j < inputFields.size(); j++) {
                            if (inputFields.get(j).getTag().equals(jsonObject.getString("name"))) {
                                // A null Editable ends the whole method, so nothing is sent and
                                // the screen stays touchable.
                                if (inputFields.get(j).getText() == null) {
                                    return;
                                } else {
                                    // Blank or whitespace-only values are left out of params, but
                                    // a non-blank value is sent untrimmed.
                                    if (!inputFields.get(j).getText().toString().trim().isEmpty()) {
                                        params.put(jsonObject.getString("name"),
                                                Objects.requireNonNull(inputFields.get(j).getText()).toString());
                                    }
                                }
                                break;
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                }
            } catch (JSONException ignored) {
            }
            // Blocks all touches on the window while the request runs, so the form can't be
            // changed or submitted twice until the flag is cleared.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loaderIcon.setVisibility(View.VISIBLE);
            // The concatenated key is "authorized_oauth_token"; the stored token is sent as a
            // Bearer header.
            apiService.makeRecharge("Bearer " + session.getString("authorized_oauth_" + "token"), params).enqueue(new PayBillCallback(this, 1));
        } else if (action == 200) {
            // Result 103 with message "success" goes back to the caller before the screen closes.
            setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity",
                    "1", "message", "success")
            );
            finish();
        }

    }

    @Override

    public final void onBusEvent(ActivityResult event) {

        int what = event.getResultCode();

        // Only result codes 103 and 999 are handled; of their messages, only "logout" and "quit"
        // are passed back, each with result 103.
        if (what == 103 || what == 999) {

            String message = InputUtils.getString(event.getData(), "message");

            if (message.equals("logout")) {

                setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity",

                        "1", "message", "logout")

                );

                finish();

                return;

            }

            if (message.equals("quit")) {

                setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity",

                        "1", "message", "quit")

                );

                finish();

            }

        }

    }

    @Override

    public void onClick(View v) {

        // Only date fields have this activity as their click listener, so v is one of the
        // generated EditTexts.
        ArrayList<EditText> fields = inputFields;

        hideKeyboard(this);

        try {

            JSONArray jsonArray = new JSONArray(vendor.getFields());

            for (int t = 0; t < jsonArray.length(); t++) {

                try {

                    JSONObject jsonObject = jsonArray.getJSONObject(t);

                    for (int r = 0; r < fields.size(); r++) {

                        // The id finds the EditText at index r; the tag check then ties it to the
                        // current field definition, and break stops the search after the first id
                        // match either way.
                        if (v.getId() == fields.get(r).getId()) {

                            if (fields.get(r).getTag().equals(jsonObject.getString("name"))) {

                                // The date format is given in brackets in the field label

                                String label = jsonObject.getString("label");

                                // For the label "Bill Date (DD-MM-yyyy)", the text after "(" is
                                // "DD-MM-yyyy)", which becomes "DD-MM-yyyy" and then "dd-MM-yyyy"
                                // below.
                                String dateFormat = label.split("\\(")[1].

                                        replace(")", "").trim();

                                // In SimpleDateFormat "DD" means day of year, so it is lowered to
                                // "dd", day of month.
                                if (dateFormat.contains("DD"))

                                    dateFormat = dateFormat.replace("DD", "dd");

                                // The picker opens on today's date.
                                final Calendar c = Calendar.getInstance();

                                int mYear = c.get(Calendar.YEAR);

                                int mMonth = c.get(Calendar.MONTH);

                                int mDay = c.get(Calendar.DAY_OF_MONTH);

                                DatePickerDialog datePickerDialog = new DatePickerDialog(this,

                                        new PayBillDateListener(this, dateFormat, r),

                                        mYear, mMonth, mDay

                                );

                                // Capping the picker at the current time rules out future dates.
                                datePickerDialog.getDatePicker().

                                        setMaxDate(System.currentTimeMillis());

                                datePickerDialog.show();

                            }

                            break;

                        }

                    }

                } catch (JSONException ignored) {

                }

            }

        } catch (JSONException ignored) {

        }

    }


    /**
     * Static, and takes the activity explicitly; it removes the error text from every generated
     * field layout.
     */
    public static void clearErrors(PayBill activity) {

        ArrayList<TextInputLayout> layouts = activity.inputLayouts;

        for (int i = 0; i < layouts.size(); i++)

            layouts.get(i).setError(null);

    }


    /**
     * Shows the fetched bill in a dialog that can't be cancelled by back or outside taps; only the
     * cancel text or the pay handler can close it. params needs "dueDate", "billAmount" and
     * "acceptPartPay"; a missing key skips the rest of the try block, leaving later views unset.
     */
    public static void showPaymentDialog(PayBill activity, JSONObject params) {

        final Dialog dialog = new Dialog(activity, R.style.PopTheme);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null)

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(false);

        dialog.setContentView(R.layout.make_payment_dialog);

        Button payButton = dialog.findViewById(R.id.payAmountBtn);

        TextView cancelButton = dialog.findViewById(R.id.btnNegative);

        TextView operatorSelected = dialog.findViewById(R.id.id_Operator_Selected);

        TextInputLayout amountPaidLyt = dialog.findViewById(R.id.amountPaidLyt);

        ImageView operatorLogo = dialog.findViewById(R.id.indic_logo_pu);

        TextView billAmountText = dialog.findViewById(R.id.billAmountText);

        TextView billAmountFiat = dialog.findViewById(R.id.billAmountFiat);

        TextView dueDateText = dialog.findViewById(R.id.dueDateText);

        EditText amountPaidText = dialog.findViewById(R.id.amountPaidText);

        operatorSelected.setText(activity.category.getName());

        // Uses the same INR versus other-fiat split as the main amount field.
        if (activity.fiat.equals("INR")) {

            amountPaidText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(2)), 0)});

        } else

            amountPaidText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(2)), 1)});

        amountPaidText.addTextChangedListener(new AmountTextWatcher(activity, amountPaidLyt, amountPaidText, 0));

        try {

            StringBuilder dueDateLabel = new StringBuilder()

                    .append(activity.getResources().getString(R.string.lblDueDate)).append(" ");

            String dueDate = params.getString("dueDate");

            try {

                // A "yyyy-MM-dd" date is shown as "dd MMM yyyy"; if it can't be parsed, the raw
                // string is shown after the label.
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(dueDate);

                dueDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);

            } catch (ParseException ignored) {

            }

            dueDateText.setText(Html.fromHtml(dueDateLabel.append(dueDate).toString()));

            // The formatted amount fills both the bill amount text and the editable amount to pay.
            String billAmount = FormatUtils.formatAmount(2, Double.parseDouble(params.

                    getString("billAmount")), activity.fiat, activity.fiat

            );

            billAmountText.setText(Html.fromHtml(billAmount));

            billAmountFiat.setText(activity.fiat);

            amountPaidText.setText(billAmount);

            // If part payment isn't accepted, the amount field is disabled and stays at the full
            // bill amount.
            amountPaidText.setEnabled(params.getBoolean("acceptPartPay"));

        } catch (JSONException ignored) {

        }

        // The category's getImg value is used as a drawable resource id for the logo.
        operatorLogo.setBackground(ContextCompat.getDrawable(activity, activity.category.getImg()));

        cancelButton.setOnClickListener(

                v -> dialog.dismiss()

        );

        payButton.setOnClickListener(new ClickHandler(activity, amountPaidText, dialog, 9));

        dialog.show();

    }

}
