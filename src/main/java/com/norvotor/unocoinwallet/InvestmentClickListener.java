/*
 * Dispatches clicks on the crypto-basket investment screen by action code. Action 0 builds and
 * shows a coin-info dialog and gives its OK button a new listener with code 8. Because 8 has no
 * case of its own, that tap lands in default and cancels the same dialog. Action 1 returns result
 * 102 and finishes. Actions 2 to 6 pick 10, 25, 50, 75 or 100 percent of the amount. Action 7
 * validates the typed amount and opens the coin-split screen with the basket data.
 */
package com.norvotor.unocoinwallet;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MultiTypeAdapter;
import com.norvotor.unocoinwallet.app.BaseActivity;
import intents.ExtrasBuilder;

import java.util.Objects;

public final class InvestmentClickListener implements View.OnClickListener {
    /**
     * Any value outside 0 to 7 falls to the default case, which cancels investment.dialog.
     */
    public final int action;
    public final CryptoBasketInvestment investment;

    public InvestmentClickListener(CryptoBasketInvestment investment, int action) {
        this.action = action;
        this.investment = investment;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        CryptoBasketInvestment investment = this.investment;
        switch (action) {
            case 0: {
                // Each tap builds a new Dialog and stores it in investment.dialog, so the default
                // case cancels the most recently created one.
                investment.dialog = new Dialog(investment);
                Objects.requireNonNull(investment.dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                investment.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                investment.dialog.setContentView(R.layout.basket_coin_more_info_dialog);

                TextView title = investment.dialog.findViewById(R.id.basket_info_name);
                TextView description = investment.dialog.findViewById(R.id.basket_info_desc);

                RecyclerView investmentRecycler = investment.dialog.findViewById(R.id.basket__info_coin_recycler);
                Button ok = investment.dialog.findViewById(R.id.info_ok_btn);

                // With no basket loaded, the dialog is configured but never shown.
                if (investment.basket != null) {
                    title.setText(investment.basket.getName());
                    description.setText(investment.basket.getDescriptions().toString());

                    MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(investment, investment.basket.getCryptoBasketCoin());
                    // The coin icons are laid out as a grid of 8 columns.
                    investmentRecycler.setLayoutManager(new GridLayoutManager(investment, 8));
                    investmentRecycler.setAdapter(multiTypeAdapter);

                    // Action 8 is handled by default, which cancels this dialog.
                    ok.setOnClickListener(new InvestmentClickListener(investment, 8));
                    investment.dialog.show();
                }
                break;
            }
            case 1: {
                investment.vibrate();
                // Result code 102 carries the extra "message" = "navigate_to_wallet", built
                // together with the "goingToOtherActivity" preference.
                investment.setResult(102, ExtrasBuilder.build(investment.getPrefs(), "goingToOtherActivity", "1",
                        "message", "navigate_to_wallet"));
                investment.finish();
                break;
            }
            case 2: {
                // Cases 2 to 6 share one order: a background reset, ready = true, green styling
                // for the tapped button, then the amount from the fraction (0.1 here, meaning 10
                // percent).
                investment.vibrate();
                investment.setPercentButtonBackgrounds();
                investment.ready = true;
                investment.percent10Button.setBackground(ContextCompat.getDrawable(investment, R.drawable.custom_green_button));
                investment.percent10Button.setTextColor(ContextCompat.getColor(investment, R.color.white));
                investment.setAmountFromPercent(0.1);
                break;
            }
            case 3: {
                investment.vibrate();
                investment.setPercentButtonBackgrounds();
                investment.ready = true;
                investment.percent25Button.setBackground(ContextCompat.getDrawable(investment, R.drawable.custom_green_button));
                investment.percent25Button.setTextColor(ContextCompat.getColor(investment, R.color.white));
                investment.setAmountFromPercent(0.25);
                break;
            }
            case 4: {
                investment.vibrate();
                investment.setPercentButtonBackgrounds();
                investment.ready = true;
                investment.percent50Button.setBackground(ContextCompat.getDrawable(investment, R.drawable.custom_green_button));
                investment.percent50Button.setTextColor(ContextCompat.getColor(investment, R.color.white));
                investment.setAmountFromPercent(0.5);
                break;
            }
            case 5: {
                investment.vibrate();
                investment.setPercentButtonBackgrounds();
                investment.ready = true;
                investment.percent75Button.setBackground(ContextCompat.getDrawable(investment, R.drawable.custom_green_button));
                investment.percent75Button.setTextColor(ContextCompat.getColor(investment, R.color.white));
                investment.setAmountFromPercent(0.75);
                break;
            }
            case 6: {
                investment.vibrate();
                investment.setPercentButtonBackgrounds();
                investment.ready = true;
                investment.percent100Button.setBackground(ContextCompat.getDrawable(investment, R.drawable.custom_green_button));
                investment.percent100Button.setTextColor(ContextCompat.getColor(investment, R.color.white));
                investment.setAmountFromPercent(1.0);
                break;
            }
            case 7: {
                BaseActivity.hideKeyboard(investment);
                investment.vibrate();
                // Thousands separators are stripped first. For example, "1,500.50" becomes
                // "1500.50" before the check.
                String amount = investment.amountField.getText().toString().replace(",", "").trim();
                // Empty, unparseable and non-positive amounts all show the same field error.
                if (amount.isEmpty() || isNotPositive(amount)) {
                    investment.amountLayout.setError(investment.getResources().getString(R.string.staticAmount_error));
                    // The soft keyboard is forced visible only when the field actually took focus.
                    if (investment.amountField.requestFocus()) {
                        investment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                } else {
                    // Clearing the error here removes any message left by an earlier failed tap.
                    investment.amountLayout.setError(null);
                    investment.getPrefs().putString("goingToOtherActivity", "1");
                    Intent intent = new Intent(investment, CryptoBasketCoinsSplit.class);
                    intent.putExtra("fiat", investment.fiat);
                    intent.putExtra("region", investment.region);
                    intent.putExtra("type", investment.basketName);
                    intent.putExtra("basket_details", investment.basket);
                    intent.putExtra("coinsForCryptoBasket", investment.basketCoinDetails);
                    // The amount is re-read and stripped the same way, so the next screen gets the
                    // same string that passed validation.
                    intent.putExtra("investmentAmount", investment.amountField.getText().toString().replace(",", "").trim());
                    // The balance is sent as text via String.valueOf, not as a number extra.
                    intent.putExtra("balance", String.valueOf(investment.balance));
                    investment.activityLauncher.launch(intent);
                }
                break;
            }
            default: {
                investment.dialog.cancel();
                break;
            }
        }
    }

    /**
     * Returns true for zero, negatives and text that cannot be parsed. For example, "0", "-1" and
     * "abc" give true, and "12.5" gives false.
     */
    private static boolean isNotPositive(String amount) {
        try {
            return Double.parseDouble(amount) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
