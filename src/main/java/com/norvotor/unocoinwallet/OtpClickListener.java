/*
 * Handles taps on the OTP screen, where the integer action picks one of three behaviours: 0 closes
 * the bottom sheet, 1 joins the six digit fields into a code and submits it, and any other value
 * either requests a new code or opens the customer-service sheet, depending on the link text. For
 * submits and resends, OTPActivity.source decides which request object is read from the intent's
 * "REQUEST" extra, which map key receives the code and which tracker method is called. The
 * listener keeps no state of its own and reads and writes the activity's fields instead. Every
 * network path blocks touches and shows the loader before it enqueues an OtpActivityCallback,
 * whose second argument differs per path.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.auth.ForgetPasswordRequestWithOTP;
import com.norvotor.unocoinwallet.requests.auth.LoginRequest;
import com.norvotor.unocoinwallet.requests.auth.LoginRequestWithOTP;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequest;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequestWithOTP;
import com.norvotor.unocoinwallet.requests.user.AddDeleteUPIRequest;
import com.norvotor.unocoinwallet.requests.user.AirTmDepositWithdrawRequest;
import com.norvotor.unocoinwallet.requests.user.BrokerStatusRequest;
import com.norvotor.unocoinwallet.requests.user.CoinConversionRequest;
import com.norvotor.unocoinwallet.requests.user.UmaPaymentRequest;
import com.norvotor.unocoinwallet.requests.user.UserProfileActionRequest;
import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;

/**
 * One instance is bound to one activity and one fixed action, so each clickable view gets its own
 * listener built with the action it should perform.
 */
public final class OtpClickListener implements View.OnClickListener {

  /**
   * 0 dismisses the bottom sheet, 1 submits the entered code, and any other value falls through to
   * the resend or customer-service handling in the default branch.
   */
  public final int action;

  /**
   * The activity whose views, preferences, request extras and tracker every branch works through.
   */
  public final OTPActivity otpActivity;

  public OtpClickListener(OTPActivity activity, int action) {
    this.action = action;
    this.otpActivity = activity;
  }

  @Override
  public final void onClick(final View v) {
    // Only 0 and 1 are matched explicitly, so an action such as 2 or -1 reaches the default
    // branch.
    switch (action) {
      case 0: {
        // bottom sheet dismiss
        otpActivity.vibrate();
        // Vibration runs first, so the tap gives feedback even when the sheet is already hidden.
        otpActivity.bottomSheet.dismiss();
        break;
      }
      case 1: {
        // verify the entered OTP
        BaseActivity.hideKeyboard(otpActivity);
        otpActivity.vibrate();

        // Each field is trimmed before joining, so blank or space-only fields add nothing. If five
        // boxes hold 1,2,3,4,5 and the sixth is empty, the result is "12345" with length 5, which
        // fails the check below.
        String currentOtp = "" + otpActivity.otpDigit1.getText().toString().trim() + otpActivity.otpDigit2.getText().toString().trim() + otpActivity.otpDigit3.getText().toString().trim() + otpActivity.otpDigit4.getText().toString().trim() + otpActivity.otpDigit5.getText().toString().trim() + otpActivity.otpDigit6.getText().toString().trim();

        // The code needs at least six characters after trimming; anything shorter goes to the
        // error dialog in the else branch instead of making a network call.
        if (!currentOtp.trim().isEmpty() && currentOtp.trim().length() >= 6) {

          // Based on the source perform the matching api call
          String otpOne = "" + otpActivity.otpDigit1.getText().toString().trim();
          String otpTwo = "" + otpActivity.otpDigit2.getText().toString().trim();
          String otpThree = "" + otpActivity.otpDigit3.getText().toString().trim();
          String otpFour = "" + otpActivity.otpDigit4.getText().toString().trim();
          String otpFive = "" + otpActivity.otpDigit5.getText().toString().trim();
          String otpSix = "" + otpActivity.otpDigit6.getText().toString().trim();

          // Fields are joined in order from the first box to the sixth, and this string is the
          // code every branch below sends.
          String otp = otpOne + otpTwo + otpThree + otpFour + otpFive + otpSix;

          // Each handled source assigns this; a source that none of the cases match leaves it
          // null, and requireNonNull below then throws.
          Call activityObservable = null;

          // A string switch, so source must be non-null. Several sources share a case where they
          // use the same request type and endpoint.
          switch (otpActivity.source) {
            case "add_delete_upi":
              AddDeleteUPIRequest addDeleteUpiObject = (AddDeleteUPIRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
              addDeleteUpiObject.getRequest().put("otp", otp);
              // Type 2 (set by AddUpiActivity's removal) removes the UPI entry, and type 1 (an
              // added entry) validates it.
              if (addDeleteUpiObject.getType() == 2) {
                activityObservable = otpActivity.tracker.removeUpi(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), addDeleteUpiObject.getRequest());
              } else {
                activityObservable = otpActivity.tracker.validateUpi(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), addDeleteUpiObject.getRequest());
              }
              break;

            case "withdraw_fiat":
              // Fiat withdrawal sends the intent's request map with the code added under "otp".
              WithdrawRequest withdrawFiatObject = (WithdrawRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
              withdrawFiatObject.getRequest().put("otp", otp);
              activityObservable = otpActivity.tracker.submitFiatWithdraw(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), withdrawFiatObject.getRequest());
              break;

            case "coin_conversion":
              CoinConversionRequest coinConversionObject = (CoinConversionRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
              coinConversionObject.getRequest().put("otp", otp);
              // Objects.equals tolerates a missing vendor. "CHANGELLY" selects the
              // "crypto-exchange" path, while any other value, null included, selects
              // "coin-switch-crypto-exchange".
              if (Objects.equals(coinConversionObject.getRequest().get("vendor"), "CHANGELLY")) {
                activityObservable = otpActivity.tracker.runAltcoinConverterMap(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), "crypto-exchange", coinConversionObject.getRequest());

              } else {
                activityObservable = otpActivity.tracker.runAltcoinConverterMap(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), "coin-switch-crypto-exchange", coinConversionObject.getRequest());

              }
              break;

            // Crypto withdrawal and gifting build the same WithdrawRequest and both go to
            // sendCrypto.
            case "withdraw_crypto":
            case "gift_crypto":
              WithdrawRequest sendCryptoObject = (WithdrawRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
              sendCryptoObject.getRequest().put("otp", otp);
              activityObservable = otpActivity.tracker.sendCrypto(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), sendCryptoObject.getRequest());
              break;

            case "uma_payment":
              UmaPaymentRequest umaPaymentRequest = (UmaPaymentRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
              // The amount, coin and receiver_uma entries are removed before the code is added, so
              // the payment call carries the remaining keys plus "otp". The edited map is then set
              // back on the request and read from it again.
              HashMap<String, String> map = umaPaymentRequest.getUmaPaymentMap();
              map.remove("amount");
              map.remove("coin");
              map.remove("receiver_uma");
              map.put("otp", otp);
              umaPaymentRequest.setUmaPaymentMap(map);
              activityObservable = otpActivity.tracker.sendUmaPayment(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), umaPaymentRequest.getUmaPaymentMap());
              break;

            case "login":
              LoginRequest loginObject = (LoginRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
              LoginRequestWithOTP loginObjectWithOtp;
              // With no separate mobile value, the three-argument constructor is used. Otherwise
              // the mobile value is passed as well, which matches the resend branch that prefers
              // getMobile over getMobile_number.
              if (loginObject.getMobile() == null) {
                loginObjectWithOtp = new LoginRequestWithOTP(loginObject.getMobile_number(), loginObject.getPassword(), otp);
              } else {
                loginObjectWithOtp = new LoginRequestWithOTP(loginObject.getMobile_number(), loginObject.getPassword(), loginObject.getMobile(), otp);
              }
              // Login, sign-up and password recovery are the only verify calls made without the
              // stored bearer token.
              activityObservable = otpActivity.tracker.loginWithOtp(loginObjectWithOtp);
              break;

            case "sign_up":
              SignUpRequest signUpObject = (SignUpRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
              // Sign-up builds a new request that copies every field of the original and adds the
              // code.
              SignUpRequestWithOTP signUpObjectWithOtp = new SignUpRequestWithOTP(signUpObject.getMobile_number(), signUpObject.getPassword(), signUpObject.getTnc_accepted(), signUpObject.getCoupon_code(), signUpObject.getReferral_code(), otp);
              activityObservable = otpActivity.tracker.signUpWithOtp(signUpObjectWithOtp);
              break;

            case "forgot_pwd":
              ForgetPasswordRequestWithOTP forgotPasswordObject = (ForgetPasswordRequestWithOTP) otpActivity.getIntent().getSerializableExtra("REQUEST");
              // The extra is already a ForgetPasswordRequestWithOTP. Only its mobile number is
              // carried into a fresh object that is paired with the entered code.
              ForgetPasswordRequestWithOTP forgotPasswordObjectWithOtp = new ForgetPasswordRequestWithOTP(forgotPasswordObject.getMobile_number(), otp);
              activityObservable = otpActivity.tracker.verifyRecoveryOtp(forgotPasswordObjectWithOtp);
              break;

            case "sub_broker":
              BrokerStatusRequest subBrokerObject = (BrokerStatusRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
              // Unlike most sources, the broker request keeps its payload in getBrokerActionMap,
              // and the code is added there.
              subBrokerObject.getBrokerActionMap().put("otp", otp);
              activityObservable = otpActivity.tracker.updateSubBroker(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), subBrokerObject.getBrokerActionMap());
              break;

            case "upload_docs":
            case "nominee":
            case "change_password":
            case "change_email":
            case "enable_2fa":
              UserProfileActionRequest userProfileActionObject = (UserProfileActionRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
              // A case-insensitive match, so "EmailOTP" also counts. For email codes any "otp"
              // entry is dropped and the code is sent as "verification_code" instead.
              if (otpActivity.otpType.equalsIgnoreCase("emailotp")) {
                userProfileActionObject.getRequest().remove("otp");
                userProfileActionObject.getRequest().put("verification_code", otp);
              } else {
                userProfileActionObject.getRequest().put("otp", otp);
              }
              // The endpoint follows the request's type rather than the source. For example,
              // "E2FA" enables 2FA, "D2FA" disables it, and an unlisted type such as one from
              // change_email goes to updateProfile.
              switch (userProfileActionObject.getType()) {
                case "E2FA":
                  activityObservable = otpActivity.tracker.enable2fa(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), userProfileActionObject.getRequest());
                  break;

                case "CP":
                  activityObservable = otpActivity.tracker.changePassword(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), userProfileActionObject.getRequest());
                  break;

                case "NOMINEE":
                  activityObservable = otpActivity.tracker.addNominee(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), userProfileActionObject.getRequest());
                  break;

                case "DOC_UPLOAD":
                  if (otpActivity.getIntent().hasExtra("KEY")) {
                    // The stored profile_pic value is sent under the key named by the KEY extra.
                    // It stays stored, so a retry after a wrong code sends the picture again.
                    userProfileActionObject.getRequest().put(otpActivity.getIntent().getStringExtra("KEY"), otpActivity.prefs40.getString("profile_pic"));
                  }
                  activityObservable = otpActivity.tracker.addKycDocument(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), userProfileActionObject.getRequest());
                  break;

                case "D2FA":
                  activityObservable = otpActivity.tracker.disable2fa(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), userProfileActionObject.getRequest());
                  break;

                default:
                  activityObservable = otpActivity.tracker.updateProfile(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), userProfileActionObject.getRequest());
                  break;
              }
              break;

            case "ekyc":
            case "ekyc_update":
              // eKYC verification does not use the intent extra. It builds a fresh map from the
              // activity's ekycRequest client id and the code.
              HashMap<String, String> ekycObjectWithOtp = new HashMap<>();
              ekycObjectWithOtp.put("client_id", otpActivity.ekycRequest.getClientId());
              ekycObjectWithOtp.put("otp", otp);
              activityObservable = otpActivity.tracker.requestAadhaarEkycOtp("Bearer " + otpActivity.prefs40.getString("authorized_oauth_token"), ekycObjectWithOtp);
              break;

            case "airtm_withdraw_deposit":
              AirTmDepositWithdrawRequest airTmObject = (AirTmDepositWithdrawRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
              airTmObject.getRequest().put("otp", otp);
              // Only an exact "deposit" type calls depositCrypto; every other type is treated as a
              // withdrawal.
              if (airTmObject.getType().equals("deposit")) {
                activityObservable = otpActivity.tracker.depositCrypto(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), airTmObject.getRequest());
              } else {
                activityObservable = otpActivity.tracker.withdrawCrypto(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), airTmObject.getRequest());
              }
              break;

            case "coin_change_deposit":
              WithdrawRequest depositCoinChange = (WithdrawRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
              depositCoinChange.getRequest().put("otp", otp);
              // The request is passed as a raw HashMap to match the tracker's parameter type.
              activityObservable = otpActivity.tracker.depositCoinChange(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), (HashMap) depositCoinChange.getRequest());
              break;

            case "coin_change_withdraw":
              WithdrawRequest withdrawCoinChange = (WithdrawRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
              withdrawCoinChange.getRequest().put("otp", otp);
              activityObservable = otpActivity.tracker.withdrawCoinChange(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), (HashMap) withdrawCoinChange.getRequest());
              break;

            case "lending_withdraw":
            case "lending_deposit":
              WithdrawRequest lendingRequestObject = (WithdrawRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
              lendingRequestObject.getRequest().put("otp", otp);
              // Type 1 moves funds from the wallet into lending, and any other type moves them
              // from lending back to the wallet.
              if (lendingRequestObject.getType() == 1) {
                activityObservable = otpActivity.tracker.transferWalletToLending(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), lendingRequestObject.getRequest());
              } else {
                activityObservable = otpActivity.tracker.transferLendingToWallet(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), lendingRequestObject.getRequest());
              }
              break;

            case "disable_2fa":
              UserProfileActionRequest disable2faRequestObject = (UserProfileActionRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
              // For this source the code is sent under "secret" rather than "otp".
              disable2faRequestObject.getRequest().put("secret", otp);
              activityObservable = otpActivity.tracker.disable2fa(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), disable2faRequestObject.getRequest());
              break;
          }
          // The window stops taking touches while the call is in flight, which keeps a second tap
          // from submitting twice.
          otpActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
          otpActivity.loaderView.setVisibility(View.VISIBLE);
          // The callback is created with 0 on the verify path, 4 for the eKYC resend and 5 for the
          // other resends.
          Objects.requireNonNull(activityObservable).enqueue(new OtpActivityCallback(otpActivity, 0));
        } else {
          // A null type and any type containing "otp", ignoring case, both get the OTP error text;
          // any other type gets the 2FA error text. All three branches set httpStatus to 422.
          if (otpActivity.otpType == null) {
            otpActivity.showErrorDialog(R.drawable.ic_notification_message, otpActivity.getResources().getString(R.string.app_name), otpActivity.getResources().getString(R.string.staticOTP_error), otpActivity.getResources().getString(R.string.btnOk));
              otpActivity.httpStatus = 422;
          } else if (otpActivity.otpType.toLowerCase().contains("otp")) {
            otpActivity.showErrorDialog(R.drawable.ic_notification_message, otpActivity.getResources().getString(R.string.app_name), otpActivity.getResources().getString(R.string.staticOTP_error), otpActivity.getResources().getString(R.string.btnOk));
              otpActivity.httpStatus = 422;
          } else {
            otpActivity.showErrorDialog(R.drawable.ic_notification_message, otpActivity.getResources().getString(R.string.app_name), otpActivity.getResources().getString(R.string.static2FA_error), otpActivity.getResources().getString(R.string.btnOk));
              otpActivity.httpStatus = 422;
          }
        }
        break;
      }

      // Reached for any action other than 0 and 1. The link's current text decides between
      // resending and opening customer service.
      default: {
        // resend OTP or open customer service
        otpActivity.vibrate();
        // The trimmed link text must equal the resend label and the click-here label joined by one
        // space; any other text skips the resend.
        if (otpActivity.otpLinkView.getText().toString().trim().equals(otpActivity.getResources().getString(R.string.staticResendOTP) + " " + otpActivity.getResources().getString(R.string.lblClickHere))) {

          BaseActivity.hideKeyboard(otpActivity);

          // Based on the source request a new OTP
          if (otpActivity.source.contains("ekyc")) {
            // ekyc resend request
            otpActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            otpActivity.loaderView.setVisibility(View.VISIBLE);
            // Every source containing "ekyc" resends by submitting the stored eKYC request again
            // with "0", not through requestOtp.
            otpActivity.tracker.submitAadhaarEkyc(UiUtils.INSTANCE.appendStoredValue(otpActivity.prefs40, "authorized_oauth_token", new StringBuilder("Bearer ")), "0", otpActivity.ekycRequest.getRequest()).enqueue(new OtpActivityCallback(otpActivity, 4));
          } else {
            // sources of logged-in users resend with the auth token
            boolean withAuth;
            // Holds the "type" value sent with the resend request, plus the mobile number for the
            // sources that resend without a token.
            HashMap<String, String> requestMap = new HashMap<>();
            // Each case sets a type string and whether the bearer token is needed. For example,
            // "sub_broker" sends type "11" with the token, and "sign_up" sends type "3" without
            // it.
            switch (otpActivity.source) {
              case "withdraw_fiat":
              case "nominee":
                requestMap.put("type", "8");
                withAuth = true;
                break;
              case "login":
                LoginRequest loginObject = (LoginRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
                // The mobile number is written first from getMobile_number and then replaced by
                // getMobile when that is present.
                requestMap.put("mobile_number", loginObject.getMobile_number());
                if (loginObject.getMobile() != null) {
                  requestMap.put("mobile_number", loginObject.getMobile());
                }
                  requestMap.put("type", "1");
                withAuth = false;
                break;

              case "sign_up":
                SignUpRequest signUpObject = (SignUpRequest) otpActivity.getIntent().getSerializableExtra("REQUEST");
                requestMap.put("mobile_number", signUpObject.getMobile_number());
                  requestMap.put("type", "3");
                withAuth = false;
                break;

              case "forgot_pwd":
                ForgetPasswordRequestWithOTP forgotPasswordObject = (ForgetPasswordRequestWithOTP) otpActivity.getIntent().getSerializableExtra("REQUEST");
                requestMap.put("mobile_number", forgotPasswordObject.getMobile_number());
                  requestMap.put("type", "2");
                withAuth = false;
                break;

              case "uma_payment":
              case "airtm_withdraw_deposit":
              case "coin_conversion":
              case "coin_change_deposit":
              case "coin_change_withdraw":
              case "lending_deposit":
              case "gift_crypto":
              case "lending_withdraw":
                requestMap.put("type", "7");
                withAuth = true;
                break;

              case "sub_broker":
                requestMap.put("type", "11");
                withAuth = true;
                break;

              case "change_password":
                requestMap.put("type", "4");
                withAuth = true;
                break;

              case "upload_docs":
              case "change_email":
                requestMap.put("type", "6");
                withAuth = true;
                break;

              case "enable_2fa":
                requestMap.put("type", "5");
                withAuth = true;
                break;

              case "add_delete_upi":
                requestMap.put("type", "3");
                withAuth = true;
                break;

              case "withdraw_crypto":
                requestMap.put("type", "7");
                withAuth = true;
                break;

              // An unlisted source, disable_2fa included, returns here before the touch flag or
              // the loader is set, so nothing is requested. Because of this early return, withAuth
              // is always assigned below.
              default:
                return;
            }
            // Touches are blocked only after a resend type has been chosen, so the early return
            // above leaves the screen usable.
            otpActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            otpActivity.loaderView.setVisibility(View.VISIBLE);
            // Sources with a logged-in user call requestOtp with the stored token; login, sign-up
            // and password recovery call resendOtp with only the mobile number and type.
            if (withAuth) {
                otpActivity.tracker.requestOtp("Bearer " + otpActivity.prefs40.getString("authorized_oauth_token"), requestMap).enqueue(new OtpActivityCallback(otpActivity, 5));
            } else {
              otpActivity.tracker.resendOtp(requestMap).enqueue(new OtpActivityCallback(otpActivity, 5));
            }
          }
        } else if (otpActivity.otpLinkView.getText().toString().trim().contains(otpActivity.getResources().getString(R.string.lblCustomerService))) {
          // This uses contains rather than equals, so the link only needs to include the
          // customer-service label.
          BaseActivity.hideKeyboard(otpActivity);
          // The bottom sheet opened here is the one that action 0 dismisses.
          otpActivity.bottomSheet.show();
        }
        break;
      }
    }
  }
}
