/*
 * Handles the clickable controls of the exchange order screen through one listener class whose
 * action code, fixed at construction, picks the branch in onClick. Instances read and write the
 * activity's shared fields (orderType, isStopLoss, the price, trigger and quantity fields,
 * bottomSheet, pendingParams), so order of clicks matters: action 2 sets the order type that
 * action 12 validates against. Action 12 builds the confirmation sheet and wires actions 6, 7, 8
 * and 9 onto it, and 8 or 9 later dismiss that same sheet.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.custom.ButtonWithOxygenBold;
import com.norvotor.unocoinwallet.custom.TextViewWithBoldOxygenFont;
import com.norvotor.unocoinwallet.custom.TextViewWithOxygenFont;

import androidx.datastore.preferences.protobuf.FormatUtils;

import io.hansel.ujmtracker.HanselTracker;

import java.util.HashMap;

public final class VerificationClickListener implements View.OnClickListener {
    public final ExchangeActivity activity;
    /**
     * Selects the branch in onClick; codes 0 to 15 are matched explicitly, and any other value,
     * including negatives, falls to the default sell-side branch.
     */
    public final int action;

    public VerificationClickListener(ExchangeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // Logs a goal event with screen_name analysis_page, then opens the analysis page
            // titled with the coin symbol followed by the analysis label.
            case 0:
                activity.clearErrors();
                HashMap<String, Object> goalMap = new HashMap<>();
                goalMap.put("screen_name", "analysis_page");
                HanselTracker.logEvent("goal_reached", "hsl", goalMap);
                activity.openWebPage(activity.coinSymbol + " " + activity.getResources().getString(R.string.lblAnalysis), "https://www.exchange.example/in/into-the-block/" + activity.coinSymbol);
                return;
            case 1:
                activity.clearErrors();
                // Collapses the sliding order panel fully hidden rather than to its anchor.
                activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                return;
            case 2:
                activity.clearErrors();
                // The trigger field is emptied on every toggle, in both directions, so a trigger
                // typed before the switch never carries over.
                activity.triggerPriceField.setText("");
                if (activity.isStopLoss) {
                    activity.isStopLoss = false;
                    activity.triggerPriceLayout.setVisibility(View.GONE);
                    activity.stopLimitText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_blank,0,0,0);
                    // isFirstLoad picks the pair of order types: when true the toggle moves
                    // between LIMIT and STOP_LIMIT, otherwise between MARKET and STOP_LOSS. For
                    // example, with isFirstLoad false and stop-loss off, one click sets isStopLoss
                    // true and orderType STOP_LOSS.
                    if (activity.isFirstLoad)
                        activity.orderType = "LIMIT";
                    else
                        activity.orderType = "MARKET";
                } else {
                    activity.isStopLoss = true;
                    activity.triggerPriceLayout.setVisibility(View.VISIBLE);
                    activity.stopLimitText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box,0,0,0);
                    if (activity.isFirstLoad) {
                        activity.orderType = "STOP_LIMIT";
                    } else {
                        activity.orderType = "STOP_LOSS";
                    }
                }
                return;
            case 3:
                activity.clearErrors();
                // Actions 3, 4, 5, 10 and 11 share one pattern, passing 0.1, 0.25, 0.5, 0.75 and 1
                // to updateAmountsFromRate. clearErrors runs first so old messages go before the
                // amounts change.
                activity.updateAmountsFromRate(0.1d);
                return;
            case 4:
                activity.clearErrors();
                activity.updateAmountsFromRate(0.25d);
                return;
            case 5:
                activity.clearErrors();
                activity.updateAmountsFromRate(0.5d);
                return;
            case 6:
                // Sets goingToOtherActivity to 1 before launching through activityLauncher.
                // Actions 6 and 7, both wired from the confirmation sheet, do this and neither
                // calls clearErrors.
                activity.prefs15.putString("goingToOtherActivity", "1");
                Intent tdsIntent = new Intent(activity, TdsDeclaration.class);
                activity.activityLauncher.launch(tdsIntent);
                return;
            case 7:
                activity.prefs15.putString("goingToOtherActivity", "1");
                // open tds news web page
                    Intent webPageIntent = new Intent(activity, WebPageActivity.class);
                    // The target page receives its heading and address through the title and link
                    // extras.
                    webPageIntent.putExtra("title", activity.getResources().getString(R.string.staticNews));
                    webPageIntent.putExtra("link", "https://blog.exchange.example/2022/07/27/indian-crypto-market-after-tds-implications/");
                    activity.activityLauncher.launch(webPageIntent);
                return;
            case 8:
                activity.clearErrors();
                // Cancel on the confirmation sheet: pendingParams is emptied so its entries don't
                // carry into a later order, then the sheet is dismissed.
                activity.pendingParams.clear();
                activity.bottomSheet.dismiss();
                return;
            case 9:
                activity.clearErrors();
                // placeOrder is called before the sheet is dismissed. bottomSheet here is the
                // sheet built by action 12, the only place this class attaches actions 8 and 9.
                activity.placeOrder();
                activity.bottomSheet.dismiss();
                return;
            case 10:
                activity.clearErrors();
                activity.updateAmountsFromRate(0.75d);
                return;
            case 11:
                activity.clearErrors();
                activity.updateAmountsFromRate(1d);
                return;
            case 12:
                // Submit. A stored token of 0 marks a guest: the login dialog is shown,
                // pendingAction is set to -999, and no validation or sheet follows.
                BaseActivity.hideKeyboard(activity);
                activity.clearErrors();
                if (activity.prefs15.getString("authorized_oauth_token").equals("0")) {
                    activity.showUpdateDialog(activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.staticLoginOrSignUpMsg), R.drawable.ic_notification_message, activity.getResources().getString(R.string.lblLogin), activity.getResources().getString(R.string.lblNotNow));
                    activity.pendingAction = -999;
                    return;
                }
                // The price is checked only when orderType is LIMIT or STOP_LIMIT, the trigger only
                // when stop-loss is on, and the quantity always. Commas are stripped before parsing, so
                // "1,200.50" becomes 1200.5, and zero or negative values are rejected.
                if (activity.orderType.equals("LIMIT") || activity.orderType.equals("STOP_LIMIT")) {
                    // A null Editable ends the click silently, with no snackbar, unlike an empty
                    // string, which shows an error message.
                    if(activity.priceField.getText() == null)
                        return;

                    String price = UiUtils.INSTANCE.getTrimmedText(activity.priceField);
                    if (price.trim().isEmpty()) {
                        // The plural form is requested with quantity 1, and baseCoin is the format
                        // argument inserted into the message.
                        activity.showErrorSnackbar(activity.getResources().getQuantityString(R.plurals.staticEnterCoinPrice_error, 1, activity.baseCoin));
                        return;
                    } else if (Double.parseDouble(price.replace(",", "").trim()) <= 0) {
                        activity.showErrorSnackbar(activity.getResources().getQuantityString(R.plurals.staticEnterCorrectCoinPrice_error, 1, activity.baseCoin));
                        return;
                    }
                }
                if (activity.isStopLoss) {
                    if(activity.triggerPriceField.getText() == null)
                        return;

                    String trigger = UiUtils.INSTANCE.getTrimmedText(activity.triggerPriceField);
                    if (trigger.trim().isEmpty()) {
                        activity.showErrorSnackbar(activity.getResources().getQuantityString(R.plurals.staticTargetCoinPrice_error, 1, activity.baseCoin));
                        return;
                    } else if (Double.parseDouble(trigger.replace(",", "").trim()) <= 0) {
                        activity.showErrorSnackbar(activity.getResources().getQuantityString(R.plurals.staticEnterCorrectTargetPrice_error, 1, activity.baseCoin));
                        return;
                    }
                }
                if(activity.quantityField.getText() == null)
                    return;

                String quantity = UiUtils.INSTANCE.getTrimmedText(activity.quantityField);
                if (quantity.trim().isEmpty()) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticEnterQty_error));
                    return;
                } else if (Double.parseDouble(quantity.replace(",", "").trim()) <= 0) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticEnterCorrectQty_error));
                    return;
                }

                // All four fields are read again after validation. Trigger and total may be empty
                // here, since only stop-loss orders require a trigger and the total is never
                // checked.
                String trigger = UiUtils.INSTANCE.getTrimmedText(activity.triggerPriceField);
                String price = UiUtils.INSTANCE.getTrimmedText(activity.priceField);
                String finalQty = UiUtils.INSTANCE.getTrimmedText(activity.quantityField);
                String final_total_amt = UiUtils.INSTANCE.getTrimmedText(activity.totalField);

                // Each submit replaces activity.bottomSheet with a new dialog, and actions 8 and 9
                // later dismiss this instance.
                activity.bottomSheet = new BottomSheetDialog(activity);
                activity.bottomSheet.getBehavior().setMaxWidth(-1);
                @SuppressLint("InflateParams") View sheetView = activity.getLayoutInflater().inflate(R.layout.buy_sell_confirmation, null);
                TextViewWithBoldOxygenFont bsc_side = sheetView.findViewById(R.id.bsc_header);
                LinearLayout bscTriggerLyt = sheetView.findViewById(R.id.bsc_trigger_lyt);
                LinearLayout bscPriceLyt = sheetView.findViewById(R.id.bsc_price_lyt);
                LinearLayout bscTotalLyt = sheetView.findViewById(R.id.bsc_total_lyt);
                TextViewWithOxygenFont bsc_triggerText = sheetView.findViewById(R.id.bsc_order_text);
                TextViewWithOxygenFont bsc_triggerPriceText = sheetView.findViewById(R.id.bsc_trigger_text);
                TextViewWithOxygenFont bsc_limitText = sheetView.findViewById(R.id.bsc_price_text);
                TextViewWithOxygenFont bsc_qtyText = sheetView.findViewById(R.id.bsc_qty_text);
                TextViewWithOxygenFont bsc_amtText = sheetView.findViewById(R.id.bsc_total_text);
                final TextView noteLbl = sheetView.findViewById(R.id.noteLbl1);
                final RelativeLayout tdsNoteLyt = sheetView.findViewById(R.id.tdsNoteLyt);
                final TextView tdsReadMore = sheetView.findViewById(R.id.tdsReadMore);
                final TextView tdsChangeSlab = sheetView.findViewById(R.id.tdsChangeSlab);
                TextView bsc_market = sheetView.findViewById(R.id.bsc_market_text);
                // Shows the pair as coin over base, for example ETH/USDT.
                bsc_market.setText(activity.coinSymbol + "/" + activity.baseCoin);
                TextView amountLabel = sheetView.findViewById(R.id.amountLblInConfirmWindow);
                // For market-style buys the amount label switches to the staticTOTALINR string;
                // otherwise the inflated label stays.
                if(((activity.orderType.equals("MARKET") || activity.orderType.equals("STOP_LOSS")) && (activity.side.equals("BUY")))){
                    amountLabel.setText(activity.getResources().getString(R.string.staticTOTALINR));
                }
                // The whole sheet is built and shown only when side is non-null. With a null side
                // the click ends with nothing displayed.
                if(activity.side != null) {
                    if (activity.side.equals("BUY")) {
                        bsc_side.setText(activity.getResources().getString(R.string.staticBuyConfirm));
                    } else {
                        bsc_side.setText(activity.getResources().getString(R.string.staticSellConfirm));
                    }

                    // Market-style orders (MARKET and STOP_LOSS) carry no limit price, so the
                    // price and total rows are hidden; LIMIT and STOP_LIMIT show both.
                    if (activity.orderType.equals("MARKET")|| activity.orderType.equals("STOP_LOSS")) {
                        bscPriceLyt.setVisibility(View.GONE);
                        bscTotalLyt.setVisibility(View.GONE);
                    } else {
                        bscPriceLyt.setVisibility(View.VISIBLE);
                        bscTotalLyt.setVisibility(View.VISIBLE);
                    }

                    // TDS note is hidden for buys quoted in the fiat currency or when no TDS message is set
                    if(!(activity.side.equals("BUY") && activity.baseCoin.equals(activity.fiatCurrency))){
                        // A stored tds_msg of 0 counts as no message. Any other value is appended
                        // after the fixed fee sentence.
                        if (activity.prefs15.getString("tds_msg").equals("0")) {
                            tdsNoteLyt.setVisibility(View.GONE);
                        } else {
                            tdsNoteLyt.setVisibility(View.VISIBLE);
                            noteLbl.setText("TDS and Maker/Taker fee might be applicable. " + activity.prefs15.getString("tds_msg"));
                        }
                    }else{
                        tdsNoteLyt.setVisibility(View.GONE);
                    }

                    //click listeners for tds change slab and read more
                    tdsChangeSlab.setOnClickListener(new VerificationClickListener(activity, 6));
                    tdsReadMore.setOnClickListener(new VerificationClickListener(activity, 7));

                    // The row labelled by bsc_order_text shows the raw orderType value, such as
                    // STOP_LIMIT.
                    bsc_triggerText.setText(activity.orderType);
                    // The trigger row is made visible only for stop-loss orders; otherwise its
                    // visibility stays as inflated.
                    if (activity.isStopLoss) {
                        bscTriggerLyt.setVisibility(View.VISIBLE);
                        // Text and unit are joined with a space and the base coin upper-cased, so
                        // a trigger of 1,200 with baseCoin inr shows 1,200 INR.
                        bsc_triggerPriceText.setText(Html.fromHtml(trigger + " " + activity.baseCoin.toUpperCase()));
                    }
                    bsc_limitText.setText(Html.fromHtml(new StringBuilder(price).append(" ").append(activity.baseCoin.toUpperCase()).toString()));

                    // Market-style buys show the quantity in the pair's base coin, matching the
                    // total-style label set above. All other orders show it in the traded coin.
                    if ((activity.orderType.equals("MARKET") || activity.orderType.equals("STOP_LOSS")) && activity.side.equals("BUY"))
                        bsc_qtyText.setText(Html.fromHtml(new StringBuilder(finalQty).append(" ").append(activity.coinModel.getBase_coin().toUpperCase()).toString()));
                    else
                        bsc_qtyText.setText(Html.fromHtml(new StringBuilder(finalQty).append(" ").append(activity.coinModel.getCoin().toUpperCase()).toString()));
                    bsc_amtText.setText(Html.fromHtml(new StringBuilder(final_total_amt).append(" ").append(activity.baseCoin.toUpperCase()).toString()));

                    ButtonWithOxygenBold dismissBtn = sheetView.findViewById(R.id.bsc_no);
                    ButtonWithOxygenBold confirmBtn = sheetView.findViewById(R.id.bsc_confirm);

                    HashMap<String, Object> analyticMap = new HashMap<>();
                    // A rate is logged only for limit-style orders with a price, and a total only
                    // when its field holds one (market-style orders leave it empty). Values are
                    // parsed with commas removed, so "1,200.50" becomes 1200.5f.
                    if (!activity.orderType.equals("MARKET") && !activity.orderType.equals("STOP_LOSS") && !price.isEmpty()) {
                        analyticMap.put("rate", Float.parseFloat(price.replace(",", "")));
                    }
                    // Volume is always logged. Its parse succeeds because the same field already
                    // passed the empty and positive checks above.
                    analyticMap.put("volume", Float.parseFloat(finalQty.replace(",", "")));
                    analyticMap.put("order_type", activity.orderType.toUpperCase());
                    if (!final_total_amt.isEmpty()) {
                        analyticMap.put("total", Float.parseFloat(final_total_amt.replace(",", "")));
                    }
                    // The trigger is logged whenever its field is non-empty, independent of
                    // isStopLoss.
                    if (!trigger.isEmpty()) {
                        analyticMap.put("trigger_price", Float.parseFloat(trigger.replace(",", "")));
                    }
                    // Any side other than BUY is logged as a sell.
                    if (activity.side.equals("BUY")) {
                        activity.addOrderAnalytics("Exchange buy initiated", analyticMap);
                    } else {
                        activity.addOrderAnalytics("Exchange sell initiated", analyticMap);
                    }

                    // Cancel maps to action 8 and confirm to action 9. Both act on the bottomSheet
                    // field just assigned.
                    dismissBtn.setOnClickListener(new VerificationClickListener(activity, 8));
                    confirmBtn.setOnClickListener(new VerificationClickListener(activity, 9));
                    activity.bottomSheet.setContentView(sheetView);
                    // With cancel-on-outside and back disabled, the sheet closes only through
                    // action 8 or 9.
                    activity.bottomSheet.setCancelable(false);
                    activity.bottomSheet.show();
                }
                return;
            case 13:
                activity.clearErrors();
                // The fees page address embeds region in lower case, with the fees label as the
                // page title.
                activity.openWebPage(activity.getResources().getString(R.string.staticFees), "https://www.exchange.example/" + activity.region.toLowerCase() + "/support/fees?type=mobile");
                return;
            case 14:
                activity.clearErrors();
                try {
                    // Tab 0 is buy and takes its price from the first entry of sellOrders; tab 1
                    // takes it from the first entry of buyOrders. The rate is formatted with the
                    // pair's base_scale before filling priceField.
                    if(activity.sideTabs.getSelectedTabPosition() == 0){//Buy
                        if (!activity.sellOrders.isEmpty() && activity.sellOrders.get(0).getRate() != null) {
                            Double quotedRate = activity.sellOrders.get(0).getRate();
                            String quotedRateStr = FormatUtils.formatBaseCoinAmount(activity.coinModel.getBase_scale(), quotedRate, activity.fiatCurrency, activity.coinModel.getBase_coin());
                            activity.priceField.setText(quotedRateStr);
                        }
                    } else {//Sell
                        if (!activity.buyOrders.isEmpty() && activity.buyOrders.get(0).getRate() != null) {
                            Double quotedRate = activity.buyOrders.get(0).getRate();
                            String quotedRateStr = FormatUtils.formatBaseCoinAmount(activity.coinModel.getBase_scale(), quotedRate, activity.fiatCurrency, activity.coinModel.getBase_coin());
                            activity.priceField.setText(quotedRateStr);
                        }
                    }
                } catch(Exception ex){
                    // the price field is left unchanged when the order book data cannot be used
                }
                return;
            case 15:
                activity.clearErrors();
                if (activity.prefs15.getString("authorized_oauth_token").equals("0")) {
                    activity.showUpdateDialog(activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.staticLoginOrSignUpMsg), R.drawable.ic_notification_message, activity.getResources().getString(R.string.lblLogin), activity.getResources().getString(R.string.lblNotNow));
                    activity.pendingAction = -999;
                } else {
                    // An unverified user stops here, with no tab, side or panel change.
                    if (!activity.checkUserVerified())
                        return;
                    // The buy tab is selected and stored in advanceTab, then the side is set to
                    // BUY to match.
                    activity.advanceTab = activity.sideTabs.getTabAt(0);
                    activity.sideTabs.selectTab(activity.advanceTab, true);
                    activity.selectSide("BUY");
                    // Anchor point 1 places the panel's anchor at the full panel height.
                    activity.slidingPanel.setAnchorPoint((float) 1);

                    // Posted on the calling thread's Looper with a 300 ms delay, so the task runs
                    // after this click returns. The buy branch passes code 1 and the sell branch
                    // passes 0.
                    new Handler().postDelayed(new ExchangeActivityTask(activity, 1), 300);
                }
                return;
            default:
                // Handles code 16 and every other unlisted value: the same guest and verification
                // checks as action 15, but for the sell side.
                activity.clearErrors();
                if (activity.prefs15.getString("authorized_oauth_token").equals("0")) {
                    activity.showUpdateDialog(activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.staticLoginOrSignUpMsg), R.drawable.ic_notification_message, activity.getResources().getString(R.string.lblLogin), activity.getResources().getString(R.string.lblNotNow));
                    activity.pendingAction = -999;
                } else {
                    if (!activity.checkUserVerified())
                        return;
                    // Tab 1 is the sell tab, mirroring tab 0 for buy in action 15.
                    activity.advanceTab = activity.sideTabs.getTabAt(1);
                    activity.sideTabs.selectTab(activity.advanceTab, true);
                    activity.selectSide("SELL");
                    activity.slidingPanel.setAnchorPoint((float) 1);

                    new Handler().postDelayed(new ExchangeActivityTask(activity, 0), 300);

                }
        }
    }
}
