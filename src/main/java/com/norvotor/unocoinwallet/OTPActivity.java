/*
 * Shows a six-box one-time-code entry screen for one of several flows (crypto gift, crypto or fiat
 * withdrawal, lending and coin-change deposits, AirTm, UMA payment, sub-broker, e-KYC and others),
 * chosen by the SRC extra, with the code kind chosen by the RQD extra. onCreate reads both extras
 * and the matching REQUEST object, builds the explanatory text, and starts a resend countdown for
 * every code kind except 2fa. For non-2fa codes it starts an SMS user-consent request; the
 * consented message comes back through onActivityResult, which splits a six-digit code across the
 * boxes. An SMS receiver is registered in onResume and unregistered in onPause. Server outcomes,
 * stored in httpStatus, and child-screen results come back through onDialogAction and onBusEvent,
 * which end the screen with result code 1099 and a message extra.
 */
package com.norvotor.unocoinwallet;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.internal.auth_api_phone.zzam;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.custom.CutCopyPasteEditText;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.receivers.SMSBroadcastReceiver;
import com.norvotor.unocoinwallet.requests.auth.ForgetPasswordRequestWithOTP;
import com.norvotor.unocoinwallet.requests.user.AirTmDepositWithdrawRequest;
import com.norvotor.unocoinwallet.requests.user.BrokerStatusRequest;
import com.norvotor.unocoinwallet.requests.user.EKYCRequest;
import com.norvotor.unocoinwallet.requests.user.UmaPaymentRequest;
import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;
import com.norvotor.unocoinwallet.responses.password_recovery.RecoveryResponse;
import com.norvotor.unocoinwallet.responses.password_recovery.RecoveryResponseModel;

import app.adapters.SelectableListAdapter;
import app.callbacks.UiCallbacks;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import app.transition.Callbacks;
import api.ApiClient;
import api.WalletApi;
import androidx.activity.result.ActivityResultLauncher;
import prefs.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

/**
 * Each setResult call in this class uses result code 1099 and differs only in the message extra:
 * success, failure, logout, quit or do_nothing. Callers therefore need to read the message, not
 * the result code, to learn the outcome.
 */
public class OTPActivity extends BaseActivity {

    /**
     * Preference store taken from the base class in onCreate; it is read for the rate-us and
     * language keys, and written with the goingToOtherActivity flag.
     */
    public PreferenceStore prefs40;
    /**
     * Flow name from the SRC extra. It selects the message built in onCreate, the rate-us branch
     * in onDialogAction and the e-KYC request lookup. It must be non-null, because it is switched
     * on and compared with equals without a null check.
     */
    public String source;
    /**
     * Code kind, overwritten in onCreate from the RQD extra. Values checked here are "2fa",
     * "emailotp" and "mail_otp" (case-insensitive), plus an exact "mail_otp" match in
     * onDialogAction; any other value is treated as an SMS code.
     */
    public String otpType = "otp";
    public boolean resendPending = false;
    public boolean submitting = false;
    public boolean autoFillEnabled = false;
    public boolean hasRequested = false;
    public boolean isVerifying = false;
    public boolean isLoading = false;
    public GifImageView loaderView;
    public static final int NO_ERROR_CODE = 0;
    public ClipboardManager clipboardManager;
    /**
     * At most one countdown exists at a time: startCountdown cancels the previous one and
     * onDestroy cancels the last.
     */
    private ActivityCountDownTimer countdownTimer;


    /**
     * The six single-digit boxes, in order. Box 1 receives focus on open and after every clear,
     * and onActivityResult fills all six in this order.
     */
    public CutCopyPasteEditText otpDigit1,otpDigit2,otpDigit3,otpDigit4,otpDigit5,otpDigit6;
    public Button submitButton;
    public TextView otpLinkView;
    public WalletApi tracker;
    public BottomSheetDialog bottomSheet;
    public SelectableListAdapter dropDownAdapter;
    /**
     * Raw list of DropDownDataModel rows backing the help bottom sheet. onCreate fills it with two
     * rows, mail and contact, before the adapter is built.
     */
    public final ArrayList dropDownItems = new ArrayList();
    /**
     * Set only when source contains "ekyc"; it stays null for every other flow.
     */
    public EKYCRequest ekycRequest;
    public SMSBroadcastReceiver smsReceiver;
    /**
     * HTTP-like status that onDialogAction branches on. Only 200, 403 and 422 lead to an action,
     * so the initial 0 makes a dialog action do nothing beyond the base class.
     */
    public int httpStatus = 0;

    public OTPActivity() {
        new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
    }

    /**
     * Empties all six boxes and moves focus back to the first, so re-entry starts at box 1.
     * onDialogAction calls it after a 422 status.
     */
    public static void clearOtpFields(OTPActivity otpActivity) {
        otpActivity.otpDigit1.setText("");
        otpActivity.otpDigit2.setText("");
        otpActivity.otpDigit3.setText("");
        otpActivity.otpDigit4.setText("");
        otpActivity.otpDigit5.setText("");
        otpActivity.otpDigit6.setText("");
        otpActivity.otpDigit1.requestFocus();
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // Dispatch on the stored status. A 403 ends the screen with a failure result. A 422 clears
        // the boxes and stays open, except for an upload_docs mail_otp flow, which finishes with
        // success. A 200 finishes, or may first ask for a rating. Any other status does nothing.
        int i = this.httpStatus;

        if (i != 422 && i != 403) {
            if (i == 200) {
                // Only the two withdrawal flows and the AirTm flow can show the rate-us dialog;
                // all other 200 outcomes finish at once.
                if (!this.source.equals("withdraw_crypto") && !this.source.equals("withdraw_fiat") && !this.source.equals("airtm_withdraw_deposit")) {
                    finishWithSuccess();
                    return;
                }
                // show_rate_dialog picks the prompt rule: "0" always shows the dialog, "1" shows
                // it once 15 days have passed since rate_us_date, and "2" once 30 days have
                // passed. Any other value, or too few days, finishes with success. For example,
                // with "1" and a rate_us_date 10 days old, daysHavePassed(15, …) is false, so the
                // screen finishes without prompting.
                String showRateDialog = prefs40.getString("show_rate_dialog");
                switch (showRateDialog) {
                    case "0":
                        OTPActivity.this.showRateUsDialog(OTPActivity.this);
                        return;
                    case "1":
                        if (androidx.datastore.preferences.protobuf.FormatUtils.daysHavePassed(15, prefs40.getString("rate_us_date"))) {
                            OTPActivity.this.showRateUsDialog(OTPActivity.this);
                            return;
                        } else {
                            finishWithSuccess();
                            return;
                        }
                    case "2":
                        if (androidx.datastore.preferences.protobuf.FormatUtils.daysHavePassed(30, prefs40.getString("rate_us_date"))) {
                            OTPActivity.this.showRateUsDialog(OTPActivity.this);
                            return;
                        } else {
                            finishWithSuccess();
                            return;
                        }
                    default:
                        finishWithSuccess();
                        return;
                }
            }
            return;
        }
        if (i == 403) {
            // A 403 is reported upward as failure instead of letting the user retry the code.
            setResult(1099, ExtrasBuilder.build(prefs40, "goingToOtherActivity", "1", "message", "failure"));
            finish();
            return;
        }
        clearOtpFields(this);
        // The exact, case-sensitive "mail_otp" match is needed here; "emailotp" or other casings
        // keep the screen open after clearing.
        if (this.source.equals("upload_docs") && this.otpType.equals("mail_otp")) {
            finishWithSuccess();
        }
    }

    public final void startCountdown() {

        // A new timer is started each time a branch shows an OTP message, replacing the one
        // before. No 2fa branch starts one.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new ActivityCountDownTimer(this);
        countdownTimer.start();

    }



    /**
     * Routes a password-recovery reply to the next screen. It reads the
     * ForgetPasswordRequestWithOTP stored under REQUEST, which must be present and of that type,
     * or the cast or getMobile_number call fails.
     */
    public final void handleRecoveryResponse(RecoveryResponseModel recoveryResponseModel) {

        ForgetPasswordRequestWithOTP request = (ForgetPasswordRequestWithOTP) getIntent().getSerializableExtra("REQUEST");
        RecoveryResponse data = recoveryResponseModel.get_0();
        ActivityResultLauncher activityLauncher = this.activityLauncher;
        // When get_0, get_1 and get_2 are all null, no extra step is needed and the reset screen
        // opens directly. This branch does not write goingToOtherActivity, unlike the two branches
        // below.
        if (data == null && recoveryResponseModel.get_1() == null && recoveryResponseModel.get_2() == null) {
            Intent intent = new Intent(this, ResetPasswordForPhone.class);
            intent.putExtra("TOKEN", recoveryResponseModel.getToken());
            // The reset screen gets the mobile number minus its first two characters, so
            // "1234567890" becomes "34567890". The PAN screen below receives the full number.
            intent.putExtra("MOBILE", request.getMobile_number().substring(2));
            activityLauncher.launch(intent);
        } else {
            // getRequired must be non-null here. "pan_number" sends the user to PAN entry in
            // recover mode, an empty string goes to reset, and any other value launches nothing
            // and leaves this screen open.
            if (recoveryResponseModel.getRequired().equals("pan_number")) {
                prefs40.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(this, AcceptPanActivity.class);
                intent.putExtra("type", "recover");
                intent.putExtra("TOKEN", recoveryResponseModel.getToken());
                intent.putExtra("MOBILE", request.getMobile_number());
                activityLauncher.launch(intent);
                return;
            }
            if (recoveryResponseModel.getRequired().isEmpty()) {
                prefs40.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(this, ResetPasswordForPhone.class);
                intent.putExtra("TOKEN", recoveryResponseModel.getToken());
                intent.putExtra("MOBILE", request.getMobile_number().substring(2));
                activityLauncher.launch(intent);
            }
        }
    }

    /**
     * Common success exit: result 1099 with message success. The goingToOtherActivity/1 pair is
     * passed to ExtrasBuilder together with prefs40.
     */
    public final void finishWithSuccess() {
        setResult(1099, ExtrasBuilder.build(prefs40, "goingToOtherActivity", "1", "message", "success"));
        finish();
    }

    @Override
    public final void onBusEvent(ActivityResult messageEvent) {
        // Only result codes 100, 101, 102, 999, 1099 and 2099 are handled, and others are ignored.
        // For these codes, the child's message is mapped onto this screen's own 1099 result:
        // logout and quit pass through, and both failure and do_nothing become do_nothing.
        int i = messageEvent.getResultCode();
        String str;
        if (i == 100 || i == 101 || i == 102 || i == 999 || i == 1099 || i == 2099) {
            str = InputUtils.getString(messageEvent.getData(),"message");
            switch (str) {
                case "logout":
                    setResult(1099, ExtrasBuilder.build(prefs40, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    return;
                case "failure":
                case "do_nothing":
                    setResult(1099, ExtrasBuilder.build(prefs40, "goingToOtherActivity", "1", "message", "do_nothing"));
                    finish();
                    return;
                case "quit":
                    setResult(1099, ExtrasBuilder.build(prefs40, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    return;
                case "success":
                    // A success carried by code 999 leaves this screen open; any of the other five
                    // codes with success ends it with success.
                    if (messageEvent.getResultCode() != 999) {
                        setResult(1099, ExtrasBuilder.build(prefs40, "goingToOtherActivity", "1", "message", "success"));
                        finish();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Matcher matcher;
        String substring;
        super.onActivityResult(requestCode, resultCode, intent);
        // RESULT_OK and RESULT_CANCELED come from the SMS consent prompt. Both
        // branches write goingToOtherActivity, and this callback runs before the onResume that
        // calls checkSecretPin.
        if (resultCode == RESULT_OK && intent != null) {
            prefs40.putString("goingToOtherActivity", "1");
            String str = intent.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");

            if (str != null) {
                // Both literal words must appear, or the message is ignored and the boxes stay
                // untouched.
                if (str.contains("OTP") && str.contains("Norvotor")) {
                    // Spread the six-digit code from the SMS over the input boxes
                    matcher = Pattern.compile("[0-9]{6}+").matcher(str);
                    substring = (matcher.find() ? str.substring(matcher.start(), matcher.end()) : "");


                    // Without a match, substring is "", so this length check is what skips filling
                    // on a message that has no six-digit run.
                    if (substring.length() == 6) {
                        otpDigit1.setText(substring.substring(0,1));
                        otpDigit2.setText(substring.substring(1,2));
                        otpDigit3.setText(substring.substring(2,3));
                        otpDigit4.setText(substring.substring(3,4));
                        otpDigit5.setText(substring.substring(4,5));
                        otpDigit6.setText(substring.substring(5,6));
                        if (otpDigit6.getText() != null) {
                            // Puts the cursor after the digit in the last box, so the next
                            // keystroke appends there instead of before the pasted digit.
                            otpDigit6.setSelection(otpDigit6.getText().toString().trim().length());
                        }

                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            prefs40.putString("goingToOtherActivity", "1");
        }

    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // prefs40 must be set before any branch below reads language_selected, and before onResume
        // or a result callback uses it.
        this.prefs40 = getPrefs();
        setupToolbar(false);

        createGeneralDialog(OTPActivity.this);
        // Default title. The uma_payment, sub_broker and default cases below set it again with
        // their own setTitle calls. The other cases make no setTitle call of their own and only
        // pass a label string to UiUtils.getResourcesWithMessage.
        setTitle(getResources().getString(R.string.lblOTP));
        setToolbarIcon("0");

        tracker = ApiClient.create(getApplicationContext());

        // Both extras are read before anything depends on them. otpType is dereferenced right
        // away, so RQD must be supplied.
        this.otpType = getIntent().getStringExtra("RQD");
        this.source = getIntent().getStringExtra("SRC");
        if (!this.otpType.equalsIgnoreCase("2fa")) {
            // For non-2fa codes, asks Play services for SMS user consent. A null sender means any
            // sender's message qualifies. The consented text later arrives in onActivityResult
            // under EXTRA_SMS_MESSAGE.
            zzam client = new zzam(this);
            client.startSmsUserConsent(null).addOnSuccessListener(new Callbacks(26)).addOnFailureListener(new Callbacks(25));
        }
        TextView textSMS = (TextView) findViewById(R.id.contentOTPSMS);
        otpLinkView = (TextView) findViewById(R.id.otpLink);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        otpDigit1 = (CutCopyPasteEditText) findViewById(R.id.mobile_edit_text1);
        otpDigit2 = (CutCopyPasteEditText) findViewById(R.id.mobile_edit_text2);
        otpDigit3 = (CutCopyPasteEditText) findViewById(R.id.mobile_edit_text3);
        otpDigit4 = (CutCopyPasteEditText) findViewById(R.id.mobile_edit_text4);
        otpDigit5 = (CutCopyPasteEditText) findViewById(R.id.mobile_edit_text5);
        otpDigit6 = (CutCopyPasteEditText) findViewById(R.id.mobile_edit_text6);
        this.loaderView = (GifImageView) findViewById(R.id.loaderIcon);
        // Kept for the paste handling of the digit boxes.
        this.clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        String source = this.source;

        // Builds the header text for the flow. Each named case casts REQUEST to the type that flow
        // sends, so a mismatched extra fails here. Each plural is requested with quantity 1 and
        // formatted with values read from the request map. 2fa branches also fill the lost-2FA
        // link text; every other branch starts the countdown.
        switch (source) {
            case "gift_crypto": {
                WithdrawRequest request = (WithdrawRequest) getIntent().getSerializableExtra("REQUEST");
                if (this.otpType == null) {
                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lblOTP);
                    // Gift text takes two arguments: "volume coin" joined with a space, and the
                    // recipient name. The static OTP hint is appended after a single space.
                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.gift_crypto_msg, 1, new Object[]{request.getRequest().get("volume") + " " + request.getRequest().get("coin"), request.getRequest().get("recipient_name")}), " ").append(getResources().getString(R.string.staticOTPMsg)).toString()));
                    startCountdown();

                } else if (this.otpType.equalsIgnoreCase("2fa")) {
                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lbl2FA);

                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.gift_crypto_msg, 1, new Object[]{request.getRequest().get("volume") + " " + request.getRequest().get("coin"), request.getRequest().get("recipient_name")}), " ").append(getResources().getString(R.string.static2faMsg)).toString()));
                    String string2 = resources.getQuantityString(R.plurals.lost2FA, 1, new Object[]{"<font color='#3DBFB8'>" + getResources().getString(R.string.lblCustomerService) + "</font>"});

                    otpLinkView.setText(Html.fromHtml(string2));

                } else {
                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lblOTP);

                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.gift_crypto_msg, 1, new Object[]{request.getRequest().get("volume") + " " + request.getRequest().get("coin"), request.getRequest().get("recipient_name")}), " ").append(getResources().getString(R.string.staticOTPMsg)).toString()));
                    startCountdown();

                }
                break;
            }

            case "lending_withdraw":
            case "coin_change_withdraw":
            case "withdraw_crypto": {
                // The three withdrawal-style sources share one message, formatted from the volume
                // and coin keys.
                WithdrawRequest request = (WithdrawRequest) getIntent().getSerializableExtra("REQUEST");

                if (this.otpType == null) {

                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lblOTP);
                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.withdraw_crypto_msg, 1, new Object[]{request.getRequest().get("volume") + " " + request.getRequest().get("coin")}), " ").append(getResources().getString(R.string.staticOTPMsg)).toString()));
                    startCountdown();
                } else if (this.otpType.equalsIgnoreCase("2fa")) {
                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lbl2FA);
                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.withdraw_crypto_msg, 1, new Object[]{request.getRequest().get("volume") + " " + request.getRequest().get("coin")}), " ").append(getResources().getString(R.string.static2faMsg)).toString()));
                    String string2 = resources.getQuantityString(R.plurals.lost2FA, 1, new Object[]{"<font color='#3DBFB8'>" + getResources().getString(R.string.lblCustomerService) + "</font>"});
                    otpLinkView.setText(Html.fromHtml(string2));

                } else {

                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lblOTP);
                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.withdraw_crypto_msg, 1, new Object[]{request.getRequest().get("volume") + " " + request.getRequest().get("coin")}), " ").append(getResources().getString(R.string.staticOTPMsg)).toString()));
                    startCountdown();
                }
                break;
            }

            case "lending_deposit": {
                WithdrawRequest request = (WithdrawRequest) getIntent().getSerializableExtra("REQUEST");
                if (this.otpType == null) {
                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lblOTP);
                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.deposit_crypto_msg, 1, new Object[]{request.getRequest().get("volume") + " " + request.getRequest().get("coin")}), " ").append(getResources().getString(R.string.staticOTPMsg)).toString()));
                    startCountdown();

                } else if (this.otpType.equalsIgnoreCase("2fa")) {
                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lbl2FA);

                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.deposit_crypto_msg, 1, new Object[]{request.getRequest().get("volume") + " " + request.getRequest().get("coin")}), " ").append(getResources().getString(R.string.static2faMsg)).toString()));
                    String string2 = resources.getQuantityString(R.plurals.lost2FA, 1, new Object[]{"<font color='#3DBFB8'>" + getResources().getString(R.string.lblCustomerService) + "</font>"});

                    otpLinkView.setText(Html.fromHtml(string2));

                } else {
                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lblOTP);

                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.deposit_crypto_msg, 1, new Object[]{request.getRequest().get("volume") + " " + request.getRequest().get("coin")}), " ").append(getResources().getString(R.string.staticOTPMsg)).toString()));
                    startCountdown();
                }
                break;
            }
            case "coin_change_deposit": {
                WithdrawRequest request = (WithdrawRequest) getIntent().getSerializableExtra("REQUEST");
                if (this.otpType == null) {

                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lblOTP);
                    // Same layout as lending_deposit but with the coin-change deposit plural.
                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.deposit_crypto_msg_coin_change, 1, new Object[]{request.getRequest().get("volume") + " " + request.getRequest().get("coin")}), " ").append(getResources().getString(R.string.staticOTPMsg)).toString()));
                    startCountdown();

                } else if (this.otpType.equalsIgnoreCase("2fa")) {
                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lbl2FA);

                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.deposit_crypto_msg_coin_change, 1, new Object[]{request.getRequest().get("volume") + " " + request.getRequest().get("coin")}), " ").append(getResources().getString(R.string.static2faMsg)).toString()));
                    String string2 = resources.getQuantityString(R.plurals.lost2FA, 1, new Object[]{"<font color='#3DBFB8'>" + getResources().getString(R.string.lblCustomerService) + "</font>"});
                    otpLinkView.setText(Html.fromHtml(string2));

                } else {

                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lblOTP);
                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.deposit_crypto_msg_coin_change, 1, new Object[]{request.getRequest().get("volume") + " " + request.getRequest().get("coin")}), " ").append(getResources().getString(R.string.staticOTPMsg)).toString()));
                    startCountdown();

                }
                break;
            }

            case "withdraw_fiat": {
                WithdrawRequest request = (WithdrawRequest) getIntent().getSerializableExtra("REQUEST");
                if (this.otpType == null) {

                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lblOTP);
                    // Fiat reuses the crypto withdrawal plural but reads withdrawal_amount and
                    // payment_coin instead of volume and coin.
                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.withdraw_crypto_msg, 1, new Object[]{request.getRequest().get("withdrawal_amount") + " " + request.getRequest().get("payment_coin")}), " ").append(getResources().getString(R.string.staticOTPMsg)).toString()));
                    startCountdown();

                } else if (this.otpType.equalsIgnoreCase("2fa")) {
                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lbl2FA);

                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.withdraw_crypto_msg, 1, new Object[]{request.getRequest().get("withdrawal_amount") + " " + request.getRequest().get("payment_coin")}), " ").append(getResources().getString(R.string.static2faMsg)).toString()));
                    String string2 = resources.getQuantityString(R.plurals.lost2FA, 1, new Object[]{"<font color='#3DBFB8'>" + getResources().getString(R.string.lblCustomerService) + "</font>"});
                    otpLinkView.setText(Html.fromHtml(string2));

                } else {

                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lblOTP);
                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.withdraw_crypto_msg, 1, new Object[]{request.getRequest().get("withdrawal_amount") + " " + request.getRequest().get("payment_coin")}), " ").append(getResources().getString(R.string.staticOTPMsg)).toString()));
                    startCountdown();
                }
                break;
            }

            case "airtm_withdraw_deposit": {
                AirTmDepositWithdrawRequest request = (AirTmDepositWithdrawRequest) getIntent().getSerializableExtra("REQUEST");

                // Only a type of exactly "deposit" uses the deposit wording; any other type falls
                // through to the withdrawal wording below. Both read the amount and coin keys.
                if (request.getType().equals("deposit")) {
                    if (this.otpType == null) {
                        textSMS.setText(Html.fromHtml(InputUtils.builderOf(UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lblOTP).getQuantityString(R.plurals.deposit_crypto_msg, 1, new Object[]{request.getRequest().get("amount") + " " + request.getRequest().get("coin")}), " ").append(getResources().getString(R.string.staticOTPMsg)).toString()));
                        startCountdown();

                    } else if (this.otpType.equalsIgnoreCase("2fa")) {
                        Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lbl2FA);

                        textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.deposit_crypto_msg, 1, new Object[]{request.getRequest().get("amount") + " " + request.getRequest().get("coin")}), " ").append(getResources().getString(R.string.static2faMsg)).toString()));
                        String string2 = resources.getQuantityString(R.plurals.lost2FA, 1, new Object[]{"<font color='#3DBFB8'>" + getResources().getString(R.string.lblCustomerService) + "</font>"});
                        otpLinkView.setText(Html.fromHtml(string2));

                    } else {
                        textSMS.setText(Html.fromHtml(InputUtils.builderOf(UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lblOTP).getQuantityString(R.plurals.deposit_crypto_msg, 1, new Object[]{request.getRequest().get("amount") + " " + request.getRequest().get("coin")}), " ").append(getResources().getString(R.string.staticOTPMsg)).toString()));
                        startCountdown();

                    }
                } else if (this.otpType == null) {
                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lblOTP).getQuantityString(R.plurals.withdraw_crypto_msg, 1, new Object[]{request.getRequest().get("amount") + " " + request.getRequest().get("coin")}), " ").append(getResources().getString(R.string.staticOTPMsg)).toString()));
                    this.startCountdown();

                } else if (this.otpType.equalsIgnoreCase("2fa")) {
                    Resources resources = UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lbl2FA);

                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(resources.getQuantityString(R.plurals.withdraw_crypto_msg, 1, new Object[]{request.getRequest().get("amount") + " " + request.getRequest().get("coin")}), " ").append(getResources().getString(R.string.static2faMsg)).toString()));
                    String string2 = resources.getQuantityString(R.plurals.lost2FA, 1, new Object[]{"<font color='#3DBFB8'>" + getResources().getString(R.string.lblCustomerService) + "</font>"});
                    otpLinkView.setText(Html.fromHtml(string2));
                } else {
                    textSMS.setText(Html.fromHtml(InputUtils.builderOf(UiUtils.INSTANCE.getResourcesWithMessage(this, R.string.lblOTP).getQuantityString(R.plurals.withdraw_crypto_msg, 1, new Object[]{request.getRequest().get("amount") + " " + request.getRequest().get("coin")}), " ").append(getResources().getString(R.string.staticOTPMsg)).toString()));
                    startCountdown();

                }
                break;
            }
            case "uma_payment":
                UmaPaymentRequest request = (UmaPaymentRequest) getIntent().getSerializableExtra("REQUEST");
                HashMap data = request.getUmaPaymentMap();
                // Casting the map values to String requires amount, coin and receiver_uma to hold
                // strings or null. A null value prints as "null" in the concatenation.
                String volume = (String) data.get("amount") + " " + (String) data.get("coin");
                String umaAddress = (String) data.get("receiver_uma");
                Resources resources = getResources();

                String message = resources.getQuantityString(R.plurals.umaOtpMsg, 1, new Object[]{volume, umaAddress});
                // content already ends with a space, so the 2fa and other-code branches produce "…
                // . hint", while the null-type branch appends the hint directly after the space.
                String content = InputUtils.appendStrings(new StringBuilder(), message, " ");
                if (this.otpType == null) {
                    setTitle(getResources().getString(R.string.lblOTP));
                    textSMS.setText(Html.fromHtml(content + getResources().getString(R.string.staticOTPMsg)));
                    startCountdown();
                } else if (this.otpType.equalsIgnoreCase("2fa")) {
                    setTitle(getResources().getString(R.string.lbl2FA));
                    textSMS.setText(Html.fromHtml(content + ". " + getResources().getString(R.string.static2faMsg)));
                    String StringData = getResources().getQuantityString(R.plurals.lost2FA, 1, new Object[]{"<font color='#3DBFB8'>" + getResources().getString(R.string.lblCustomerService) + "</font>"});

                    otpLinkView.setText(Html.fromHtml(StringData));

                } else {
                    setTitle(getResources().getString(R.string.lblOTP));
                    textSMS.setText(Html.fromHtml(content + ". " + getResources().getString(R.string.staticOTPMsg)));
                    startCountdown();

                }
                break;


            case "sub_broker":
                BrokerStatusRequest brokerStatusRequest = (BrokerStatusRequest) getIntent().getSerializableExtra("REQUEST");
                HashMap brokerActionMap = brokerStatusRequest.getBrokerActionMap();

                Resources resource = getResources();
                String brokerContentString;
                // English puts the action first, other languages put it last
                if (prefs40.getString("language_selected").equals("0") || prefs40.getString("language_selected").equals("en")) {
                    brokerContentString = resource.getQuantityString(R.plurals.brokerOtpContentString, 1, new Object[]{brokerActionMap.get("action"), brokerActionMap.get("broker_name"), brokerActionMap.get("broker_id")});
                } else {
                    brokerContentString = resource.getQuantityString(R.plurals.brokerOtpContentString, 1, new Object[]{brokerActionMap.get("broker_name"), brokerActionMap.get("broker_id"), brokerActionMap.get("action")});
                }
                if (this.otpType == null) {

                    setTitle(getResources().getString(R.string.lblOTP));
                    // This branch shows only the static hint, without the broker text built above.
                    textSMS.setText(Html.fromHtml(getResources().getString(R.string.staticOTPMsg)));
                    startCountdown();

                } else if (this.otpType.equalsIgnoreCase("2fa")) {
                    setTitle(getResources().getString(R.string.lbl2FA));
                    textSMS.setText(Html.fromHtml(brokerContentString + ". " + getResources().getString(R.string.static2faMsg)));

                    String strings2c = resource.getQuantityString(R.plurals.lost2FA, 1, new Object[]{"<font color='#3DBFB8'>" + getResources().getString(R.string.lblCustomerService) + "</font>"});

                    otpLinkView.setText(Html.fromHtml(strings2c));
                } else {
                    setTitle(getResources().getString(R.string.lblOTP));
                    textSMS.setText(Html.fromHtml(brokerContentString + ". " + getResources().getString(R.string.staticOTPMsg)));
                    startCountdown();
                }
                break;
            default: {
                if (this.otpType == null) {

                    setTitle(getResources().getString(R.string.lblOTP));
                    textSMS.setText(getResources().getString(R.string.staticOTPMsg));
                    startCountdown();
                } else if (this.otpType.equalsIgnoreCase("2fa")) {
                    textSMS.setText(getResources().getString(R.string.static2faMsg));
                    setTitle(getResources().getString(R.string.lbl2FA));
                    String string3 = getResources().getQuantityString(R.plurals.lost2FA, 1, new Object[]{"<font color='#3DBFB8'>" + getResources().getString(R.string.lblCustomerService) + "</font>"});

                    otpLinkView.setText(Html.fromHtml(string3));

                } else if (this.otpType.equalsIgnoreCase("emailotp") || this.otpType.equalsIgnoreCase("mail_otp")) {
                    setTitle(getResources().getString(R.string.lblOTP));
                    textSMS.setText(getResources().getString(R.string.staticOTPMsgForEmail));
                    startCountdown();
                } else {
                    setTitle(getResources().getString(R.string.lblOTP));
                    textSMS.setText(getResources().getString(R.string.staticOTPMsg));
                    startCountdown();
                }
                break;
            }
        }
        // Help sheet with two rows, mail and contact, shown in a vertical list under the reach-us
        // title. It cannot be dismissed by tapping outside or pressing back, so only the
        // bottom_cancel view (selector 0) closes it from here.
        bottomSheet = new BottomSheetDialog(OTPActivity.this);
        String mail = getResources().getString(R.string.staticMailUs);
        DropDownDataModel helpMail = new DropDownDataModel(mail, R.drawable.ic_baseline_alternate_email, "mail", false);
        dropDownItems.add(helpMail);
        String contact = getResources().getString(R.string.staticCONTACT_US);
        DropDownDataModel contactItem = new DropDownDataModel(contact, R.drawable.ic_baseline_call, "contact", false);
        dropDownItems.add(contactItem);
        View dropDownView = this.getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        RecyclerView dropDownRecycler = (RecyclerView) dropDownView.findViewById(R.id.generic_recycler);
        // The adapter receives this activity and the tag "otp", so row taps are reported against
        // this screen.
        dropDownAdapter = new SelectableListAdapter(dropDownItems, this, "otp", "");
        LinearLayoutManager lm = new LinearLayoutManager(getApplicationContext());
        InputUtils.setupRecycler(dropDownRecycler, lm, false);
        dropDownRecycler.setAdapter(dropDownAdapter);
        TextView titleOfDropDown = (TextView) dropDownView.findViewById(R.id.titleOfDropDown);
        titleOfDropDown.setText(getResources().getString(R.string.staticReachUs));
        ((TextView) dropDownView.findViewById(R.id.bottom_cancel)).setOnClickListener(new OtpClickListener(this, 0));
        bottomSheet.setContentView(dropDownView);
        bottomSheet.setCancelable(false);

        // The e-KYC request is read only for e-KYC sources. Submit handling for those flows relies
        // on ekycRequest, which is null for any other source.
        if (this.source.contains("ekyc")) {
            this.ekycRequest = (EKYCRequest) this.getIntent().getSerializableExtra("REQUEST");
        }
        // Submit and the lost-2FA/resend link share OtpClickListener and are told apart by the
        // selector ints 1 and 2.
        submitButton.setOnClickListener(new OtpClickListener(this, 1));
        otpLinkView.setOnClickListener(new OtpClickListener(this, 2));
        // Each box's watcher is given its zero-based position, 0 for box 1 through 5 for box 6.
        otpDigit1.addTextChangedListener(new OtpTextWatcher(this, 0));
        otpDigit2.addTextChangedListener(new OtpTextWatcher(this, 1));
        otpDigit3.addTextChangedListener(new OtpTextWatcher(this, 2));
        otpDigit4.addTextChangedListener(new OtpTextWatcher(this, 3));
        otpDigit5.addTextChangedListener(new OtpTextWatcher(this, 4));
        otpDigit6.addTextChangedListener(new OtpTextWatcher(this, 5));
        // Paste callbacks use selectors 6, 7, 8, 1, 2 and 3 for boxes 1 to 6, in that order; these
        // values are what OtpActivityCallback dispatches on.
        otpDigit1.setOnCutCopyPasteListener(new OtpActivityCallback(this, 6));
        otpDigit2.setOnCutCopyPasteListener(new OtpActivityCallback(this, 7));
        otpDigit3.setOnCutCopyPasteListener(new OtpActivityCallback(this, 8));
        otpDigit4.setOnCutCopyPasteListener(new OtpActivityCallback(this, 1));
        otpDigit5.setOnCutCopyPasteListener(new OtpActivityCallback(this, 2));
        otpDigit6.setOnCutCopyPasteListener(new OtpActivityCallback(this, 3));
        // Key listeners are attached only to boxes 2 to 6, with indices 0 to 4; box 1 has none.
        otpDigit2.setOnKeyListener((View.OnKeyListener)(new OtpKeyListener(this, 0)));
        otpDigit3.setOnKeyListener((View.OnKeyListener)(new OtpKeyListener(this, 1)));
        otpDigit4.setOnKeyListener((View.OnKeyListener)(new OtpKeyListener(this, 2)));
        otpDigit5.setOnKeyListener((View.OnKeyListener)(new OtpKeyListener(this, 3)));
        otpDigit6.setOnKeyListener((View.OnKeyListener)(new OtpKeyListener(this, 4)));
        otpDigit1.requestFocus();
        // The back callback is tied to this activity's lifecycle through the dispatcher, so it is
        // removed automatically when the activity is destroyed.
        BackPressFinisher backPressFinisher = new BackPressFinisher(this, 16);
        this.getOnBackPressedDispatcher().addCallback(this, backPressFinisher);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up navigation cancels the flow with do_nothing. The method returns true for every item,
        // so no menu item reaches the superclass handler.
        if (menuItem.getItemId() == android.R.id.home) {
            setResult(1099, ExtrasBuilder.build(prefs40, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Each onResume registers a new receiver, and this unregisters it, keeping registrations
        // paired across pause and resume cycles.
        SMSBroadcastReceiver smsBroadcastReceiver = this.smsReceiver;
        if (smsBroadcastReceiver != null) {
            unregisterReceiver(smsBroadcastReceiver);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The PIN check runs first, before the new receiver is registered.
        checkSecretPin();
        trackEvent("OTP");
        // A new receiver is built on each resume and wired to the activity's result launcher
        // through UiCallbacks with selector 25.
        this.smsReceiver = new SMSBroadcastReceiver();
        SMSBroadcastReceiver smsReceiver = this.smsReceiver;
        ActivityResultLauncher activityLauncher = this.activityLauncher;
        UiCallbacks callback = new UiCallbacks(activityLauncher, 25);
        smsReceiver.callback = callback;
        IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // From API 33, a receiver for broadcasts from other apps must declare itself exported.
        // SmsRetriever.SEND_PERMISSION still limits delivery to senders that hold that permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(this.smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(this.smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        }
    }

    @Override
    public final void onSessionReady() {
        // A ready session ends the screen with the same success result as a verified code.
        finishWithSuccess();
    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown before teardown, because the timer was built with a
        // reference to this activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }
}
