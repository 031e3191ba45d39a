package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.responsemodel.CoinFromAPI;
import com.norvotor.unocoinwallet.util.DialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Coin picker of the address book (AddBitCoinAddressActivity, request 1). It lists the coins of
 * api/coins and hands the tapped one back as RESULT_OK with "selectedCoin" and an empty
 * "MESSAGE". Back returns nothing, so the caller keeps its coin.
 */
public class CoinSelectorActivity extends BundleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_selector);
        setTitle(getResources().getString(R.string.lblSelectCoin));
        LinearLayout coinList = findViewById(R.id.coinList);
        loader.setVisibility(View.VISIBLE);
        ApiClient.create(this, ApiService.class).getCoins().enqueue(new Callback<List<CoinFromAPI>>() {
            @Override
            public void onResponse(Call<List<CoinFromAPI>> call, Response<List<CoinFromAPI>> response) {
                loader.setVisibility(View.GONE);
                if (!handleErrorCode(response.code())) {
                    return;
                }
                if ((response.code() == 200 || response.code() == 201) && response.body() != null) {
                    // One row per coin, e.g. "BTC  Bitcoin".
                    for (CoinFromAPI coin : response.body()) {
                        TextView row = new TextView(CoinSelectorActivity.this);
                        row.setText(coin.getCoin() + "  " + coin.getCurrencyName());
                        row.setPadding(16, 24, 16, 24);
                        row.setOnClickListener(v -> selectCoin(coin.getCoin()));
                        coinList.addView(row);
                    }
                } else {
                    DialogUtils.showMessage(getResources().getString(R.string.somethingWentWrong_error), CoinSelectorActivity.this, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<CoinFromAPI>> call, Throwable t) {
                loader.setVisibility(View.GONE);
                DialogUtils.showMessage(getResources().getString(R.string.server_error), CoinSelectorActivity.this, 0);
            }
        });
    }

    private void selectCoin(String coin) {
        prefs.putString("goingToOtherActivity", "true");
        Intent result = new Intent();
        result.putExtra("selectedCoin", coin);
        result.putExtra("MESSAGE", "");
        setResult(RESULT_OK, result);
        finish();
    }
}
