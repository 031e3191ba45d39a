/*
 * Handles every tap on the instant buy/sell screen, with the index fixed at construction choosing
 * the button. Index 0 validates the amount and launches the summary screen with rate, tax, fee and
 * both amounts. Indexes 1 to 5 fill the amount with 10, 25, 50, 75 or 100 percent through
 * formatConvertedAmount. Indexes 6 and 7 switch between typing the fiat amount and typing the coin
 * amount, and any other index finishes with result 100. Every branch vibrates first. The handler
 * reads and writes the activity's enteredAmount, convertedAmount and coinInputMode, which the
 * toggles, the percent buttons and the proceed check all share.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;


public final class InstantBuySellClickHandler implements View.OnClickListener {
    /**
     * 0 proceeds, 1 to 5 are the percent buttons, 6 and 7 the input-mode toggle, and anything else
     * the close action.
     */
    public final int index;
    public final InstantBuySellActivity activity;

    public InstantBuySellClickHandler(InstantBuySellActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0 -> {
                activity.vibrate();
                String str1;
                // When coinInputMode is false the user typed fiat into enteredAmount; when it is
                // true they typed coin, and the fiat value sits in convertedAmount. Either way the
                // check runs on the fiat amount with grouping commas stripped, so "1,500.00"
                // becomes "1500.00".
                if (!activity.coinInputMode) {
                    str1 = activity.enteredAmount.replace(",", "");
                } else {
                    str1 = activity.convertedAmount.replace(",", "");
                }
                // Checked before the amount, so a missing price shows the generic error even when
                // the amount is valid.
                if (activity.coinContent == null) {
                    // No price loaded for this coin, so there is no rate to hand to the summary.
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                } else if (str1.isEmpty() || Double.parseDouble(str1) <= 0) {
                    // Empty text is caught before parseDouble is reached, and amounts of zero or
                    // below are rejected.
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticEnterAmount_error));
                } else {
                    activity.getPrefs().putString("goingToOtherActivity", "1");
                    Intent intent = new Intent(activity.getApplicationContext(), InstantBuySellSummary.class);
                    intent.putExtra("type", activity.transactionType);
                    intent.putExtra("fiat", activity.fiat);
                    intent.putExtra("coin", activity.coin);
                    intent.putExtra("source", activity.source);
                    // Any transaction type other than exactly "buy" takes the selling price, tax
                    // and fee.
                    if (activity.transactionType.equals("buy")) {
                        intent.putExtra("rate", activity.coinContent.getBuying_price());
                        intent.putExtra("tax", activity.coinContent.getBuying_price_tax());
                        // The extras are swapped by input mode so that inr always holds the fiat
                        // amount and btc the coin amount, whichever one the user typed.
                        if (!activity.coinInputMode) {
                            intent.putExtra("btc", activity.convertedAmount.replace(",", ""));
                            intent.putExtra("inr", activity.enteredAmount.replace(",", ""));
                        } else {
                            intent.putExtra("inr", activity.convertedAmount.replace(",", ""));
                            intent.putExtra("btc", activity.enteredAmount.replace(",", ""));
                        }
                        // A feeRate of 0 means no override, so the coin's own fee string is sent;
                        // any other rate is converted with String.valueOf.
                        if (activity.feeRate == 0) {
                            intent.putExtra("fee", activity.coinContent.getBuying_price_fee());
                        } else {
                            intent.putExtra("fee", String.valueOf(activity.feeRate));
                        }
                    } else {
                        intent.putExtra("rate", activity.coinContent.getSelling_price());
                        intent.putExtra("tax", activity.coinContent.getSelling_price_tax());
                        if (!activity.coinInputMode) {
                            intent.putExtra("btc", activity.convertedAmount.replace(",", ""));
                            intent.putExtra("inr", activity.enteredAmount.replace(",", ""));
                        } else {
                            intent.putExtra("inr", activity.convertedAmount.replace(",", ""));
                            intent.putExtra("btc", activity.enteredAmount.replace(",", ""));
                        }
                        if (activity.feeRate == 0) {
                            intent.putExtra("fee", activity.coinContent.getSelling_price_fee());
                        } else {
                            intent.putExtra("fee", String.valueOf(activity.feeRate));
                        }
                    }
                    // Putting the same key again replaces the source set earlier, so the summary
                    // receives the launching intent's source, which is null when that extra is
                    // absent.
                    intent.putExtra("source", activity.getIntent().getStringExtra("source"));
                    // Launched through the activity's result launcher, so the summary's result
                    // comes back to the activity rather than to this handler.
                    activity.activityLauncher.launch(intent);
                }
            }
            case 1 -> {
                activity.vibrate();
                // Clearing all button styles first leaves only the tapped button highlighted.
                activity.resetButtonStyles();
                activity.percent10Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.custom_green_button));
                activity.percent10Button.setTextColor(ContextCompat.getColor(activity, R.color.white));
                // The second argument is true only for the 100 percent button (index 5).
                activity.enteredAmount = activity.formatConvertedAmount(0.1, false);
                activity.displayEnteredAmount(activity.enteredAmount);
            }
            case 2 -> {
                activity.vibrate();
                activity.resetButtonStyles();
                activity.percent25Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.custom_green_button));
                activity.percent25Button.setTextColor(ContextCompat.getColor(activity, R.color.white));
                // 0.25f widens to exactly 0.25, and 0.5f and 0.75f widen exactly too, so these
                // fractions equal the plain double literals.
                activity.enteredAmount = activity.formatConvertedAmount((double) 0.25f, false);
                activity.displayEnteredAmount(activity.enteredAmount);
            }
            case 3 -> {
                activity.vibrate();
                activity.resetButtonStyles();
                activity.percent50Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.custom_green_button));
                activity.percent50Button.setTextColor(ContextCompat.getColor(activity, R.color.white));
                activity.enteredAmount = activity.formatConvertedAmount((double) 0.5f, false);
                activity.displayEnteredAmount(activity.enteredAmount);
            }
            case 4 -> {
                activity.vibrate();
                activity.resetButtonStyles();
                activity.percent75Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.custom_green_button));
                activity.percent75Button.setTextColor(ContextCompat.getColor(activity, R.color.white));
                activity.enteredAmount = activity.formatConvertedAmount((double) 0.75f, false);
                activity.displayEnteredAmount(activity.enteredAmount);
            }
            case 5 -> {
                activity.vibrate();
                activity.resetButtonStyles();
                activity.percent100Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.custom_green_button));
                activity.percent100Button.setTextColor(ContextCompat.getColor(activity, R.color.white));
                activity.enteredAmount = activity.formatConvertedAmount(1.0, true);
                activity.displayEnteredAmount(activity.enteredAmount);
            }
            case 6 -> {
                activity.vibrate();
                activity.resetButtonStyles();
                activity.baseCoinButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.selected_left_rounded));
                activity.baseCoinButton.setTextColor(activity.getResources().getColor(R.color.white));
                activity.coinButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.deselected_right_rounded));
                activity.coinButton.setTextColor(activity.getResources().getColor(R.color.text_700));
                // The toggle only flips coinInputMode and redraws; updateAmountDisplay handles the
                // stored strings.
                activity.coinInputMode = false;
                activity.updateAmountDisplay();
            }
            case 7 -> {
                activity.vibrate();
                activity.resetButtonStyles();
                activity.baseCoinButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.deselected_left_rounded));
                activity.baseCoinButton.setTextColor(activity.getResources().getColor(R.color.text_700));
                activity.coinButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.selected_right_rounded));
                activity.coinButton.setTextColor(activity.getResources().getColor(R.color.white));
                activity.coinInputMode = true;
                activity.updateAmountDisplay();
            }
            default -> {
                activity.vibrate();
                // The close action alone returns result 100, with message navigate_to_wallet.
                activity.setResult(100, ExtrasBuilder.build(activity.getPrefs(), "goingToOtherActivity", "1", "message", "navigate_to_wallet"));
                activity.finish();
            }
        }
    }
}
