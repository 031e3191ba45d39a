/*
 * Shows a prepaid mobile recharge screen for the number and fiat passed in the intent, then
 * submits the recharge through the wallet API. On each resume, until connectionLoaded is true, it
 * looks up the connection details for that number. Results from launched screens arrive in
 * onBusEvent, which fills the amount and plan note, swaps the connection and reloads operators, or
 * passes logout and quit back with result 103. The shared dialog's action reads pendingAction to
 * either send the recharge request or close with success. Every request blocks touches and shows
 * loaderIcon, and numbered RechargePageCallback instances handle the responses.
 */
package com.norvotor.unocoinwallet;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;
import androidx.datastore.preferences.protobuf.FormatUtils;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CategoryPojo;
import com.norvotor.unocoinwallet.responses.shop.ConnectionDetailsResponse;
import com.norvotor.unocoinwallet.responses.shop.ConnectionInfo;
import com.norvotor.unocoinwallet.responses.shop.OperatorResponse;

import app.adapters.ClickDispatcher;
import app.adapters.ClickHandler;
import api.ApiClient;
import api.WalletApi;
import app.ui.DecimalDigitsKeyListener;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;
import retrofit2.Call;
import toggles.SwitchToggleListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class RechargePage extends BaseActivity {

    public CategoryPojo category;
    public static final int DEFAULT_STATE = 0;
    /**
     * Read by onDialogAction: -2099 sends the recharge request, 200 finishes with a success
     * result, and any other value does nothing beyond the base action.
     */
    public int pendingAction = 0;
    /**
     * Sent as category_type in the operator, recharge and history requests, and written over the
     * category's name and slug in onCreate.
     */
    public String categoryType = "Prepaid";
    public LinearLayout noteLayout;
    public TextInputLayout amountLayout;
    public EditText mobileEditText, amountEditText;
    public String fiat, mobileNumber;
    public PreferenceStore session;
    public LabeledSwitch toggleSwitch;
    public WalletApi apiService;
    public boolean isBusy = false;
    /**
     * Replaced from the "INFO" extra of a successful result, and its operator and circle names are
     * shown in connectionText.
     */
    public ConnectionInfo connectionInfo;
    public TextView connectionText, viewPlanLabel, noteLabel;
    public Button proceedButton;
    /**
     * Its id is sent as "id" in the recharge request, so it must be set before pendingAction
     * reaches -2099.
     */
    public OperatorResponse operatorResponse;
    public GifImageView loaderIcon;
    /**
     * While false, every onResume repeats the connection lookup for mobileNumber.
     */
    public boolean connectionLoaded = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_page);
        session = getPrefs();
        category = (CategoryPojo) getIntent().getSerializableExtra("category");
        mobileNumber = getIntent().getStringExtra("mobile");
        fiat = getIntent().getStringExtra("fiat");
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(category.getName());
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        noteLayout = findViewById(R.id.noteLyt);
        loaderIcon = findViewById(R.id.loaderIcon);
        connectionText = findViewById(R.id.connectionText);
        toggleSwitch = findViewById(R.id.toggleSwitch);
        proceedButton = findViewById(R.id.idBtnProceed);
        TextInputLayout mobileTextLayout = findViewById(R.id.mobileTxtLyt);
        amountLayout = findViewById(R.id.amountLyt);
        amountEditText = findViewById(R.id.amountText);
        mobileEditText = findViewById(R.id.mobileEditTxt);
        viewPlanLabel = findViewById(R.id.lblViewPlan);
        noteLabel = findViewById(R.id.noteLbl);

        noteLayout.setVisibility(View.GONE);
        category.setName(categoryType);
        category.setSlug(categoryType);
        // The fiat extra must be present. INR gets 0 as the filter's second argument and every
        // other fiat gets 1.
        if (fiat.equals("INR")) {
            amountEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(2)), 0)});
        } else {
            amountEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(2)), 1)});
        }
        toggleSwitch.setOnToggledListener(new SwitchToggleListener(this, 29));

        amountEditText.addTextChangedListener(new ScreenTextWatcher(this, 16));
        // Prefills the number that onResume and the recharge request also send as
        // connection_number.
        mobileEditText.setText(mobileNumber);

        /*
         * initialise the click listeners
         * */
        viewPlanLabel.setOnClickListener(new RechargePageClickListener(this, 0));
        // The index given to RechargePageClickListener picks the handler: 0 for the plan label, 1
        // for proceed, 2 for the connection text.
        proceedButton.setOnClickListener(new RechargePageClickListener(this, 1));
        connectionText.setOnClickListener(new RechargePageClickListener(this, 2));

        BackPressFinisher backPressedCallback = new BackPressFinisher(this, 26);
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

    }

    @Override
    public final void onBusEvent(ActivityResult result) {
        // Despite the variable's name, this is the result code, and only 102, 103, 104 and 999 are
        // acted on.
        int requestCode = result.getResultCode();
        Intent data = result.getData();
        if (requestCode == 102 || requestCode == 103 || requestCode == 104 || requestCode == 999) {
            String message = InputUtils.getString(data, "message");
            switch (message) {
                case "logout":
                    // Logout and quit are both forwarded to the caller under result 103 with the
                    // same message, so that screen can carry them on.
                    setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                case "success":
                    // A chosen plan sets the amount and reveals the note layout, which onCreate
                    // hid, showing plan_detail.
                    if (data.hasExtra("AMOUNT")) {
                        amountEditText.setText(data.getStringExtra("AMOUNT"));
                        noteLayout.setVisibility(View.VISIBLE);
                        noteLabel.setText(data.getStringExtra("plan_detail"));
                    }
                    if (data.hasExtra("INFO")) {
                        connectionInfo = (ConnectionInfo) data.getSerializableExtra("INFO");
                        // An operator "A" in circle "B" is shown as "A, B". Operators are then
                        // reloaded for the new connection.
                        String connectText = connectionInfo.getOperatorName() + ", " + connectionInfo.getCircleName();
                        connectionText.setText(connectText);
                        loadPlans();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home returns result 103 with "do_nothing", so the caller knows no recharge happened.
            setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        } else if (item.getItemId() == R.id.action_history) {
            // The flag is stored in the session before the history screen opens. The extras ask
            // for BTC history with scale 8, filtered by path "recharge_cat" and the current
            // category type.
            session.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(this, WalletTransactionHistory.class);
            intent.putExtra("fiat", fiat);
            intent.putExtra("coin", "BTC");
            intent.putExtra("path", "recharge_cat");
            intent.putExtra("category_type", categoryType);
            intent.putExtra("scale", 8);
            activityLauncher.launch(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The PIN check runs on every resume, before any lookup.
        checkSecretPin();
        if (!connectionLoaded) {
            //prepaid network
            HashMap<String, String> params = InputUtils.hashMapOf("category_type", "Prepaid");
            params.put("connection_number", mobileNumber);
            Call<ConnectionDetailsResponse> call = apiService.getConnectionDetails("Bearer " + session.getString("authorized_oauth_token"), params);
            // FLAG_NOT_TOUCHABLE makes the window ignore touches while the lookup is pending.
            // Callback code 2 handles the response.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loaderIcon.setVisibility(View.VISIBLE);
            call.enqueue(new RechargePageCallback(this, 2));
        }
    }

    /**
     * handle dialog action
     */
    @Override
    public final void onDialogAction() {
        // The base dialog handling runs first, and then pendingAction decides what follows.
        super.onDialogAction();
        if (pendingAction == -2099) {
            HashMap<String, String> params = new HashMap<>();
            if (amountEditText.getText() != null) {
                // Commas are stripped from the amount before it is sent, so "1,499" goes as "1499"
                // under the key "amount". A null text leaves "amount" out of the request.
                UiUtils.INSTANCE.putReplacedText(amountEditText, ",", "", (HashMap) params, "amount");
            }
            params.put("category_type", categoryType);
            params.put("id", String.valueOf(operatorResponse.getId()));
            params.put("connection_number", mobileNumber);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loaderIcon.setVisibility(View.VISIBLE);
            // Touches are blocked and the loader shown, and callback code 3 handles the recharge
            // response.
            apiService.makeRecharge("Bearer " + session.getString("authorized_oauth_token"), params).enqueue(new RechargePageCallback(this, 3));
        } else if (pendingAction == 200) {
            // Returns result 103 with "success" to the calling screen.
            Intent intent = ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "success");
            setResult(103, intent);
            finish();
        }
    }

    public final void loadPlans() {
        // The request map comes from InputUtils.showAndCreateMap, which also receives the loader
        // icon.
        HashMap<String, String> data = InputUtils.showAndCreateMap(loaderIcon, 0);
        data.put("category_type", categoryType);
        // Callback code 1 handles the operator list for the current category type.
        apiService.getRechargeOperators("Bearer " + session.getString("authorized_oauth_token"), data).enqueue(new RechargePageCallback(this, 1));
    }

    /**
     * Shows the bill payment dialog filled from the bill details.
     */
    public static void showMakePaymentDialog(RechargePage page, JSONObject object) {
        // Static, so the page's category and fiat are reached through the page argument.
        Dialog dialog = new Dialog(page, R.style.PopTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Not cancelable, so the dialog closes only through its own buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.make_payment_dialog);
        Button payButton = dialog.findViewById(R.id.payAmountBtn);
        TextView negativeButton = dialog.findViewById(R.id.btnNegative);
        TextView operatorSelectedText = dialog.findViewById(R.id.id_Operator_Selected);
        TextInputLayout amountPaidLayout = dialog.findViewById(R.id.amountPaidLyt);
        ImageView operatorLogo = dialog.findViewById(R.id.indic_logo_pu);
        TextView billAmountText = dialog.findViewById(R.id.billAmountText);
        TextView billAmountFiat = dialog.findViewById(R.id.billAmountFiat);
        TextView dueDateText = dialog.findViewById(R.id.dueDateText);
        EditText amountPaidText = dialog.findViewById(R.id.amountPaidText);
        operatorSelectedText.setText(page.category.getName());
        // Applies the same per-fiat amount filter that onCreate puts on the main amount field.
        if (page.fiat.equals("INR")) {
            amountPaidText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(2)), 0)});
        } else {
            amountPaidText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(2)), 1)});
        }
        amountPaidText.addTextChangedListener(new AmountTextWatcher(page, amountPaidLayout, amountPaidText, 1));
        try {
            StringBuilder builder = new StringBuilder()
                    .append(page.getResources().getString(R.string.lblDueDate)).append(" ");
            // The due date arrives as yyyy-MM-dd and is shown as dd MMM yyyy with English month
            // names. If parsing fails, the raw string is kept.
            String dueDate = object.getString("dueDate");
            try {
                Locale locale = Locale.ENGLISH;
                Date date = new SimpleDateFormat("yyyy-MM-dd", locale).parse(dueDate);
                dueDate = new SimpleDateFormat("dd MMM yyyy", locale).format(date);
            } catch (ParseException ignored) {
                // keep the due date as received
            }
            // The text is the label, a space and the date, rendered through Html.fromHtml.
            dueDateText.setText(Html.fromHtml(builder.append(dueDate).toString()));
            String fiatCode = page.fiat;
            // billAmount is parsed as a double and formatted with 2 and the page's fiat, and the
            // same text fills both the bill line and the editable paid amount.
            String billAmount = FormatUtils.formatAmount(2,
                    Double.parseDouble(object.getString("billAmount")), fiatCode, page.fiat);
            billAmountText.setText(Html.fromHtml(billAmount));
            billAmountFiat.setText(page.fiat);
            amountPaidText.setText(billAmount);
            // The paid amount can be edited only when the bill accepts part payment, so otherwise
            // the full bill amount is paid.
            amountPaidText.setEnabled(object.getBoolean("acceptPartPay"));
        } catch (JSONException ignored) {
            // bill details incomplete, leave the fields empty
        }
        operatorLogo.setBackground(ContextCompat.getDrawable(page, page.category.getImg()));
        // Cancel goes to ClickDispatcher code 18. Pay goes to ClickHandler code 10 with the amount
        // field, so it can read what the user entered.
        negativeButton.setOnClickListener(new ClickDispatcher(18, page, dialog));
        payButton.setOnClickListener(new ClickHandler(page, amountPaidText, dialog, 10));
        dialog.show();
    }
}
