/*
 * Every reply first restores touch input and hides the progress view, whatever the kind or
 * outcome. Replies with status 200 or 201 and a body are handled per kind. Any other reply goes to
 * the activity's `handleErrorResponse`, and the error message is parsed only when that returns
 * true. The value written to `statusCode` marks which dialog is open, and the class comment ties
 * each value to its follow-up action.
 */
package callbacks;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.PurchaseVoucherSlider;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.shop.BrandItem;
import com.norvotor.unocoinwallet.responses.shop.EstimateResponse;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Replies on the voucher amount slider screen. 0: the order; on success its message is shown with
 * status 200, so closing the dialog runs the rating prompt and finishes. 1: the brand details,
 * loaded once; they give the currency and the terms. 2: the estimate of the chosen price, shown
 * for confirmation with status -2099, so confirming places the order.
 */
public final class VoucherResponseCallback implements Callback {
    public final PurchaseVoucherSlider activity;
    public final int kind;

    public VoucherResponseCallback(PurchaseVoucherSlider activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        PurchaseVoucherSlider slider = this.activity;
        // Cleared before any branch, so success, error and parse failure all give touch input
        // back.
        slider.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        slider.progress.setVisibility(View.GONE);
        int code = response.raw().code();
        // A 200 or 201 with a null body skips the switch and goes to the error handling below.
        if ((code == 200 || code == 201) && response.body() != null) {
            switch (this.kind) {
                case 0: {
                    // `statusCode` is set before the dialog is shown, because the value must
                    // already be in place when the user closes it.
                    slider.statusCode = 200;
                    slider.showErrorDialog(R.drawable.ic_baseline_check_circle, slider.getResources().getString(R.string.app_name), ((GenericResponse) response.body()).getMessage(), slider.getResources().getString(R.string.btnOk));
                    return;
                }
                case 1: {
                    // The order button takes the brand id for its estimate request from this
                    // field.
                    slider.brand = (BrandItem) response.body();
                    slider.brandLoaded = true;
                    slider.currencySymbolText.setText(slider.brand.getCurrency());
                    slider.offerCurrencySymbolText.setText(slider.brand.getCurrency());
                    // Terms are optional; without them, `termsText` keeps its earlier text.
                    if (slider.brand.getProduct_details() != null && slider.brand.getProduct_details().getTerms_and_conditions() != null) {
                        // The one-argument `Html.fromHtml` renders the terms' HTML markup as
                        // styled text.
                        slider.termsText.setText(android.text.Html.fromHtml(slider.brand.getProduct_details().getTerms_and_conditions()));
                    }
                    return;
                }
                default: {
                    // 2: the estimate.
                    slider.estimate = (EstimateResponse) response.body();
                    // The payable amount and coin are joined by a space.
                    slider.btcQuantityText.setText(slider.estimate.getCryptoPayable() + " " + slider.estimate.getCrypto());
                    slider.statusCode = -2099;
                    // The message reads price, fiat, "=", payable amount and coin, so a price of
                    // 500 gives "500 <fiat> = <payable> <coin>".
                    slider.showUpdateDialog(slider.getResources().getString(R.string.confirmBtn), slider.price + " " + slider.fiat + " = " + slider.estimate.getCryptoPayable() + " " + slider.estimate.getCrypto(), R.drawable.ic_notification_message, slider.getResources().getString(R.string.btnProceed), slider.getResources().getString(R.string.btnCancel));
                    return;
                }
            }
        }
        // The error body is expected as {"error":{"message":...}}.
        if (slider.handleErrorResponse(code, response.errorBody())) {
            try {
                JSONObject error = new JSONObject(response.errorBody().string());
                slider.showErrorSnackbar(error.getJSONObject("error").getString("message"));
            } catch (Exception e) {
                slider.showErrorSnackbar(slider.getResources().getString(R.string.somethingWentWrong_error));
            }
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        PurchaseVoucherSlider slider = this.activity;
        // Network failures get the same cleanup as replies, then the generic message, and
        // `statusCode` is left unchanged.
        slider.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        slider.progress.setVisibility(View.GONE);
        slider.showErrorSnackbar(slider.getResources().getString(R.string.somethingWentWrong_error));
    }
}
