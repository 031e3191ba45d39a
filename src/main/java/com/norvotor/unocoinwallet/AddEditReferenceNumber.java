/*
 * Lets the user attach reference numbers with amounts to an order, or change existing ones one at
 * a time. onCreate reads the order and a "type" extra from the intent, binds the views and sets
 * them up for one of two modes. In "add" mode it shows the add and delete buttons and prefills
 * amount 1 with the order total; any other type shows one edit button per row and fills the rows
 * from the order's stored references. Button clicks and amount edits go to
 * AddEditReferenceClickListener and ReferenceAmountWatcher, each given an index, while an edit is
 * posted to the wallet API by updateReference. The dialog, back and bus-event paths all close the
 * activity with result code 103 and a "message" extra.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.datastore.preferences.protobuf.FormatUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.ReferenceItem;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.ReferenceResponse;

import api.ApiClient;
import api.WalletApi;
import callbacks.ScreenshotSaver;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import io.hansel.ujmtracker.HanselTracker;
import prefs.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import pl.droidsonroids.gif.GifImageView;

public class AddEditReferenceNumber extends BaseActivity {
    public TextView orderAmountView;
    public TextView orderAmountCoinView;
    public TextView orderDateView;

    public EditText ref1Input;
    public EditText ref2Input;
    public EditText ref3Input;
    public EditText amount1Input;
    public EditText amount2Input;
    public EditText amount3Input;

    public TextInputLayout ref1Layout;
    public TextInputLayout ref2Layout;
    public TextInputLayout ref3Layout;
    public ConstraintLayout amount2Layout;
    public ConstraintLayout amount3Layout;

    public ImageButton addButton1;
    public ImageButton addButton2;
    public ImageButton addButton3;
    public ImageButton deleteButton1;
    public ImageButton deleteButton2;
    public ImageButton deleteButton3;
    public Button submitButton;
    public Button editButton1;
    public Button editButton2;
    public Button editButton3;
    public static final int  UNSET_INDEX = 0;
    /**
     * The order passed in as "Order_Data". In add mode onDialogAction replaces its reference list,
     * and the activity hands it back to the caller as the "data" extra.
     */
    public ReferenceResponse orderData;


    public WalletApi apiService;
    public GifImageView loaderView;
    public String actionType;
    public RelativeLayout buttonLayout;
    public PreferenceStore prefs2;
    public String timeZone;
    public String fiat;

    /**
     * These flags say whether rows 2 and 3 take part. onCreate reads them to decide whether those
     * rows are visible in add mode, and onDialogAction reads them to decide which rows become
     * references. Both start false, so only row 1 is shown at first.
     */
    public boolean hasRef2 = false;
    public boolean hasRef3 = false;
    /**
     * Read by finishWithResult to choose between returning orderData with "success" and returning
     * only "do_nothing".
     */
    public boolean hasResultData = false;
    /**
     * onDialogAction acts only when this holds 200. Any other value lets the dialog close with no
     * result.
     */
    public int responseCode = 0;
    private final Map<String, Object> metadata = new HashMap<>();
    private final SimpleDateFormat simpleDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);

    /**
     * After the base class handles the dialog, this runs only when responseCode is 200 and the
     * mode is "add". It then builds the reference list from the rows that are in use and returns
     * the updated order to the caller.
     */
    @Override
    public final void onDialogAction() {
        super.onDialogAction();

        if (responseCode==200)
        {
            if(actionType.equals("add")) {
                ArrayList<ReferenceItem> referenceArray = new ArrayList<ReferenceItem>();
                ReferenceItem referenceItem = new ReferenceItem();
                // Commas are stripped from the amount so grouped display text is sent as digits,
                // for example "1,50,000" becomes "150000". If the amount is empty, both fields of
                // the item stay unset.
                if (amount1Input.getText() != null && ref1Input.getText() != null) {
                    if (!InputUtils.isEmpty(amount1Input)) {
                        referenceItem.setAmount(amount1Input.getText().toString().replace(",", "").trim());
                        referenceItem.setReference_number(ref1Input.getText().toString().trim());
                    }
                }

                // Row 1 is always added, even when its amount was empty. Rows 2 and 3 are added
                // only when their flags are set, so the list holds one to three items.
                referenceArray.add(referenceItem);
                if (hasRef2) {
                    ReferenceItem referenceItem2 = new ReferenceItem();
                    if (amount2Input.getText() != null && ref2Input.getText() != null) {
                        if (!InputUtils.isEmpty(amount2Input)) {
                            referenceItem2.setAmount(amount2Input.getText().toString().replace(",", "").trim());
                            referenceItem2.setReference_number(ref2Input.getText().toString().trim());
                        }
                    }
                    referenceArray.add(referenceItem2);
                }
                if (hasRef3) {
                    ReferenceItem referenceItem3 = new ReferenceItem();
                    if (amount3Input.getText() != null && ref3Input.getText() != null) {
                        if (!InputUtils.isEmpty(amount3Input)) {
                            referenceItem3.setAmount(amount3Input.getText().toString().replace(",", "").trim());
                            referenceItem3.setReference_number(ref3Input.getText().toString().trim());
                        }
                    }
                    referenceArray.add(referenceItem3);
                }
                // The new list replaces any references the order already had. It is not merged
                // with them.
                orderData.setReferences(referenceArray);

                // The result intent carries the given key/value pairs, with "message" set to
                // "success", plus the order under "data".
                Intent data = ExtrasBuilder.build(prefs2, "goingToOtherActivity", "true", "message", "success");
                data.putExtra("data", orderData);
                // Every path that closes this activity uses result code 103. The caller tells the
                // outcomes apart by the "message" extra, not by the code.
                setResult(103, data);
                finish();
            }

        }
    }

    /**
     * The order of steps matters here. The intent extras are read before setTitle and the mode
     * checks because both use actionType and orderData. A missing "type" extra makes
     * actionType.equals throw a NullPointerException, here and in the other methods.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_reference_number);
        prefs2 = getPrefs();
        fiat = getIntent().getStringExtra("fiat");
        actionType = getIntent().getStringExtra("type");
        orderData = (ReferenceResponse) getIntent().getSerializableExtra("Order_Data");
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(actionType.equals("add")? getResources().getString(R.string.lblAdd): getResources().getString(R.string.lblEdit));



            apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        // A stored time zone of "0" falls back to "Asia/Kolkata". Any other stored value is passed
        // on as the zone used to format the order date below.
        if (prefs2.getString("time_zone").equals("0")) {
            timeZone = "Asia/Kolkata";
        } else {
            timeZone = prefs2.getString("time_zone");
        }
        loaderView = findViewById(R.id.loaderIcon);

        orderAmountView = findViewById(R.id.orderAmountTextView);
        amount2Layout = findViewById(R.id.amount2SubParentLyt);
        amount3Layout = findViewById(R.id.amount3SubParentLyt);
        orderAmountCoinView = findViewById(R.id.orderAmountCoinTextView);
        orderDateView = findViewById(R.id.orderDateTextView);

        ref1Input = findViewById(R.id.ref1EditTxt);
        ref2Input = findViewById(R.id.ref2EditTxt);
        ref3Input = findViewById(R.id.ref3EditTxt);
        amount1Input = findViewById(R.id.amount1EditTxt);
        amount2Input = findViewById(R.id.amount2EditTxt);
        amount3Input = findViewById(R.id.amount3EditTxt);

        ref1Layout = findViewById(R.id.ref1TxtLyt);
        ref2Layout = findViewById(R.id.ref2TxtLyt);
        ref3Layout = findViewById(R.id.ref3TxtLyt);
        addButton1 = findViewById(R.id.add_btn1);
        addButton2 = findViewById(R.id.add_btn2);
        addButton3 = findViewById(R.id.add_btn3);
        deleteButton1 = findViewById(R.id.delete_btn1);
        deleteButton2 = findViewById(R.id.delete_btn2);
        deleteButton3 = findViewById(R.id.delete_btn3);
        buttonLayout = findViewById(R.id.btnLyt);

        submitButton = findViewById(R.id.idButtonSubmit);
        editButton1 = findViewById(R.id.edit_btn1);
        editButton2 = findViewById(R.id.edit_btn2);
        editButton3 = findViewById(R.id.edit_btn3);

        // Add mode shows all the add and delete buttons but starts each of them disabled. The
        // per-row edit buttons are hidden.
        if(actionType.equals("add")){
            buttonLayout.setVisibility(View.VISIBLE);
            addButton1.setVisibility(View.VISIBLE);
            addButton2.setVisibility(View.VISIBLE);
            addButton3.setVisibility(View.VISIBLE);
            deleteButton1.setVisibility(View.VISIBLE);
            deleteButton2.setVisibility(View.VISIBLE);
            deleteButton3.setVisibility(View.VISIBLE);
            editButton1.setVisibility(View.GONE);
            editButton2.setVisibility(View.GONE);
            editButton3.setVisibility(View.GONE);
            addButton1.setEnabled(false);
            addButton2.setEnabled(false);
            addButton3.setEnabled(false);
            deleteButton1.setEnabled(false);
            deleteButton2.setEnabled(false);
            deleteButton3.setEnabled(false);
            // In add mode, amount 1 starts from the whole order amount, run through FormatUtils.groupTypedAmount with
            // the fiat code.
            amount1Input.setText(FormatUtils.groupTypedAmount(orderData.getAmount(), fiat));
            if(!hasRef2){
                amount2Layout.setVisibility(View.GONE);
                ref2Layout.setVisibility(View.GONE);
            }else {
                amount2Layout.setVisibility(View.VISIBLE);
                ref2Layout.setVisibility(View.VISIBLE);
            }
            if(!hasRef3){
                amount3Layout.setVisibility(View.GONE);
                ref3Layout.setVisibility(View.GONE);
            }
            else {
                amount3Layout.setVisibility(View.VISIBLE);
                ref3Layout.setVisibility(View.VISIBLE);
            }
        }
        else {
            buttonLayout.setVisibility(View.GONE);
            addButton1.setVisibility(View.INVISIBLE);
            addButton2.setVisibility(View.INVISIBLE);
            addButton3.setVisibility(View.INVISIBLE);
            deleteButton1.setVisibility(View.INVISIBLE);
            deleteButton2.setVisibility(View.INVISIBLE);
            deleteButton3.setVisibility(View.INVISIBLE);
            editButton1.setVisibility(View.VISIBLE);
            editButton2.setVisibility(View.VISIBLE);
            editButton3.setVisibility(View.VISIBLE);
            addButton1.setEnabled(false);
            addButton2.setEnabled(false);
            deleteButton2.setEnabled(false);
            deleteButton3.setEnabled(false);
            // The number of stored references decides how many rows are filled. For example, a
            // count of 2 fills rows 1 and 2 and hides row 3. A count of 0 or more than 3 matches
            // no case, so every row keeps its layout defaults.
            int count = orderData.getReferences().size();

            switch (count){
                case 1:{
                    ref1Input.setText(orderData.getReferences().get(0).getReference_number());
                    amount1Input.setText(FormatUtils.groupTypedAmount(orderData.getReferences().get(0).getAmount(), fiat));
                    // Filled amounts are made non-focusable, which leaves only the reference
                    // numbers open to editing in this mode.
                    amount1Input.setFocusable(false);
                    ref2Layout.setVisibility(View.GONE);
                    amount2Layout.setVisibility(View.GONE);
                    ref3Layout.setVisibility(View.GONE);
                    amount3Layout.setVisibility(View.GONE);
                    break;
                }
                case 2:{
                    ref1Input.setText(orderData.getReferences().get(0).getReference_number());
                    amount1Input.setText(FormatUtils.groupTypedAmount(orderData.getReferences().get(0).getAmount(), fiat));
                    amount1Input.setFocusable(false);
                    ref2Input.setText(orderData.getReferences().get(1).getReference_number());
                    amount2Input.setText(FormatUtils.groupTypedAmount(orderData.getReferences().get(1).getAmount(), fiat));
                    amount2Input.setFocusable(false);
                    ref3Layout.setVisibility(View.GONE);
                    amount3Layout.setVisibility(View.GONE);
                    break;
                }
                case 3:{
                    ref1Input.setText(orderData.getReferences().get(0).getReference_number());
                    amount1Input.setText(FormatUtils.groupTypedAmount(orderData.getReferences().get(0).getAmount(), fiat));
                    amount1Input.setFocusable(false);
                    ref2Input.setText(orderData.getReferences().get(1).getReference_number());
                    amount2Input.setText(FormatUtils.groupTypedAmount(orderData.getReferences().get(1).getAmount(), fiat));
                    amount2Input.setFocusable(false);
                    ref3Input.setText(orderData.getReferences().get(2).getReference_number());
                    amount3Input.setText(FormatUtils.groupTypedAmount(orderData.getReferences().get(2).getAmount(), fiat));
                    amount3Input.setFocusable(false);

                    break;
                }
            }
       }
        if(actionType.equals("add")){
            ref1Input.requestFocus();
        }
        // The header shows the full order amount and the fiat code. The creation time is converted
        // with timeZone together with the device's default zone ID.
        orderAmountView.setText(FormatUtils.groupTypedAmount(orderData.getAmount(), fiat));
        orderAmountCoinView.setText(fiat);
        orderDateView.setText(FormatUtils.formatDateTime(orderData.getCreated_at(), timeZone, TimeZone.getDefault().getID()));

        // Listener indices: 0 is submit, 1 and 2 are delete for rows 2 and 3, 3 and 4 are add for
        // rows 1 and 2, and 5 to 7 are edit for rows 1 to 3. No listener is attached to delete
        // button 1 or add button 3.
        submitButton.setOnClickListener(new AddEditReferenceClickListener(this,0));
        deleteButton2.setOnClickListener(new AddEditReferenceClickListener(this,1));
        deleteButton3.setOnClickListener(new AddEditReferenceClickListener(this,2));
        addButton1.setOnClickListener(new AddEditReferenceClickListener(this,3));
        addButton2.setOnClickListener(new AddEditReferenceClickListener(this,4));
        editButton1.setOnClickListener(new AddEditReferenceClickListener(this,5));
        editButton2.setOnClickListener(new AddEditReferenceClickListener(this,6));
        editButton3.setOnClickListener(new AddEditReferenceClickListener(this,7));

        // Only amounts 1 and 2 get a watcher, with indices 0 and 1. Edits to amount 3 trigger
        // nothing here.
        amount1Input.addTextChangedListener(new ReferenceAmountWatcher(this, 0));
        amount2Input.addTextChangedListener(new ReferenceAmountWatcher(this, 1));

        // Back presses go through finishWithResult, so leaving this way still returns result 103
        // with a "message" extra instead of the default close.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                finishWithResult();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }



    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishWithResult();

            default:
                return true;
        }
    }

    /**
     * Stores "goingToOtherActivity" as "1" in preferences before finishing. The order goes back
     * under "data" only when hasResultData is set; otherwise the result carries just "do_nothing".
     */
    public final void finishWithResult(){
        prefs2.putString("goingToOtherActivity", "1");
        Intent data = new Intent();
        if(hasResultData) {
            data.putExtra("message", "success");
            data.putExtra("data", orderData);
        }else{
            data.putExtra("message", "do_nothing");
        }
        setResult(103, data);
        finish();
    }

    /**
     * Position 0, 1 or 2 selects the row. Each validateRef method returns true when its field is
     * empty, and in that case this method stops after the error snackbar.
     */
    public final void updateReference(int position) {
        if ((position == 0 && validateRef1()) || (position == 1 && validateRef2()) || (position ==2 && validateRef3()))
            return;

        HashMap<String, String> entries = new HashMap<>();
        entries.put("transaction_id", String.valueOf(orderData.getId()));
        // The request pairs the stored reference ("reference_number") with the typed one
        // ("new_reference_number"). The order id goes in as text.
        entries.put("reference_number", orderData.getReferences().get(position).getReference_number());
        if(position == 0){
            // The old and new numbers are compared ignoring case. For example, stored "ab12" and
            // typed "AB12" count as the same, so no request is sent. The value that is sent is
            // upper-cased.
            if(orderData.getReferences().get(position).getReference_number().equalsIgnoreCase(ref1Input.getText().toString())){
                showErrorSnackbar(getResources().getString(R.string.staticRefNoSame_error));
                return;
            }
            entries.put("new_reference_number", ref1Input.getText().toString().toUpperCase());
        }
        else if(position == 1){
            if(orderData.getReferences().get(position).getReference_number().equalsIgnoreCase(ref2Input.getText().toString())){
                showErrorSnackbar(getResources().getString(R.string.staticRefNoSame_error));
                return;
            }
            entries.put("new_reference_number", ref2Input.getText().toString().toUpperCase());
        }
        else if(position == 2){
            if(orderData.getReferences().get(position).getReference_number().equalsIgnoreCase(ref3Input.getText().toString())){
                showErrorSnackbar(getResources().getString(R.string.staticRefNoSame_error));
                return;
            }
            entries.put("new_reference_number", ref3Input.getText().toString().toUpperCase());
        }

        // The bearer header is built from the OAuth token stored in preferences.
        String authorization = "Bearer " + prefs2.getString("authorized_oauth_token");
        // While the request is in flight, the window ignores touches and the loader is shown. The
        // callback is given this activity and the row position.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loaderView.setVisibility(View.VISIBLE);
        apiService.editInrReference(authorization, entries).enqueue(new ScreenshotSaver(this, position));
    }

    /**
     * Returns true when the field is empty, which is the reverse of a pass/fail check. When the
     * field has text, it clears the error state on the row's TextInputLayout and returns false.
     */
    public final boolean validateRef1() {
        if (InputUtils.isEmpty(ref1Input)) {
            showErrorSnackbar("Reference1: " + getResources().getString(R.string.staticEnterRefNo_error));
            return true;
        } else {
            ref1Layout.setErrorEnabled(false);
        }
        return false;
    }

    public final boolean validateRef2() {
        if (InputUtils.isEmpty(ref2Input)) {
            showErrorSnackbar("Reference2: " + getResources().getString(R.string.staticEnterRefNo_error));
            return true;
        } else {
            ref2Layout.setErrorEnabled(false);
        }
        return false;
    }
    public final boolean validateRef3() {
        if (InputUtils.isEmpty(ref3Input)) {
            showErrorSnackbar("Reference3: " + getResources().getString(R.string.staticEnterRefNo_error));
            return true;
        } else {
            ref3Layout.setErrorEnabled(false);
        }
        return false;
    }

    /**
     * Only events with result code 999 are handled. A "logout" or "quit" message closes the
     * activity and passes that same message back with result 103; any other message is ignored.
     */
    @Override
    public final void onBusEvent(ActivityResult event) {
        if (event.getResultCode() == 999) {
            String message = InputUtils.getString(event.getData(), "message");
            switch (message) {
                case "logout":
                    setResult(103,ExtrasBuilder.build(prefs2, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(103,ExtrasBuilder.build(prefs2, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                default:
            }
        }
    }

    /**
     * The secret PIN check runs on every resume. In add mode an analytics event named
     * "visual_clue" is logged each time.
     */
    @Override
    public final void onResume() {
        super.onResume();

        checkSecretPin();

        if (actionType.equals("add")) {
            HanselTracker.logEvent("visual_clue", "hsl", new HashMap<>());
        }
    }
}
