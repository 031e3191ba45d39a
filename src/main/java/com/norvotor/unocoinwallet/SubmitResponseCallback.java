/*
 * Turns the outcome of one Retrofit call into updates on the activity that started it. onResponse
 * and onFailure both switch on handlerId. Case 0 and all failure cases are handled inline; cases 1
 * to 28 and every other value go to a private handler. Most handlers cast activity and payload,
 * hide the loader and clear FLAG_NOT_TOUCHABLE. Many then ask the activity's handleErrorResponse
 * whether to continue before branching on 200/201, 422 and any other status. Messages come from
 * the JSON error body, and handlers with an analytics map write status_code and message into it
 * before calling the screen's tracking method.
 */
package com.norvotor.unocoinwallet;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.singular.sdk.Singular;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CBFailureCoinsModel;
import com.norvotor.unocoinwallet.pojos.CryptoBasketOrderModel;
import com.norvotor.unocoinwallet.requests.user.CoinConversionRequest;
import com.norvotor.unocoinwallet.requests.user.UserProfileActionRequest;
import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;
import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.auth.ForgotPasswordResponse;
import com.norvotor.unocoinwallet.responses.exchange.SplitOrderResponse;
import com.norvotor.unocoinwallet.responses.kyc.KYCObjectResponse;
import com.norvotor.unocoinwallet.responses.user.user_action.UserProfileActionResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.UPIFiatDepositResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.MobikwikResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawResponse;

import io.hansel.ujmtracker.HanselTracker;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Dispatches API responses and failures to the screen selected by handlerId
public final class SubmitResponseCallback implements Callback {

	/**
	 * Picks the branch in both onResponse and onFailure, which share one numbering. Any value
	 * outside 0 to 28 goes to the UMA send branches.
	 */
	public final int handlerId;
	/**
	 * Typed as the shared base class. Each handler casts it to the one screen class for its
	 * handlerId before touching that screen's views and fields.
	 */
	public final BaseActivity activity;
	/**
	 * The type depends on handlerId. Most order and deposit screens pass an analytics HashMap that
	 * the handler fills in with status_code and message. 23 and 28 pass the OTP Dialog, and 17,
	 * 19, 20, 21 and 26 pass a String. 0, 1, 2, 3, 4, 5, 8, 11 and 18 pass the request to forward
	 * to the OTP step. A payload of the wrong type fails with ClassCastException at the handler's
	 * cast.
	 */
	public final Object payload;

	/**
	 * activity must be the screen class that handlerId expects, or the cast in the handler throws
	 * ClassCastException.
	 */
	public SubmitResponseCallback(BaseActivity activity, Object payload, int handlerId) {
		// Nothing is checked here. A mismatched handlerId, activity or payload shows up only when
		// the response or failure arrives.
		this.handlerId = handlerId;
		this.activity = activity;
		this.payload = payload;
	}

    // Unused no-op failure handler
    private void ignoreFailure(Call call, Throwable error) {
    }

	// Callback for placing a lending order
	private void handleApplyLoanResponse(Call call, Response result) {
		// This is the analytics map from the screen. The handler adds status_code and message to
		// it and sends it as the lending event.
		HashMap loanInsideParam = (HashMap) this.payload;
		ApplyLoan applyLoan = (ApplyLoan) this.activity;
		// The loader is hidden before anything can return early, so it does not stay visible after
		// a response.
		applyLoan.dialogLoaderView.setVisibility(View.GONE);
		// Clearing FLAG_NOT_TOUCHABLE lets the
		// window take touches again. Both run before the status
		// check, so the screen is usable even when handleErrorResponse stops processing.
		applyLoan.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		// Stays "" when a non-422 error body cannot be read at all, because that last fallback
		// shows the snackbar without assigning errortext. The event then records the status with
		// an empty message.
		String errortext = "";
		int statusCode = result.code();
		// When handleErrorResponse returns false this returns at once: no dialog, no returnCode,
		// no lending event.
		if (!applyLoan.handleErrorResponse(result.code(), result.errorBody())) {
			return;
		}
		if (statusCode == 200 || statusCode == 201) {
			// Here the call's body is a typed GenericResponse, not a raw ResponseBody, and its
			// message is shown with the check icon.
			String gsonNew = ((GenericResponse) result.body()).getMessage();
			applyLoan.showErrorDialog(R.drawable.ic_baseline_check_circle, applyLoan.getResources().getString(R.string.app_name), gsonNew, applyLoan.getResources().getString(R.string.btnOk));
			// returnCode records a status only when a dialog is shown. Field errors on 422 go to a
			// snackbar and leave it unchanged.
			applyLoan.returnCode = statusCode;
			// Loan details are fetched again after a successful order, so the screen shows the new
			// state.
			applyLoan.fetchCoinLoanDetails();
			errortext = gsonNew;
		} else if (statusCode == 422) {
            // Declared outside the try so the catch can reuse the parsed object. If parsing itself
            // failed, it is still null, the fallback's getString throws NullPointerException, and
            // the inner catch shows the generic text.
            JSONObject gsonValidationError = null;
            try {
                gsonValidationError = new JSONObject(result.errorBody().string());
                // 422 bodies carry field errors as error.errors.{field: [messages]}. Only the
                // first message of the first name from names() is shown. An empty errors object
                // makes names() return null, and the exception lands in the catch.
                String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                // For example, a body {"error":{"errors":{"amount":["Amount too low"]}}} gives
                // "Amount too low", shown in a snackbar and kept for the event.
                errortext = gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString();
                applyLoan.showErrorSnackbar(errortext);
            } catch (Exception e) {
                // This fallback is for a 422 body that lacks error.errors but has a top-level
                // "message".
                try {
                    errortext = gsonValidationError.getString("message");
                    applyLoan.showErrorDialog(R.drawable.ic_notification_message, applyLoan.getResources().getString(R.string.app_name), errortext, applyLoan.getResources().getString(R.string.btnOk));
                    applyLoan.returnCode = statusCode;
                } catch (JSONException | NullPointerException e2) {
                    errortext = applyLoan.getResources().getString(R.string.somethingWentWrong_error);
                    applyLoan.showErrorSnackbar(errortext);
                }
            }
		} else {
            // Kept outside the try for the same reason as in the 422 branch: the catch reads a
            // top-level "message" from it, and it is null if the body did not parse.
            JSONObject gsonError = null;
            try {
                gsonError = new JSONObject(result.errorBody().string());
                // Plain errors are read from error.message. For example,
                // {"error":{"message":"Limit reached"}} shows "Limit reached" in a dialog and sets
                // returnCode to the status.
                errortext = gsonError.getJSONObject("error").getString("message");
                applyLoan.showErrorDialog(R.drawable.ic_notification_message, applyLoan.getResources().getString(R.string.app_name), errortext, applyLoan.getResources().getString(R.string.btnOk));
                applyLoan.returnCode = statusCode;
            } catch (Exception e) {
                try {
                    // This fallback is for bodies that carry "message" at the top level instead of
                    // under "error".
                    errortext = gsonError.getString("message");
                    applyLoan.showErrorDialog(R.drawable.ic_notification_message, applyLoan.getResources().getString(R.string.app_name), errortext, applyLoan.getResources().getString(R.string.btnOk));
                    applyLoan.returnCode = statusCode;
                } catch (JSONException | NullPointerException e2) {
                    applyLoan.showErrorSnackbar(applyLoan.getResources().getString(R.string.somethingWentWrong_error));
                }
            }
		}
		// Runs for every status that passed handleErrorResponse. The event carries whatever text
		// was shown, upper-cased.
		loanInsideParam.put("status_code", String.valueOf(statusCode));
		loanInsideParam.put("message", errortext.toUpperCase());
		// putLoanParams is static and takes the activity. The map it receives holds status_code as
		// text and the upper-cased message.
		ApplyLoan.putLoanParams(applyLoan, "Lending order placed", loanInsideParam);
	}

    // Callback for voucher purchase
    private void handleVoucherResponse(Call call, Response result) {
        // For this handlerId the screen must be a BMSVoucher, or this cast throws.
        BMSVoucher bmsVoucher = (BMSVoucher) this.activity;
        bmsVoucher.loaderIcon.setVisibility(View.GONE);
        bmsVoucher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The analytics map from the screen. It is changed in place here and then passed on with
        // the event name.
        HashMap coinParameters = (HashMap) this.payload;
        // status_code goes into the map before handleErrorResponse, so it is set even when
        // processing stops there. message and submitVoucher happen only when the check returns
        // true.
        coinParameters.put("status_code", String.valueOf(result.code()));
        int statusCode = result.code();
        String message = "";
        // A false result ends the handler with only status_code written to the map, and
        // submitVoucher is not called.
        if (bmsVoucher.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            bmsVoucher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (statusCode == 200 || statusCode == 201) {
                // The body is typed as GenericResponse, so a success needs no JSON parsing.
                GenericResponse response = (GenericResponse) result.body();
                message = response.getMessage();
                bmsVoucher.showErrorDialog(R.drawable.ic_baseline_check_circle, bmsVoucher.getResources().getString(R.string.app_name), message, bmsVoucher.getResources().getString(R.string.btnOk));
                // pendingAction is set only when a dialog is shown, on success or on a plain error
                // message.
                bmsVoucher.pendingAction = statusCode;
            } else if (statusCode == 422) {
                try {
                    // 422 bodies hold field errors under error.errors, and only the first message
                    // of the first field is shown.
                    JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    message = gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString();
                    bmsVoucher.showErrorSnackbar(message);
                } catch (Exception e) {
                    // Any parse failure, including an empty errors object, shows the generic text,
                    // and that text also becomes the event message.
                    message = bmsVoucher.getResources().getString(R.string.somethingWentWrong_error);
                    bmsVoucher.showErrorSnackbar(message);
                }
            } else {
                try {
                    JSONObject gsonError = new JSONObject(result.errorBody().string());
                    // A non-422 error is read from error.message and shown in a dialog, not a
                    // snackbar.
                    message = gsonError.getJSONObject("error").getString("message");
                    bmsVoucher.showErrorDialog(R.drawable.ic_notification_message, bmsVoucher.getResources().getString(R.string.app_name), message, bmsVoucher.getResources().getString(R.string.btnOk));
                    bmsVoucher.pendingAction = statusCode;
                } catch (Exception e) {
                    message = bmsVoucher.getResources().getString(R.string.somethingWentWrong_error);
                    bmsVoucher.showErrorSnackbar(message);
                }
            }
            // Whatever text was shown is stored upper-cased; for example, "Out of stock" becomes
            // "OUT OF STOCK".
            coinParameters.put("message", message.toUpperCase());
            // submitVoucher receives the event name and the filled map.
            bmsVoucher.submitVoucher("Voucher purchased", coinParameters);
        }
    }

    // Callback for Buy/Sell order
    private void handleBuySellResponse(Call call, Response result) {
        // The payload is the analytics map. status_code and message are added only after the
        // branches below.
        HashMap coinParameters = (HashMap) this.payload;
        BuySellStackActivity buySellStackActivity = (BuySellStackActivity) this.activity;
        buySellStackActivity.loaderIcon.setVisibility(View.GONE);
        // The window takes touches again before any parsing, so the screen is usable even on paths
        // that show nothing.
        buySellStackActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int statusCode = result.code();
        // The 503 test comes first, so a 503 never reaches handleErrorResponse. It falls through
        // to the last branch, which looks for "maintenance" in the message.
        if (statusCode == 503 || buySellStackActivity.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            // Stays "" when the success body cannot be parsed, so the event then has an empty
            // message.
            String message = "";
            if (statusCode == 200 || statusCode == 201) {
                try {
                    // The success body is parsed here as a ResponseBody, not a typed payload. Its
                    // order_details.id goes into pendingCount. Any failure in this block is
                    // swallowed: no dialog and no goal event, but the order event below still
                    // fires with an empty message.
                    JSONObject gsonResponse = new JSONObject(((ResponseBody) result.body()).string());
                    buySellStackActivity.pendingCount = gsonResponse.getJSONObject("order_details").getInt("id");
                    // Quantity 1 picks the singular plural form, with the order type upper-cased
                    // into it, e.g. "buy" becomes "BUY".
                    message = buySellStackActivity.getResources().getQuantityString(R.plurals.staticBuySellSuccessMsg, 1, buySellStackActivity.orderType.toUpperCase());
                    // A BUY shows the amount against the base coin; a SELL shows it against the
                    // coin itself.
                    if (buySellStackActivity.orderType.equals("BUY")) {
                        buySellStackActivity.showConfirmationDialog(buySellStackActivity, buySellStackActivity.enteredAmount, buySellStackActivity.selectedCoin.getBase_coin(), message);
                    } else {
                        buySellStackActivity.showConfirmationDialog(buySellStackActivity, buySellStackActivity.enteredAmount, buySellStackActivity.selectedCoin.getCoin(), message);
                    }
                    // The goal event is logged only after the confirmation dialog is shown, so a
                    // rejected order never logs Trade_Done.
                    HashMap<String, Object> hashMap2 = new HashMap<>();
                    hashMap2.put("screen_name", "Trade_Done");
                    HanselTracker.logEvent("goal_reached", "hsl", hashMap2);
                } catch (Exception e) {
                }
            } else if (statusCode == 422) {
                try {
                    // 422 bodies have the same error.errors layout as in the other handlers.
                    JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    // Only a BUY rejected with the "Sorry! You do not have enough" text offers a
                    // deposit. "...Please try again." becomes "...Would you like to Deposit INR?"
                    // and is shown with Proceed and Not now buttons.
                    if (buySellStackActivity.orderType.equals("BUY") && gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString().contains("Sorry! You do not have enough")) {
                        message = gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString().replace("Please try again.", "Would you like to Deposit INR?");
                        buySellStackActivity.showUpdateDialog(buySellStackActivity.getResources().getString(R.string.app_name), message, R.drawable.ic_notification_message, buySellStackActivity.getResources().getString(R.string.btnProceed), buySellStackActivity.getResources().getString(R.string.lblNotNow));
                        // This is the only path in this class that sets pendingResultCode to -726,
                        // alongside the deposit prompt.
                        buySellStackActivity.pendingResultCode = -726;
                    } else {
                        // Any other 422, including a SELL that lacks funds, shows the first field
                        // message in a snackbar and records it.
                        message = gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString();
                        buySellStackActivity.showErrorSnackbar(message);
                    }
                } catch (Exception e) {
                    // An unreadable 422 body, or one with an empty errors object, falls back to
                    // the generic text, which is also recorded.
                    message = buySellStackActivity.getResources().getString(R.string.somethingWentWrong_error);
                    buySellStackActivity.showErrorSnackbar(message);
                }
            } else {
                try {
                    // Read for error.message, as the non-422 errors are in the other handlers. A
                    // 503 that bypassed handleErrorResponse is parsed here too.
                    JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                    // Any message containing "maintenance", in any case, is replaced on screen by
                    // the maintenance string. message then stays "" for the event.
                    if (gsonValidationError.getJSONObject("error").getString("message").toLowerCase().contains("maintenance")) {
                        buySellStackActivity.showErrorSnackbar(buySellStackActivity.getResources().getString(R.string.maintenance_error));
                    } else {
                        // A message without "maintenance" is shown and recorded as received.
                        message = gsonValidationError.getJSONObject("error").getString("message");
                        buySellStackActivity.showErrorSnackbar(message);
                    }
                } catch (Exception e) {
                    // Covers any body without a readable error.message, including a 503 body in
                    // another shape.
                    message = buySellStackActivity.getResources().getString(R.string.somethingWentWrong_error);
                    buySellStackActivity.showErrorSnackbar(message);
                }
            }
            coinParameters.put("status_code", String.valueOf(statusCode));
            // Unlike the other handlers' events, this message is not upper-cased.
            coinParameters.put("message", message);
            // Any orderType other than "BUY" is recorded as a sell. trackEvent3 also receives the
            // selected coin's code.
            if (buySellStackActivity.orderType.equals("BUY")) {
                buySellStackActivity.trackEvent3("Exchange buy placed", buySellStackActivity.selectedCoin.getCoin(), coinParameters);
            } else {
                buySellStackActivity.trackEvent3("Exchange sell placed", buySellStackActivity.selectedCoin.getCoin(), coinParameters);
            }
        }
    }

    // Callback for Redeem Coupon
    private void handleCouponResponse(Call call, Response result) {
        // The payload map that becomes the "Redeem coupon" event.
        HashMap coinParameters = (HashMap) this.payload;
        CouponActivity couponActivity = (CouponActivity) this.activity;
        couponActivity.loaderIcon.setVisibility(View.GONE);
        couponActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int statusCode = result.code();
        String message = "";
        // The coupon event is sent only for responses that pass handleErrorResponse.
        if (couponActivity.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                // The success text comes from the app's resources, not from the response body.
                message = couponActivity.getResources().getString(R.string.staticSuccessfullyRedeemed);
                couponActivity.showErrorDialog(R.drawable.ic_baseline_check_circle, couponActivity.getResources().getString(R.string.app_name), message, couponActivity.getResources().getString(R.string.btnOk));
                // 200 is stored for both 200 and 201.
                couponActivity.statusCode = 200;
            } else if (statusCode == 422) {
                try {
                    // Only the first message of the first field under error.errors is shown.
                    JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    message = gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString();
                    couponActivity.showErrorSnackbar(message);
                } catch (Exception e) {
                    // The generic text is both shown and recorded.
                    message = couponActivity.getResources().getString(R.string.somethingWentWrong_error);
                    couponActivity.showErrorSnackbar(message);
                }
            } else {
                try {
                    JSONObject gsonError = new JSONObject(result.errorBody().string());
                    // The server's error.message is shown in a dialog, and statusCode keeps the
                    // real status, for example 400.
                    message = gsonError.getJSONObject("error").getString("message");
                    couponActivity.showErrorDialog(R.drawable.ic_notification_message, couponActivity.getResources().getString(R.string.app_name), message, couponActivity.getResources().getString(R.string.btnOk));
                    couponActivity.statusCode = statusCode;
                } catch (Exception e) {
                    message = couponActivity.getResources().getString(R.string.somethingWentWrong_error);
                    couponActivity.showErrorSnackbar(message);
                }
            }
            coinParameters.put("status_code", String.valueOf(statusCode));
            // The text is upper-cased before it goes into the map.
            coinParameters.put("message", message.toUpperCase());
            // The event goes out through trackEventWithMode with the filled map.
            couponActivity.trackEventWithMode("Redeem coupon", coinParameters);
        }
    }

    // Callback for Crypto Basket Order
    private void handleCryptoBasketResponse(Call call, Response result) {
        // The payload map that becomes the basket order event.
        HashMap coinParameters = (HashMap) this.payload;
        CryptoBasketCoinsSplit cryptoBasketCoinsSplit = (CryptoBasketCoinsSplit) this.activity;
        // Only the loader is hidden here. This handler neither calls handleErrorResponse nor
        // clears FLAG_NOT_TOUCHABLE.
        cryptoBasketCoinsSplit.loaderView.setVisibility(View.GONE);
        String message = "";
        int statusCode = result.code();
        // Only 200 counts as success here. A 201 goes to the last branch and is read from
        // errorBody.
        if (result.code() == 200) {
            try {
                // On 200 the body is read as raw JSON and must have a top-level "message".
                JSONObject jSONObject = new JSONObject(((ResponseBody) result.body()).string());
                // pendingAction takes the status before the success dialog opens.
                cryptoBasketCoinsSplit.pendingAction = statusCode;
                cryptoBasketCoinsSplit.showErrorDialog(R.drawable.ic_baseline_check_circle, cryptoBasketCoinsSplit.getResources().getString(R.string.app_name), jSONObject.getString("message"), cryptoBasketCoinsSplit.getResources().getString(R.string.btnOk));
                message = jSONObject.getString("message");
            } catch (Exception e) {
                // A 200 whose body cannot be read, or has no "message", is rethrown as
                // RuntimeException. The basket event at the end is then never sent.
                throw new RuntimeException(e);
            }
        } else if (result.code() == 422) {
            try {
                JSONObject gsonError = new JSONObject(result.errorBody().string());
                // Every key under error.errors is visited here, not only the first as in the other
                // handlers.
                JSONArray unknownError = gsonError.getJSONObject("error").getJSONObject("errors").names();
                // Position in the array of error keys.
                int i = 0;
                // Example: keys ["orders.0.quantity", "amount"] first add the coin of the first
                // order to failedCoins with its message. They then show the "amount" message in a
                // dialog, which leaves message set to that text.
                while (i < unknownError.length()) {
                    // Keys containing "orders." belong to one order of the basket. Each adds that
                    // order's coin and its first message to failedCoins, and the summary is
                    // rebuilt after each addition.
                    if (unknownError.getString(i).contains("orders.")) {
                        // The order index is the digit after the "orders." prefix
                        int index1 = Integer.parseInt(String.valueOf(unknownError.getString(i).charAt(7)));
                        // The "orders." prefix is seven characters, so charAt(7) is the character
                        // right after it. A key "orders.3.quantity" gives index 3, which is the
                        // fourth entry of orders. Only that single character is read.
                        cryptoBasketCoinsSplit.failedCoins.add(new CBFailureCoinsModel(cryptoBasketCoinsSplit.orders.get(index1).getCoin(), gsonError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError.getString(i)).get(0).toString()));
                        message = CryptoBasketCoinsSplit.buildFailureSummary(cryptoBasketCoinsSplit);
                    } else {
                        // Keys without "orders." each show their own dialog and overwrite message.
                        // With several such keys, the event records the last one.
                        message = gsonError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError.getString(i)).get(0).toString();
                        cryptoBasketCoinsSplit.showErrorDialog(R.drawable.ic_notification_message, cryptoBasketCoinsSplit.getResources().getString(R.string.app_name), message, cryptoBasketCoinsSplit.getResources().getString(R.string.btnOk));
                        cryptoBasketCoinsSplit.pendingAction = statusCode;
                    }
                    ++i;
                }
            } catch (Exception e) {
                // A failure part-way through keeps the failedCoins entries already added, while
                // message is replaced by the generic text.
                message = cryptoBasketCoinsSplit.getResources().getString(R.string.somethingWentWrong_error);
                cryptoBasketCoinsSplit.showErrorSnackbar(message);
            }
        } else {
            try {
                // Any other status, 201 included, is read from the error body's error.message.
                JSONObject gsonError = new JSONObject(result.errorBody().string());
                message = gsonError.getJSONObject("error").getString("message");
                cryptoBasketCoinsSplit.showErrorDialog(R.drawable.ic_notification_message, cryptoBasketCoinsSplit.getResources().getString(R.string.app_name), gsonError.getJSONObject("error").getString("message"), cryptoBasketCoinsSplit.getResources().getString(R.string.btnOk));
                cryptoBasketCoinsSplit.pendingAction = statusCode;
            } catch (Exception e) {
                message = cryptoBasketCoinsSplit.getResources().getString(R.string.somethingWentWrong_error);
                cryptoBasketCoinsSplit.showErrorSnackbar(message);
            }
        }
        // Runs for every outcome that does not throw. The basket event is sent for success,
        // validation errors and plain errors alike.
        coinParameters.put("status_code", String.valueOf(statusCode));
        coinParameters.put("message", message.toUpperCase());
        cryptoBasketCoinsSplit.putBasketDetails("Crypto basket order placed", coinParameters);
    }

    // Callback for saving FCM key
    private void handleFcmKeyResponse(Call call, Response result) {
        // The payload is the FCM token string that was sent to the server.
        String fcmKey = (String) this.payload;
        int statusCode = result.code();
        // Only a 200 or 201 stores the key under fcm_key_server and passes it to Singular. Any
        // other status leaves the stored value unchanged.
        if (statusCode == 200 || statusCode == 201) {
            // The cast to DashboardActivity happens only on success, so only then must the screen
            // be the dashboard.
            DashboardActivity dashboardActivity = (DashboardActivity) this.activity;
            dashboardActivity.getPrefs().putString("fcm_key_server", fcmKey);
            // Singular receives the same token that was just stored.
            Singular.setFCMDeviceToken(fcmKey);
        }
    }

    // Callback for enabling 2FA
    private void handleEnable2faResponse(Call call, Response result) {
        // For this handlerId the screen must be Enable2FA.
        Enable2FA enable2FA = (Enable2FA) this.activity;
        enable2FA.loaderIcon.setVisibility(View.GONE);
        enable2FA.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int statusCode = result.code();
        // A false result ends the handler with nothing more shown from here.
        if (enable2FA.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                // The payload is cast only on success, where it is forwarded unchanged.
                UserProfileActionRequest request = (UserProfileActionRequest) this.payload;
                // Every screen launch in this class sets goingToOtherActivity to "1" first.
                enable2FA.session.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(enable2FA, OTPActivity.class);
                intent.putExtra("SRC", "enable_2fa");
                // The request given as payload is passed through unchanged, with SRC enable_2fa
                // and RQD OTP.
                intent.putExtra("REQUEST", request);
                intent.putExtra("RQD", "OTP");
                // The screen is launched through activityLauncher, so the OTP result returns to
                // Enable2FA.
                enable2FA.activityLauncher.launch(intent);
            } else if (statusCode == 422) {
                try {
                    JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    // Only the first message of the first field under error.errors is shown.
                    enable2FA.showErrorSnackbar(gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString());
                } catch (Exception e) {
                    enable2FA.showErrorSnackbar(enable2FA.getResources().getString(R.string.somethingWentWrong_error));
                }
            } else {
                try {
                    JSONObject gsonError = new JSONObject(result.errorBody().string());
                    // The error.message is shown in a dialog, and no status is stored on the
                    // screen.
                    enable2FA.showErrorDialog(R.drawable.ic_notification_message, enable2FA.getResources().getString(R.string.app_name), gsonError.getJSONObject("error").getString("message"), enable2FA.getResources().getString(R.string.btnOk));
                } catch (Exception e) {
                    enable2FA.showErrorSnackbar(enable2FA.getResources().getString(R.string.somethingWentWrong_error));
                }
            }
        }
    }

    // Callback for fetching Exchange order details
    private void handleExchangeOrderResponse(Call call, Response result) {
        // This handler reads every status itself. handleErrorResponse is not called, and the
        // window flags are left as they are.
        ExchangeOrderActivity exchangeOrderActivity = (ExchangeOrderActivity) this.activity;
        exchangeOrderActivity.loaderIcon.setVisibility(View.GONE);
        int statusCode = result.code();
        // Only 200 fills the details, passing the String payload along. A body that fails to parse
        // is swallowed with nothing shown.
        if (statusCode == 200) {
            try {
                // The success body is read as raw JSON.
                JSONObject gsonRespose = new JSONObject(((ResponseBody) result.body()).string());
                // showTdsDetails is static and receives the screen, the parsed JSON and the String
                // payload.
                ExchangeOrderActivity.showTdsDetails(exchangeOrderActivity, gsonRespose, (String) this.payload);
            } catch (Exception e) {
            }
        } else {
            try {
                // Any non-200 status, 422 included, is read from error.message and shown in a
                // snackbar.
                JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                exchangeOrderActivity.showErrorSnackbar(gsonValidationError.getJSONObject("error").getString("message"));
            } catch (Exception e) {
                // A body without a readable error.message shows the generic text.
                exchangeOrderActivity.showErrorSnackbar(exchangeOrderActivity.getResources().getString(R.string.somethingWentWrong_error));
            }
        }
    }

    // Callback for submitting FIAT bank deposit
    private void handleFiatBankDepositResponse(Call call, Response result) {
        // The payload map that becomes the "Fiat deposit initiated" event.
        HashMap coinParameters = (HashMap) this.payload;
        FiatBankDeposit fiatBankDeposit = (FiatBankDeposit) this.activity;
        fiatBankDeposit.loaderIcon.setVisibility(View.GONE);
        fiatBankDeposit.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        String message = "";
        int statusCode = result.code();
        // A false result ends the handler without the deposit event.
        if (fiatBankDeposit.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                try {
                    // The body is deserialized into GenericResponse through
                    // GenericResponseTypeToken. Any failure here is swallowed, leaving message
                    // empty and resultCode unset, yet the deposit event below still fires.
                    GenericResponse genericResponse = (GenericResponse) new com.google.gson.Gson().fromJson(((ResponseBody) result.body()).string(), new GenericResponseTypeToken().getType());
                    // The message comes from the parsed GenericResponse and is shown with the
                    // check icon.
                    message = genericResponse.getMessage();
                    fiatBankDeposit.showErrorDialog(R.drawable.ic_baseline_check_circle, fiatBankDeposit.getResources().getString(R.string.app_name), message, fiatBankDeposit.getResources().getString(R.string.btnOk));
                    fiatBankDeposit.resultCode = statusCode;
                    // The INR_Deposit goal is logged only after the success dialog has been shown.
                    HashMap<String, Object> hashMap1 = new HashMap<>();
                    hashMap1.put("screen_name", "INR_Deposit");
                    HanselTracker.logEvent("goal_reached", "hsl", hashMap1);
                } catch (Exception e) {
                }
            } else if (statusCode == 422) {
                // Same error.errors shape as the other 422 handlers; the first message of the
                // first field is shown.
                try {
                    JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    message = gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString();
                    fiatBankDeposit.showErrorSnackbar(message);
                } catch (Exception e) {
                    fiatBankDeposit.showErrorSnackbar(fiatBankDeposit.getResources().getString(R.string.somethingWentWrong_error));
                    // The generic text is shown and also recorded for the event.
                    message = fiatBankDeposit.getResources().getString(R.string.somethingWentWrong_error);
                }
            } else {
                try {
                    JSONObject gsonError = new JSONObject(result.errorBody().string());
                    // The server's error.message is shown in a dialog, and the status is stored as
                    // resultCode.
                    message = gsonError.getJSONObject("error").getString("message");
                    fiatBankDeposit.showErrorDialog(R.drawable.ic_notification_message, fiatBankDeposit.getResources().getString(R.string.app_name), message, fiatBankDeposit.getResources().getString(R.string.btnOk));
                    fiatBankDeposit.resultCode = statusCode;
                } catch (Exception e) {
                    fiatBankDeposit.showErrorSnackbar(fiatBankDeposit.getResources().getString(R.string.somethingWentWrong_error));
                    message = fiatBankDeposit.getResources().getString(R.string.somethingWentWrong_error);
                }
            }
            // Whatever message was reached above, including "", is recorded with the status.
            coinParameters.put("status_code", String.valueOf(statusCode));
            coinParameters.put("message", message.toUpperCase());
            // The deposit event goes out through trackEventWithMode.
            fiatBankDeposit.trackEventWithMode("Fiat deposit initiated", coinParameters);
        }
    }

    // Callback for submitting forgot password request
    private void handleForgotPasswordResponse(Call call, Response result) {
        // handleErrorResponse is not called here. The window flag is cleared before the loader is
        // hidden.
        ForgotPasswordActivity forgotPasswordActivity = (ForgotPasswordActivity) this.activity;
        forgotPasswordActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        forgotPasswordActivity.loaderIcon.setVisibility(View.GONE);
        int statusCode = result.code();
        if (statusCode == 200 || statusCode == 201) {
            // The payload string is tested with isValidMobileNumber.
            String email = (String) this.payload;
            // If it passes, UiActionTask with code 4 runs on the UI thread with this callback and
            // the response. Otherwise the body's message is shown in a dialog.
            if (FormatUtils.isValidMobileNumber(email)) {
                forgotPasswordActivity.runOnUiThread(new UiActionTask(4, this, result));
            } else {
                // The success body is typed as ForgotPasswordResponse.
                forgotPasswordActivity.showErrorDialog(R.drawable.ic_baseline_check_circle, forgotPasswordActivity.getResources().getString(R.string.app_name), ((ForgotPasswordResponse) result.body()).getMessage(), forgotPasswordActivity.getResources().getString(R.string.btnOk));
            }
        } else if (statusCode == 422) {
            try {
                JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                // Only the first message of the first field under error.errors is shown.
                forgotPasswordActivity.showErrorSnackbar(gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString());
            } catch (Exception e) {
                forgotPasswordActivity.showErrorSnackbar(forgotPasswordActivity.getResources().getString(R.string.somethingWentWrong_error));
            }
        } else {
            try {
                JSONObject gsonError = new JSONObject(result.errorBody().string());
                // The error.message is shown in a dialog; the generic text is shown if it is
                // missing.
                forgotPasswordActivity.showErrorDialog(R.drawable.ic_notification_message, forgotPasswordActivity.getResources().getString(R.string.app_name), gsonError.getJSONObject("error").getString("message"), forgotPasswordActivity.getResources().getString(R.string.btnOk));
            } catch (Exception e) {
                forgotPasswordActivity.showErrorSnackbar(forgotPasswordActivity.getResources().getString(R.string.somethingWentWrong_error));
            }
        }
    }

    // Callback for gifting coins
    private void handleGiftCoinResponse(Call call, Response result) {
        // The payload is the withdraw request, which is changed in place before the OTP screen
        // receives it.
        WithdrawRequest withdrawRequest = (WithdrawRequest) this.payload;
        GiftCoinActivity giftCoinActivity = (GiftCoinActivity) this.activity;
        giftCoinActivity.loaderIcon.setVisibility(View.GONE);
        giftCoinActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int statusCode = result.code();
        // A 503 skips handleErrorResponse and is handled in the last branch below, where an error
        // object with a "maintenance" key opens MaintenancePage.
        if (statusCode == 503 || giftCoinActivity.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                try {
                    // The success body is read as raw text and converted with Gson through
                    // WithdrawResponseTypeToken. A failure here is swallowed, and nothing is
                    // shown.
                    WithdrawResponse withdrawResponse = (WithdrawResponse) new com.google.gson.Gson().fromJson(((ResponseBody) result.body()).string(), new WithdrawResponseTypeToken().getType());
                    // The payload request is changed in place to destination type "mobile_number"
                    // before the OTP screen receives it.
                    withdrawRequest.setDestination_type("mobile_number");
                    // openOtp also receives the required value from the response.
                    GiftCoinActivity.openOtp(giftCoinActivity, withdrawRequest, withdrawResponse.getRequired());
                } catch (Exception e) {
                }
            } else if (statusCode == 422) {
                try {
                    // 422 field errors are read from error.errors, and only the first message of
                    // the first field is shown.
                    JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    giftCoinActivity.showErrorSnackbar(gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString());
                } catch (Exception e) {
                    try {
                        JSONObject gsonError = new JSONObject(result.errorBody().string());
                        giftCoinActivity.showErrorDialog(R.drawable.ic_notification_message, giftCoinActivity.getResources().getString(R.string.app_name), gsonError.getJSONObject("error").getString("message"), giftCoinActivity.getResources().getString(R.string.btnOk));
                    } catch (Exception x) {
                        giftCoinActivity.showErrorSnackbar(giftCoinActivity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            } else {
                try {
                    JSONObject gsonError = new JSONObject(result.errorBody().string());
                    // Only the presence of a "maintenance" key inside error matters, not its
                    // value. error.message is carried to MaintenancePage.
                    if (gsonError.getJSONObject("error").has("maintenance")) {
                        String maintenanceMessage = gsonError.getJSONObject("error").getString("message");
                        // The flag goes into preferences before MaintenancePage is launched, as it
                        // does before every launch in this class.
                        giftCoinActivity.getPrefs().putString("goingToOtherActivity", "1");
                        Intent intent = new Intent(giftCoinActivity, MaintenancePage.class);
                        intent.putExtra("maintenance_message", maintenanceMessage);
                        // MaintenancePage is launched through activityLauncher, and this screen is
                        // not finished.
                        giftCoinActivity.activityLauncher.launch(intent);
                    } else {
                        // Without a "maintenance" key, error.message is shown in a dialog.
                        giftCoinActivity.showErrorDialog(R.drawable.ic_notification_message, giftCoinActivity.getResources().getString(R.string.app_name), gsonError.getJSONObject("error").getString("message"), giftCoinActivity.getResources().getString(R.string.btnOk));
                    }
                } catch (Exception e) {
                    // The body is parsed again here to reach a top-level "message" when
                    // error.message is missing.
                    try {
                        JSONObject gsonError = new JSONObject(result.errorBody().string());
                        giftCoinActivity.showErrorDialog(R.drawable.ic_notification_message, giftCoinActivity.getResources().getString(R.string.app_name), gsonError.getString("message"), giftCoinActivity.getResources().getString(R.string.btnOk));
                    } catch (Exception x) {
                        // The last fallback is the generic text.
                        giftCoinActivity.showErrorSnackbar(giftCoinActivity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            }
        }
    }

    // Callback for submitting GSTIN details
    private void handleGstInResponse(Call call, Response result) {
        // handleErrorResponse is not called here, and the window flag is cleared before the loader
        // is hidden.
        GstInDetails gstInDetails = (GstInDetails) this.activity;
        gstInDetails.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        gstInDetails.loaderIcon.setVisibility(View.GONE);
        int statusCode = result.code();
        // Only 200 counts as success. A 201 goes to the last branch and is read from the error
        // body.
        if (statusCode == 200) {
            try {
                // loaded is reset before the body is parsed, so it stays false even if parsing
                // then fails.
                gstInDetails.loaded = false;
                JSONObject gsonResponse = new JSONObject(((ResponseBody) result.body()).string());
                // gstIn is set from the payload only after the body has parsed.
                gstInDetails.gstIn = (String) this.payload;
                // The server message is shown with the notification icon, even on success.
                gstInDetails.showErrorDialog(R.drawable.ic_notification_message, gstInDetails.getResources().getString(R.string.app_name), gsonResponse.getString("message"), gstInDetails.getResources().getString(R.string.btnOk));
                // responseCode is always set to 200 here, not to statusCode.
                gstInDetails.responseCode = 200;
            } catch (IOException | JSONException e) {
            }
        } else if (statusCode == 422) {
            try {
                JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                String gsonError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                // Only the first message of the first field under error.errors is shown.
                gstInDetails.showErrorSnackbar(gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(gsonError).get(0).toString());
            } catch (Exception x) {
                gstInDetails.showErrorSnackbar(gstInDetails.getResources().getString(R.string.somethingWentWrong_error));
            }
        } else {
            try {
                JSONObject errorObject = new JSONObject(result.errorBody().string());
                // A plain error is shown in a snackbar here, not a dialog.
                gstInDetails.showErrorSnackbar(errorObject.getJSONObject("error").getString("message"));
            } catch (Exception x) {
                gstInDetails.showErrorSnackbar(gstInDetails.getResources().getString(R.string.somethingWentWrong_error));
            }
        }
    }

    // Callback for lightning invoice deposit
    private void handleLightningInvoiceResponse(Call call, Response result) {
        LightningInvoice lightningInvoice = (LightningInvoice) this.activity;
        lightningInvoice.loaderIcon.setVisibility(View.GONE);
        lightningInvoice.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The payload map that becomes the "Crypto deposit initiated" event.
        HashMap coinParameters = (HashMap) this.payload;
        String message = "";
        int statusCode = result.code();
        // status_code is recorded before branching, so the event has it on every path.
        coinParameters.put("status_code", String.valueOf(statusCode));
        // The amount dialog is closed for every response, whatever the status.
        if (lightningInvoice.editAmountDialog.isShowing()) {
            lightningInvoice.editAmountDialog.cancel();
        }
        if (statusCode == 200) {
            try {
                // The success body is read as raw JSON, whose "destination" holds the address.
                JSONObject response = new JSONObject(((ResponseBody) result.body()).string());
                String coinAddress = response.getString("destination");
                // A new single-thread executor is created for each response.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                lightningInvoice.addressText.setText(coinAddress);
                // The address is shown in addressText first. UiActionTask with code 6 then runs
                // on a new single-thread executor, off the main thread, with the same address.
                executor.execute(new UiActionTask(6, lightningInvoice, coinAddress));
                // shutdown lets the one queued task finish but refuses new ones, so the executor's
                // thread ends when the task does.
                executor.shutdown();
                // showAmount is static and receives the screen.
                LightningInvoice.showAmount(lightningInvoice);
            } catch (Exception e) {
            }
            // "SUCCESS" is recorded for any 200, even when the body could not be read.
            message = "SUCCESS";
        } else if (statusCode == 422) {
            try {
                JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                String gsonError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                message = gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(gsonError).get(0).toString();
                // The same field message is recorded and shown in a snackbar.
                lightningInvoice.showErrorSnackbar(gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(gsonError).get(0).toString());
            } catch (Exception x) {
                // This fallback covers a 422 that carries error.message instead of field errors.
                try {
                    JSONObject errorObject = new JSONObject(result.errorBody().string());
                    // The fallback's error.message is recorded and shown in a dialog.
                    message = errorObject.getJSONObject("error").getString("message");
                    lightningInvoice.showErrorDialog(R.drawable.ic_notification_message, lightningInvoice.getResources().getString(R.string.app_name), errorObject.getJSONObject("error").getString("message"), lightningInvoice.getResources().getString(R.string.btnOk));
                } catch (Exception y) {
                    message = lightningInvoice.getResources().getString(R.string.somethingWentWrong_error);
                    lightningInvoice.showErrorSnackbar(lightningInvoice.getResources().getString(R.string.somethingWentWrong_error));
                }
            }
        } else {
            try {
                JSONObject errorObject = new JSONObject(result.errorBody().string());
                message = errorObject.getJSONObject("error").getString("message");
                // A plain error is shown in a snackbar here, with the same text recorded.
                lightningInvoice.showErrorSnackbar(errorObject.getJSONObject("error").getString("message"));
            } catch (Exception y) {
                message = lightningInvoice.getResources().getString(R.string.somethingWentWrong_error);
                lightningInvoice.showErrorSnackbar(lightningInvoice.getResources().getString(R.string.somethingWentWrong_error));
            }
        }
        // The text is upper-cased; a 200 records "SUCCESS".
        coinParameters.put("message", message.toUpperCase());
        // The event goes out through trackEventWithMode for every status.
        lightningInvoice.trackEventWithMode("Crypto deposit initiated", coinParameters);
    }
    // Callback for submitting pay-bill order
    private void handlePayBillResponse(Call call, Response result) {
        // The payload here is the OTP dialog, not a map. It is dismissed on success and on every
        // error that passes handleErrorResponse.
        Dialog otpDialog = (Dialog) this.payload;
        // For this handlerId the screen must be PayBill.
        PayBill payBill = (PayBill) this.activity;
        payBill.loaderIcon.setVisibility(View.GONE);
        payBill.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int statusCode = result.code();
        // A false result returns at once, without dismissing the OTP dialog or showing anything
        // from here.
        if (payBill.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                otpDialog.dismiss();
                // The body is typed as GenericResponse, and its message is shown with the check
                // icon.
                payBill.showErrorDialog(R.drawable.ic_baseline_check_circle, payBill.getResources().getString(R.string.app_name), ((GenericResponse) result.body()).getMessage(), payBill.getResources().getString(R.string.btnOk));
                // action takes the success status, 200 or 201.
                payBill.action = statusCode;
            } else {
                otpDialog.dismiss();
                if (statusCode == 422) {
                    // Declared outside the try so the fallbacks can reuse it; it is null if the
                    // body did not parse.
                    JSONObject gsonValidationError = null;
                    try {
                        gsonValidationError = new JSONObject(result.errorBody().string());
                        String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                        // Only the first message of the first field under error.errors is shown.
                        payBill.showErrorSnackbar(gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString());
                    } catch (Exception e) {
                        try {
                            // Three-level fallback: first field error, then error.message, then a
                            // top-level "message", then the generic text.
                            payBill.showErrorSnackbar(gsonValidationError.getJSONObject("error").getString("message"));
                        } catch (Exception ex) {
                            try {
                                // A body that never parsed makes this throw NullPointerException,
                                // which leads to the generic text.
                                payBill.showErrorSnackbar(gsonValidationError.getString("message"));
                            } catch (Exception ex2) {
                                payBill.showErrorSnackbar(payBill.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        }
                    }
                } else {
                    // Declared outside the try for the top-level "message" fallback below.
                    JSONObject gsonError = null;
                    try {
                        gsonError = new JSONObject(result.errorBody().string());
                        payBill.showErrorSnackbar(gsonError.getJSONObject("error").getString("message"));
                        // action is set on success and on non-422 errors that carry error.message.
                        // It is not set on 422 or on the fallbacks.
                        payBill.action = statusCode;
                    } catch (Exception e) {
                        try {
                            // If parsing failed, gsonError is null and the NullPointerException is
                            // caught, so the generic text is shown.
                            payBill.showErrorSnackbar(gsonError.getString("message"));
                        } catch (JSONException | NullPointerException ex) {
                            payBill.showErrorSnackbar(payBill.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
            }
        }
    }

    // Callback for pay-loan installment
    private void handlePayLoanInstallmentResponse(Call call, Response result) {
        // The payload map that becomes the "Loan partially-paid" event.
        HashMap coinParameters = (HashMap) this.payload;
        PayLoanInstallment payLoanInstallment = (PayLoanInstallment) this.activity;
        payLoanInstallment.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        payLoanInstallment.loaderIcon.setVisibility(View.GONE);
        String message = "";
        int statusCode = result.code();
        // A false result skips the event, and the amount fields keep their text.
        if (payLoanInstallment.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                // The body is typed as GenericResponse, and its message is shown and recorded.
                message = ((GenericResponse) result.body()).getMessage();
                payLoanInstallment.showErrorDialog(R.drawable.ic_baseline_check_circle, payLoanInstallment.getResources().getString(R.string.app_name), message, payLoanInstallment.getResources().getString(R.string.btnOk));
                // The amount fields are cleared first; then loan details and wallet are refetched,
                // so the screen shows the paid state.
                payLoanInstallment.totalAmountText.setText("");
                payLoanInstallment.minAmountText.setText("");
                payLoanInstallment.amountText.setText("");
                payLoanInstallment.fetchLoanDetails();
                payLoanInstallment.fetchWallet();
            } else if (statusCode == 422) {
                try {
                    // 422 field errors are read from error.errors, and only the first message of
                    // the first field is used.
                    JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    message = gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString();
                    // The same text is shown and later recorded upper-cased.
                    payLoanInstallment.showErrorSnackbar(message);
                } catch (Exception e) {
                    message = payLoanInstallment.getResources().getString(R.string.somethingWentWrong_error);
                    payLoanInstallment.showErrorSnackbar(message);
                }
            } else {
                try {
                    JSONObject gsonError = new JSONObject(result.errorBody().string());
                    message = gsonError.getJSONObject("error").getString("message");
                    // No result field is set on the screen by this handler, whatever the status.
                    payLoanInstallment.showErrorDialog(R.drawable.ic_notification_message, payLoanInstallment.getResources().getString(R.string.app_name), message, payLoanInstallment.getResources().getString(R.string.btnOk));
                } catch (Exception e) {
                    message = payLoanInstallment.getResources().getString(R.string.somethingWentWrong_error);
                    payLoanInstallment.showErrorSnackbar(message);
                }
            }
            // status_code is stored as text; for example, 422 becomes "422".
            coinParameters.put("status_code", String.valueOf(statusCode));
            coinParameters.put("message", message.toUpperCase());
            // The event is sent through trackEventWithMode.
            payLoanInstallment.trackEventWithMode("Loan partially-paid", coinParameters);
        }
    }
    // Callback for pre-close loan
    private void handlePreCloseLoanResponse(Call call, Response result) {
        // This map gets status_code and message and is sent as the pre-close event.
        HashMap prelendingParameter = (HashMap) this.payload;
        // For this handlerId the screen must be PreCloseLoan.
        PreCloseLoan preCloseLoan = (PreCloseLoan) this.activity;
        preCloseLoan.loaderIcon.setVisibility(View.GONE);
        preCloseLoan.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int statusCode = result.code();
        String message = "";
        // A false result skips the dialogs, the field clearing and the event.
        if (preCloseLoan.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                // The body is typed as GenericResponse.
                message = ((GenericResponse) result.body()).getMessage();
                preCloseLoan.showErrorDialog(R.drawable.ic_baseline_check_circle, preCloseLoan.getResources().getString(R.string.app_name), message, preCloseLoan.getResources().getString(R.string.btnOk));
                // Both amount inputs are cleared only on success.
                preCloseLoan.coinAmountInput.setText("");
                preCloseLoan.baseCoinAmountInput.setText("");
                preCloseLoan.resultStatus = statusCode;
            } else if (statusCode == 422) {
                // Declared outside the try so the catch can read a top-level "message"; it is null
                // if the body did not parse.
                JSONObject gsonValidationError = null;
                try {
                    gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    message = gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString();
                    // The first field message goes to a snackbar, and resultStatus is left
                    // unchanged.
                    preCloseLoan.showErrorSnackbar(message);
                } catch (Exception e) {
                    try {
                        message = gsonValidationError.getString("message");
                        preCloseLoan.showErrorDialog(R.drawable.ic_notification_message, preCloseLoan.getResources().getString(R.string.app_name), message, preCloseLoan.getResources().getString(R.string.btnOk));
                        // resultStatus is set whenever a dialog is shown, not for snackbar-only
                        // outcomes.
                        preCloseLoan.resultStatus = statusCode;
                    } catch (JSONException | NullPointerException e2) {
                        preCloseLoan.showErrorSnackbar(preCloseLoan.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            } else {
                JSONObject gsonError = null;
                try {
                    // Declared above the try for the fallback that follows.
                    gsonError = new JSONObject(result.errorBody().string());
                    message = gsonError.getJSONObject("error").getString("message");
                    preCloseLoan.showErrorDialog(R.drawable.ic_notification_message, preCloseLoan.getResources().getString(R.string.app_name), message, preCloseLoan.getResources().getString(R.string.btnOk));
                    preCloseLoan.resultStatus = statusCode;
                } catch (Exception x) {
                    try {
                        // This reads a top-level "message" when error.message is missing. A null
                        // object from a failed parse leads to the generic snackbar.
                        message = gsonError.getString("message");
                        preCloseLoan.showErrorDialog(R.drawable.ic_notification_message, preCloseLoan.getResources().getString(R.string.app_name), message, preCloseLoan.getResources().getString(R.string.btnOk));
                        preCloseLoan.resultStatus = statusCode;
                    } catch (JSONException | NullPointerException e) {
                        preCloseLoan.showErrorSnackbar(preCloseLoan.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            }
            // Every outcome that passed handleErrorResponse records its status.
            prelendingParameter.put("status_code", String.valueOf(statusCode));
            prelendingParameter.put("message", message.toUpperCase());
            // The payload map is sent as the "Loan pre-closed" event.
            preCloseLoan.trackEventWithMode("Loan pre-closed", prelendingParameter);
        }
    }

    // Callback for fetching KYC tabs on the profile screen
    private void handleProfileResponse(Call call, Response result) {
        // For this handlerId the screen must be ProfileActivity.
        ProfileActivity profileActivity = (ProfileActivity) this.activity;
        profileActivity.loaderIcon.setVisibility(View.GONE);
        profileActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int statusCode = result.code();
        // A false result ends the handler with nothing more done here.
        if (profileActivity.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                JSONObject gsonResponse = null;
                JSONObject tabs = null;
                // Only "1" triggers anything, and only for the BANK_DETAILS tab; other tabs are
                // passed over.
                String authenticator = (String) this.payload;
                try {
                    // The success body is read as raw JSON with a "tabs" object keyed by tab name.
                    gsonResponse = new JSONObject(((ResponseBody) result.body()).string());
                    tabs = gsonResponse.getJSONObject("tabs");
                    // Every key is visited, but only BANK_DETAILS can lead to an action, and only
                    // when the payload is "1".
                    Iterator<String> iterator = tabs.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (authenticator.equals("1")) {
                            if (key.equals("BANK_DETAILS")) {
                                try {
                                    JSONObject tabObject = tabs.getJSONObject(key);
                                    // The tab object is converted with Gson into
                                    // KYCObjectResponse.
                                    KYCObjectResponse kycObjectResponse = new com.google.gson.Gson().fromJson(tabObject.toString(), KYCObjectResponse.class);
                                    // If a bank document upload is required, the prompt is shown
                                    // with pendingRequestCode 200. Otherwise UpdateKYC opens
                                    // directly for ADDRESS_DETAIL.
                                    if (kycObjectResponse.getDoc_upload_required()) {
                                        profileActivity.showUpdateDialog(profileActivity.getResources().getString(R.string.app_name), profileActivity.getResources().getString(R.string.staticOnBankImageMandatory), R.drawable.ic_info_orange, profileActivity.getResources().getString(R.string.btnProceed), profileActivity.getResources().getString(R.string.lblNotNow));
                                        // requestCode 200 marks that the shown prompt is about the
                                        // bank document.
                                        profileActivity.requestCode = 200;
                                        // continue only moves on to the next key; no other key can
                                        // act.
                                        continue;
                                    } else {
                                        // The flag is set before UpdateKYC is launched.
                                        profileActivity.getPrefs().putString("goingToOtherActivity", "1");
                                        Intent updateAddress = new Intent(profileActivity, UpdateKYC.class);
                                        updateAddress.putExtra("title", profileActivity.getResources().getString(R.string.staticUpdateAddressInfo));
                                        updateAddress.putExtra("TYPE", "ADDRESS_DETAIL");
                                        // UpdateKYC is launched through activityLauncher with the
                                        // address title and type ADDRESS_DETAIL.
                                        profileActivity.activityLauncher.launch(updateAddress);
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }
                    }
                } catch (JSONException | IOException e) {
                }
            } else if (statusCode == 403) {
                // A 403 only hides singleButtonLayout, with no message shown.
                profileActivity.singleButtonLayout.setVisibility(View.GONE);
            } else {
                try {
                    JSONObject errorObject = new JSONObject(result.errorBody().string());
                    // Other errors show error.message in a snackbar, or the generic text if it is
                    // missing.
                    profileActivity.showErrorSnackbar(errorObject.getJSONObject("error").getString("message"));
                } catch (Exception e) {
                    profileActivity.showErrorSnackbar(profileActivity.getResources().getString(R.string.somethingWentWrong_error));
                }
            }
        }
    }

    // Callback for voucher purchase
    private void handlePurchaseVoucherResponse(Call call, Response result) {
        // For this handlerId the screen must be PurchaseVoucherPage.
        PurchaseVoucherPage purchaseVoucherPage = (PurchaseVoucherPage) this.activity;
        purchaseVoucherPage.loaderIcon.setVisibility(View.GONE);
        purchaseVoucherPage.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The payload map that becomes the "Voucher purchased" event.
        HashMap payBillParameter = (HashMap) this.payload;
        // status_code goes into the map before handleErrorResponse, so it is present even when
        // processing stops there.
        payBillParameter.put("status_code", String.valueOf(result.code()));
        String message = "";
        int statusCode = result.code();
        // A false result stops here with only status_code in the map and no purchase event.
        if (purchaseVoucherPage.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                HashMap event = new HashMap();
                // The brand name is upper-cased for its own event.
                event.put("VOUCHER NAME", purchaseVoucherPage.brandItem.getBrandName().toUpperCase());
                // A separate "VOUCHER PURCHASED" event with the upper-cased brand name is sent
                // before the body is checked. It fires even when the body is null.
                purchaseVoucherPage.trackEventWithMode("VOUCHER PURCHASED", event);
                GenericResponse response = (GenericResponse) result.body();
                // A null body skips the dialog and resultCode, leaving message "" for the purchase
                // event.
                if (response != null) {
                    // The message from the typed body is shown with the check icon and recorded.
                    message = response.getMessage();
                    purchaseVoucherPage.showErrorDialog(R.drawable.ic_baseline_check_circle, purchaseVoucherPage.getResources().getString(R.string.app_name), message, purchaseVoucherPage.getResources().getString(R.string.btnOk));
                    purchaseVoucherPage.resultCode = statusCode;
                }
            } else if (statusCode == 422) {
                try {
                    JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    // Only the first message of the first field under error.errors is shown and
                    // recorded.
                    message = gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString();
                    purchaseVoucherPage.showErrorSnackbar(message);
                } catch (Exception e) {
                    message = purchaseVoucherPage.getResources().getString(R.string.somethingWentWrong_error);
                    purchaseVoucherPage.showErrorSnackbar(message);
                }
            } else {
                try {
                    JSONObject gsonError = new JSONObject(result.errorBody().string());
                    // The error.message is shown in a dialog and stored with resultCode.
                    message = gsonError.getJSONObject("error").getString("message");
                    purchaseVoucherPage.showErrorDialog(R.drawable.ic_notification_message, purchaseVoucherPage.getResources().getString(R.string.app_name), message, purchaseVoucherPage.getResources().getString(R.string.btnOk));
                    purchaseVoucherPage.resultCode = statusCode;
                } catch (Exception e) {
                    message = purchaseVoucherPage.getResources().getString(R.string.somethingWentWrong_error);
                    purchaseVoucherPage.showErrorSnackbar(message);
                }
            }
            // The shown text is upper-cased; on success with a null body, it is "".
            payBillParameter.put("message", message.toUpperCase());
            // trackPurchaseEvent receives the event name and the map.
            purchaseVoucherPage.trackPurchaseEvent("Voucher purchased", payBillParameter);
        }
    }

    // Callback for recharge order
    private void handleRechargeResponse(Call call, Response result) {
        // The payload is the OTP dialog. It is dismissed on success and on every error that passes
        // handleErrorResponse.
        Dialog otpDialog = (Dialog) this.payload;
        // For this handlerId the screen must be RechargePage.
        RechargePage rechargePage = (RechargePage) this.activity;
        rechargePage.loaderIcon.setVisibility(View.GONE);
        rechargePage.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int statusCode = result.code();
        // A false result returns without dismissing the OTP dialog.
        if (rechargePage.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                otpDialog.dismiss();
                // The body is typed as GenericResponse, and its message is shown with the check
                // icon.
                rechargePage.showErrorDialog(R.drawable.ic_baseline_check_circle, rechargePage.getResources().getString(R.string.app_name), ((GenericResponse) result.body()).getMessage(), rechargePage.getResources().getString(R.string.btnOk));
                // pendingAction takes 200 or 201 only on success.
                rechargePage.pendingAction = statusCode;
            } else {
                otpDialog.dismiss();
                if (statusCode == 422) {
                    // Declared outside the try for the fallbacks; it is null if the body did not
                    // parse.
                    JSONObject gsonValidationError = null;
                    try {
                        gsonValidationError = new JSONObject(result.errorBody().string());
                        String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                        // Only the first message of the first field under error.errors is shown.
                        rechargePage.showErrorSnackbar(gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString());
                    } catch (Exception e) {
                        try {
                            // Falls back to error.message, then to a top-level "message", then to
                            // the generic text.
                            rechargePage.showErrorSnackbar(gsonValidationError.getJSONObject("error").getString("message"));
                        } catch (Exception ex) {
                            try {
                                // A null object from a failed parse throws here, which leads to
                                // the generic text.
                                rechargePage.showErrorSnackbar(gsonValidationError.getString("message"));
                            } catch (Exception ex2) {
                                rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        }
                    }
                } else {
                    // Declared above the try for the top-level "message" fallback.
                    JSONObject gsonError = null;
                    try {
                        gsonError = new JSONObject(result.errorBody().string());
                        rechargePage.showErrorSnackbar(gsonError.getJSONObject("error").getString("message"));
                    } catch (Exception e) {
                        try {
                            // The NullPointerException from a failed parse is caught, and the
                            // generic text is shown.
                            rechargePage.showErrorSnackbar(gsonError.getString("message"));
                        } catch (JSONException | NullPointerException ex) {
                            rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
            }
        }
    }

    // Callback for submitting change password
    private void handleChangePasswordResponse(Call call, Response result) {
        // For this handlerId the screen must be ChangePassword.
        ChangePassword changePassword = (ChangePassword) this.activity;
        changePassword.loaderIcon.setVisibility(View.GONE);
        changePassword.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int statusCode = result.code();
        // A false result ends the handler with nothing more shown here.
        if (changePassword.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                try {
                    // The success body is read as raw text and converted with Gson through
                    // UserProfileActionTypeToken.
                    UserProfileActionResponse gsonResponse = (UserProfileActionResponse) new com.google.gson.Gson().fromJson(((ResponseBody) result.body()).string(), new UserProfileActionTypeToken().getType());
                    // The payload request and the required value from the body go to the OTP
                    // screen. A parse failure is swallowed with nothing shown.
                    ChangePassword.openOtpScreen(changePassword, (UserProfileActionRequest) this.payload, gsonResponse.getRequired());
                } catch (Exception e) {
                }
            } else if (statusCode == 422) {
                try {
                    // 422 field errors are read from error.errors, and only the first message of
                    // the first field is used.
                    JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    // Messages longer than 88 characters go in a dialog and shorter ones in a
                    // snackbar. A 120-character message opens a dialog; a 40-character one shows
                    // as a snackbar.
                    if (gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString().length() > 88) {
                        changePassword.showErrorDialog(R.drawable.ic_notification_message, changePassword.getResources().getString(R.string.app_name), gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString(), changePassword.getResources().getString(R.string.btnOk));
                    } else {
                        changePassword.showErrorSnackbar(gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString());
                    }
                } catch (Exception e) {
                    // An unreadable 422 body, or one with an empty errors object, shows the
                    // generic text.
                    changePassword.showErrorSnackbar(changePassword.getResources().getString(R.string.somethingWentWrong_error));
                }
            } else {
                try {
                    JSONObject gsonError = new JSONObject(result.errorBody().string());
                    // A plain error shows error.message in a dialog, whatever its length.
                    changePassword.showErrorDialog(R.drawable.ic_notification_message, changePassword.getResources().getString(R.string.app_name), gsonError.getJSONObject("error").getString("message"), changePassword.getResources().getString(R.string.btnOk));
                } catch (Exception e) {
                    changePassword.showErrorSnackbar(changePassword.getResources().getString(R.string.somethingWentWrong_error));
                }
            }
        }
    }

    /**
     * Handles the coin conversion submit. On success, the CoinConversionRequest payload moves to
     * the OTP step. On any error that passes handleErrorResponse, the confirm sheet closes before
     * the message is shown.
     */
    private void handleCryptoConvertResponse(Call call, Response result) {
        CryptoConverter cryptoConverter = (CryptoConverter) this.activity;
        cryptoConverter.dialogLoaderIcon.setVisibility(View.GONE);
        cryptoConverter.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int statusCode = result.code();
        if (cryptoConverter.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                // The type token tells Gson to build a WithdrawResponse from the raw body.
                Type response = new WithdrawResponseTypeToken().getType();
                try {
                    WithdrawResponse withdrawResponse = (WithdrawResponse) new com.google.gson.Gson().fromJson(((ResponseBody) result.body()).string(), response);
                    // openOtpScreen is static and receives the screen, the request and the
                    // required value. A parse failure is swallowed.
                    CryptoConverter.openOtpScreen(cryptoConverter, (CoinConversionRequest) this.payload, withdrawResponse.getRequired());
                } catch (Exception e) {
                }
            } else {
                // The confirm sheet is dismissed only on errors. On success it stays while the OTP
                // activity opens.
                cryptoConverter.confirmSheet.dismiss();
                if (statusCode == 422) {
                    try {
                        JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                        String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                        // Only the first message of the first field under error.errors is shown.
                        cryptoConverter.showErrorSnackbar(gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString());
                    } catch (Exception e) {
                        cryptoConverter.showErrorSnackbar(cryptoConverter.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    try {
                        JSONObject gsonError = new JSONObject(result.errorBody().string());
                        // The error.message is shown in a dialog; the generic text is shown if it
                        // is missing.
                        cryptoConverter.showErrorDialog(R.drawable.ic_notification_message, cryptoConverter.getResources().getString(R.string.app_name), gsonError.getJSONObject("error").getString("message"), cryptoConverter.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        cryptoConverter.showErrorSnackbar(cryptoConverter.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            }
        }
    }

    /**
     * Handles a deposit into the lending account. A response without a required value finishes at
     * once; one with a value continues through startOtpActivity with the WithdrawRequest payload.
     */
    private void handleDepositMoneyResponse(Call call, Response result) {
        DepositMoneyToCoinChange depositMoneyToCoinChange = (DepositMoneyToCoinChange) this.activity;
        depositMoneyToCoinChange.withdrawLoaderIcon.setVisibility(View.GONE);
        // Here the confirm sheet is dismissed before the status check, for every outcome.
        depositMoneyToCoinChange.confirmSheet.dismiss();
        depositMoneyToCoinChange.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int statusCode = result.code();
        if (depositMoneyToCoinChange.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                Type response = new WithdrawResponseTypeToken().getType();
                try {
                    // The raw body is converted with Gson through WithdrawResponseTypeToken. A
                    // failure is swallowed, and nothing is shown.
                    WithdrawResponse gsonResponse = (WithdrawResponse) new com.google.gson.Gson().fromJson(((ResponseBody) result.body()).string(), response);
                    // A null required value means the deposit is finished without OTP: statusCode
                    // 200 and the message dialog. Otherwise the value is passed to
                    // startOtpActivity with the payload request.
                    if (gsonResponse.getRequired() == null) {
                        depositMoneyToCoinChange.statusCode = 200;
                        depositMoneyToCoinChange.showErrorDialog(R.drawable.green_info_icon, depositMoneyToCoinChange.getResources().getString(R.string.app_name), gsonResponse.getMessage(), depositMoneyToCoinChange.getResources().getString(R.string.btnOk));
                    } else {
                        // startOtpActivity is static and receives the screen, the payload request
                        // and the required value.
                        DepositMoneyToCoinChange.startOtpActivity(depositMoneyToCoinChange, (WithdrawRequest) this.payload, gsonResponse.getRequired());
                    }
                } catch (Exception e) {
                }
            } else if (statusCode == 422) {
                // Declared outside the try for the top-level "message" fallback; it is null if the
                // body did not parse.
                JSONObject gsonValidationError = null;
                try {
                    gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    depositMoneyToCoinChange.showErrorSnackbar(gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString());
                } catch (Exception e) {
                    try {
                        // A null object throws NullPointerException here, which leads to the
                        // generic snackbar.
                        depositMoneyToCoinChange.showErrorDialog(R.drawable.ic_notification_message, depositMoneyToCoinChange.getResources().getString(R.string.app_name), gsonValidationError.getString("message"), depositMoneyToCoinChange.getResources().getString(R.string.btnOk));
                    } catch (JSONException | NullPointerException ex) {
                        depositMoneyToCoinChange.showErrorSnackbar(depositMoneyToCoinChange.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            } else {
                JSONObject gsonError = null;
                try {
                    gsonError = new JSONObject(result.errorBody().string());
                    // The error.message is shown in a dialog.
                    depositMoneyToCoinChange.showErrorDialog(R.drawable.ic_notification_message, depositMoneyToCoinChange.getResources().getString(R.string.app_name), gsonError.getJSONObject("error").getString("message"), depositMoneyToCoinChange.getResources().getString(R.string.btnOk));
                } catch (Exception e) {
                    try {
                        // This reads a top-level "message" when error.message is missing.
                        depositMoneyToCoinChange.showErrorDialog(R.drawable.ic_notification_message, depositMoneyToCoinChange.getResources().getString(R.string.app_name), gsonError.getString("message"), depositMoneyToCoinChange.getResources().getString(R.string.btnOk));
                    } catch (JSONException | NullPointerException ex) {
                        depositMoneyToCoinChange.showErrorSnackbar(depositMoneyToCoinChange.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            }
        }
    }

    /**
     * Handles a withdrawal from the lending account. Its success and OTP branches match the
     * deposit handler, and a 503 can open MaintenancePage.
     */
    private void handleDepositWithdrawResponse(Call call, Response result) {
        DepositWithdrawForLendingAccount coinChange = (DepositWithdrawForLendingAccount) this.activity;
        coinChange.loaderIcon.setVisibility(View.GONE);
        coinChange.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int statusCode = result.code();
        // As with gifting and exchange orders, a 503 bypasses handleErrorResponse so the
        // maintenance check below can see it.
        if (statusCode == 503 || coinChange.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                Type response = new WithdrawResponseTypeToken().getType();
                try {
                    // The raw body is converted with Gson through WithdrawResponseTypeToken. A
                    // failure is swallowed, and nothing is shown.
                    WithdrawResponse gsonResponse = (WithdrawResponse) new com.google.gson.Gson().fromJson(((ResponseBody) result.body()).string(), response);
                    // A null required value completes without OTP. Any other value is passed on
                    // with the payload request.
                    if (gsonResponse.getRequired() == null) {
                        // statusCode 200 marks a withdrawal that finished without OTP.
                        coinChange.statusCode = 200;
                        coinChange.showErrorDialog(R.drawable.green_info_icon, coinChange.getResources().getString(R.string.app_name), gsonResponse.getMessage(), coinChange.getResources().getString(R.string.btnOk));
                    } else {
                        // startOtpActivity receives the payload request and the required value.
                        DepositWithdrawForLendingAccount.startOtpActivity(coinChange, (WithdrawRequest) this.payload, gsonResponse.getRequired());
                    }
                } catch (Exception e) {
                }
            } else if (statusCode == 422) {
                JSONObject gsonValidationError = null;
                try {
                    gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    coinChange.showErrorSnackbar(gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString());
                } catch (Exception e) {
                    try {
                        // This 422 fallback reads error.message, not a top-level "message" as the
                        // deposit handler does.
                        coinChange.showErrorDialog(R.drawable.ic_notification_message, coinChange.getResources().getString(R.string.app_name), gsonValidationError.getJSONObject("error").getString("message"), coinChange.getResources().getString(R.string.btnOk));
                    } catch (JSONException | NullPointerException ex) {
                        coinChange.showErrorSnackbar(coinChange.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            } else {
                // Declared above the try for the top-level "message" fallback.
                JSONObject gsonError = null;
                try {
                    gsonError = new JSONObject(result.errorBody().string());
                    // Only the presence of a "maintenance" key inside error matters. error.message
                    // is carried to MaintenancePage.
                    if (gsonError.getJSONObject("error").has("maintenance")) {
                        // error.message is carried to MaintenancePage as maintenance_message.
                        String maintenanceStatus = gsonError.getJSONObject("error").getString("message");
                        coinChange.getPrefs().putString("goingToOtherActivity", "1");
                        Intent intent = new Intent(coinChange, MaintenancePage.class);
                        intent.putExtra("maintenance_message", maintenanceStatus);
                        // MaintenancePage is launched through activityLauncher, and this screen
                        // stays open.
                        coinChange.activityLauncher.launch(intent);
                    } else {
                        coinChange.showErrorDialog(R.drawable.ic_notification_message, coinChange.getResources().getString(R.string.app_name), gsonError.getJSONObject("error").getString("message"), coinChange.getResources().getString(R.string.btnOk));
                    }
                } catch (Exception e) {
                    try {
                        // This reads a top-level "message" when error.message is missing; a failed
                        // parse leads to the generic text.
                        coinChange.showErrorDialog(R.drawable.ic_notification_message, coinChange.getResources().getString(R.string.app_name), gsonError.getString("message"), coinChange.getResources().getString(R.string.btnOk));
                    } catch (JSONException | NullPointerException ex) {
                        coinChange.showErrorSnackbar(coinChange.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            }
        }
    }

    /**
     * Handles an email change. If the response has no required value, the change is done; if it
     * has one, OTP verification starts with the UserProfileActionRequest payload.
     */
    private void handleEmailChangeResponse(Call call, Response result) {
        EmailChange emailChange = (EmailChange) this.activity;
        emailChange.loaderIcon.setVisibility(View.GONE);
        emailChange.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int statusCode = result.code();
        if (emailChange.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                Type response = new UserProfileActionTypeToken().getType();
                try {
                    // The raw body is converted with Gson through UserProfileActionTypeToken. A
                    // failure is swallowed, and nothing is shown.
                    UserProfileActionResponse gsonResponse = (UserProfileActionResponse) new com.google.gson.Gson().fromJson(((ResponseBody) result.body()).string(), response);
                    // No required value means the change is done and the message is shown.
                    // Otherwise OTP verification starts with the payload request.
                    if (gsonResponse.getRequired() == null) {
                        emailChange.showErrorDialog(R.drawable.ic_baseline_check_circle, emailChange.getResources().getString(R.string.app_name), gsonResponse.getMessage(), emailChange.getResources().getString(R.string.btnOk));
                        // statusCode takes the success status, 200 or 201.
                        emailChange.statusCode = statusCode;
                    } else {
                        // startOtpVerification is static and receives the screen, the request and
                        // the required value.
                        EmailChange.startOtpVerification(emailChange, (UserProfileActionRequest) this.payload, gsonResponse.getRequired());
                    }
                } catch (Exception e) {
                }
            } else if (statusCode == 422) {
                try {
                    JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    // Only the first message of the first field under error.errors is shown, and
                    // statusCode is not set.
                    emailChange.showErrorSnackbar(gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString());
                } catch (Exception e) {
                    emailChange.showErrorSnackbar(emailChange.getResources().getString(R.string.somethingWentWrong_error));
                }
            } else {
                try {
                    JSONObject gsonError = new JSONObject(result.errorBody().string());
                    // The error.message is shown in a dialog.
                    emailChange.showErrorDialog(R.drawable.ic_notification_message, emailChange.getResources().getString(R.string.app_name), gsonError.getJSONObject("error").getString("message"), emailChange.getResources().getString(R.string.btnOk));
                    // statusCode is set on plain errors as well as on success, whenever a dialog
                    // is shown.
                    emailChange.statusCode = statusCode;
                } catch (Exception e) {
                    emailChange.showErrorSnackbar(emailChange.getResources().getString(R.string.somethingWentWrong_error));
                }
            }
        }
    }

    /**
     * Handles an exchange order. On success it refreshes wallets and fees. A "declaration"
     * requirement becomes a confirmation prompt, and a maintenance error opens MaintenancePage and
     * finishes this screen. Each outcome other than the prompt sends a buy or sell event with the
     * payload map.
     */
    private void handleExchangeResponse(Call call, Response result) {
        // The payload map that becomes the buy or sell event.
        HashMap orderParameter = (HashMap) this.payload;
        ExchangeActivity exchangeActivity = (ExchangeActivity) this.activity;
        exchangeActivity.loader.setVisibility(View.GONE);
        exchangeActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // message starts as null rather than "". Every branch below assigns it before it is
        // upper-cased for the event.
        String message = null;
        int statusCode = result.code();
        // A 503 bypasses handleErrorResponse and lands in the last branch, where a "maintenance"
        // key opens MaintenancePage.
        if (statusCode == 503 || exchangeActivity.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                Type response = new SplitOrderResponseTypeToken().getType();
                // Set to "" on success, so a declaration prompt or a parse failure leaves an empty
                // text, not null.
                message = "";
                try {
                    SplitOrderResponse genericResponse = (SplitOrderResponse) new com.google.gson.Gson().fromJson(((ResponseBody) result.body()).string(), response);
                    // A "declaration" requirement is not a completed order. It sets pendingAction
                    // to -200 and asks for confirmation, and it neither refreshes wallets nor
                    // records the order event.
                    if (genericResponse.getRequired() != null && genericResponse.getRequired().equals("declaration")) {
                        exchangeActivity.pendingAction = -200;
                        exchangeActivity.showUpdateDialog(exchangeActivity.getResources().getString(R.string.confirmBtn), genericResponse.getMessage(), R.drawable.ic_notification_message, exchangeActivity.getResources().getString(R.string.btnProceed), exchangeActivity.getResources().getString(R.string.btnCancel));
                    } else {
                        message = genericResponse.getMessage();
                        // The message is shown as a success snackbar, and then wallets and fee
                        // info are fetched again.
                        exchangeActivity.showSuccessSnackbar(message);
                        exchangeActivity.fetchWallets();
                        exchangeActivity.fetchFeeInfo();
                    }
                } catch (Exception e) {
                }
                // The four input fields are cleared after any 200 or 201, including the
                // declaration prompt and a body that failed to parse.
                exchangeActivity.triggerPriceField.setText("");
                exchangeActivity.priceField.setText("");
                exchangeActivity.quantityField.setText("");
                exchangeActivity.totalField.setText("");
            } else {
                if (statusCode == 422) {
                    try {
                        JSONObject gsonError = new JSONObject(result.errorBody().string());
                        // The first key of error.errors chooses which message list is read.
                        JSONArray unknownError = gsonError.getJSONObject("error").getJSONObject("errors").names();
                        // Example: {"error":{"errors":{"price":["Price too low"]}}} gives "Price
                        // too low", shown and recorded.
                        message = gsonError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError.getString(0)).get(0).toString();
                        exchangeActivity.showErrorSnackbar(message);
                    } catch (Exception e) {
                        message = exchangeActivity.getResources().getString(R.string.somethingWentWrong_error);
                        exchangeActivity.showErrorSnackbar(message);
                    }
                } else if (statusCode == 403) {
                    try {
                        // A 403 body is read for error.message.
                        JSONObject errorObject = new JSONObject(result.errorBody().string());
                        // Messages containing "verify" are shown lower-cased. All others are shown
                        // as received.
                        if (errorObject.getJSONObject("error").getString("message").toLowerCase().contains("verify")) {
                            message = errorObject.getJSONObject("error").getString("message").toLowerCase();
                            exchangeActivity.showErrorSnackbar(message);
                        } else {
                            message = errorObject.getJSONObject("error").getString("message");
                            exchangeActivity.showErrorSnackbar(message);
                        }
                    } catch (Exception e) {
                        message = exchangeActivity.getResources().getString(R.string.somethingWentWrong_error);
                        exchangeActivity.showErrorSnackbar(message);
                    }
                } else {
                    try {
                        // Any other status, including a 503 that skipped handleErrorResponse, is
                        // parsed here.
                        JSONObject gsonError = new JSONObject(result.errorBody().string());
                        // Maintenance opens MaintenancePage and finishes this activity, so the
                        // exchange screen is left.
                        if (gsonError.getJSONObject("error").has("maintenance")) {
                            // error.message becomes both the maintenance text and the event
                            // message.
                            message = gsonError.getJSONObject("error").getString("message");
                            exchangeActivity.session.putString("goingToOtherActivity", "1");
                            Intent intent = new Intent(exchangeActivity, MaintenancePage.class);
                            intent.putExtra("maintenance_message", message);
                            exchangeActivity.activityLauncher.launch(intent);
                            exchangeActivity.finish();
                        } else {
                            exchangeActivity.showErrorSnackbar(gsonError.getJSONObject("error").getString("message"));
                            // The shown error.message is also kept for the event.
                            message = gsonError.getJSONObject("error").getString("message");
                        }
                    } catch (Exception e) {
                        message = exchangeActivity.getResources().getString(R.string.somethingWentWrong_error);
                        exchangeActivity.showErrorSnackbar(message);
                    }
                }
            }
            // The event is skipped while pendingAction holds -200, the value set for the
            // declaration prompt. Every other outcome reaches this point with message assigned, so
            // it can be upper-cased.
            if (exchangeActivity.pendingAction != -200) {
                // status_code is stored as text; for example, 403 becomes "403".
                orderParameter.put("status_code", String.valueOf(statusCode));
                orderParameter.put("message", message.toUpperCase());
                // side "BUY" records a buy; any other value records a sell.
                if (exchangeActivity.side.equals("BUY")) {
                    exchangeActivity.addOrderAnalytics("Exchange buy placed", orderParameter);
                } else {
                    exchangeActivity.addOrderAnalytics("Exchange sell placed", orderParameter);
                }
            }
        }
    }

    /**
     * Handles a Mobikwik fiat deposit. On success it starts verification with the parsed response.
     * Errors are shown and recorded in the "Fiat deposit initiated" event.
     */
    private void handleMobiKwikResponse(Call call, Response result) {
        // The payload map that becomes the deposit event.
        HashMap coinParameters = (HashMap) this.payload;
        MobikwikFiatDeposit mobikwikFiatDeposit = (MobikwikFiatDeposit) this.activity;
        mobikwikFiatDeposit.loaderIcon.setVisibility(View.GONE);
        mobikwikFiatDeposit.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        String message = "";
        int statusCode = result.code();
        if (mobikwikFiatDeposit.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                // The type token tells Gson to build a MobikwikResponse from the raw body.
                Type mobikwikResponse = new MobikwikTypeToken().getType();
                try {
                    MobikwikResponse response = (MobikwikResponse) new com.google.gson.Gson().fromJson(((ResponseBody) result.body()).string(), mobikwikResponse);
                    // A parse failure is swallowed: no verification starts, message stays "", and
                    // the deposit event still fires.
                    MobikwikFiatDeposit.startVerification(mobikwikFiatDeposit, response);
                } catch (Exception e) {
                }
            } else if (statusCode == 422) {
                try {
                    JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    // Only the first message of the first field under error.errors is shown and
                    // recorded.
                    message = gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString();
                    mobikwikFiatDeposit.showErrorSnackbar(message);
                } catch (Exception e) {
                    message = mobikwikFiatDeposit.getResources().getString(R.string.somethingWentWrong_error);
                    mobikwikFiatDeposit.showErrorSnackbar(message);
                }
            } else {
                try {
                    JSONObject gsonError = new JSONObject(result.errorBody().string());
                    // The error.message is shown in a dialog and recorded.
                    message = gsonError.getJSONObject("error").getString("message");
                    mobikwikFiatDeposit.showErrorDialog(R.drawable.ic_notification_message, mobikwikFiatDeposit.getResources().getString(R.string.app_name), message, mobikwikFiatDeposit.getResources().getString(R.string.btnOk));
                } catch (Exception e) {
                    message = mobikwikFiatDeposit.getResources().getString(R.string.somethingWentWrong_error);
                    mobikwikFiatDeposit.showErrorSnackbar(message);
                }
            }
            // The status is recorded for every outcome that passed handleErrorResponse.
            coinParameters.put("status_code", String.valueOf(statusCode));
            coinParameters.put("message", message.toUpperCase());
            // The event is sent through trackEventWithMode.
            mobikwikFiatDeposit.trackEventWithMode("Fiat deposit initiated", coinParameters);
        }
    }

        /**
         * Handles a UMA send for every handlerId outside 0 to 28. handleErrorResponse is not
         * called, and only a 200 with a "required" field leads to the OTP step.
         */
        private void handleUMASendResponse(Call call, Response result) {
            // The payload map is filled here and attached to the payment request, not sent as an
            // event by this class.
            HashMap event = (HashMap) this.payload;
            UMASummaryActivity activity = (UMASummaryActivity) this.activity;
            // The window flag is cleared before the loader is hidden.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            activity.loaderIcon.setVisibility(View.GONE);
            int statusCode = result.code();
            // Only 200 counts as success. A 201 goes to the last branch and is read from the error
            // body.
            if (statusCode == 200) {
                try {
                    JSONObject response = new JSONObject(((ResponseBody) result.body()).string());
                    // Only a body with "required" moves on. A 200 without it leaves the screen
                    // unchanged.
                    if (response.has("required")) {
                        // The event map receives receiver, amount and coin code, and is attached
                        // to paymentRequest before the OTP step.
                        event.put("receiver_uma", activity.receiverUma);
                        event.put("amount", activity.amount);
                        event.put("coin", activity.receiverCurrency.getCode());
                        // The map is attached to paymentRequest before openOtpScreen runs.
                        activity.paymentRequest.setUmaPaymentMap(event);
                        // openOtpScreen receives the required value from the body.
                        UMASummaryActivity.openOtpScreen(activity, response.getString("required"));
                    }
                } catch (JSONException | IOException e) {
                    // A body that fails to parse is only printed to the log, and nothing is shown.
                    e.printStackTrace();
                }
            } else if (statusCode == 422) {
                try {
                    JSONObject errorResponse = new JSONObject(result.errorBody().string());
                    JSONArray unknownError = errorResponse.getJSONObject("error").getJSONObject("errors").names();
                    // Only the first message of the first field under error.errors is shown.
                    activity.showErrorSnackbar(errorResponse.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError.getString(0)).get(0).toString());
                } catch (Exception x) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                }
            } else {
                try {
                    JSONObject gsonError = new JSONObject(result.errorBody().string());
                    // The error.message is shown in a dialog; the generic text is shown if it is
                    // missing.
                    activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), gsonError.getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
                } catch (Exception e) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                }
            }
        }

    /**
     * Handles a UPI-style fiat deposit. On success it opens either UPIVerificationActivity or
     * UpiWaitingActivity, depending on the screen's slug. Every outcome that passes
     * handleErrorResponse records a "Fiat deposit initiated" event.
     */
    private void handleFiatDepositResponse(Call call, Response result) {
        HashMap coinParameters = (HashMap) this.payload;
        UPIFiatDeposit upiFiatDeposit = (UPIFiatDeposit) this.activity;
        upiFiatDeposit.loaderView.setVisibility(View.GONE);
        upiFiatDeposit.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        String message = "";
        // The body is held as an Object and cast to ResponseBody only in the branch that reads it.
        Object response = result.body();
        int statusCode = result.code();
        if (upiFiatDeposit.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                Type fiatType = new UpiFiatDepositResponseTypeToken().getType();
                try {
                    Intent intent;
                    // The flag is set before parsing, so it stays "1" even when parsing fails and
                    // nothing launches.
                    upiFiatDeposit.session.putString("goingToOtherActivity", "1");
                    // "UPI" sends the typed response to UPIVerificationActivity. Any other deposit
                    // type sends data.orderId to UpiWaitingActivity.
                    if (upiFiatDeposit.slug.equals("UPI")) {
                        // For "UPI" the raw body is converted into UPIFiatDepositResponse and
                        // passed as the "Response" extra.
                        UPIFiatDepositResponse upiFiatDepositResponse = (UPIFiatDepositResponse) gson.fromJson(((ResponseBody) response).string(), fiatType);
                        intent = new Intent(upiFiatDeposit, UPIVerificationActivity.class);
                        intent.putExtra("Response", upiFiatDepositResponse);
                    } else {
                        intent = new Intent(upiFiatDeposit, UpiWaitingActivity.class);
                        // Other slugs need data.orderId from the body; if it is missing, nothing
                        // launches.
                        JSONObject fiatResponse = new JSONObject(((ResponseBody) response).string());
                        intent.putExtra("orderID", fiatResponse.getJSONObject("data").getString("orderId"));
                    }
                    // These extras go to either target, after the branch-specific ones.
                    intent.putExtra("fiat", upiFiatDeposit.fiatCurrency);
                    intent.putExtra("coin", upiFiatDeposit.coinSymbol);
                    intent.putExtra("title", upiFiatDeposit.getIntent().getStringExtra("title"));
                    // The target is launched through activityLauncher, so its result returns to
                    // UPIFiatDeposit.
                    upiFiatDeposit.activityLauncher.launch(intent);
                } catch (Exception e) {
                }
            } else if (statusCode == 422) {
                try {
                    JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    // Only the first message of the first field under error.errors is shown and
                    // recorded.
                    message = gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString();
                    upiFiatDeposit.showErrorSnackbar(message);
                } catch (Exception e) {
                    upiFiatDeposit.showErrorSnackbar(upiFiatDeposit.getResources().getString(R.string.somethingWentWrong_error));
                    message = upiFiatDeposit.getResources().getString(R.string.somethingWentWrong_error);
                }
            } else {
                try {
                    JSONObject gsonError = new JSONObject(result.errorBody().string());
                    // The error.message is shown in a dialog and recorded.
                    message = gsonError.getJSONObject("error").getString("message");
                    upiFiatDeposit.showErrorDialog(R.drawable.ic_notification_message, upiFiatDeposit.getResources().getString(R.string.app_name), message, upiFiatDeposit.getResources().getString(R.string.btnOk));
                } catch (Exception e) {
                    upiFiatDeposit.showErrorSnackbar(upiFiatDeposit.getResources().getString(R.string.somethingWentWrong_error));
                    message = upiFiatDeposit.getResources().getString(R.string.somethingWentWrong_error);
                }
            }
            // On success, message stays "", so the event records only the status.
            coinParameters.put("status_code", String.valueOf(statusCode));
            coinParameters.put("message", message.toUpperCase());
            // The event is sent through trackEventWithMode.
            upiFiatDeposit.trackEventWithMode("Fiat deposit initiated", coinParameters);
        }
    }

    /**
     * Handles a withdrawal. If the response has no required value, it finishes with a dialog; if
     * it has one, the OTP step starts with the WithdrawRequest payload.
     */
    private void handleWithdrawMoneyResponse(Call call, Response result) {
        WithdrawMoneyFromCoinChange withdrawMoneyFromCoinChange = (WithdrawMoneyFromCoinChange) this.activity;
        withdrawMoneyFromCoinChange.loaderIcon.setVisibility(View.GONE);
        withdrawMoneyFromCoinChange.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int statusCode = result.code();
        if (withdrawMoneyFromCoinChange.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            if (statusCode == 200 || statusCode == 201) {
                Type responseType = new WithdrawResponseTypeToken().getType();
                try {
                    // The raw body is converted with Gson through WithdrawResponseTypeToken. A
                    // failure is swallowed, and nothing is shown.
                    WithdrawResponse gsonResponse = (WithdrawResponse) new com.google.gson.Gson().fromJson(((ResponseBody) result.body()).string(), responseType);
                    // No required value means the withdrawal completes with requestCode 200.
                    // Otherwise startOtp gets the value and the payload request.
                    if (gsonResponse.getRequired() == null) {
                        withdrawMoneyFromCoinChange.requestCode = 200;
                        withdrawMoneyFromCoinChange.showErrorDialog(R.drawable.green_info_icon, withdrawMoneyFromCoinChange.getResources().getString(R.string.app_name), gsonResponse.getMessage(), withdrawMoneyFromCoinChange.getResources().getString(R.string.btnOk));
                    } else {
                        // startOtp is static and receives the screen, the request and the required
                        // value.
                        WithdrawMoneyFromCoinChange.startOtp(withdrawMoneyFromCoinChange, (WithdrawRequest) this.payload, gsonResponse.getRequired());
                    }
                } catch (Exception e) {
                }
            } else if (statusCode == 422) {
                JSONObject gsonValidationError = null;
                try {
                    // The 422 body is parsed once here and reused by the top-level "message"
                    // fallback below.
                    gsonValidationError = new JSONObject(result.errorBody().string());
                    String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                    withdrawMoneyFromCoinChange.showErrorSnackbar(gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString());
                } catch (Exception e) {
                    try {
                        // A null object from a failed parse throws NullPointerException here,
                        // which leads to the generic snackbar.
                        withdrawMoneyFromCoinChange.showErrorDialog(R.drawable.ic_notification_message, withdrawMoneyFromCoinChange.getResources().getString(R.string.app_name), gsonValidationError.getString("message"), withdrawMoneyFromCoinChange.getResources().getString(R.string.btnOk));
                    } catch (JSONException | NullPointerException ex) {
                        withdrawMoneyFromCoinChange.showErrorSnackbar(withdrawMoneyFromCoinChange.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            } else {
                JSONObject gsonError = null;
                try {
                    // Declared above the try so the catch can read a top-level "message".
                    gsonError = new JSONObject(result.errorBody().string());
                    withdrawMoneyFromCoinChange.showErrorDialog(R.drawable.ic_notification_message, withdrawMoneyFromCoinChange.getResources().getString(R.string.app_name), gsonError.getJSONObject("error").getString("message"), withdrawMoneyFromCoinChange.getResources().getString(R.string.btnOk));
                } catch (Exception e) {
                    try {
                        // This reads a top-level "message" when error.message is missing; a failed
                        // parse leads to the generic text.
                        withdrawMoneyFromCoinChange.showErrorDialog(R.drawable.ic_notification_message, withdrawMoneyFromCoinChange.getResources().getString(R.string.app_name), gsonError.getString("message"), withdrawMoneyFromCoinChange.getResources().getString(R.string.btnOk));
                    } catch (JSONException | NullPointerException ex) {
                        withdrawMoneyFromCoinChange.showErrorSnackbar(withdrawMoneyFromCoinChange.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            }
        }
    }

	/**
	 * Retrofit calls this for every HTTP response, error statuses included, so each handler
	 * branches on the status itself.
	 */
	@Override
	public void onResponse(Call call, Response result) {
		// Each case casts activity and payload to the types its handler expects. Adding a case
		// here needs the matching case in onFailure.
		switch (handlerId) {
		// AddNominee is handled inline. Its payload is the UserProfileActionRequest that is
		// forwarded to the OTP step.
		case 0:
			AddNominee addNominee = (AddNominee) this.activity;
            addNominee.loaderView.setVisibility(View.GONE);
            addNominee.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            int statusCode = result.code();
            // A false result ends the case with nothing more shown here.
            if (addNominee.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
                if (statusCode == 200 || statusCode == 201) {
                    try {
                        // On success the payload request and the required value go to the OTP
                        // screen. A parse failure is swallowed with nothing shown.
                        UserProfileActionResponse gsonResponse = (UserProfileActionResponse) new com.google.gson.Gson().fromJson(((ResponseBody) result.body()).string(), new UserProfileActionTypeToken().getType());
                        // openOtpScreen is static and receives the screen, the request and the
                        // required value.
                        AddNominee.openOtpScreen(addNominee, (UserProfileActionRequest) this.payload, gsonResponse.getRequired());
                    } catch (Exception e) {
                    }
                } else if (statusCode == 422) {
                    try {
                        JSONObject gsonValidationError = new JSONObject(result.errorBody().string());
                        // First message of the first field under error.errors. An empty errors
                        // object falls to the generic text.
                        String unknownError = gsonValidationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                        addNominee.showErrorSnackbar(gsonValidationError.getJSONObject("error").getJSONObject("errors").getJSONArray(unknownError).get(0).toString());
                    } catch (Exception e) {
                        addNominee.showErrorSnackbar(addNominee.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    try {
                        JSONObject gsonError = new JSONObject(result.errorBody().string());
                        // A plain error shows error.message in a dialog, or the generic text if it
                        // is missing.
                        addNominee.showErrorDialog(R.drawable.ic_notification_message, addNominee.getResources().getString(R.string.app_name), gsonError.getJSONObject("error").getString("message"), addNominee.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        addNominee.showErrorSnackbar(addNominee.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            }
			break;
		// ChangePassword, with a UserProfileActionRequest payload.
		case 1:
		    handleChangePasswordResponse(call, result);
			break;
		// CryptoConverter, with a CoinConversionRequest payload.
		case 2:
            handleCryptoConvertResponse(call, result);
			break;
		// DepositMoneyToCoinChange, with a WithdrawRequest payload.
		case 3:
            handleDepositMoneyResponse(call, result);
			break;
		// DepositWithdrawForLendingAccount, with a WithdrawRequest payload.
		case 4:
            handleDepositWithdrawResponse(call, result);
			break;
		// EmailChange, with a UserProfileActionRequest payload.
		case 5:
            handleEmailChangeResponse(call, result);
			break;
		// ExchangeActivity, with the order analytics map.
		case 6:
            handleExchangeResponse(call, result);
			break;
		// FiatBankDeposit, with the deposit analytics map.
		case 7:
            handleFiatBankDepositResponse(call, result);
			break;
		// GiftCoinActivity, with a WithdrawRequest payload.
		case 8:
            handleGiftCoinResponse(call, result);
			break;
		// MobikwikFiatDeposit, with the deposit analytics map.
		case 9:
            handleMobiKwikResponse(call, result);
			break;
        // UPIFiatDeposit, with the deposit analytics map.
        case 10:
            handleFiatDepositResponse(call, result);
            break;
		// WithdrawMoneyFromCoinChange, with a WithdrawRequest payload.
		case 11:
            handleWithdrawMoneyResponse(call, result);
			break;
		// ApplyLoan, with the lending analytics map.
		case 12:
            handleApplyLoanResponse(call, result);
            break;
        // BMSVoucher, with the voucher analytics map.
        case 13:
            handleVoucherResponse(call, result);
            break;
        // BuySellStackActivity, with the order analytics map.
        case 14:
            handleBuySellResponse(call, result);
            break;
        // CouponActivity, with the coupon analytics map.
        case 15:
            handleCouponResponse(call, result);
            break;
        // CryptoBasketCoinsSplit, with the basket analytics map.
        case 16:
            handleCryptoBasketResponse(call, result);
            break;
        // DashboardActivity is needed only on success; the payload is the FCM token string.
        case 17:
            handleFcmKeyResponse(call, result);
		    break;
		// Enable2FA, with a UserProfileActionRequest payload that is read only on success.
		case 18:
		    handleEnable2faResponse(call, result);
			break;
		// ExchangeOrderActivity, with a String payload.
		case 19:
		    handleExchangeOrderResponse(call, result);
			break;
		// ForgotPasswordActivity, with the entered String.
		case 20:
		    handleForgotPasswordResponse(call, result);
			break;
		// GstInDetails, with the GSTIN String.
		case 21:
		    handleGstInResponse(call, result);
		    break;
        // LightningInvoice, with the deposit analytics map.
        case 22:
            handleLightningInvoiceResponse(call, result);
			break;
		// PayBill, with the OTP Dialog as payload.
		case 23:
            handlePayBillResponse(call, result);
			break;
		// PayLoanInstallment, with the analytics map.
		case 24:
            handlePayLoanInstallmentResponse(call, result);
            break;
        // PreCloseLoan, with the analytics map.
        case 25:
            handlePreCloseLoanResponse(call, result);
			break;
		// ProfileActivity, with a String payload compared against "1".
		case 26:
            handleProfileResponse(call, result);
			break;
        // PurchaseVoucherPage, with the voucher analytics map.
        case 27:
            handlePurchaseVoucherResponse(call, result);
            break;
        // RechargePage, with the OTP Dialog as payload.
        case 28:
            handleRechargeResponse(call, result);
            break;
        // Every unlisted handlerId, not only one number, is treated as a UMA send.
        default:
            handleUMASendResponse(call, result);
            break;
            }
	}

	/**
	 * Besides network errors, Retrofit also reports exceptions raised while converting a body
	 * here.
	 */
	@Override
	public void onFailure(Call call, Throwable error) {
		// Transport failures have no status, so events record "500" with the server_error text.
		// The cases mirror onResponse one for one.
		switch (handlerId) {
		// The loader is hidden and touches are re-enabled, as on a response, and then the
		// server_error text is shown.
		case 0:
			AddNominee addNominee = (AddNominee) this.activity;
			addNominee.loaderView.setVisibility(View.GONE);
            addNominee.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            addNominee.showErrorSnackbar(addNominee.getResources().getString(R.string.server_error));
			break;
		case 1:
			// ChangePassword only shows server_error; no event is recorded.
			ChangePassword changePassword = (ChangePassword) this.activity;
			changePassword.loaderIcon.setVisibility(View.GONE);
            changePassword.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            changePassword.showErrorSnackbar(changePassword.getResources().getString(R.string.server_error));
			break;
		case 2:
			// On failure the confirm sheet is dismissed first. On a successful response it stays
			// open while the OTP screen opens.
			CryptoConverter cryptoConverter = (CryptoConverter) this.activity;
            cryptoConverter.confirmSheet.dismiss();
            cryptoConverter.dialogLoaderIcon.setVisibility(View.GONE);
            cryptoConverter.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            cryptoConverter.showErrorSnackbar(cryptoConverter.getResources().getString(R.string.server_error));
			break;
		case 3:
			// The sheet and loader are closed as on a response, and then server_error is shown.
			DepositMoneyToCoinChange depositMoneyToCoinChange = (DepositMoneyToCoinChange) this.activity;
            depositMoneyToCoinChange.withdrawLoaderIcon.setVisibility(View.GONE);
            depositMoneyToCoinChange.confirmSheet.dismiss();
            depositMoneyToCoinChange.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            depositMoneyToCoinChange.showErrorSnackbar(depositMoneyToCoinChange.getResources().getString(R.string.server_error));
			break;
		case 4:
			// The screen only shows server_error; no maintenance check is possible without a body.
			DepositWithdrawForLendingAccount depositWithdrawForLendingAccount = (DepositWithdrawForLendingAccount) this.activity;
            depositWithdrawForLendingAccount.loaderIcon.setVisibility(View.GONE);
            depositWithdrawForLendingAccount.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            depositWithdrawForLendingAccount.showErrorSnackbar(depositWithdrawForLendingAccount.getResources().getString(R.string.server_error));
			break;
		case 5:
			// EmailChange only shows server_error, and statusCode is left unchanged.
			EmailChange emailChange = (EmailChange) this.activity;
            emailChange.loaderIcon.setVisibility(View.GONE);
            emailChange.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            emailChange.showErrorSnackbar(emailChange.getResources().getString(R.string.server_error));
			break;
		case 6:
			ExchangeActivity exchangeActivity = (ExchangeActivity) this.activity;
            exchangeActivity.loader.setVisibility(View.GONE);
            exchangeActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            exchangeActivity.showErrorSnackbar(exchangeActivity.getResources().getString(R.string.server_error));
            // The same order map as on a response, so the buy or sell event still fires.
            HashMap orderParameter = (HashMap) this.payload;
            // "500" is recorded for every transport failure, whatever the cause.
            orderParameter.put("status_code", String.valueOf(500));
            orderParameter.put("message", exchangeActivity.getResources().getString(R.string.server_error).toUpperCase());
            if (exchangeActivity.side.equals("BUY")) {
                exchangeActivity.addOrderAnalytics("Exchange buy placed", orderParameter);
            } else {
                exchangeActivity.addOrderAnalytics("Exchange sell placed", orderParameter);
            }
			break;
		case 7:
			FiatBankDeposit fiatBankDeposit = (FiatBankDeposit) this.activity;
            fiatBankDeposit.loaderIcon.setVisibility(View.GONE);
            fiatBankDeposit.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            fiatBankDeposit.showErrorSnackbar(fiatBankDeposit.getResources().getString(R.string.server_error));
            // The deposit map gets "500" and the upper-cased server_error text before the event.
            HashMap coinParameters = (HashMap) this.payload;
            coinParameters.put("status_code", String.valueOf(500));
            coinParameters.put("message", fiatBankDeposit.getResources().getString(R.string.server_error).toUpperCase());
            fiatBankDeposit.trackEventWithMode("Fiat deposit initiated", coinParameters);
			break;
		case 8:
			// GiftCoinActivity only shows server_error; the payload request is not changed.
			GiftCoinActivity giftCoinActivity = (GiftCoinActivity) this.activity;
            giftCoinActivity.loaderIcon.setVisibility(View.GONE);
            giftCoinActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            giftCoinActivity.showErrorSnackbar(giftCoinActivity.getResources().getString(R.string.server_error));
			break;
		case 9:
            MobikwikFiatDeposit mobikwikFiatDeposit = (MobikwikFiatDeposit) this.activity;
            mobikwikFiatDeposit.loaderIcon.setVisibility(View.GONE);
            mobikwikFiatDeposit.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mobikwikFiatDeposit.showErrorSnackbar(mobikwikFiatDeposit.getResources().getString(R.string.server_error));
            // The map gets "500" before the deposit event.
            HashMap coinInsideParameters = (HashMap) this.payload;
            coinInsideParameters.put("status_code", String.valueOf(500));
            // Unlike most failure events, this message is sent without upper-casing.
            coinInsideParameters.put("message", mobikwikFiatDeposit.getResources().getString(R.string.server_error));
            mobikwikFiatDeposit.trackEventWithMode("Fiat deposit initiated", coinInsideParameters);
			break;
        case 10:
            UPIFiatDeposit upiFiatDeposit = (UPIFiatDeposit) this.activity;
            upiFiatDeposit.loaderView.setVisibility(View.GONE);
            upiFiatDeposit.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            upiFiatDeposit.showErrorSnackbar(upiFiatDeposit.getResources().getString(R.string.server_error));
            // The map gets "500" and the upper-cased server_error text.
            HashMap coinInsideParam = (HashMap) this.payload;
            coinInsideParam.put("status_code", String.valueOf(500));
            coinInsideParam.put("message", upiFiatDeposit.getResources().getString(R.string.server_error).toUpperCase());
            upiFiatDeposit.trackEventWithMode("Fiat deposit initiated", coinInsideParam);
            break;
		case 11:
			// WithdrawMoneyFromCoinChange only shows server_error; requestCode is left unchanged.
			WithdrawMoneyFromCoinChange withdrawMoneyFromCoinChange = (WithdrawMoneyFromCoinChange) this.activity;
            withdrawMoneyFromCoinChange.loaderIcon.setVisibility(View.GONE);
            withdrawMoneyFromCoinChange.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            withdrawMoneyFromCoinChange.showErrorSnackbar(withdrawMoneyFromCoinChange.getResources().getString(R.string.server_error));
			break;
		case 12:
			ApplyLoan applyloan = (ApplyLoan) this.activity;
            applyloan.dialogLoaderView.setVisibility(View.GONE);
            applyloan.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            applyloan.showErrorSnackbar(applyloan.getResources().getString(R.string.server_error));
            // The lending event still fires, with "500" and the upper-cased server_error text.
            HashMap coinParametersdata = (HashMap) this.payload;
            coinParametersdata.put("status_code", String.valueOf(500));
            coinParametersdata.put("message", applyloan.getResources().getString(R.string.server_error).toUpperCase());
            ApplyLoan.putLoanParams(applyloan, "Lending order placed", coinParametersdata);
			break;
        case 13:
            BMSVoucher bmsVoucher = (BMSVoucher) this.activity;
            bmsVoucher.loaderIcon.setVisibility(View.GONE);
            bmsVoucher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The map gets "500" and the upper-cased server_error text.
            HashMap coinParam = (HashMap) this.payload;
            coinParam.put("status_code", String.valueOf(500));
            coinParam.put("message", bmsVoucher.getResources().getString(R.string.server_error).toUpperCase());
            bmsVoucher.showErrorSnackbar(bmsVoucher.getResources().getString(R.string.server_error));
            break;
        case 14:
            BuySellStackActivity buySellStackActivity = (BuySellStackActivity) this.activity;
            buySellStackActivity.loaderIcon.setVisibility(View.GONE);
            buySellStackActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            buySellStackActivity.showErrorSnackbar(buySellStackActivity.getResources().getString(R.string.server_error));
            // The map gets "500" before the buy or sell event.
            HashMap params = (HashMap) this.payload;
            params.put("status_code", String.valueOf(500));
            // Not upper-cased here, matching the response path for this screen.
            params.put("message", buySellStackActivity.getResources().getString(R.string.server_error));
            if (buySellStackActivity.orderType.equals("BUY")) {
                buySellStackActivity.trackEvent3("Exchange buy placed", buySellStackActivity.selectedCoin.getCoin(), params);
            } else {
                buySellStackActivity.trackEvent3("Exchange sell placed", buySellStackActivity.selectedCoin.getCoin(), params);
            }
            break;
        case 15:
            CouponActivity couponActivity = (CouponActivity) this.activity;
            couponActivity.loaderIcon.setVisibility(View.GONE);
            couponActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            couponActivity.showErrorSnackbar(couponActivity.getResources().getString(R.string.server_error));
            // The coupon event still fires with "500".
            HashMap payParameters = (HashMap) this.payload;
            payParameters.put("status_code", String.valueOf(500));
            payParameters.put("message", couponActivity.getResources().getString(R.string.server_error).toUpperCase());
            couponActivity.trackEventWithMode("Redeem coupon", payParameters);
		          break;
        case 16:
            CryptoBasketCoinsSplit cryptoBasketCoinsSplit = (CryptoBasketCoinsSplit) this.activity;
            cryptoBasketCoinsSplit.loaderView.setVisibility(View.GONE);
            // This screen reports the generic error text instead of server_error, both on screen
            // and in the event.
            cryptoBasketCoinsSplit.showErrorSnackbar(cryptoBasketCoinsSplit.getResources().getString(R.string.somethingWentWrong_error));
            // The map gets "500" with the upper-cased generic text.
            HashMap coinParamData = (HashMap) this.payload;
            coinParamData.put("status_code", String.valueOf(500));
            coinParamData.put("message", cryptoBasketCoinsSplit.getResources().getString(R.string.somethingWentWrong_error).toUpperCase());
            cryptoBasketCoinsSplit.putBasketDetails("Crypto basket order placed", coinParamData);

            break;
        case 17:
            // A failed key upload does nothing, so fcm_key_server keeps whatever value it had.
            break;
        case 18:
            // Enable2FA only shows server_error.
            Enable2FA enable2FA = (Enable2FA) this.activity;
            enable2FA.loaderIcon.setVisibility(View.GONE);
            enable2FA.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            enable2FA.showErrorSnackbar(enable2FA.getResources().getString(R.string.server_error));
            break;
        case 19:
            // Only the loader is hidden and the generic text is shown.
            ExchangeOrderActivity exchangeOrderActivity = (ExchangeOrderActivity) this.activity;
            exchangeOrderActivity.loaderIcon.setVisibility(View.GONE);
            exchangeOrderActivity.showErrorSnackbar(exchangeOrderActivity.getResources().getString(R.string.somethingWentWrong_error));
            break;
        case 20:
            // ForgotPasswordActivity only shows server_error.
            ForgotPasswordActivity forgotPasswordActivity = (ForgotPasswordActivity) this.activity;
            forgotPasswordActivity.loaderIcon.setVisibility(View.GONE);
            forgotPasswordActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            forgotPasswordActivity.showErrorSnackbar(forgotPasswordActivity.getResources().getString(R.string.server_error));
            break;
        case 21:
            // GstInDetails only shows server_error; gstIn and responseCode are left unchanged.
            GstInDetails gstInDetails = (GstInDetails) this.activity;
            gstInDetails.loaderIcon.setVisibility(View.GONE);
            gstInDetails.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            gstInDetails.showErrorSnackbar(gstInDetails.getResources().getString(R.string.server_error));
            break;
        case 22:
            LightningInvoice lightningInvoice = (LightningInvoice) this.activity;
            lightningInvoice.loaderIcon.setVisibility(View.GONE);
            lightningInvoice.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The event is recorded with "500", and the amount dialog is closed below. No snackbar
            // is shown for this screen.
            HashMap coinInvoiceData = (HashMap) this.payload;
            coinInvoiceData.put("status_code", String.valueOf(500));
            coinInvoiceData.put("message", lightningInvoice.getResources().getString(R.string.server_error).toUpperCase());
            lightningInvoice.trackEventWithMode("Crypto deposit initiated", coinInvoiceData);
            // The amount dialog is closed on failure just as on a response.
            if (lightningInvoice.editAmountDialog.isShowing()) {
                lightningInvoice.editAmountDialog.cancel();
            }
            break;
        case 23:
            // The OTP dialog from payload is dismissed before the loader, as on every response for
            // this screen.
            Dialog progressDialog = (Dialog) this.payload;
            progressDialog.dismiss();
            PayBill payBill = (PayBill) this.activity;
            payBill.loaderIcon.setVisibility(View.GONE);
            payBill.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            payBill.showErrorSnackbar(payBill.getResources().getString(R.string.server_error));
            break;
        case 24:
            PayLoanInstallment payLoanInstallment = (PayLoanInstallment) this.activity;
            payLoanInstallment.loaderIcon.setVisibility(View.GONE);
            payLoanInstallment.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            payLoanInstallment.showErrorSnackbar(payLoanInstallment.getResources().getString(R.string.server_error));
            // The map gets "500" before the "Loan partially-paid" event.
            HashMap param = (HashMap) this.payload;
            param.put("status_code", String.valueOf(500));
            param.put("message", payLoanInstallment.getResources().getString(R.string.server_error).toUpperCase());
            payLoanInstallment.trackEventWithMode("Loan partially-paid", param);
            break;
        case 25:
            PreCloseLoan preCloseLoan = (PreCloseLoan) this.activity;
            preCloseLoan.loaderIcon.setVisibility(View.GONE);
            preCloseLoan.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            preCloseLoan.showErrorSnackbar(preCloseLoan.getResources().getString(R.string.server_error));
            // The map gets "500" before the "Loan pre-closed" event.
            HashMap loanParam = (HashMap) this.payload;
            loanParam.put("status_code", String.valueOf(500));
            loanParam.put("message", preCloseLoan.getResources().getString(R.string.server_error).toUpperCase());
            preCloseLoan.trackEventWithMode("Loan pre-closed", loanParam);
            break;
        case 26:
            ProfileActivity profileActivity = (ProfileActivity) this.activity;
            profileActivity.showErrorSnackbar(profileActivity.getResources().getString(R.string.server_error));
            break;
        case 27:
            PurchaseVoucherPage purchaseVoucherPage = (PurchaseVoucherPage) this.activity;
            purchaseVoucherPage.loaderIcon.setVisibility(View.GONE);
            purchaseVoucherPage.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The purchase event is sent before the snackbar, with "500" and the upper-cased
            // server_error text.
            HashMap purchaseParam = (HashMap) this.payload;
            purchaseParam.put("status_code", String.valueOf(500));
            purchaseParam.put("message", purchaseVoucherPage.getResources().getString(R.string.server_error).toUpperCase());
            purchaseVoucherPage.trackPurchaseEvent("Voucher purchased", purchaseParam);
            purchaseVoucherPage.showErrorSnackbar(purchaseVoucherPage.getResources().getString(R.string.server_error));
            break;
        case 28:
            // The same dismissal happens on the response path for every status that passes
            // handleErrorResponse.
            Dialog progressDialogBox = (Dialog) this.payload;
            progressDialogBox.dismiss();
            RechargePage rechargePage = (RechargePage) this.activity;
            rechargePage.loaderIcon.setVisibility(View.GONE);
            rechargePage.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.server_error));
            break;
        default:
            // Every handlerId outside 0 to 28 lands here, as on the response path. The screen must
            // then be UMASummaryActivity.
            UMASummaryActivity umaSummaryActivity = (UMASummaryActivity) this.activity;
            umaSummaryActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            umaSummaryActivity.loaderIcon.setVisibility(View.GONE);
            umaSummaryActivity.showErrorSnackbar(umaSummaryActivity.getResources().getString(R.string.server_error));
            break;
		            }
	}

}
