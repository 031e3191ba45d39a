/*
 * Collects the details for buying a gift voucher paid in BTC: recipient name, email, phone,
 * quantity, denomination and message. The category from the launching intent gives the title, and
 * the stored platform info gives the country code that limits phone length. Clicks, text changes
 * and the purchase request go to listener and callback classes built with this activity and a
 * selector. Dialog actions drive the flow through pendingAction: -2099 sends the purchase, and 200
 * ends it, sometimes through a rate-us dialog. Results return to the caller with code 101, and a
 * SECRET_PIN receiver is registered only while the screen is resumed.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CategoryPojo;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;

import app.ui.DecimalDigitsKeyListener;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import app.analytics.ActivityDispatchReceiver;

import java.util.HashMap;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class BMSVoucher extends BaseActivity {
    public GifImageView loaderIcon;
    public PreferenceStore session;
    public WalletApi apiService;
    public EditText nameEdit, phoneEdit, emailEdit,
            messageEdit, denominationEdit, quantityEdit;

    public Button proceedButton;
    public TextView termsText;
    /**
     * Fiat currency code from the "fiat" extra; "INR" changes the denomination filter below.
     */
    public String fiatCurrency;
    public TextInputLayout nameLayout, emailLayout, phoneLayout, quantityLayout, denominationLayout,messageLayout;
    /**
     * Chooses what onDialogAction does: -2099 submits and 200 finishes; 0 or any other value does
     * nothing.
     */
    public int pendingAction = 0;
    /**
     * Default country code, kept unless stored platform info supplies one.
     */
    public String countryCode = "IN";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bmsvoucher);
        session = getPrefs();
        // The "category" extra must be present, since its name becomes the title.
        CategoryPojo selectedItem = (CategoryPojo) getIntent().getSerializableExtra("category");
        // The fiat extra must also be present, because equals is called on it when the
        // denomination filter is set.
        fiatCurrency = getIntent().getStringExtra("fiat");


        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(selectedItem.getName());
        apiService = ApiClient.create(getApplicationContext());


        setToolbarIcon("0");
        loaderIcon = findViewById(R.id.loaderIcon);
        nameLayout = findViewById(R.id.nameLyt);
        emailLayout = findViewById(R.id.emailLyt);
        phoneLayout = findViewById(R.id.phoneLyt);
        quantityLayout = findViewById(R.id.quantityLyt);
        denominationLayout = findViewById(R.id.denominationLyt);
        messageLayout = findViewById(R.id.messageLyt);

        nameEdit = findViewById(R.id.nameET);
        emailEdit = findViewById(R.id.emailET);
        phoneEdit = findViewById(R.id.phoneET);
        quantityEdit = findViewById(R.id.quantityET);
        denominationEdit = findViewById(R.id.denominationET);
        messageEdit = findViewById(R.id.messageET);



        proceedButton = findViewById(R.id.idBtnProceed);
        termsText = findViewById(R.id.termsText);

        com.google.gson.Gson gson = new com.google.gson.Gson();
        String platformJson = null;
        try {
            platformJson = new JSONObject(session.getString("platform_info")).toString();
        } catch (Exception e) {
            // the platform info stays null when the stored value is not valid JSON
        }
        PlatformResponse platformInfo = gson.fromJson(platformJson, PlatformResponse.class);

        // Gson returns null for a null string, so unreadable platform info keeps the default IN.
        if (platformInfo != null){
            countryCode = platformInfo.getCountryCode();
        }

            int length = androidx.datastore.preferences.protobuf.FormatUtils.mobileNumberLength(countryCode);

            // Filters are cleared first so that no limit applies when the length is 0 or less; a
            // positive length such as 10 caps the input at 10 characters.
            phoneEdit.setFilters(new InputFilter[] {});
            if (length > 0) {
                phoneEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(length)});
            }

        // The second argument is 0 for INR and 1 for any other currency; the first is always 0.
        denominationEdit.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(0)), fiatCurrency.equals("INR") ? 0 : 1)});


        denominationEdit.addTextChangedListener(new ScreenTextWatcher(BMSVoucher.this, 1));

        proceedButton.setOnClickListener(new BmsVoucherClickListener(this, 0));
        termsText.setOnClickListener(new BmsVoucherClickListener(this, 1));

        // The phone field also goes to the click listener, with selector 2, alongside proceed with
        // 0 and terms with 1.
        phoneEdit.setOnClickListener(new BmsVoucherClickListener(BMSVoucher.this, 2));

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(BMSVoucher.this, callback);
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {

            setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();

        } else if (menuItem.getItemId() == R.id.action_history) {
            vibrate();
            session.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(BMSVoucher.this, WalletTransactionHistory.class);
            intent.putExtra("fiat",fiatCurrency);
            intent.putExtra("coin","BTC");
            intent.putExtra("path", "RECHARGE");
            activityLauncher.launch(intent);
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is attached only while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(secretPinReceiverRecharge);
    }


    /**
     * Built with this activity and selector 3 while the object is constructed, before onCreate
     * runs.
     */
    public final ActivityDispatchReceiver secretPinReceiverRecharge = new ActivityDispatchReceiver(BMSVoucher.this, 3);



    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        trackEvent("Book my show");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(secretPinReceiverRecharge, new IntentFilter("SECRET_PIN"));

    }




    @Override
    public final void onBusEvent(ActivityResult event) {
        final int code = event.getResultCode();
        Intent data;


        switch (code) {
            default:
                break;
            // Four result codes share one path; what happens next depends only on the message.
            case 102:
            case 103:
            case 2099:
            case 999:
                data = event.getData();
                String message = InputUtils.getString(data, "message");

                switch (message) {
                    case "success":
                        // A success result with a "mobile" extra fills the phone and moves the
                        // cursor to its end. The name is filled only when a name came back and the
                        // field is empty, so typed text is kept. A success without mobile changes
                        // nothing.
                        if(data.hasExtra("mobile")) {
                            phoneEdit.setText(data.getStringExtra("mobile"));
                            UiUtils.INSTANCE.moveCursorToEnd(phoneEdit);
                            if(InputUtils.isEmpty(nameEdit) && data.hasExtra("name")) {
                                nameEdit.setText(data.getStringExtra("name"));
                            }
                        }
                        break;
                    case "logout":


                        setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "logout"));
                        finish();
                        break;
                    case "quit":

                        setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "quit"));
                        finish();
                        break;
                }
                break;


        }

    }


    @Override
    public final void onSessionReady() {
        finishWithSuccess();
    }




    /**
     * Adds the voucher fields to the caller's params and sends them as an analytics event. The
     * denomination must parse as a float once commas are removed: "1,500" becomes 1500.0, while an
     * empty field makes Float.parseFloat throw. Brand name and category get the same uppercased
     * string.
     */
    public final void submitVoucher(String eventName, HashMap<String, Object> params)
    {
        params.put("brand_name", getResources().getString(R.string.staticBmsName).toUpperCase());
        params.put("category", getResources().getString(R.string.staticBmsName).toUpperCase());
        params.put("payment coin", "BTC");
        params.put("amount_inr", Float.parseFloat(denominationEdit.getText().toString().replace(",", "")));

        params.put("no_of_vouchers",quantityEdit.getText().toString());


        params.put("date_time", BaseActivity.currentTimestamp());
        trackEventWithMode(eventName, params);
    }


    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // pendingAction -2099 submits the purchase. With FLAG_NOT_TOUCHABLE set, the window
        // ignores touches while the request runs.
        if (pendingAction == -2099) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            HashMap<String, String> params = InputUtils.showAndCreateMap(loaderIcon, 0);

            // Each field is added only when getText is non-null. Email, quantity and denomination
            // are trimmed and lose their commas here, so "1,000" is sent as "1000". Name, phone
            // and message go through InputUtils.putText instead.
            if (nameEdit.getText() != null) {
                InputUtils.putText(nameEdit, params, "recipient_name");
            }
            if (emailEdit.getText() != null) {
                params.put("recipient_email",emailEdit.getText().toString().trim().replace(",", ""));
            }

            if (phoneEdit.getText() != null) {
                InputUtils.putText(phoneEdit, params, "recipient_mobile");
            }

            if (quantityEdit.getText() != null) {
                params.put("recipient_quantity",quantityEdit.getText().toString().trim().replace(",", ""));
            }
            if (denominationEdit.getText() != null) {
                params.put("recipient_denomination",denominationEdit.getText().toString().trim().replace(",", ""));
            }

            if (messageEdit.getText() != null) {
                InputUtils.putText(messageEdit, params, "recipient_message");
            }

            // The coin is always BTC, the same value used for history and analytics.
            params.put("coin","BTC");
            HashMap<String, String> t1 = new HashMap<>();
            // t1 is a fresh empty map passed along with selector 13; SubmitResponseCallback
            // receives the answer.
            apiService.purchaseBmsGiftCard("Bearer " + session.getString("authorized_oauth_token"), params).enqueue(new SubmitResponseCallback(this, t1, 13));
        }
        else if (pendingAction == 200) {
            // Stored value "0" always shows the rate dialog. "1" and "2" show it only when FormatUtils.daysHavePassed
            // returns true for 15 or 30 respectively with rate_us_date. Any other value closes the
            // screen as a success.
            switch (session.getString("show_rate_dialog")) {
                case "0":
                    showRateUsDialog(this);
                    break;
                case "1":
                    if (androidx.datastore.preferences.protobuf.FormatUtils.daysHavePassed(15,
                            session.getString("rate_us_date")))
                        showRateUsDialog(this);
                    else finishWithSuccess();
                    break;
                case "2":
                    if (androidx.datastore.preferences.protobuf.FormatUtils.daysHavePassed(30,
                            session.getString("rate_us_date")))
                        showRateUsDialog(this);
                    else finishWithSuccess();
                    break;
                default:
                    finishWithSuccess();
                    break;
            }
        }
    }

    /**
     * Used by onSessionReady and by each branch of the 200 flow that skips the rate dialog;
     * returns 101 with the success message.
     */
    public final void finishWithSuccess() {
        setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "success"));
        finish();
    }


}
