/*
 * Lets the user look up a sub-broker by mobile number, choose permissions, tick two terms boxes
 * and enable it, or view and disable a sub-broker already set. onCreate wires the views and a
 * two-column permissions grid backed by the shared permissions list. onResume starts the
 * user-details and permissions requests, whose replies go to SubBrokerCallback. The flags
 * isInfoLoaded and isSubBrokerAdded choose which of three layouts refreshBrokerView shows. Exits
 * go through setResult(101, ...) built by ExtrasBuilder, and the secret-PIN receiver is registered
 * only between onResume and onPause.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.fragments.ContactSpan;
import com.norvotor.unocoinwallet.requests.user.BrokerStatusRequest;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.user_details.SubBrokerPermissions;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.user_details.UserSubBrokerModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.MultiViewAdapter;
import formhelpers.InputUtils;
import app.analytics.ActivityDispatchReceiver;
import api.ApiClient;
import api.WalletApi;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;

import pl.droidsonroids.gif.GifImageView;

public class SubBrokerActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public WalletApi apiService;
    public PreferenceStore sessionStore;
    /**
     * Together with isSubBrokerAdded, this picks the view refreshBrokerView builds. True shows the
     * loaded broker read-only with a Disable button. False with isSubBrokerAdded true shows a
     * found broker to enable. Both false show the search form.
     */
    public boolean isInfoLoaded = false;
    public boolean isSubBrokerAdded = false;
    public boolean isBrokerStatusFetched = false;
    public boolean isPermissionsFetched = false;
    /**
     * Read by onDialogAction once the general dialog is acted on; values other than 200 and 401 do
     * nothing there.
     */
    public int responseCode = 0;
    public EditText searchEditText;
    public TextInputLayout searchInputLayout;
    public Button searchButton;
    public ConstraintLayout searchLayout;
    public RelativeLayout brokerDetailsLayout;
    public GifImageView loaderView;
    public UserDetailsResponse userDetails;
    public UserSubBrokerModel subBrokerModel;
    public String brokerName, brokerId, brokerEmail, brokerStatus, activePermissionId;
    public TextView brokerNameText, brokerImageText, brokerStatusText, brokerEmailText, brokerIdText, permissionText, worksText, tncText;
    /**
     * Fallback kept when stored platform info is missing or unparsable; it sets the mobile-number
     * length limit and the country path of the terms link.
     */
    public String countryCode = "IN";
    /**
     * One instance is kept for the activity's life; openOtpActivity hands this same object to the
     * OTP screen.
     */
    public final BrokerStatusRequest brokerStatusRequest = new BrokerStatusRequest();
    public Button enableButton;
    public boolean isFirstTncChecked = false, isSecondTncChecked = false;
    public ImageView tncCheckbox2, tncCheckbox3;
    /**
     * This is the same list object the permissions adapter reads, so every add or clear here must
     * be followed by a matching notify call on permissionsAdapter.
     */
    public final ArrayList permissions = new ArrayList<>();
    public MultiViewAdapter permissionsAdapter;
    public RecyclerView permissionsRecycler;
    /**
     * Together with both terms flags, this decides in updateEnableState whether the Enable button
     * is active.
     */
    public Integer selectedPermissionCount = 0;
    
    /**
     * Listens for the local SECRET_PIN broadcast; it is registered in onResume and unregistered in
     * onPause.
     */
    public final ActivityDispatchReceiver secretPinReceiver = new ActivityDispatchReceiver (this, 26);
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_broker);
        apiService = ApiClient.create(this);
        sessionStore = this.getPrefs();
        this.setupToolbar(false);
        this.setTitle(getResources().getString(R.string.staticSubBrokerage));
        this.createGeneralDialog(this);
        this.setToolbarIcon("0");
        searchEditText = findViewById(R.id.sb_search_et);
        searchInputLayout = findViewById(R.id.sb_search_input_lyt);
        searchButton = findViewById(R.id.sb_search_btn);
        searchLayout = findViewById(R.id.sb_search_lyt);
        loaderView = findViewById(R.id.loaderIcon);
        brokerDetailsLayout = findViewById(R.id.sb_broker_details_lyt);
        brokerNameText = findViewById(R.id.sb_broker_name);
        brokerImageText = findViewById(R.id.sb_broker_img);
        brokerStatusText = findViewById(R.id.sb_broker_status);
        ((GradientDrawable)brokerImageText.getBackground()).setColor(getResources().getColor(R.color.orange_700));
        brokerEmailText = findViewById(R.id.sb_broker_mail);
        brokerIdText = findViewById(R.id.sb_broker_id);
        enableButton = findViewById(R.id.sb_enable_btn);
        tncCheckbox2 = findViewById(R.id.sb_tnc_checkbox2);
        tncCheckbox3 = findViewById(R.id.sb_tnc_checkbox3);
        tncText = findViewById(R.id.sb_tnc_text3);
        worksText = findViewById(R.id.sb_works_text);
        RelativeLayout permissionLayout = findViewById(R.id.sb_permission_lyt);
        permissionText = findViewById(R.id.sb_permission_text);
        permissionsRecycler = findViewById(R.id.sb_permissions_recycler);
        // Permissions are laid out two per row; the adapter is given this activity and a reference
        // to the permissions field itself.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        permissionsAdapter = new MultiViewAdapter(4);
        this.permissionsAdapter.context = this;
        this.permissionsAdapter.items = permissions;
        this.permissionsRecycler.setLayoutManager(layoutManager);
        this.permissionsRecycler.setAdapter(this.permissionsAdapter);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String jsonString = null;
        // If the stored platform info is not valid JSON, the exception is swallowed and jsonString
        // stays null. Gson then returns null for it, so countryCode keeps its default.
        try {
            jsonString = new JSONObject(sessionStore.getString("platform_info")).toString();
        }
        catch (JSONException e) {
        }
        PlatformResponse platform = gson.fromJson(jsonString, PlatformResponse.class);
        if (platform != null) {
            platform.getIsdCode();
            countryCode = platform.getCountryCode();
        }
        // A limit of zero or less leaves the field with the empty filter array, so input length is
        // then unbounded.
        int maxLength = androidx.datastore.preferences.protobuf.FormatUtils.mobileNumberLength(countryCode);
        searchEditText.setFilters(new InputFilter[]{
        });
        if (maxLength > 0)
            searchEditText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        SpannableString text = new SpannableString("1. A Sub Broker is a person who will take care of order placing and cancelling on behalf of the user.\n" +
                "\n" +
                "2. Acmepay verified users can opt for any sub broker to handle his/her orders on behalf of him/her. Select a Sub-Broker by using the Sub-Broker’s mobile number and click on 'Enable' Button.\n" +
                "\n" +
                "3. Once added a sub-broker, the sub-broker will be able to manage(place orders, cancel order, deposit and withdraw fiat) the account on behalf of user. For more information visit Terms and Conditions.");
        // 473..493 is the trailing "Terms and Conditions"
        text.setSpan(new ContactSpan(this, 2),
                473, 493, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the clickable span receive taps.
        worksText.setMovementMethod(LinkMovementMethod.getInstance());
        worksText.setText(text);
        // The same listener class serves both checkboxes, search, Enable and the terms text, told
        // apart by the index each instance is given.
        tncCheckbox2.setOnClickListener(new SubBrokerClickListener(this, 0));
        tncCheckbox3.setOnClickListener(new SubBrokerClickListener(this, 1));
        // Quantity 1 selects the singular plural form, and the terms label is injected underlined
        // and coloured as HTML before Html.fromHtml renders it.
        String htmlString = getResources().getQuantityString(R.plurals.terms_conditions, 1, "<font color='#3DBFB8'><u>" + getResources().getString(R.string.lblTnC) + "</u></font>");
        tncText.setText(Html.fromHtml(htmlString));
        searchButton.setOnClickListener(new SubBrokerClickListener(this, 2));
        enableButton.setOnClickListener(new SubBrokerClickListener(this, 3));
        tncText.setOnClickListener(new SubBrokerClickListener(this, 4));
        BackPressCallback3 callback = new BackPressCallback3(this, 21);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        this.checkSecretPin();
        this.trackEvent("Add sub broker");
        // Both requests below run only while their flags are false; this class never sets either
        // flag.
        if (!this.isBrokerStatusFetched) {
            fetchBrokerStatus();
        }
        if (!this.isPermissionsFetched) {
            // Old entries are removed and the removed range is reported before refetching, so
            // stale permissions are not shown next to the new ones.
            if (!permissions.isEmpty()) {
                int size = permissions.size();
                permissions.clear();
                permissionsAdapter.notifyItemRangeRemoved(0, size);
            }
            loaderView.setVisibility(View.VISIBLE);
            // The window ignores touches while the request runs.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The token is sent as a bearer header; callback index 3 marks this as the permissions
            // reply, while fetchBrokerStatus uses index 2.
            this.apiService.getSubBrokerPermissions("Bearer " + sessionStore.getString("authorized_oauth_token")).enqueue(new SubBrokerCallback(this, 3));
        }
        // Registration happens on every resume and is undone in onPause, which keeps the calls
        // balanced.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.secretPinReceiver, new IntentFilter("SECRET_PIN"));
    }
    
    @Override
    public final void onPause() {
        super.onPause();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.secretPinReceiver);
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar Home button finishes with result 101 and message do_nothing; the super call
        // still runs afterward.
        if (menuItem.getItemId() == android.R.id.home) {
            setResult(101, ExtrasBuilder.build(this.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
    
    @Override
    public final void onBusEvent(ActivityResult messageEvent) {
        // Only result codes 1099 and 999 are handled. Message success finishes to the dashboard
        // only for 1099, quit finishes for either code, and any other message is ignored.
        if (messageEvent.getResultCode() == 1099 || (messageEvent.getResultCode() == 999)) {
            String message = InputUtils.getString(messageEvent.getData(), "message");
            switch (message) {
                case "success":
                    if (messageEvent.getResultCode() != 999) {
                        setResult(101, ExtrasBuilder.build(this.sessionStore, "goingToOtherActivity", "1", "message", "to_dashboard"));
                        finish();
                    }
                    break;
                case "quit":
                    setResult(101, ExtrasBuilder.build(this.sessionStore, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }
    
    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // A 200 reloads the user details. A 401 clears isSubBrokerAdded and redraws, which shows
        // the emptied search form when isInfoLoaded is false.
        switch (responseCode) {
            case 200:
                fetchBrokerStatus();
                break;
            case 401:
                isSubBrokerAdded = false;
                refreshBrokerView();
                break;
        }
    }
    
    
    /**
     * Shows the loader and blocks touches before requesting user details; this class never clears
     * the touch block or hides the loader again.
     */
    public final void fetchBrokerStatus() {
        loaderView.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.apiService.getUserDetails("Bearer " + sessionStore.getString("authorized_oauth_token")).enqueue(new SubBrokerCallback(this, 2));
    }
    
    /**
     * Sets goingToOtherActivity before launching WebPageActivity with the country's terms page.
     * Locale.ENGLISH keeps the lowercasing independent of the device: IN becomes in even on a
     * Turkish locale, which would otherwise give a dotless i.
     */
    public final void openTermsPage() {
        sessionStore.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(this, WebPageActivity.class);
        intent.putExtra("title", this.getResources().getString(R.string.staticTermsAndConditions));
        intent.putExtra("link", "https://www.acmepay.example/" + countryCode.toLowerCase(Locale.ENGLISH) + "/policy/termsofuse?platform=mobile");
        activityLauncher.launch(intent);
    }
    
    /**
     * Static helper that takes the activity explicitly. It sets the same goingToOtherActivity flag
     * and sends the OTP screen the source tag sub_broker, the shared brokerStatusRequest and the
     * raw response JSON; the result returns through activityLauncher.
     */
    public static void openOtpActivity(SubBrokerActivity subBrokerActivity, String responseJson) {
        subBrokerActivity.sessionStore.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(subBrokerActivity, OTPActivity.class);
        intent.putExtra("SRC", "sub_broker");
        intent.putExtra("REQUEST", subBrokerActivity.brokerStatusRequest);
        intent.putExtra("RQD", responseJson);
        subBrokerActivity.activityLauncher.launch(intent);
    }
    
    /**
     * The button is green and enabled only when both terms boxes are ticked and the selected
     * permission count is non-zero; otherwise it is grey and disabled. For example, one box ticked
     * with two permissions selected stays disabled.
     */
    public final void updateEnableState() {
        if (isFirstTncChecked && isSecondTncChecked && selectedPermissionCount != 0) {
            enableButton.setBackgroundResource(R.drawable.custom_green_button);
            enableButton.setEnabled(true);
        } else {
            enableButton.setBackgroundResource(R.drawable.custom_grey_button);
            enableButton.setEnabled(false);
        }
    }
    
    
    /**
     * Builds one of three states from isInfoLoaded and isSubBrokerAdded. Both detail states read
     * brokerName, brokerEmail, brokerStatus and brokerId, so those should be set first.
     */
    public final void refreshBrokerView() {
        // Text colour follows the chosen theme, or the system night mode by default
        String backgroundColor = "#000000";
        String theme = sessionStore.getString("theme_settings");
        switch (theme) {
            case "1":
                break;
            case "2":
                backgroundColor = "#ffffff";
                break;
            default:
                // Masking uiMode with 48 keeps the night-mode bits, and 16 means night mode is
                // off. The default case therefore keeps black text in that case and switches to
                // white when night mode is on or undefined. Theme 1 forces black and theme 2
                // forces white.
                if ((getResources().getConfiguration().uiMode & 48) == 16) break;
                backgroundColor = "#ffffff";
        }
        if (!isInfoLoaded) {
            // A found broker that is not yet enabled: the already-fetched permissions are
            // announced to the adapter and the Enable button state is recomputed.
            if (isSubBrokerAdded) {
                if (!permissions.isEmpty())
                    this.permissionsAdapter.notifyItemRangeInserted(0, permissions.size());
                updateEnableState();
                searchLayout.setVisibility(View.GONE);
                brokerDetailsLayout.setVisibility(View.VISIBLE);
                enableButton.setBackgroundResource(R.drawable.custom_grey_button);
                enableButton.setText(getResources().getString(R.string.staticEnable));
                brokerNameText.setText(brokerName);
                // Email and ID values are wrapped in a font tag of the theme colour, while the
                // status is always teal in this state.
                UiUtils.INSTANCE.appendTwoAndSetHtml(UiUtils.INSTANCE.newBuilderFromThree("Email ID&nbsp;&nbsp;&nbsp;:&nbsp; <font color='", backgroundColor, "'>"), brokerEmail, "</font>",
                        brokerEmailText);
                UiUtils.INSTANCE.appendTwoAndSetHtml(new StringBuilder("Status&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;:&nbsp; <font color='#3DBFB8'>"), brokerStatus, "</font>", brokerStatusText);
                UiUtils.INSTANCE.appendTwoAndSetHtml(UiUtils.INSTANCE.newBuilderFromThree("Broker ID&nbsp;:&nbsp; <font color='", backgroundColor, "'>"), brokerId, "</font>",
                        brokerIdText);
                // The avatar shows the first two characters of the name, so brokerName needs at
                // least two characters here.
                brokerImageText.setText(brokerName.substring(0, 2));
                permissionsRecycler.setVisibility(View.VISIBLE);
                permissionText.setVisibility(View.GONE);
            } else {
                // No broker added: the search box is emptied and the search form replaces the
                // details.
                searchEditText.setText("");
                searchLayout.setVisibility(View.VISIBLE);
                brokerDetailsLayout.setVisibility(View.GONE);
            }
        }
        else {
            // Existing broker view. Any exception, such as a null status or a name shorter than
            // two characters, stops the remaining text updates. The checkbox and Disable-button
            // changes after the catch still apply.
            try {
                brokerNameText.setText(brokerName);
                brokerEmailText.setText(Html.fromHtml("Email ID&nbsp;&nbsp;&nbsp;:&nbsp; <font color='" + backgroundColor + "'>" + brokerEmail + "</font>"));
                // A status of Inactive is shown in red, and any other status in teal.
                if (brokerStatus.equals("Inactive"))
                    brokerStatusText.setText(Html.fromHtml("Status&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;:&nbsp; <font color='#EA6951'>" + brokerStatus + "</font>"));
                else
                    brokerStatusText.setText(Html.fromHtml("Status&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;:&nbsp; <font color='#3DBFB8'>" + brokerStatus + "</font>"));
                brokerIdText.setText(Html.fromHtml("Broker ID&nbsp;:&nbsp; <font color='" + backgroundColor + "'>" + brokerId + "</font>"));
                brokerImageText.setText(brokerName.substring(0, 2));
                // Permission names up to and including the active one
                String selectedPermissionText = "";
                // Names are joined with a comma and space until the active id is found; then the
                // trailing separator is cut and underscores become spaces. For example, ids 1 and
                // 2 named place_order and cancel, with active id 2, give "place order, cancel". If
                // no id matches, every name is shown with the trailing separator and underscores
                // kept.
                if (permissions.size() > 0)
                    for (int i = 0; i < permissions.size(); i++) {
                        selectedPermissionText += ((SubBrokerPermissions) permissions.get(i)).getName() + ", ";
                        if (String.valueOf(((SubBrokerPermissions) permissions.get(i)).getId()).equals(activePermissionId)) {
                            selectedPermissionText = selectedPermissionText.substring(0, selectedPermissionText.length() - 2).replace("_", " ");
                            break;
                        }
                    }
                
                // In this state permissions appear as read-only text instead of the selectable
                // grid.
                permissionsRecycler.setVisibility(View.GONE);
                permissionText.setVisibility(View.VISIBLE);
                permissionText.setText(selectedPermissionText);
            }
            catch (Exception ignored) {
            }
            // Both terms boxes are shown ticked and locked, and the button switches to a red
            // Disable action.
            tncCheckbox2.setBackgroundResource(R.drawable.ic_baseline_check_box);
            tncCheckbox3.setBackgroundResource(R.drawable.ic_baseline_check_box);
            tncCheckbox2.setEnabled(false);
            tncCheckbox3.setEnabled(false);
            searchLayout.setVisibility(View.GONE);
            brokerDetailsLayout.setVisibility(View.VISIBLE);
            enableButton.setBackgroundResource(R.drawable.custom_red_button);
            enableButton.setText(getResources().getString(R.string.staticDisable));
        }
    }
}
