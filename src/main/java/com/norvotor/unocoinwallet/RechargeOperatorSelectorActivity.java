/*
 * Lists the mobile-recharge operators for the category given by the selectedOperator extra,
 * fetched from the server with the stored OAuth token, and returns the chosen operator to the
 * caller. The operators list outlives the adapter, which onResume rebuilds over it each time. A
 * flag stops a second fetch while one is in flight. Every way out sets goingToOtherActivity to
 * "true" and finishes with RESULT_OK and a MESSAGE extra. MESSAGE is empty for back, up and
 * selection, and "quit" or "logout" when relayed from request 999.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.norvotor.unocoinwallet.adapter.OperatorAdapter;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.OperatorResponse;
import prefs.PreferenceStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RechargeOperatorSelectorActivity extends BundleActivity {
    Toolbar toolbar;
    TextViewWithDinFont titleView;
    Drawable backIcon;
    OperatorAdapter operatorAdapter;
    LinearLayout placeholderLayout, loadingLayout;
    LinearLayout rootLayout;
    /**
     * Filled only by showOperators, and kept when onResume creates a new adapter over it.
     */
    private final List<OperatorResponse> operators = new ArrayList<>();
    /**
     * Set just before the request and cleared in both callbacks, so a resume during a pending
     * request does not start another one.
     */
    private boolean fetchingOperators;

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.titleView = this.toolbar.findViewById(R.id.toolbar_title);
        this.titleView.setText(getResources().getString(R.string.staticOPERATOR));
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        this.backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        this.backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(this.backIcon);
    }

    /**
     * Only codes 555 and 426 are acted on, passed to the base class with goBack set to true; all
     * other codes are ignored.
     */
    @Override
    public void handleDialogResult(boolean goBack, int errorCode) {
        switch (errorCode) {
            case 555:
            case 426:
                super.handleDialogResult(true, errorCode);
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 999 is handled: "quit" and "logout" are relayed upward with RESULT_OK and
        // the activity finishes.
        switch (requestCode) {
            case 999:
                String msg = data.getStringExtra("MESSAGE");
                switch (msg) {
                    case "quit": {
                        prefs.putString("goingToOtherActivity", "true");
                        Intent intent = new Intent();
                        intent.putExtra("MESSAGE", "quit");
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    }
                    case "logout": {
                        prefs.putString("goingToOtherActivity", "true");
                        Intent intent = new Intent();
                        intent.putExtra("MESSAGE", "logout");
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Back returns RESULT_OK with an empty MESSAGE, which sets it apart from the quit and logout
     * relays.
     */
    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_114recharge_operator_selector);
        setupToolbar();
        placeholderLayout = (LinearLayout) findViewById(R.id.idStatictxtInvestPlan);
        loadingLayout = (LinearLayout) findViewById(R.id.idStatictxtInvestPlan1);
        rootLayout = (LinearLayout) findViewById(R.id.activity_114recharge_operator_selector);
        // The loading layout starts visible and the placeholder invisible.
        loadingLayout.setVisibility(View.VISIBLE);
        placeholderLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds the RecyclerView setup and adapter on every resume. It fetches only when the list
     * is empty and no fetch is running. For example, on the first resume the list is empty, so a
     * fetch starts; on returning later with operators loaded, no fetch runs.
     */
    public void onResume() {
        super.onResume();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        operatorAdapter = new OperatorAdapter(operators, RechargeOperatorSelectorActivity.this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(operatorAdapter);
        if (operators.size() == 0 && !fetchingOperators)
            fetchOperators();
    }

    /**
     * Exposes the base class's preference store, which fetchOperators uses to read the token.
     */
    public PreferenceStore getSession() {
        return prefs;
    }

    /**
     * Sends the selectedOperator extra as category_type, with a "Bearer " header built from the
     * stored authorized_oauth_token.
     */
    public void fetchOperators() {
        loader.setVisibility(View.VISIBLE);
        fetchingOperators = true;
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        PreferenceStore prefs = getSession();
        HashMap<String, String> req = new HashMap<>();
        req.put("category_type", getIntent().getStringExtra("selectedOperator"));
        apiService.getOperators("Bearer " + prefs.getString("authorized_oauth_token"), req).enqueue(new Callback<List<OperatorResponse>>() {
            @Override
            public void onResponse(Call<List<OperatorResponse>> call, Response<List<OperatorResponse>> response) {
                fetchingOperators = false;
                loader.setVisibility(View.GONE);
                // Both callbacks clear FLAG_NOT_TOUCHABLE so the window takes touches again after
                // the request ends.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (!handleErrorCode(response.code()))
                    return;

                // Only 200 and 201 fill the list; any other code that handleErrorCode lets through
                // shows the server error snackbar.
                if (response.code() == 200 || response.code() == 201) {
                    showOperators(response.body());
                } else {
                    Snackbar.make(rootLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<OperatorResponse>> call, Throwable t) {
                fetchingOperators = false;
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(rootLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The position indexes into operators. The result carries both the operator name and the whole
     * OperatorResponse so the caller gets both.
     */
    public void onOperatorSelected(int position) {
        OperatorResponse operatorResponse = operators.get(position);
        Intent intent = new Intent();
        intent.putExtra("selectedDeviceOperator", operatorResponse.getOperator_name());
        intent.putExtra("OPERATOR_INFO", operatorResponse);
        intent.putExtra("MESSAGE", "");
        setResult(RESULT_OK, intent);
        prefs.putString("goingToOtherActivity", "true");
        finish();
    }

    /**
     * Appends rather than replaces the list's contents, which avoids duplicates because onResume
     * only fetches while the list is empty.
     */
    public void showOperators(List<OperatorResponse> list) {
        operators.addAll(list);
        operatorAdapter.notifyDataSetChanged();
    }

    static {
        // Lets AppCompat load vector drawables from resources; it runs once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
