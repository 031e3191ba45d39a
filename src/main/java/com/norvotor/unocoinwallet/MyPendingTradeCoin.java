/*
 * Lists every open order of the coin named by the COIN extra as plain text rows. onCreate sets the
 * title, binds the list and calls loadOrders(1). Each successful reply appends one row per order
 * and, while the reply has a next page URL, calls loadOrders again for the following page. The
 * loader is shown before every request and hidden when its reply or failure arrives. The
 * empty-state row is added only after the last page, and only if no page produced a row.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.responsemodel.exchange_trans_history.TransactionDatum;
import com.norvotor.unocoinwallet.responsemodel.exchange_trans_history.TransactionOrdersResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All open exchange orders of one coin ("COIN"), opened from AllMyPendingOrders (request 844),
 * which shows only the first five per coin. Pages are loaded one after the other until the last;
 * "ALL" as the base coin means every market. Back returns 844 with an empty MESSAGE.
 */
public class MyPendingTradeCoin extends BundleActivity {

    /**
     * Rows from every page pile up here and are never removed, so its child count tells whether
     * any order was shown at all.
     */
    LinearLayout orderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pending_trade_coin);
        setTitle(getIntent().getStringExtra("COIN") + " " + getResources().getString(R.string.lblOpenOrders));
        orderList = findViewById(R.id.pendingOrderList);
        loadOrders(1);
    }

    /**
     * The page is sent as a decimal string, so 3 becomes "3". A failed or rejected page ends the
     * chain: no later page is requested, and rows already added stay.
     */
    private void loadOrders(int page) {
        loader.setVisibility(View.VISIBLE);
        ApiClient.create(this, ApiService.class).getTradeOrders("Bearer " + prefs.getString("authorized_oauth_token"),
                "open", "ALL", getIntent().getStringExtra("COIN"), page + "").enqueue(new Callback<TransactionOrdersResponse>() {
            @Override
            public void onResponse(Call<TransactionOrdersResponse> call, Response<TransactionOrdersResponse> response) {
                loader.setVisibility(View.GONE);
                // When handleErrorCode returns false, this reply is dropped and no next page is
                // requested.
                if (!handleErrorCode(response.code())) {
                    return;
                }
                if ((response.code() == 200 || response.code() == 201) && response.body() != null) {
                    if (response.body().getData() != null) {
                        // e.g. "buy 0.01 BTC @ 2500000 INR  2020-05-01 10:00:00"
                        for (TransactionDatum order : response.body().getData()) {
                            TextView row = new TextView(MyPendingTradeCoin.this);
                            row.setText(order.getOrder_type() + " " + order.getVolume() + " " + order.getCoin() + " @ "
                                    + order.getRate() + " " + order.getBase_coin() + "  " + order.getCreated_at());
                            // setPadding takes raw pixels, not dp.
                            row.setPadding(16, 24, 16, 24);
                            orderList.addView(row);
                        }
                    }
                    if (response.body().getNext_page_url() != null) {
                        loadOrders(page + 1);
                    } else if (orderList.getChildCount() == 0) {
                        TextView empty = new TextView(MyPendingTradeCoin.this);
                        empty.setText(getResources().getString(R.string.staticNoOpenOrders));
                        orderList.addView(empty);
                    }
                } else {
                    DialogUtils.showMessage(getResources().getString(R.string.somethingWentWrong_error), MyPendingTradeCoin.this, response.code());
                }
            }

            @Override
            public void onFailure(Call<TransactionOrdersResponse> call, Throwable t) {
                loader.setVisibility(View.GONE);
                DialogUtils.showMessage(getResources().getString(R.string.server_error), MyPendingTradeCoin.this, 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // This flag is written before the result is set, as every exit of ReferenceActivity also
        // does.
        prefs.putString("goingToOtherActivity", "true");
        Intent result = new Intent();
        result.putExtra("MESSAGE", "");
        setResult(844, result);
        finish();
    }
}
