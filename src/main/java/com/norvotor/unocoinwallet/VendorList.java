/*
 * Lists the vendors of a category that arrives as a serializable intent extra. On resume, while
 * isLoaded is false, it requests the recharge operators for that category's slug, shows the loader
 * and hands the reply to callback tag 13. Results from screens launched here close this screen
 * with result 102. A successful result that carries an INFO object is passed back to the caller.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.MultiViewAdapter;
import api.ApiClient;
import api.WalletApi;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CategoryPojo;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import retrofit2.Call;
import prefs.PreferenceStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class VendorList extends BaseActivity {
    public WalletApi apiClient;
    public PreferenceStore sessionStore;
    public GifImageView loaderIcon;
    public SwipeRefreshLayout refreshLayout;
    public MultiViewAdapter vendorAdapter;
    /**
     * The adapter is built over this list, so the list has to be changed in place for the recycler
     * to see new vendors.
     */
    public final ArrayList vendors = new ArrayList<>();
    public CategoryPojo category;
    /**
     * The pending request is kept in a field so other code can reach it after it has been
     * enqueued.
     */
    public Call vendorCall;
    public boolean isLoaded = false;
    public String fiatCurrency;

    /**
     * Load list of vendors
     */
    public final void loadVendors() {
        HashMap<String,String> requestBody = new HashMap<>();
        // category must be set before this runs. onCreate sets it, and a missing extra fails there
        // already at setTitle.
        requestBody.put("category_type",category.getSlug());
        vendorCall = apiClient.getRechargeOperators("Bearer "+sessionStore.getString("authorized_oauth_token"), requestBody);
        loaderIcon.setVisibility(View.VISIBLE);
        vendorCall.enqueue(new ScreenResponseCallback(this,13));
    }

    /**
     * Handles results returned from launched screens
     * @param event result code and data
     */
    @Override
    public final void onBusEvent(ActivityResult event) {
        int requestCode = event.getResultCode();
        Intent data = event.getData();
        // Only result codes 103 and 999 are handled. A success from 999 is ignored, and messages
        // other than success, logout and quit leave the screen open.
        if (requestCode == 103 || requestCode == 999) {
            String message = InputUtils.getString(data, "message");
            switch (message) {
                case "success":
                    if (event.getResultCode()==999) {
                        break;
                    }
                    // The preference flag is written directly here because the result intent is
                    // built by hand so that the INFO object can be forwarded.
                    sessionStore.putString("goingToOtherActivity", "1");
                    Intent intent = new Intent();
                    // With INFO the message is success and the object is passed on unchanged.
                    // Without it the caller gets do_nothing.
                    if (data.hasExtra("INFO")) {
                        intent.putExtra("message", "success");
                        Serializable object = data.getSerializableExtra("INFO");
                        intent.putExtra("INFO", object);
                    } else {
                        intent.putExtra("message", "do_nothing");
                    }
                    setResult(102, intent);
                    finish();
                    break;
                case "logout":
                    setResult(102, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(102, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }

    /**
     * Oncreate of the class
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_list);
        sessionStore = getPrefs();
        category = (CategoryPojo) getIntent().getSerializableExtra("category");
        fiatCurrency = getIntent().getStringExtra("fiat");
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(category.getName());
        apiClient = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        refreshLayout = findViewById(R.id.swipe_container);
        loaderIcon = findViewById(R.id.loaderIcon);
        RecyclerView recycler = findViewById(R.id.vendor_recycler);
        vendorAdapter = new MultiViewAdapter(vendors,this,21);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(vendorAdapter);
        // The listener is attached but swipe-to-refresh is turned off, so a pull gesture does not
        // reload the list.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new LabelAxisFormatter(this,7));
        BackPressHandler callback = new BackPressHandler(this, 9);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(102, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // Vendors are requested again on every resume until isLoaded becomes true.
        if (!isLoaded) {
            loadVendors();
        }
    }
}
