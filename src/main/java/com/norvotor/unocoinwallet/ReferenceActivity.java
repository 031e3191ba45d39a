/*
 * Lists the INR deposit orders that are waiting for a reference number as tappable rows, each with
 * the fiat symbol, the formatted amount and the creation time. loadOrders clears the list before
 * every request, so a reload after a "done" result replaces the rows instead of duplicating them.
 * Each row keeps its own copy of the order, converted to the model AddReferenceActivity receives.
 * onActivityResult routes that screen's result, and the exits shown here go through finishWith, so
 * the flag, MESSAGE, ACTION and result code are written together.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import api.ApiClient;
import api.WalletApi;
import com.norvotor.unocoinwallet.responsemodel.reference_number.Reference_Response_Model;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.ReferenceResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The INR deposit orders that take reference numbers, opened from the reference reminder of
 * BottomTabBarActivity (request 744, "selectedCoin" is the primary fiat). Tapping an order opens
 * AddReferenceActivity for it (request 745); the list is loaded again after it is done. Every exit
 * returns 744 with a MESSAGE and ACTION "depo_ref", so the caller refreshes its INR tab.
 */
public class ReferenceActivity extends BundleActivity {

    LinearLayout orderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference);
        setTitle(getIntent().getStringExtra("selectedCoin") + " " + getResources().getString(R.string.lblReferenceNo));
        orderList = findViewById(R.id.referenceOrderList);
        loadOrders();
    }

    private void loadOrders() {
        // The list is cleared before the request is sent, not when the reply arrives. It stays
        // empty while loading, and also after a failed reload.
        orderList.removeAllViews();
        loader.setVisibility(View.VISIBLE);
        ApiClient.create(this, WalletApi.class).getInrReferences("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new Callback<List<ReferenceResponse>>() {
            @Override
            public void onResponse(Call<List<ReferenceResponse>> call, Response<List<ReferenceResponse>> response) {
                loader.setVisibility(View.GONE);
                // When handleErrorCode returns false, the reply is dropped and the list stays
                // empty.
                if (!handleErrorCode(response.code())) {
                    return;
                }
                if ((response.code() == 200 || response.code() == 201) && response.body() != null) {
                    Gson gson = new Gson();
                    for (ReferenceResponse order : response.body()) {
                        // Both models read the same JSON; AddReferenceActivity takes the older one.
                        Reference_Response_Model detail = gson.fromJson(gson.toJson(order), Reference_Response_Model.class);
                        TextView row = new TextView(ReferenceActivity.this);
                        row.setText(prefs.getString("fiat_unicode") + DialogUtils.formatAmount(order.getAmount(), order.getCoin()) + "  " + order.getCreated_at());
                        row.setPadding(16, 24, 16, 24);
                        // Each row captures its own detail, so a tap opens the order that row was
                        // built from.
                        row.setOnClickListener(v -> openOrder(detail));
                        orderList.addView(row);
                    }
                } else {
                    DialogUtils.showMessage(getResources().getString(R.string.somethingWentWrong_error), ReferenceActivity.this, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<ReferenceResponse>> call, Throwable t) {
                loader.setVisibility(View.GONE);
                DialogUtils.showMessage(getResources().getString(R.string.server_error), ReferenceActivity.this, 0);
            }
        });
    }

    private void openOrder(Reference_Response_Model detail) {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent(this, AddReferenceActivity.class);
        intent.putExtra("ReferenceDetail", detail);
        intent.putExtra("FIAT", getIntent().getStringExtra("selectedCoin"));
        // show_passcode is sent as the string "false", not as a boolean.
        intent.putExtra("show_passcode", "false");
        startActivityForResult(intent, 745);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "quit" and "logout" go up to the caller; "done" means references were added.
        if (requestCode == 745 && data != null) {
            // Any other MESSAGE, including an empty one, is ignored and the list stays as it is.
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                case "logout":
                    // The child's message is passed on unchanged, so the caller also receives
                    // "quit" or "logout".
                    finishWith(data.getStringExtra("MESSAGE"));
                    break;
                case "done":
                    loadOrders();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWith("");
    }

    /**
     * The caller tells a plain back ("") apart from quit or logout by MESSAGE. The ACTION and the
     * result code are the same on every path.
     */
    private void finishWith(String message) {
        prefs.putString("goingToOtherActivity", "true");
        Intent result = new Intent();
        result.putExtra("MESSAGE", message);
        result.putExtra("ACTION", "depo_ref");
        setResult(744, result);
        finish();
    }
}
