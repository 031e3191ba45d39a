/*
 * Handles the replies to SBPActivity's network calls, with type selecting the call: 0 is market
 * data, 1 is the invested totals, 2 is the average rate, and any other value is the plan details.
 * The calls chain together. A successful plan-details reply calls SBPActivity.loadInvestment. A
 * successful type-1 reply stores investmentResponse and then enqueues the market-data call with a
 * new type-0 callback. The type-0 reply multiplies the latest price by the stored crypto amount.
 * All amounts go through FormatUtils.formatAmount with the activity's scale, coin and fiat. Types
 * 0 and 2 act only on 200 or 201, while type 1 and the plan mode first require handleErrorResponse
 * to return true.
 */
package com.norvotor.unocoinwallet;

import android.text.Html;

import android.view.View;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.norvotor.unocoinwallet.responses.user.sbp.SBPAverage;
import com.norvotor.unocoinwallet.responses.user.sbp.SBPInvestmentResponse;
import com.norvotor.unocoinwallet.responses.user.sbp.SipDetailsResponse;

import androidx.datastore.preferences.protobuf.FormatUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import formhelpers.InputUtils;

public final class SbpActivityCallback implements Callback {
  public final int type;
  public final SBPActivity activity;

  public SbpActivityCallback(SBPActivity activity, int type) {
    this.type = type;
    this.activity = activity;
  }

  private void onIgnoredError(Call call, Throwable error) {
  }

  @Override  // Callback
  public void onFailure(Call call, Throwable error) {
    // Type 0 fails silently, and types 1 and 2 show the server-error snackbar. Only the
    // plan-details mode also hides loaderIcon.
    switch(this.type) {
      case 0:
        return;
      case 1: {
        SBPActivity activity = this.activity;
        activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
        return;
      }
      case 2: {
        SBPActivity activity = this.activity;
        activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
        return;
      }
      default: {
        this.activity.loaderIcon.setVisibility(View.GONE);
        SBPActivity activity = this.activity;
        activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
      }
    }
  }

  @Override  // Callback
  public void onResponse(Call call, Response result) {
    switch(this.type) {
      case 0: {
        SBPActivity activity = this.activity;
        if(result.raw().code() == 200 || result.raw().code() == 201) {
          try {
            JSONObject json = new JSONObject(
                ((ResponseBody)result.body()).string());
            // Prices are keyed by coin and fiat joined with an underscore, so coin BTC and fiat
            // INR read json.BTC_INR.last_price.
            String pair = activity.coin + "_" + activity.fiat;
            // A last_price that is not a number leaves returnsView unchanged.
            if(FormatUtils.isNumber(
                json.getJSONObject(pair).getString("last_price"))) {
              // The estimate is the price times the crypto held. A last_price of 2000000 and an
              // sbp_crypto of 0.005 give 10000, shown after the approximate label and followed by
              // the fiat code.
              double approxValue = Double.parseDouble(
                              json.getJSONObject(pair).getString("last_price"))
                  * Double.parseDouble(activity.investmentResponse.getSbp_crypto());
              activity.returnsView.setText(Html.fromHtml(
                  activity.getResources().getString(R.string.lblApprox) + " " +
                  (FormatUtils.formatAmount(
                       activity.scale,
                       approxValue,
                       activity.fiat,
                       activity.fiat) + " " + activity.fiat)));
            }
          }
          catch(Exception e) {
            // Any parse failure, including a missing pair or a non-numeric sbp_crypto, shows 0
            // with the fiat code instead.
            UiUtils.INSTANCE.appendHtml(new StringBuilder("0 "),
                    activity.fiat, activity.returnsView);
          }
        }
        break;
      }
      case 1: {
        SBPActivity activity = this.activity;
        if(activity.handleErrorResponse(
               result.raw().code(), result.errorBody())) {
          if(result.raw().code() == 200 || result.raw().code() == 201) {
            activity.summaryLabel.setVisibility(View.VISIBLE);
            activity.summaryLayout.setVisibility(View.VISIBLE);
            // investmentResponse is assigned before the market-data call is enqueued, because the
            // type-0 reply reads its crypto amount.
            activity.detailsLoaded = true;
            activity.investmentResponse = (SBPInvestmentResponse)result.body();
            activity.investedAmountView.setText(
                FormatUtils.formatAmount(
                    activity.scale,
                    Double.parseDouble(activity.investmentResponse.getSbp_fiat()),
                    activity.fiat,
                    activity.fiat));
            // The bought amount is formatted with the coin as its unit, followed by a space, and
            // appendHtml adds the coin code into boughtCoinsView.
            UiUtils.INSTANCE.appendHtml(
                new StringBuilder().append(FormatUtils.formatAmount(
                                    activity.scale,
                                    Double.parseDouble(
                                        activity.investmentResponse.getSbp_crypto()),
                                    activity.coin,
                                    activity.fiat)).append(" "),
                activity.coin, activity.boughtCoinsView);
            activity.apiService.getMarketData().enqueue(
                new SbpActivityCallback(activity, 0));
          }
        }
        break;
      }
      case 2: {
        SBPActivity activity = this.activity;
        if(result.raw().code() == 200 || result.raw().code() == 201) {
          // A null average rate is shown as a formatted 0.0 instead of being parsed.
          String averageRate = ((SBPAverage)result.body()).getAverage_sbp_rate() == null ?
              FormatUtils.formatAmount(
                  activity.scale, 0.0, activity.fiat, activity.fiat) :
              FormatUtils.formatAmount(
                  activity.scale,
                  Double.parseDouble(
                      ((SBPAverage)result.body()).getAverage_sbp_rate()),
                  activity.fiat,
                  activity.fiat);
          // The formatted rate and the fiat code are wrapped in an orange font tag. That text,
          // with the coin passed twice before it, fills the arguments of the plural string read
          // with quantity 1.
          activity.dynamicContentView.setText(Html.fromHtml(
              activity.getResources().getQuantityString(
                  R.plurals.staticAvgPrice_msg,
                  1,
                  new Object[]{activity.coin,
                               activity.coin,
                               InputUtils.appendStrings(UiUtils.INSTANCE.newBuilderFromThree(
                                                  "<font color='#F9A33A'>", averageRate,
                                                  " "),
                                          activity.fiat, "</font>.")})));
        }
        break;
      }
      default: {
        SBPActivity activity = this.activity;
        activity.loaderIcon.setVisibility(View.GONE);
        if(activity.handleErrorResponse(
               result.raw().code(), result.errorBody())) {
          // Any code other than 200 or 201 is treated as having no active plan: the enable layout
          // is shown and the update layout is hidden.
          if(result.raw().code() != 200 && result.raw().code() != 201) {
            activity.enableLayout.setVisibility(View.VISIBLE);
            activity.disableUpdateLayout.setVisibility(View.GONE);
            break;
          }
          SBPActivity.loadInvestment(activity);
          activity.investmentLoaded = true;
          activity.titleLabel.setText(
              activity.getResources().getString(R.string.staticSBPLbl1));
          activity.sipDetails = (SipDetailsResponse)result.body();
          String amount = FormatUtils.formatAmount(
              activity.scale,
              Double.parseDouble(activity.sipDetails.getData().getAmount()),
              activity.fiat,
              activity.fiat);
          // Only the text before the first dot goes into amountField, so a formatted 1500.00
          // becomes 1500. A value without a dot is used whole.
          if(amount.split("\\.").length > 1) {
            activity.amountField.setText(amount.split("\\.")[0]);
          }
          else {
            activity.amountField.setText(amount);
          }
          activity.period = activity.sipDetails.getData().getPeriod();
          // Any period other than DAILY or WEEKLY is shown as a monthly plan.
          switch(activity.sipDetails.getData().getPeriod()) {
            case "DAILY": {
              activity.dailyOption.setCompoundDrawablesWithIntrinsicBounds(
                  R.drawable.ic_baseline_radio_button_checked_24, 0, 0, 0);
              activity.weeklyOption.setCompoundDrawablesWithIntrinsicBounds(
                  R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
              activity.monthlyOption.setCompoundDrawablesWithIntrinsicBounds(
                  R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
              activity.noteView2.setText(Html.fromHtml(
                  "Current plan: <font color='#F9A33A'>Everyday @ 12AM</font>"));
              break;
            }
            case "MONTHLY":
            default: {
              // selectedDay is taken from the reply only for monthly and weekly plans; the daily
              // case leaves it as it was. For the suffix, % 10 looks at the last digit, and 11, 12
              // and 13 are excluded so they fall through to th. So day 12 gives 12th and day 22
              // gives 22nd.
              activity.selectedDay = activity.sipDetails.getData().getDay();
              activity.monthlyOption.setCompoundDrawablesWithIntrinsicBounds(
                  R.drawable.ic_baseline_radio_button_checked_24, 0, 0, 0);
              activity.weeklyOption.setCompoundDrawablesWithIntrinsicBounds(
                  R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
              activity.dailyOption.setCompoundDrawablesWithIntrinsicBounds(
                  R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
              // Days 1, 21 and 31 take "st", 2 and 22 "nd", 3 and 23 "rd". Every other day takes
              // "th". The note text follows after a blank line.
              activity.noteView2.setText(Html.fromHtml(InputUtils.builderOf(
                  activity.sipDetails.getData().getDay() % 10 == 1 && activity.sipDetails.getData().getDay() != 11 ?
                      "Current plan: <font color='#F9A33A'>" +
                          activity.sipDetails.getData().getDay() +
                          "st of every month @ 12AM</font>" :
                      (activity.sipDetails.getData().getDay() % 10 == 2 && activity.sipDetails.getData().getDay() != 12 ?
                               "Current plan: <font color='#F9A33A'>" +
                                   activity.sipDetails.getData().getDay() +
                                   "nd of every month @ 12AM</font>" :
                               (activity.sipDetails.getData().getDay() % 10 == 3 && activity.sipDetails.getData().getDay() != 13 ?
                                        "Current plan: <font color='#F9A33A'>" +
                                            activity.sipDetails.getData().getDay() +
                                            "rd of every month @ 12AM</font>" :
                                        "Current plan: <font color='#F9A33A'>" +
                                            activity.sipDetails.getData().getDay() +
                                            "th" +
                                            " of every month @ 12AM</font>")),
                  "\n\n").append(
                  activity.getResources().getString(R.string.msg_note1)).toString()));
              break;
            }
            case "WEEKLY": {
              activity.selectedDay = activity.sipDetails.getData().getDay();
              activity.weeklyOption.setCompoundDrawablesWithIntrinsicBounds(
                  R.drawable.ic_baseline_radio_button_checked_24, 0, 0, 0);
              activity.dailyOption.setCompoundDrawablesWithIntrinsicBounds(
                  R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
              activity.monthlyOption.setCompoundDrawablesWithIntrinsicBounds(
                  R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
              // A weekly plan shows the day number as converted by getDayName.
              activity.noteView2.setText(Html.fromHtml(
                  "Current plan: <font color='#F9A33A'>Every week " +
                      activity.getDayName(
                          activity.sipDetails.getData().getDay()) +
                      " @ 12AM</font>"));
            }
          }
          // On success, the enable layout is hidden and the update layout is shown, the reverse of
          // the failure branch.
          activity.enableLayout.setVisibility(View.GONE);
          activity.disableUpdateLayout.setVisibility(View.VISIBLE);
          SBPActivity.loadInvestment(
              activity);
        }
        break;
      }
    }
  }
}
