/*
 * Shows a confirmation screen for buying or selling a coin against the organization's primary fiat
 * currency. It computes fee, tax and total from a price model passed in the launching Intent, then
 * submits the order to the server. onCreate sets up the toolbar, the coin and currency images and
 * the fiat code. onResume reads the buy/sell flag and price model, runs updateAmounts, which
 * writes fee, tax and total back onto the model, and then runs initPopup, which renders those
 * stored values in a breakdown popup. Orders read tax and fee back from the popup's text views, so
 * this call order matters. Every exit returns result code 100 to the caller with a MESSAGE extra.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithBoldDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.requestmodel.BuySellPriceModel;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;
import com.norvotor.unocoinwallet.util.RatingHelper;
import com.norvotor.unocoinwallet.util.RatingPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * prefs, loader, handleErrorCode and the base handleDialogResult are not declared here and come
 * from BundleActivity.
 */
public class ConfirmBuySellActivity extends BundleActivity {

    /**
     * Uses the pattern dd-MM-yyyy with an English locale and only stamps the last rating-prompt
     * date.
     */
    SimpleDateFormat dateFormat;
    /**
     * Amount charged on a buy or credited on a sell, fee and tax included. updateAmounts sets it,
     * and in the small-shortfall buy case it is lowered to match the balance.
     */
    Double totalInr;
    PopupWindow popupWindow;
    View popupView;
    Button dismiss;
    String fiatCurrency;
    ImageView inrImage;
    ImageView appLogo;

    TextView walletLabel;


    ImageView coinImage;

    RelativeLayout sellOrBuyInrLayout;
    /**
     * Set in onResume from the Intent; it is true when the extra is absent, so a missing flag is
     * treated as a sell.
     */
    Boolean isSellOperation;
    /**
     * Read from the Intent only for buys. It is sent as payment_type, and its value picks between
     * a wallet message and the MobiKwik hand-off.
     */
    String paymentType;

    static {AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);}

    /**
     * After a successful order (dialog code 200), shouldShowRating decides whether the rating
     * prompt appears before the screen closes.
     */
    com.norvotor.unocoinwallet.util.RatingHelper ratingHelper;
    com.norvotor.unocoinwallet.util.RatingPrefs ratingPrefs;

    /**
     * Guards showPopup against opening a second window; both dismiss handlers reset it to false.
     */
    Boolean popupShown;

    Double buyFeePercent;
    /**
     * Deserialized from the Intent on every onResume; updateAmounts writes the fee, tax and total
     * strings onto this same object, and the orders then send them.
     */
    BuySellPriceModel priceModel;
    String selectedCoin;

    //Toolbar
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;

    // Buttons
    ButtonWithDinFont taxInfoButton;
    ButtonWithDinFont actionButton;

    // TextViews
    TextViewWithDinFont popupFee;
    TextViewWithDinFont popupTax;
    TextViewWithDinFont popupInrAmount;
    TextViewWithDinFont popupTotal;
    TextViewWithDinFont popupInrAmountLabel;
    TextViewWithDinFont popupFeeLabel;
    TextViewWithDinFont popupTaxLabel;
    TextViewWithDinFont popupTotalLabel;
    TextView beforeValueSymbol;
    TextView afterValueSymbol;
    TextView totalValueSymbol;

    // Layouts
    RelativeLayout popUpParent;

    private void onTaxInfoClicked(View view) {
        showPopup();
    }

    /**
     * When the buy path found too little balance, the button reads the deposit label plus the
     * currency code (for example "Deposit INR"). This screen then returns "inr" to the caller
     * instead of ordering. The check relies on the BUY and SELL labels not containing that code.
     */
    private void onActionClicked(View view) {
        if (actionButton.getText().toString().contains( fiatCurrency)) {
            prefs.putString("goingToOtherActivity", "true");
            Intent result = new Intent();

            result.putExtra("MESSAGE", "inr");
            setResult(100, result);
            finish();
        } else {
            placeOrder();
        }
    }

    /**
     * Stores today's date, the action "maybelater" and a zero rating, closes this screen with
     * "done", then dismisses the dialog.
     */
    private void onMaybeLaterClicked(Dialog dialog, View view) {
        ratingPrefs.setLastPromptDate(this, dateFormat.format(new Date()));
        ratingPrefs.setAction(this,"maybelater");
        ratingPrefs.setRating(this,0);
        finishWithDone();
        dialog.dismiss();
    }

    private void onNotInterestedClicked(Dialog dialog, View view) {
        ratingPrefs.setLastPromptDate(this, dateFormat.format(new Date()));
        ratingPrefs.setAction(this,"not_interested");
        ratingPrefs.setRating(this,0);
        finishWithDone();
        dialog.dismiss();
    }

    /**
     * Tries the store app's details URI for this package first. If no activity handles it, it
     * opens the web store page instead. The result is recorded after either path.
     */
    private void openPlayStore(RatingBar ratingBar, Dialog d) {
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
        ratingPrefs.setLastPromptDate(this, dateFormat.format(new Date()));
        ratingPrefs.setAction(this,"rated");
        // The star value is truncated to an int, so 3.5 stars is stored as 3.
        ratingPrefs.setRating(this,(int) ratingBar.getRating());
        d.dismiss();
    }

    private void onRatingChanged(Dialog dialog, RatingBar ratingBar, float np, boolean fromUser) {
        // The screen finishes at once, and the store opens 200 ms later through a Handler on the
        // current thread's looper. Only the first change reported by the bar triggers this.
        ratingBar.setOnRatingBarChangeListener(null);
        // The posted lambda keeps the dialog and bar, so openPlayStore can still dismiss the
        // dialog and read the rating after finish has been requested.
        new android.os.Handler().postDelayed(() -> openPlayStore(ratingBar, dialog), 200);
        finishWithDone();
    }

    /**
     * Returns true for every key, so the dialog consumes all key events. Back is treated exactly
     * like "Maybe later".
     */
    private boolean onRatingDialogKey(Dialog dialog, android.content.DialogInterface di, int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            ratingPrefs.setLastPromptDate(this, dateFormat.format(new Date()));
            ratingPrefs.setAction(this, "maybelater");
            ratingPrefs.setRating(this, 0);
            finishWithDone();
            dialog.dismiss();
        }
        return true;
    }

    /**
     * Sends a buy order and handles the reply. While the request is in flight, the loader is
     * visible and the window ignores touches; both are reset at the start of each callback.
     */
    private void placeBuyOrder() {
        loader.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ApiService uauthService =
                ApiClient.create(getApplicationContext(), ApiService.class);

        HashMap<String, String> params = new HashMap<>();
        params.put("payment_type", paymentType);


        params.put("btc", priceModel.getUser_btc_buy_value());
        params.put("exchange_rate", priceModel.getBuybtc());
        params.put("total_amount", priceModel.getUser_totalInr_value());
        // The tax and fee shown in the popup carry a ": " prefix and grouping commas. Both are
        // stripped, so ": 1,011.80" becomes "1011.80". initPopup must therefore have run before
        // any order is placed.
        params.put("tax", popupTax.getText().toString().replace(": ","").replace(",",""));
        params.put("fee", popupFee.getText().toString().replace(": ","").replace(",",""));
        params.put("inr", priceModel.getUser_inr_buy_value());
        params.put("coin", selectedCoin);
        params.put("payment_coin", fiatCurrency);

        // The stored OAuth token is sent as a Bearer authorization header.
        Call<GenericResponseModel> call =
                uauthService.createBuyOrder("Bearer " + prefs.getString("authorized_oauth_token"),
                        params);

        call.enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> res) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // handleErrorCode is inherited; when it returns false the callback stops, after
                // the loader and touch block have already been cleared.
                if (!handleErrorCode(res.code())) {
                    return;
                }

                if (res.code() != 200 && res.code() != 201) {
                    switch (res.code()) {
                        // A 422 body is expected as error.errors, an object of arrays. The first
                        // field name is taken and the first message in its array is shown. Any
                        // missing key or unreadable body falls through to the generic snackbar.
                        case 422:
                            try {
                                JSONObject appErr = new JSONObject(res.errorBody().string());
                                JSONArray namesOfErrors = appErr.getJSONObject("error").getJSONObject("errors").names();
                                String message = appErr.getJSONObject("error").getJSONObject("errors").getJSONArray(namesOfErrors.getString(0)).get(0).toString();
                                DialogUtils.showMessage(message,ConfirmBuySellActivity.this,res.code());

                            } catch (Exception e) {
                                Snackbar setSnackbar =
                                        Snackbar.make(popUpParent,
                                                getResources().getString(R.string.somethingWentWrong_error),
                                                Snackbar.LENGTH_LONG);
                                setSnackbar.show();
                            }
                            break;
                        // Any other non-2xx code shows error.message from the body, with the same
                        // snackbar fallback if parsing fails.
                        default:
                            try {
                                JSONObject appErr = new JSONObject(res.errorBody().string());
                                String message = appErr.getJSONObject("error").getString("message");
                                DialogUtils.showMessage(message,ConfirmBuySellActivity.this,res.code());
                            } catch (Exception e) {
                                Snackbar setSnackbar =
                                        Snackbar.make(popUpParent,
                                                getResources().getString(R.string.somethingWentWrong_error),
                                                Snackbar.LENGTH_LONG);
                                setSnackbar.show();
                            }
                    }
                } else {
                    // Only the string "inr_wallet" shows the server message in place. Any other
                    // payment type forwards the gateway fields from the response to
                    // MobiKwikActivity.
                    if (paymentType.equals("inr_wallet")) {
                        DialogUtils.showMessage(res.body().getMessage(), ConfirmBuySellActivity.this, res.code());
                    } else {
                        Intent intent = new Intent(ConfirmBuySellActivity.this, MobiKwikActivity.class);
                        intent.putExtra("NAME", "MOBIKWIK");
                        intent.putExtra("EMAIL", res.body().getEmail());
                        intent.putExtra("AMOUNT", res.body().getAmount());
                        intent.putExtra("CELL", res.body().getCell());
                        intent.putExtra("ORDER_ID", res.body().getOrderid());
                        intent.putExtra("MID", res.body().getMid());
                        intent.putExtra("MERCHANT_NAME", res.body().getMerchantname());
                        intent.putExtra("REDIRECT_URL", res.body().getRedirecturl());
                        intent.putExtra("CHECK_SUM", res.body().getChecksum());
                        intent.putExtra("show_passcode", "false");
                        intent.putExtra("navBarTitle", "Mobikwik");
                        intent.putExtra("URL", res.body().getUrl());
                        intent.putExtra("capture_rating",true);
                        // Request code 800 is one of the codes onActivityResult relays back to
                        // this screen's caller.
                        startActivityForResult(intent, 800);
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar setSnackbar = Snackbar.make(popUpParent,
                        getResources().getString(R.string.server_error),
                        Snackbar.LENGTH_LONG);
                setSnackbar.show();
            }
        });
    }

    /**
     * Builds the sell request with the same rules as placeBuyOrder. The proceeds always go to the
     * fiat wallet, and the sell rate is used as exchange_rate.
     */
    private void placeSellOrder() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<>();

        params.put("inr_destination", "inr_wallet");

        // The coin amount comes from the user_btc_buy_value field for sells too, and it is sent
        // under the key btc_value.
        params.put("btc_value", priceModel.getUser_btc_buy_value());
        params.put("exchange_rate", priceModel.getSellbtc());
        params.put("total_amount", priceModel.getUser_totalInr_value());
        params.put("tax", popupTax.getText().toString().replace(": ","").replace(",",""));
        params.put("fee", popupFee.getText().toString().replace(": ","").replace(",",""));
        // Unlike the buy request, the fiat amount is passed through DialogUtils.roundAmount before
        // sending.
        params.put("inr_value", DialogUtils.roundAmount(priceModel.getUser_inr_buy_value()));
        params.put("coin", selectedCoin);
        params.put("payment_coin", fiatCurrency);

        ApiService uauthService = ApiClient.create(getApplicationContext(), ApiService.class);

        Call<GenericResponseModel> call = uauthService.createSellOrder("Bearer "+prefs.getString("authorized_oauth_token"),params);

        call.enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> res) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                if (!handleErrorCode(res.code())) {
                    return;
                }

                if (res.code() != 200 && res.code() != 201) {
                    switch (res.code()) {
                        case 422:
                            try {
                                JSONObject appErr = new JSONObject(res.errorBody().string());
                                JSONArray namesOfErrors = appErr.getJSONObject("error").getJSONObject("errors").names();
                                String message = appErr.getJSONObject("error").getJSONObject("errors").getJSONArray(namesOfErrors.getString(0)).get(0).toString();
                                DialogUtils.showMessage(message,ConfirmBuySellActivity.this,res.code());

                            } catch (Exception e) {
                                Snackbar setSnackbar =
                                        Snackbar.make(popUpParent,
                                                getResources().getString(R.string.somethingWentWrong_error),
                                                Snackbar.LENGTH_LONG);
                                setSnackbar.show();
                            }
                            break;
                        default:
                            try {
                                JSONObject appErr = new JSONObject(res.errorBody().string());
                                String message = appErr.getJSONObject("error").getString("message");
                                DialogUtils.showMessage(message,ConfirmBuySellActivity.this,res.code());

                            } catch (Exception e) {
                                Snackbar setSnackbar =
                                        Snackbar.make(popUpParent,
                                                getResources().getString(R.string.somethingWentWrong_error),
                                                Snackbar.LENGTH_LONG);
                                setSnackbar.show();
                            }
                    }
                } else {
                    // The success message is shown together with the HTTP code, here 200 or 201.
                    // handleDialogResult reacts to 200.
                    DialogUtils.showMessage(res.body().getMessage(), ConfirmBuySellActivity.this,res.code());
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar setSnackbar =
                        Snackbar.make(popUpParent,
                                getResources().getString(R.string.server_error),
                                Snackbar.LENGTH_LONG);
                setSnackbar.show();
            }

        });
    }

    /**
     * Sets a custom title view, hides the default title and shows an up arrow tinted with the
     * accent colour.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(this.getResources().getString(R.string.staticCONFIRM));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        // Uses the AppCompat back-arrow resource, which is why the PrivateResource lint warning is
        // suppressed.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    private void onPopupDismissClicked(View popupDismiss) {
        popupWindow.dismiss();
        this.popupShown = false;
    }

    /**
     * Attached to the root layout, so a tap on the screen body closes the fee popup if it is open;
     * otherwise the tap is ignored.
     */
    private void onOutsideClicked(View v) {
        if (this.popupShown) {
            popupWindow.dismiss();
            this.popupShown = false;
        }
    }

    /**
     * Sets the goingToOtherActivity pref to "true" and returns "done" with code 100. This is the
     * common exit after a finished order or rating prompt.
     */
    public void finishWithDone() {
        prefs.putString("goingToOtherActivity", "true");
        Intent result = new Intent();
        result.putExtra("MESSAGE", "done");
        setResult(100, result);
        finish();
    }

    /**
     * Builds the rating prompt with three exits: "Maybe later", "Not interested" and the first
     * star change. Each one records its choice through RatingPrefs and closes this screen.
     */
    public void showRatingDialog() {
        Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.rating_dialog);
        d.setTitle("");

        RatingBar ratingBar = d.findViewById(R.id.ratingBar);
        TextView notInterestedBtn = d.findViewById(R.id.notInterestedBtn);
        TextViewWithBoldDinFont maybeLaterBtn = d.findViewById(R.id.maybeLtrBtn);

        maybeLaterBtn.setOnClickListener(v
                -> this.onMaybeLaterClicked(d, v)
        );

        notInterestedBtn.setOnClickListener(v
                -> this.onNotInterestedClicked(d, v)
        );

        ratingBar.setOnRatingBarChangeListener((ratingBar1, np, fromUser)
                -> this.onRatingChanged(d, ratingBar1, np, fromUser)
        );

        d.setOnKeyListener(((di, keyCode, event)
                -> this.onRatingDialogKey(d, di, keyCode, event))
        );

        // With cancel disabled, an outside tap does nothing. Back reaches the key listener, which
        // records it as "maybelater".
        d.setCancelable(false);
        d.show();
    }

    /**
     * Computes fee, tax and total from the price model, fills the amount and balance views, and
     * sets the action button label. It then stores the fee, tax and total on the model for
     * initPopup and the order requests.
     */
    public void updateAmounts() {
        TextView idtxtBtcValue = findViewById(R.id.idtxtbtcValue);
        idtxtBtcValue.setText(priceModel.getUser_btc_buy_value());
        TextView feeDesTxt = findViewById(R.id.txtfeeDesc);
        Double fee;
        Double tax;

        // Buy and sell use different percentages from the model; each value is parsed as a Double,
        // so a non-numeric string throws.
        if (!isSellOperation) {
            fee = Double.parseDouble(priceModel.getBuyfees());
            tax = Double.parseDouble(priceModel.getBuytax());
        } else {
            fee = Double.parseDouble(priceModel.getSellfee());
            tax = Double.parseDouble(priceModel.getSelltax());
        }

        Double inrwithoutFeen;
        Double inrvalue = Double.parseDouble(priceModel.getUser_inr_buy_value());
        Double fValue = (fee / 100) * inrvalue;
        Double taxValue;

        Double fee_calculation =  fValue;
        // Tax is a percentage of the fee, not of the amount. With a fee of 1% and tax of 18% on
        // 1000, fValue is 10 and taxValue is 1.8.
        Double tax_calculation =  (tax / 100) * fee_calculation;

        taxValue = tax_calculation;

        // For a buy, the fee and tax are rounded through roundAmount and added, so in the example
        // above the total is 1011.8.
        if (!isSellOperation) {
            inrwithoutFeen  = Double.parseDouble(DialogUtils.roundAmount("" + fValue)) +
                    Double.parseDouble(DialogUtils.roundAmount("" + taxValue)) + inrvalue;
        } else {
            // For a sell, the rounded fee and tax are subtracted, so the same inputs give 988.2
            // credited.
            inrwithoutFeen  = inrvalue - (
                    Double.parseDouble(DialogUtils.roundAmount("" + fValue)) +
                    Double.parseDouble(DialogUtils.roundAmount("" + taxValue))
            );
        }
        totalInr = inrwithoutFeen;
        TextView currentActionAmount = findViewById(R.id.idtxtRupee);
        currentActionAmount.setText(DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount("" + totalInr), fiatCurrency)));

        TextView inrBeforeText = findViewById(R.id.idtxtInrBeforeTransaction);
        inrBeforeText.setText(DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(priceModel.getInr_balance()), fiatCurrency)));
        TextView inrAfterText = findViewById(R.id.idtxtInrAfterTransaction);


        if (!isSellOperation) {
            buyFeePercent =  Double.parseDouble(priceModel.getBuyfees());
            // The buy fee text is built from the unrounded sum, passed through toDisplayString;
            // the sell branch rounds it first.
            feeDesTxt.setText(prefs.getString("fiat_unicode") + DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.toDisplayString("" + (fValue + taxValue)), fiatCurrency)) + " [" + this.getResources().getString(R.string.staticFeeNTaxAdded) + "]");
            // A negative result means the balance cannot cover the total. A balance of 1010
            // against 1011.8 gives -1.8.
            Double result = Double.parseDouble(priceModel.getInr_balance()) - totalInr;
            TextView tv = (TextView) findViewById(R.id.idtxtIntsuffientBalance);
            tv.setVisibility(View.INVISIBLE);
            tv.setText("");
            actionButton.setText(this.getResources().getString(R.string.staticBUY));
            // Insufficient balance
            if (result < 0) {
                // The shortfall check runs only when the price model has no payment type. With
                // one, the balance section is hidden below and no shortfall is flagged.
                if (priceModel.getPaymentType() == null) {
                    /* A shortfall of up to 2 is absorbed into the total */
                    if (result >= -2 && Double.parseDouble(priceModel.getInr_balance()) > 0f) {
                        // Adding the negative shortfall brings the total down to the balance: 1000
                        // + 10 - 1.8 + 1.8 = 1010. The after-balance shown is then 0.
                        totalInr = inrvalue + fValue + result + taxValue;
                        currentActionAmount.setText(DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount("" + totalInr), fiatCurrency)));
                        tv.setVisibility(View.INVISIBLE);
                        tv.setText("");
                    } else {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(this.getResources().getString(R.string.insufficientBalLbl));
                        // The label built here is what onActionClicked detects by the fiat code to
                        // send the user to deposit.
                        actionButton.setText(Html.fromHtml(this.getResources().getString(R.string.staticDeposit) + " " + fiatCurrency));
                    }
                }
            }

            // New balance after transaction
            inrAfterText.setText(DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount("" + (Double.parseDouble(priceModel.getInr_balance()) - totalInr)), fiatCurrency)));

            // The model's payment type, not this activity's paymentType field, decides whether the
            // before/after balance layout is shown.
            if (priceModel.getPaymentType() != null) {
                sellOrBuyInrLayout.setVisibility(View.GONE);
            }

        } else {
            feeDesTxt.setText(prefs.getString("fiat_unicode") +DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount("" + (fValue + taxValue)), fiatCurrency)) + " [" + this.getResources().getString(R.string.staticFeeNTaxAdded) + "]");
            // A sell shows the new balance as the current balance plus the net proceeds.
            inrAfterText.setText(DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount("" + (Double.parseDouble(priceModel.getInr_balance()) + totalInr)), fiatCurrency)));
            actionButton.setText(this.getResources().getString(R.string.staticSELL));
        }

        // Store the computed values on the price model
        priceModel.setUser_fee_calu("" + fValue);
        priceModel.setUser_tax_calu("" + taxValue);

        // The total is formatted with an English locale so the decimal separator is always a dot.
        // For example, 1011.8 is stored as "1011.80".
        priceModel.setUser_totalInr_value(String.format(Locale.ENGLISH, "%.2f", totalInr));
    }

    /**
     * Reacts to the code passed when a message dialog closes. Any code not listed here leaves the
     * screen open.
     */
    @Override
    public void handleDialogResult(boolean doThis, int dialogCode) {
        // Codes 555 and 426 are handed to the base class with doThis forced to true.
        if (dialogCode == 555 || dialogCode == 426) {
            super.handleDialogResult(true, dialogCode);
            return;
        }

        if (dialogCode == 761) {
            this.finishWithDone();
        }

        // The success code from the order callbacks either shows the rating prompt or closes the
        // screen with "done".
        if (dialogCode == 200) {
            if (ratingHelper.shouldShowRating()) {
                this.showRatingDialog();
            } else {
                this.finishWithDone();
            }
        }

        // These codes close the screen with "done", the same as 761.
        if (dialogCode == 706 || dialogCode == 403 || dialogCode == 422) {
            this.finishWithDone();
        }
    }

    /**
     * For the four listed request codes, the child's MESSAGE is passed upward with result code 100
     * and this screen finishes. Any other message string leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 || requestCode == 744 || requestCode == 101 || requestCode == 800) {
            // The switch reads data without a null check, so these request codes expect a result
            // Intent carrying MESSAGE.
            switch (data.getStringExtra("MESSAGE")) {
                case "done":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent resultDone = new Intent();
                    resultDone.putExtra("MESSAGE", "done");
                    setResult(100, resultDone);
                    finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent result = new Intent();
                    result.putExtra("MESSAGE", "quit");
                    setResult(100, result);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent logResult = new Intent();
                    logResult.putExtra("MESSAGE", "logout");
                    setResult(100, logResult);
                    finish();
                    break;
            }
        }
    }

    // Handle Hardware Back Press
    @Override
    public void onBackPressed() {
        // Returns an empty MESSAGE, so the caller can tell a plain back press from "done", "inr",
        // "quit" and "logout".
        prefs.putString("goingToOtherActivity", "true");
        Intent result = new Intent();
        result.putExtra("MESSAGE", "");
        setResult(100, result);
        finish();
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // Loads the layout and views, then resolves the fiat currency from the stored platform
        // info. If none can be resolved, it leaves at once through onBackPressed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_072buysell_confirm);

        selectedCoin = getIntent().getStringExtra("selectedCoin");

        this.setupToolbar();

        this.ratingPrefs = new RatingPrefs();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        ratingHelper = new RatingHelper(this);

        taxInfoButton = findViewById(R.id.dummyButtonOnTaxInfo);
        actionButton = findViewById(R.id.idbtnBuySell);
        sellOrBuyInrLayout = findViewById(R.id.sellorBuyInrView);


        coinImage = findViewById(R.id.coinImgIcon);
        beforeValueSymbol = findViewById(R.id.beforeValSymbol);
        afterValueSymbol = findViewById(R.id.afterValSymbol);
        totalValueSymbol = findViewById(R.id.totalValSymbol);

        // The three currency-symbol views share the symbol string stored in the fiat_unicode pref.
        beforeValueSymbol.setText(prefs.getString("fiat_unicode"));
        afterValueSymbol.setText(prefs.getString("fiat_unicode"));
        totalValueSymbol.setText(prefs.getString("fiat_unicode"));
        inrImage = findViewById(R.id.inrImage);

        walletLabel = findViewById(R.id.walletLabel);
        appLogo = findViewById(R.id.appLogo);
        this.popupShown = false;
        this.popUpParent = findViewById(R.id.parentOfPopUp);
        // The outside-tap listener goes on the same parent view that the snackbars use as their
        // anchor.
        this.popUpParent.setOnClickListener(this::onOutsideClicked);
        this.taxInfoButton.setOnClickListener(this::onTaxInfoClicked);

        // Only BTC, ETH and USDT get images; any other code keeps the layout's defaults. A null
        // selectedCoin would throw, since switch on a String dereferences it.
        switch (selectedCoin) {
            case "BTC":
                coinImage.setImageResource(R.drawable.btc_black_color_symbol);
                appLogo.setImageResource(R.drawable.img_dashboard_btc_icon);
                break;
            case "ETH":
                coinImage.setImageResource(R.drawable.img_dashboard_eth_icon);
                appLogo.setImageResource(R.drawable.img_dashboard_ethnew_icon);
                break;
            case "USDT":
                Picasso.get().load("https://storage.wallet-assets.example/resources/img/exchange/black/usdt.png").into(coinImage);
                appLogo.setImageResource(R.drawable.img_dashboard_usdt);
                break;
        }

        Gson parser = new Gson();
        String platform_info = null;

        try {
            // The pref is parsed by org.json and printed back to a string before Gson reads it. If
            // parsing fails, platform_info stays null.
            platform_info = new JSONObject(this.prefs.getString("platform_info")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Gson returns null for null input, which leaves fiatCurrency unset and triggers the early
        // exit below.
        PlatformResponse data = parser.fromJson(platform_info, PlatformResponse.class);

        if (data != null) {
            // Only the first organization's primary fiat is used, upper-cased. Labels, the button
            // check and the request's payment_coin all rely on this form.
            this.fiatCurrency = data.getOrganization().get(0).getPrimary_fiat().toUpperCase();
        }

        // The Picasso URL and the labels below need a currency code, so the screen closes before
        // reaching them.
        if (fiatCurrency == null) {
            onBackPressed();
            return;
        }

        // Load the primary fiat logo
        Picasso.get().load("https://storage.wallet-assets.example/resources/img/intl_mobile/dashboard_" + fiatCurrency.toLowerCase() + ".png").into(inrImage);

        // Update the fiat wallet label at runtime
        walletLabel.setText(Html.fromHtml(this.fiatCurrency + " Wallet"));
    }

    /**
     * The toolbar up arrow exits the same way as the hardware back press, with an empty MESSAGE.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                prefs.putString("goingToOtherActivity", "true");
                Intent result = new Intent();
                result.putExtra("MESSAGE", "");
                setResult(100, result);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        // Re-reads the Intent on every resume, so the amounts, popup and click listener are
        // rebuilt from the original model each time.
        super.onResume();
        isSellOperation = getIntent().getBooleanExtra("isSellOperation", true);

        // The model must be present in the Intent under buyBtcOrSellBtc; updateAmounts
        // dereferences it directly.
        priceModel = (BuySellPriceModel) this.getIntent().getSerializableExtra("buyBtcOrSellBtc");

        if (isSellOperation) {
            actionButton.setText(this.getResources().getString(R.string.staticSELL));
        } else {
            actionButton.setText(this.getResources().getString(R.string.staticBUY));
            paymentType = this.getIntent().getStringExtra("payment_type");
        }

        // updateAmounts must run first, since initPopup displays the fee, tax and total it stores
        // on the model. The action listener is attached last, after the popup text the orders read
        // has been filled.
        updateAmounts();
        initPopup();
        actionButton.setOnClickListener(this::onActionClicked);
    }

    /**
     * Builds a new PopupWindow around the prepared view on each call, unless one is already open.
     */
    public void showPopup() {
        if (this.popupShown) return;
        this.popupShown = true;
        // The view is measured with unspecified bounds so that the WRAP_CONTENT window can size
        // itself to the content.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new
                PopupWindow(popupView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dismiss.setOnClickListener(this::onPopupDismissClicked);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Passes the full screen width as the x offset and 40 pixels up as the y offset, relative
        // to the tax-info button.
        popupWindow.showAsDropDown(taxInfoButton, width, -40);
    }

    /**
     * Inflates the breakdown view with no parent, which is why the InflateParams warning is
     * suppressed. If no inflater is available, it returns and the popup fields stay as they were.
     */
    @SuppressLint("InflateParams")
    public void initPopup() {
        LayoutInflater popupInflater =
                (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);

        if (popupInflater == null) {
            return;
        }

        this.popupView = popupInflater.inflate(R.layout.popup_information_buysell_layout, null);
        this.dismiss = popupView.findViewById(R.id.dismiss);

        // IDs
        this.popupFee = popupView.findViewById(R.id.idPopupFee);
        this.popupInrAmount = popupView.findViewById(R.id.idPopupInrAmount);
        this.popupTax = popupView.findViewById(R.id.idPopupStax);
        this.popupTotal = popupView.findViewById(R.id.idPopupTotoal);

        this.popupFeeLabel = popupView.findViewById(R.id.idPopupFeelbl);
        this.popupInrAmountLabel = popupView.findViewById(R.id.idPopupInrAmountlbl);
        this.popupTaxLabel = popupView.findViewById(R.id.idPopupStaxlbl);
        this.popupTotalLabel = popupView.findViewById(R.id.idPopupTotoallbl);

        // The two branches differ only in which fee and tax percentages appear in the labels. The
        // displayed amounts come from the same model fields in both.
        if (!isSellOperation) {
            String inrLbl = this.fiatCurrency + " " + this.getResources().getString(R.string.staticPrice);
            this.popupInrAmountLabel.setText(inrLbl);

            String feeLbl = "Txn. " + this.getResources().getString(R.string.staticFee) + " (" + priceModel.getBuyfees() + "%)";
            this.popupFeeLabel.setText(feeLbl);

            String taxLbl = "GST (" + priceModel.getBuytax() + "% of " + this.getResources().getString(R.string.staticFee) + ")";
            this.popupTaxLabel.setText(taxLbl);

            String totalLbl = this.getResources().getString(R.string.staticTotal);
            this.popupTotalLabel.setText(totalLbl);

            String localizedValue = DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(priceModel.getUser_inr_buy_value()), fiatCurrency));
            // Every value gets a ": " prefix; placeBuyOrder and placeSellOrder strip it when
            // reading tax and fee back.
            String price = ": " + localizedValue;
            this.popupInrAmount.setText(price);

            String fee = ": " + DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(priceModel.getUser_fee_calu()), fiatCurrency));
            this.popupFee.setText(fee);

            String tax = ": " + DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(priceModel.getUser_tax_calu()), fiatCurrency));
            this.popupTax.setText(tax);

            String totalVal = ": " + DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(priceModel.getUser_totalInr_value()), fiatCurrency));
            this.popupTotal.setText(totalVal);

        } else {
            String inrLbl = this.fiatCurrency + " " + this.getResources().getString(R.string.staticPrice);
            this.popupInrAmountLabel.setText(inrLbl);

            String feeLbl = "Txn. " + this.getResources().getString(R.string.staticFee) + " (" + priceModel.getSellfee() + "%)";
            this.popupFeeLabel.setText(feeLbl);

            String taxLbl = "GST (" + priceModel.getSelltax() + "% of " + this.getResources().getString(R.string.staticFee) + ")";
            this.popupTaxLabel.setText(taxLbl);

            String totalLbl = this.getResources().getString(R.string.staticTotal);
            this.popupTotalLabel.setText(totalLbl);

            String localizedValue = DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(priceModel.getUser_inr_buy_value()), fiatCurrency));
            String price = ": " + localizedValue;
            this.popupInrAmount.setText(price);

            String fee = ": " + DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(priceModel.getUser_fee_calu()), fiatCurrency));
            this.popupFee.setText(fee);

            String tax = ": " + DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(priceModel.getUser_tax_calu()), fiatCurrency));
            this.popupTax.setText(tax);

            String totalVal = ": " + DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(priceModel.getUser_totalInr_value()), fiatCurrency));
            this.popupTotal.setText(totalVal);
        }
    }

    /**
     * Sends a buy or sell order based on isSellOperation, which onResume sets before the button
     * listener is attached.
     */
    public void placeOrder() {
        if (!isSellOperation) {
            this.placeBuyOrder();
        } else {
            this.placeSellOrder();
        }
    }

}
