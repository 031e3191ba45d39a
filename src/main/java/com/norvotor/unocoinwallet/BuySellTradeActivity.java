package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.requestmodel.BuySellPriceModel;
import com.norvotor.unocoinwallet.responsemodel.CoinContent;
import com.norvotor.unocoinwallet.responsemodel.PriceModal;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.responsemodel.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responsemodel.wallet_response.WalletResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import java.util.Locale;

import intents.ExtrasBuilder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Buy or sell ("isSellOperation") of "selectedCoin" (BTC, ETH or USDT, the coins of api/trades)
 * for an amount in the primary fiat, from DepositPage (request 744). The fee and tax come with
 * "buyBtcOrSellBtc"; the price of api/trades and the fiat balance of api/wallet are added to it
 * with the amounts, and ConfirmBuySellActivity (request 100) places the order from the fiat
 * wallet. Every exit returns 744 with a MESSAGE.
 */
public class BuySellTradeActivity extends BundleActivity {

    boolean isSellOperation;
    String selectedCoin, fiatCode = "INR", price;
    BuySellPriceModel priceModel;
    EditText amountInput;
    TextView priceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_sell_trade);
        isSellOperation = getIntent().getBooleanExtra("isSellOperation", true);
        selectedCoin = getIntent().getStringExtra("selectedCoin");
        priceModel = (BuySellPriceModel) getIntent().getSerializableExtra("buyBtcOrSellBtc");
        setTitle(getResources().getString(isSellOperation ? R.string.staticSELL : R.string.staticBUY) + " " + selectedCoin);
        priceText = findViewById(R.id.tradePrice);
        amountInput = findViewById(R.id.tradeAmount);
        findViewById(R.id.tradeButton).setOnClickListener(this::onProceedClick);
        // Country and fiat of the platform, "IN" and "INR" when none is stored.
        String countryCode = "IN";
        try {
            PlatformResponse platform = new Gson().fromJson(prefs.getString("platform_info"), PlatformResponse.class);
            countryCode = platform.getCountry_code().toUpperCase(Locale.ROOT);
            fiatCode = platform.getOrganization().get(0).getPrimary_fiat().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadPrice(countryCode);
    }

    /** The price of the coin, then the fiat balance; the order can be sent once both are in. */
    private void loadPrice(String countryCode) {
        loader.setVisibility(View.VISIBLE);
        ApiClient.create(this, ApiService.class).getPrices(countryCode).enqueue(new Callback<PriceModal>() {
            @Override
            public void onResponse(Call<PriceModal> call, Response<PriceModal> response) {
                if (!handleErrorCode(response.code())) {
                    loader.setVisibility(View.GONE);
                    return;
                }
                CoinContent coin = null;
                if ((response.code() == 200 || response.code() == 201) && response.body() != null) {
                    coin = "ETH".equals(selectedCoin) ? response.body().getETH() : "USDT".equals(selectedCoin) ? response.body().getUSDT() : response.body().getBTC();
                }
                if (coin == null) {
                    loader.setVisibility(View.GONE);
                    DialogUtils.showMessage(getResources().getString(R.string.somethingWentWrong_error), BuySellTradeActivity.this, response.code());
                    return;
                }
                String rate = isSellOperation ? coin.getSelling_price() : coin.getBuying_price();
                priceText.setText("1 " + selectedCoin + " = " + prefs.getString("fiat_unicode") + DialogUtils.formatAmount(rate, fiatCode));
                ApiClient.create(BuySellTradeActivity.this, ApiService.class).getWallet("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new Callback<WalletResponse>() {
                    @Override
                    public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                        loader.setVisibility(View.GONE);
                        if (!handleErrorCode(response.code())) {
                            return;
                        }
                        if ((response.code() == 200 || response.code() == 201) && response.body() != null && response.body().getWallets() != null) {
                            priceModel.setInr_balance("0");
                            for (Wallet wallet : response.body().getWallets()) {
                                if (fiatCode.equals(wallet.getCoin())) {
                                    priceModel.setInr_balance(wallet.getBalance());
                                }
                            }
                            price = rate;
                        } else {
                            DialogUtils.showMessage(getResources().getString(R.string.somethingWentWrong_error), BuySellTradeActivity.this, response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<WalletResponse> call, Throwable t) {
                        loader.setVisibility(View.GONE);
                        DialogUtils.showMessage(getResources().getString(R.string.server_error), BuySellTradeActivity.this, 0);
                    }
                });
            }

            @Override
            public void onFailure(Call<PriceModal> call, Throwable t) {
                loader.setVisibility(View.GONE);
                DialogUtils.showMessage(getResources().getString(R.string.server_error), BuySellTradeActivity.this, 0);
            }
        });
    }

    private void onProceedClick(View view) {
        if (price == null) {
            return;
        }
        double amount;
        try {
            amount = Double.parseDouble(amountInput.getText().toString().replace(",", "").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            amountInput.setError(getResources().getString(R.string.errorValidAmount));
            return;
        }
        // The fiat amount and its coin volume at the price, e.g. 1000 at 2500000 gives 0.00040000.
        priceModel.setUser_inr_buy_value(DialogUtils.roundAmount("" + amount));
        priceModel.setUser_btc_buy_value(String.format(Locale.ENGLISH, "%.8f", amount / Double.parseDouble(price)));
        if (isSellOperation) {
            priceModel.setSellbtc(price);
            priceModel.setSellfee(priceModel.getBuyfees());
            priceModel.setSelltax(priceModel.getBuytax());
        } else {
            priceModel.setBuybtc(price);
        }
        prefs.putString("goingToOtherActivity", "true");
        Intent confirm = new Intent(this, ConfirmBuySellActivity.class);
        confirm.putExtra("selectedCoin", selectedCoin);
        confirm.putExtra("isSellOperation", isSellOperation);
        confirm.putExtra("buyBtcOrSellBtc", priceModel);
        confirm.putExtra("payment_type", "inr_wallet");
        confirm.putExtra("show_passcode", "false");
        startActivityForResult(confirm, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "done" (order placed), "inr", "quit" and "logout" end this screen too; back stays.
        if (requestCode == 100 && data != null && !"".equals(data.getStringExtra("MESSAGE"))) {
            finishWith(data.getStringExtra("MESSAGE"));
        }
    }

    @Override
    public void onBackPressed() {
        finishWith("");
    }

    private void finishWith(String message) {
        setResult(744, ExtrasBuilder.build(prefs, "goingToOtherActivity", "true", "MESSAGE", message));
        finish();
    }
}
