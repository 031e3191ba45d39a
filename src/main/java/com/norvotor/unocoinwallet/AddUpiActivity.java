/*
 * Lists the user's UPI IDs and lets them add or delete one. Each `onResume` shows the loader and
 * fetches the list with the stored OAuth token, handing the reply to `ApiResponseHandler` with
 * code 3. The list lives in `upiItems`, which the `MultiViewAdapter` also holds. Deletion is sent
 * from `onDialogAction` only while `requestState` is -999. `openOtpScreen` launches OTP
 * verification, and `onBusEvent` reacts to its outcome by finishing with result 102 or by clearing
 * the inputs.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.ScreenBackPressCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.AddDeleteUPIRequest;
import com.norvotor.unocoinwallet.responses.wallet_response.UPIResponse;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.ClickHandler2;
import app.adapters.MultiViewAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import api.ApiClient;
import api.WalletApi;
import intents.ExtrasBuilder;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class AddUpiActivity extends BaseActivity {

    public static final int NO_OP_CODE;
    public LinearLayout addUpiLayout;
    public TextInputLayout aliasLayout, upiIdLayout;
    public EditText aliasInput, upiIdInput;
    public Button addUpiButton;
    public RecyclerView upiList;
    public WalletApi apiService;
    public PreferenceStore prefStorage;
    /**
     * `onCreate` assigns this same instance to `upiAdapter.items`, so this list is the adapter's
     * data. `final` keeps that link from breaking.
     */
    public final ArrayList<UPIResponse> upiItems = new ArrayList<>();
    public MultiViewAdapter upiAdapter;
    public GifImageView loaderView;
    public UPIResponse selectedUpi;
    /**
     * 0 means idle; -999 arms a deletion of `selectedUpi` for the next dialog action, and the
     * value is reset to 0 once the request is sent.
     */
    public int requestState = 0;

    static {
        NO_OP_CODE = 0;
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        if (requestState == -999) {
            HashMap<String,String> requestData = new HashMap<>();
            requestData.put("id",String.valueOf(selectedUpi.getId()));
            AddDeleteUPIRequest mr = new AddDeleteUPIRequest();
            mr.setRequest(requestData);
            mr.setType(2);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loaderView.setVisibility(View.VISIBLE);
            apiService.removeUpi("Bearer " + prefStorage.getString("authorized_oauth_token"), mr.getRequest()).enqueue(new AddUpiCallback(this, mr, 1));
            requestState = 0;
        }
    }


    /**
     * Marks `goingToOtherActivity` = "1" in preferences and launches `OTPActivity` with SRC
     * "add_delete_upi" plus the REQUEST and RQD extras. The result arrives through the inherited
     * `activityLauncher`.
     */
    public static void openOtpScreen(AddUpiActivity mContext, AddDeleteUPIRequest userProfileActionRequest,
                                     String rqd) {
        mContext.prefStorage.putString("goingToOtherActivity", "1");
        Intent i = new Intent(mContext, OTPActivity.class);
        i.putExtra("SRC", "add_delete_upi");
        i.putExtra("REQUEST", userProfileActionRequest);
        i.putExtra("RQD", rqd);
        mContext.activityLauncher.launch(i);

    }

    /**
     * Only result codes 999 and 1099 are handled. "logout" and "quit" finish with result 102 and
     * forward the message. "success" keeps the screen open and, only under 1099, empties both
     * input fields so another UPI can be entered.
     */
    @Override
    public final void onBusEvent(ActivityResult messageEvent) {
        if (messageEvent.getResultCode() == 999 || messageEvent.getResultCode() == 1099) {
            switch (InputUtils.getString(messageEvent.getData(), "message")) {
                case "logout":
                    setResult(102, ExtrasBuilder.build(prefStorage, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(102, ExtrasBuilder.build(prefStorage, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                case "success":
                    if (messageEvent.getResultCode() != 999) {
                        aliasInput.setText("");
                        upiIdInput.setText("");
                    }
                    break;
            }
        }
    }

    /**
     * Binds the views and wires the list to `upiItems` through a `MultiViewAdapter` built locally,
     * then stored in the field. The list itself is filled by the fetch in `onResume`, not here.
     * The add button uses `ClickHandler2` with code 15, and back presses use
     * `ScreenBackPressCallback` with code 6.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_upi);
        prefStorage = getPrefs();
        createGeneralDialog(this);
        setupToolbar(false);
        setTitle(getResources().getString(R.string.staticAddUPI));
        apiService = ApiClient.create(this);
        setToolbarIcon("0");
        addUpiLayout = findViewById(R.id.addUPIIdView);
        aliasLayout = findViewById(R.id.upi_alias_lyt);
        upiIdLayout = findViewById(R.id.upi_id_lyt);
        aliasInput = findViewById(R.id.upi_alias_et);
        upiIdInput = findViewById(R.id.upi_id_et);
        upiList = findViewById(R.id.upi_list_recycler);
        MultiViewAdapter upiAdapter = new MultiViewAdapter(20);
        upiAdapter.context = this;
        upiAdapter.items = upiItems;
        this.upiAdapter = upiAdapter;
        LinearLayoutManager upiListManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        upiList.setLayoutManager(upiListManager);
        upiList.setItemAnimator(new DefaultItemAnimator());
        // Keeps the RecyclerView from dispatching nested scrolls to a scrolling parent.
        upiList.setNestedScrollingEnabled(false);
        upiList.setAdapter(this.upiAdapter);
        addUpiButton = findViewById(R.id.upi_add_btn);
        loaderView = findViewById(R.id.loaderIcon);
        addUpiButton.setOnClickListener(new ClickHandler2(this,15));
        getOnBackPressedDispatcher().addCallback(this, new ScreenBackPressCallback(this, 6));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow closes with result 102 and "do_nothing", mirroring the exits in
            // `onBusEvent`.
            setResult(102, ExtrasBuilder.build(prefStorage, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        loaderView.setVisibility(View.VISIBLE);
        apiService.getUpiList("Bearer " + prefStorage.getString("authorized_oauth_token")).enqueue(new ApiResponseHandler(this,3));
    }
}
