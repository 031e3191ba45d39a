/*
 * Handles two Retrofit replies for the voucher purchase page, chosen by type. Type 0 takes a price
 * estimate: on 200 or 201 it stores the estimate, fills a non-cancelable bottom sheet with rate,
 * fees, TDS, totals and discount, wires its buttons, logs a tracking event and shows the sheet.
 * For 422 it shows the first field error, and for other codes it shows the server message in a
 * dialog. Any other type parses a JSON array of coins on 200 and passes it to addCoinChips. Every
 * path hides the loader first, including network failure.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotor.unocoinwallet.responses.vouchers.EstimateResponse;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.ClickDispatcher;

public final class VoucherPurchaseCallback implements retrofit2.Callback {
    public final PurchaseVoucherPage page;
    /**
     * A value of 0 selects estimate handling in both onResponse and onFailure; any other value
     * selects coin-list handling.
     */
    public final int type;

    public VoucherPurchaseCallback(PurchaseVoucherPage page, int type) {
        this.type = type;
        this.page = page;
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        switch (type){
            case 0 -> {
               page.loaderIcon.setVisibility(View.GONE);
        Response raw = result.raw();
        // errorBody is read up front but used only in the error branches, since Retrofit fills it
        // only for unsuccessful codes.
        ResponseBody body = result.errorBody();
        switch (raw.code()) {
            case 200:
            case 201:
                Object resp = result.body();
                // A success code with an empty body shows nothing beyond hiding the loader.
                if (resp != null) {
                    EstimateResponse resData = (EstimateResponse) resp;
                    // The estimate is kept on the page, and every field below reads it back from
                    // page.estimateResponse.
                    page.estimateResponse = resData;
                    page.bottomSheet.getBehavior().setMaxWidth(-1);
                    View sheet = page.getLayoutInflater().inflate(R.layout.voucher_estimate_dialog, null);

                    TextView tncText = sheet.findViewById(R.id.tnc_text);
                    ImageView tncCheck = sheet.findViewById(R.id.tnc_check);
                    TextView voucher_count = sheet.findViewById(R.id.voucherCountVal);
                    TextView rate = sheet.findViewById(R.id.rateVal);
                    TextView crypto_amount = sheet.findViewById(R.id.cryptoAmtVal);
                    TextView tds_amount = sheet.findViewById(R.id.tdsAmtVal);
                    TextView tds_label = sheet.findViewById(R.id.tdsAmtLbl);
                    TextView fee_amount = sheet.findViewById(R.id.feeVal);
                    TextView voucher_amount = sheet.findViewById(R.id.voucherCostVal);
                    TextView total_amount = sheet.findViewById(R.id.totalCostVal);
                    TextView coin_type = sheet.findViewById(R.id.coinVal);
                    Button purchaseBtn = sheet.findViewById(R.id.purchase_btn);
                    purchaseBtn.setText(Html.fromHtml(page.getResources().getString(R.string.lblPurchase) + " " +
                            page.getResources().getString(R.string.static_Voucher), Html.FROM_HTML_MODE_LEGACY));
                    TextView final_amount = sheet.findViewById(R.id.finalAmtVal);
                    ImageView dismiss = sheet.findViewById(R.id.close_btn);

                    TextView discount_lbl = sheet.findViewById(R.id.discount_lbl);
                    TextView discount_amount = sheet.findViewById(R.id.discountVal);

                    // The terms label is wrapped in a colored, underlined font tag and passed as
                    // the plural's argument; quantity 1 selects the singular form.
                    tncText.setText(Html.fromHtml(page.getResources().getQuantityString(R.plurals.terms_conditions_vouchers,
                            1, "<font color='#3DBFB8'><u>" +
                                    page.getResources().getString(R.string.lblTnC) + "</u></font>")));
                    // The TDS label shows the estimate's TDS fee followed by the HTML percent
                    // entity.
                    tds_label.setText(
                            Html.fromHtml(page.getResources().getQuantityString(R.plurals.tdsPercentLbl, 1,
                                    (page.estimateResponse.getVoucherEstimateMessage().getTds().getFee()) +
                                            " &#x25;")));

                    coin_type.setText(page.selectedCoin);
                    voucher_count.setText(String.valueOf(page.voucherCount));

                    tds_amount.setText(Html.fromHtml("+" + page.estimateResponse.getVoucherEstimateMessage().getTds().getAmount() +
                            " " + page.fiatCurrency, Html.FROM_HTML_MODE_LEGACY));

                    fee_amount.setText(Html.fromHtml("+" + page.estimateResponse.getVoucherEstimateMessage().getFee() +
                            " " + page.fiatCurrency, Html.FROM_HTML_MODE_LEGACY));

                    // The total is the voucher count times the requested amount with commas
                    // stripped; for example, 3 vouchers at "1,000" give 3000.0.
                    double total = (double) page.voucherCount *
                            Double.parseDouble(page.estimateResponse.getVoucherEstimateMessage().getRequestAmount().replace(",", ""));

                    // String.valueOf(total) yields text such as "3000.0", which
                    // formatVoucherAmount formats for the fiat currency before the currency code
                    // is appended.
                    total_amount.setText(Html.fromHtml(androidx.datastore.preferences.protobuf.FormatUtils.formatVoucherAmount(String.valueOf(total),
                            page.fiatCurrency) + " " + page.fiatCurrency, Html.FROM_HTML_MODE_LEGACY));

                    voucher_amount.setText(Html.fromHtml(InputUtils.builderOf(androidx.datastore.preferences.protobuf.FormatUtils.formatVoucherAmount(String.valueOf(page.estimateResponse.getVoucherEstimateMessage().getRequestAmount()),
                                    page.fiatCurrency)
                            , " ").append(page.fiatCurrency).toString(), Html.FROM_HTML_MODE_LEGACY));

                    rate.setText(Html.fromHtml(InputUtils.builderOf(androidx.datastore.preferences.protobuf.FormatUtils.formatVoucherAmount(page.estimateResponse.getVoucherEstimateMessage().getCryptExchangeRate().toString(),
                            page.fiatCurrency), " ").append(page.fiatCurrency).toString(), Html.FROM_HTML_MODE_LEGACY));

                    crypto_amount.setText(Html.fromHtml(InputUtils.builderOf(androidx.datastore.preferences.protobuf.FormatUtils.formatPlainAmount(
                                    page.estimateResponse.getVoucherEstimateMessage().getCryptoPayable(),
                                    androidx.datastore.preferences.protobuf.FormatUtils.coinDecimals(page.selectedCoin)), " ").
                            append(page.selectedCoin).toString(), Html.FROM_HTML_MODE_LEGACY));

                    final_amount.setText(Html.fromHtml(InputUtils.builderOf(androidx.datastore.preferences.protobuf.FormatUtils.formatVoucherAmount(
                                    page.estimateResponse.getVoucherEstimateMessage().getFinalInrPayable(),
                                    page.fiatCurrency), " ").append(page.fiatCurrency).toString(), Html.FROM_HTML_MODE_LEGACY));

                    discount_lbl.setText(page.getResources().getQuantityString(R.plurals.lblDiscountApplied, 1,
                            page.estimateResponse.getVoucherEstimateMessage().getAppliedDiscount() + "%"));

                    // The discount shown is the total minus the estimate's fiat value, with a "-"
                    // prefix; a total of 3000 and a fiat value of 2850 display as -150.
                    discount_amount.setText(Html.fromHtml(UiUtils.INSTANCE.newBuilderFromThree("-",
                                    androidx.datastore.preferences.protobuf.FormatUtils.formatVoucherAmount(String.valueOf(total -
                                            page.estimateResponse.getVoucherEstimateMessage().getFiatValue().doubleValue()),
                                            page.fiatCurrency), " ")
                            .append(page.fiatCurrency).toString(), Html.FROM_HTML_MODE_LEGACY));

                    // The terms text, close button and purchase button get
                    // PurchaseVoucherClickListener types 9, 0 and 1; the checkbox goes through
                    // ClickDispatcher code 17 with its own icon.
                    tncText.setOnClickListener(new PurchaseVoucherClickListener(page, 9));
                    tncCheck.setOnClickListener(new ClickDispatcher(17, page, tncCheck));
                    dismiss.setOnClickListener(new PurchaseVoucherClickListener(page, 0));
                    purchaseBtn.setOnClickListener(new PurchaseVoucherClickListener(page, 1));

                    page.bottomSheet.setContentView(sheet);
                    // The sheet is not cancelable, so it closes only through its close button or
                    // code that dismisses it.
                    page.bottomSheet.setCancelable(false);
                    page.trackPurchaseEvent("Voucher purchase initiated", new HashMap<>());
                    page.bottomSheet.show();
                }
                break;

            case 422:
                try {
                    // The 422 body is read as error.errors, an object mapping field names to
                    // message arrays; the first message of the first field is shown, so
                    // {"amount":["too low"]} shows "too low". Any parse failure falls back to the
                    // generic message.
                    JSONObject obj = new JSONObject(body.string());
                    JSONArray keys = obj.getJSONObject("error").getJSONObject("errors").names();
                    String message = obj.getJSONObject("error").getJSONObject("errors").
                            getJSONArray(keys.getString(0)).get(0).toString();
                    page.showErrorSnackbar(message);
                } catch (Exception ex) {
                    page.showErrorSnackbar(page.getResources().getString(R.string.somethingWentWrong_error));
                }
                break;

            default:
                JSONObject errorObj;
                try {
                    errorObj = new JSONObject(body.string());
                    // The server's error.message is shown in a dialog; page.resultCode records the
                    // HTTP code only after the dialog call returns without throwing.
                    page.showErrorDialog(R.drawable.ic_notification_message, page.getResources().getString(R.string.app_name),
                            errorObj.getJSONObject("error").getString("message"),
                            page.getResources().getString(R.string.btnOk));
                    page.resultCode = raw.code();
                } catch (Exception ex) {
                    page.showErrorSnackbar(page.getResources().getString(R.string.somethingWentWrong_error));
                }
                break;
        }
            }
            default ->  {
                page.loaderIcon.setVisibility(View.GONE);

                Response raw = result.raw();
                // Only 200 counts as success here. isLoaded is set before parsing, so it stays
                // true even when reading or parsing fails and no chips are added.
                if (raw.code() == 200) {
                    page.isLoaded = true;
                    try {
                        // The body is cast to a raw ResponseBody and read once as a string that
                        // must hold a JSON array.
                        PurchaseVoucherPage.addCoinChips(page, new JSONArray(((ResponseBody) result.body()).string()));
                    } catch (JSONException | IOException ignored) {
                    }
                } else {
                    try {
                        JSONObject errorObj = new JSONObject(result.errorBody().string());
                        page.showErrorDialog(R.drawable.ic_notification_message, page.getResources().getString(R.string.app_name),
                                errorObj.getJSONObject("error").getString("message"),
                                page.getResources().getString(R.string.btnOk));
                        page.resultCode = raw.code();
                    } catch (Exception ex) {
                        page.showErrorSnackbar(page.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable t) {
      // Type 0 shows a server-error snackbar on network failure; other types only hide the loader.
      switch (type){
          case 0 -> {
              page.loaderIcon.setVisibility(View.GONE);
        page.showErrorSnackbar(page.getResources().getString(R.string.server_error));
      }
          default -> page.loaderIcon.setVisibility(View.GONE);
      }
    }
}
