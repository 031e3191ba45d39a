/*
 * Runs one of many small UI steps chosen by an integer action code, so a single Runnable type can
 * serve many screens and callbacks. The constructor only stores the code, a target and an
 * argument. run() switches on the code, casts target and argument to the types that branch
 * expects, and then dismisses sheets, fills views, writes preferences, launches screens or starts
 * requests on that target. The voucher redeem estimate (action 25) and the KYC document pick
 * (action 28) live in private helpers that read the same two fields. A target or argument of the
 * wrong type fails with ClassCastException only when run() reaches its case, and any code outside
 * 0 to 28 falls to the upload-documents branch.
 */
package com.norvotor.unocoinwallet;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotor.unocoinwallet.fragments.KycDocumentFragment;
import com.norvotor.unocoinwallet.pojos.CoinModel;
import com.norvotor.unocoinwallet.pojos.CoinModelWithBalance;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.requests.auth.ForgetPasswordRequestWithOTP;
import com.norvotor.unocoinwallet.responses.auth.ForgotPasswordResponse;
import com.norvotor.unocoinwallet.responses.auth.LoginSignUpResponse;
import com.norvotor.unocoinwallet.responses.platform.Organization;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherEstimateInfo;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherEstimateResponse;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherInfo;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.SupportingNetworkType;
import com.norvotor.unocoinwallet.responses.wallet_response.UPIResponse;

import androidx.datastore.preferences.protobuf.FormatUtils;

import intents.ExtrasBuilder;
import app.adapters.ClickDispatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;

/**
 * Instances never change after construction, and one object holds everything its branch needs, so
 * it can be handed to anything that accepts a Runnable and run later.
 */
public final class UiActionTask implements Runnable {
    /**
     * Picks the branch in run(). Codes 0 to 28 each have their own case, and any other value runs
     * the default upload-documents branch.
     */
    public final int action;

    /**
     * The screen, activity or callback the branch acts on; each case casts it to its own type.
     */
    public final Object target;

    /**
     * The value the branch applies, such as a picked DropDownDataModel, a message string or a
     * retrofit2.Response; its type depends on action.
     */
    public final Object argument;

    /**
     * Stores all three without checking them, so a mismatch between action and the types of target
     * or argument only shows up when run() reaches that case.
     */
    public UiActionTask(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Backs action 25: target must be a VoucherRedeemCallback and argument a retrofit2.Response
     * whose body is an UCVoucherEstimateResponse. The estimate message fills the redeem screen
     * section by section: requested amount, discount and total, fee and tax, TDS, conversion, then
     * amount received. The dialog is shown last, so its views are already filled when it appears.
     * A null body or message throws NullPointerException before any view changes.
     */
    private final void showRedeemEstimate() {
        // Starts unset. The fee branch always assigns it and the TDS branch can only raise it to
        // true, so it ends true when either a fee or a TDS amount is positive.
        boolean hasDeductions;
        VoucherRedeemCallback voucherRedeemCallback = (VoucherRedeemCallback) this.target;
        retrofit2.Response estimateResult = (retrofit2.Response) this.argument;
        UCVoucherRedeemActivity uCVoucherRedeemActivity = voucherRedeemCallback.activity;
        UCVoucherEstimateInfo message = ((UCVoucherEstimateResponse) estimateResult.body()).getMessage();
        // Every amount line follows the same pattern: the raw value goes through
        // formatVoucherAmount with the fiat code, then dropZeroFraction, and the fiat code is
        // appended after a space.
        uCVoucherRedeemActivity.requestAmountText.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount(message.getRequestedAmount(), uCVoucherRedeemActivity.fiat)) + " " + uCVoucherRedeemActivity.fiat);
        // The discount and total rows appear only for a discount percentage above zero.
        // getDiscountPercentage must parse as a number here: null throws NullPointerException and
        // text such as "abc" throws NumberFormatException, before either row is touched.
        if (Double.parseDouble(message.getDiscountPercentage()) > 0.0d) {
            uCVoucherRedeemActivity.discountLayout.setVisibility(View.VISIBLE);
            uCVoucherRedeemActivity.totalLayout.setVisibility(View.VISIBLE);
            String discountPercentage = message.getDiscountPercentage();
            Resources resources = uCVoucherRedeemActivity.getResources();
            uCVoucherRedeemActivity.discountLabel.setText(discountPercentage != null ? resources.getQuantityString(R.plurals.lblBonusApplied, 1, message.getDiscountPercentage() + "%") : resources.getQuantityString(R.plurals.lblBonusApplied, 1, "0%"));
            String discountAmount = message.getDiscountAmount();
            if (discountAmount != null) {
                uCVoucherRedeemActivity.discountAmount.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount(message.getDiscountAmount(), uCVoucherRedeemActivity.fiat)) + " " + uCVoucherRedeemActivity.fiat);
            } else {
                // A missing discount amount shows the literal "-NA-" instead of a formatted
                // figure.
                uCVoucherRedeemActivity.discountAmount.setText("-NA-");
            }
            String totalAmount = message.getTotalAmount();
            if (totalAmount != null) {
                uCVoucherRedeemActivity.totalAmount.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount(message.getTotalAmount(), uCVoucherRedeemActivity.fiat)) + " " + uCVoucherRedeemActivity.fiat);
            } else {
                // A missing total is shown as a formatted "0.00", so the row still reads as an
                // amount in the fiat currency.
                uCVoucherRedeemActivity.totalAmount.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount("0.00", uCVoucherRedeemActivity.fiat)) + " " + uCVoucherRedeemActivity.fiat);
            }
        } else {
            uCVoucherRedeemActivity.discountLayout.setVisibility(View.GONE);
            uCVoucherRedeemActivity.totalLayout.setVisibility(View.GONE);
        }
        // The fee and tax rows depend on each other. Both are hidden when the fee is null or not
        // above zero, and tax is looked at only when the fee is positive. For example, fee 2.5
        // with tax "0" shows the fee row, leaves the tax row's visibility as it already was, and
        // sets hasDeductions to true.
        if (message.getFee() != null && message.getFee().doubleValue() > 0.0d) {
            uCVoucherRedeemActivity.feeLayout.setVisibility(View.VISIBLE);
            // The label is the fee string, a space, and the percentage in parentheses, so a fee
            // percentage of "1.5" ends the label with "(1.5%)".
            uCVoucherRedeemActivity.feeLabel.setText(uCVoucherRedeemActivity.getResources().getString(R.string.staticFees) + " (" + message.getFeePercentage() + "%)");
            uCVoucherRedeemActivity.feeAmount.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount(String.valueOf(message.getFee()), uCVoucherRedeemActivity.fiat)) + " " + uCVoucherRedeemActivity.fiat);
            if (message.getTax() != null && Double.parseDouble(message.getTax()) > 0.0d) {
                uCVoucherRedeemActivity.taxLayout.setVisibility(View.VISIBLE);
                uCVoucherRedeemActivity.taxLabel.setText(uCVoucherRedeemActivity.getResources().getString(R.string.staticTAX) + " (" + message.getTaxPercentage() + "%)");
                uCVoucherRedeemActivity.taxAmount.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount(String.valueOf(message.getTax()), uCVoucherRedeemActivity.fiat)) + " " + uCVoucherRedeemActivity.fiat);
            }
            hasDeductions = true;
        } else {
            uCVoucherRedeemActivity.feeLayout.setVisibility(View.GONE);
            uCVoucherRedeemActivity.taxLayout.setVisibility(View.GONE);
            hasDeductions = false;
        }
        // The TDS row is hidden when the TDS object is null, its amount is null, or the parsed
        // amount is not above zero. The checks short-circuit left to right, so a null getTds()
        // never reaches the amount. A non-numeric amount still throws NumberFormatException.
        if (message.getTds() == null || message.getTds().getAmount() == null || Double.parseDouble(message.getTds().getAmount()) <= 0.0d) {
            uCVoucherRedeemActivity.tdsLayout.setVisibility(View.GONE);
        } else {
            uCVoucherRedeemActivity.tdsLayout.setVisibility(View.VISIBLE);
            String rate = message.getTds().getRate();
            Resources tdsResources = uCVoucherRedeemActivity.getResources();
            // A null rate falls back to "0%" in the plural label. The row itself is shown on the
            // strength of the amount alone.
            uCVoucherRedeemActivity.tdsLabel.setText(rate != null ? tdsResources.getQuantityString(R.plurals.tdsPercentLbl, 1, message.getTds().getRate() + "%") : tdsResources.getQuantityString(R.plurals.tdsPercentLbl, 1, "0%"));
            uCVoucherRedeemActivity.tdsAmount.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount(String.valueOf(message.getTds().getAmount()), uCVoucherRedeemActivity.fiat)) + " " + uCVoucherRedeemActivity.fiat);
            hasDeductions = true;
        }
        // Example: a null fee with a TDS amount of "12.5" hides the fee and tax rows but still
        // shows the deduction container, because the TDS branch set hasDeductions.
        if (hasDeductions) {
            uCVoucherRedeemActivity.deductionContainer.setVisibility(View.VISIBLE);
        } else {
            uCVoucherRedeemActivity.deductionContainer.setVisibility(View.GONE);
        }
        // The conversion rows pair the payment coin with the INR-equivalent label. getInr() and
        // getBtc() are shown as raw values with no formatting, unlike the fiat amounts above.
        uCVoucherRedeemActivity.conversionValueLabel.setText(message.getPaymentCoin() + " " + uCVoucherRedeemActivity.getResources().getString(R.string.staticINR_Equivalent));
        uCVoucherRedeemActivity.conversionValue.setText(message.getInr() + " " + message.getPaymentCoin());
        uCVoucherRedeemActivity.conversionRateLabel.setText(uCVoucherRedeemActivity.getResources().getString(R.string.lblConversionRate));
        uCVoucherRedeemActivity.conversionRate.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount(String.valueOf(message.getExchangeRate()), uCVoucherRedeemActivity.fiat)) + " " + uCVoucherRedeemActivity.fiat);
        uCVoucherRedeemActivity.grandTotalLabel.setText(uCVoucherRedeemActivity.getResources().getString(R.string.lblAmountYouReceive));
        uCVoucherRedeemActivity.grandTotal.setText(message.getBtc() + " " + message.getCoin());
        // show() is called only when the dialog is not already showing, so a new estimate
        // refreshes the open dialog's views in place.
        if (!uCVoucherRedeemActivity.estimateDialog.isShowing()) {
            uCVoucherRedeemActivity.estimateDialog.show();
        }
    }

    /**
     * Backs action 28: target is an UpdateKYC screen and argument the DropDownDataModel picked
     * from its sheet, which is dismissed first. A top-level document pick resets the document
     * inputs and sub-type options. Both paths end in loadDocumentForm, except a sub-type pick that
     * repeats the current mode, which returns without reloading. A null slug throws
     * NullPointerException.
     */
    private final void onKycDocumentSelected() {
        UpdateKYC updateKYC = (UpdateKYC) this.target;
        DropDownDataModel dropDownDataModel = (DropDownDataModel) this.argument;
        updateKYC.dropDownSheet.dismiss();
        // Any slug other than aadhaar or dl is treated as a sub-type pick inside the current
        // document. Fields reload only when the name differs, ignoring case, from the stored
        // verificationMode.
        if (!dropDownDataModel.getSlug().equalsIgnoreCase("aadhaar") && !dropDownDataModel.getSlug().equalsIgnoreCase("dl")) {
            String name = dropDownDataModel.getName();
            if (!name.equalsIgnoreCase(updateKYC.verificationMode)) {
                // verificationMode is kept in lowercase so it compares equal to the option slugs such as
                // "manual".
                updateKYC.verificationMode = name.toLowerCase();
                updateKYC.documentSubTypeInput.setText(name);
                updateKYC.isFormInitialized = false;
                updateKYC.loadDocumentForm(updateKYC.documentType);
            }
            return;
        }
        // The "aadhaar" and "dl" slugs reach this point as top-level document choices.
        String selectedName = dropDownDataModel.getName();
        // options is the screen's own documentSubTypesList, not a copy, so clearing and adding
        // below changes that field's contents directly.
        ArrayList options = updateKYC.documentSubTypesList;
        // The input shows the picked name, the dynamic form area becomes visible and the note is
        // hidden before the form loads.
        updateKYC.documentTypeInput.setText(selectedName);
        updateKYC.dynamicLayout.setVisibility(View.VISIBLE);
        updateKYC.noteLayout.setVisibility(View.GONE);
        // documentType and documentName both start as the picked name. Only documentType may be
        // remapped later, so documentName keeps what the user chose.
        updateKYC.documentType = selectedName;
        updateKYC.documentName = selectedName;
        // The name is matched in any case, so "Aadhaar" and "AADHAAR" both build the AADHAAR
        // options.
        if (selectedName.equalsIgnoreCase("AADHAAR")) {
            // With no aadhaar_support, the option list and verificationMode are left as they were from an
            // earlier selection.
            if (updateKYC.profileResponse.getAadhaar_support() != null) {
                // Options are added in the order DigiLocker, EKYC, Manual, and each enabled one
                // overwrites verificationMode, so the last enabled one becomes the default. With digilocker
                // = 1, ekyc = 0 and manual = 1, the options are [DigiLocker, Manual] and verificationMode
                // is "manual".
                options.clear();
                if (updateKYC.profileResponse.getAadhaar_support().getDigilocker() == 1) {
                    options.add(new DropDownDataModel("DigiLocker", 0, "digilocker", false));
                    updateKYC.verificationMode = "digilocker";
                }
                if (updateKYC.profileResponse.getAadhaar_support().getEkyc_enable() == 1) {
                    options.add(new DropDownDataModel("EKYC", 0, "ekyc", false));
                    updateKYC.verificationMode = "ekyc";
                }
                if (updateKYC.profileResponse.getAadhaar_support().getManual() == 1) {
                    options.add(new DropDownDataModel("Manual", 0, "manual", false));
                    updateKYC.verificationMode = "manual";
                }
            }
            // Marks the option whose slug equals verificationMode and shows its name. When nothing matches,
            // no option is marked and the input keeps its text.
            for (int i = 0; i < options.size(); i++) {
                // This match is a case-sensitive equals, unlike the equalsIgnoreCase checks above.
                // It relies on the option slugs and verificationMode both being lowercase.
                if (((DropDownDataModel) options.get(i)).getSlug().equals(updateKYC.verificationMode)) {
                    ((DropDownDataModel) options.get(i)).setSelected(true);
                    updateKYC.documentSubTypeInput.setText(((DropDownDataModel) options.get(i)).getName());
                    break;
                }
            }
            // The sub-type selector is shown only when there is a real choice. With one or zero
            // options, the only mode, if there is one, is already applied and the layout is
            // hidden.
            if (options.size() > 1) {
                updateKYC.documentSubTypeLayout.setVisibility(View.VISIBLE);
            } else {
                updateKYC.documentSubTypeLayout.setVisibility(View.GONE);
            }
        } else {
            // Any document other than AADHAAR hides the sub-type selector and leaves options and
            // verificationMode untouched.
            updateKYC.documentSubTypeLayout.setVisibility(View.GONE);
        }
        // A "Certificate of Incorporation" pick loads the AADHAAR form, while documentName and the
        // input text still show the picked name. The AADHAAR branch did not run for that name, so
        // its sub-type selector stays hidden.
        if (updateKYC.documentType.equalsIgnoreCase("Certificate of Incorporation")) {
            updateKYC.documentType = "AADHAAR";
        }
        // isFormInitialized is cleared before loadDocumentForm so the fields are rebuilt for the new
        // document.
        updateKYC.isFormInitialized = false;
        updateKYC.loadDocumentForm(updateKYC.documentType);
    }

    /**
     * Switches on action. Each case casts target and argument for its own screen and returns, so
     * no case falls through. A mismatched pair throws ClassCastException only when its case is
     * reached. Actions 25 and 28 hand off to the helpers above, which read the fields again.
     */
    @Override
    public final void run() {
        // Only actions 7 and 21 use fiatSymbol; "$" is the default they keep for country code
        // "CA".
        String fiatSymbol = "$";
        Object value = this.argument;
        Object source = this.target;
        switch (this.action) {
            case 0:
                // Action 0: target is a DepositWithdrawChannel and argument the chosen
                // SupportingNetworkType. The channel sheet is dismissed, then the network is
                // handed to openChannelActivity.
                DepositWithdrawChannel depositWithdrawChannel = (DepositWithdrawChannel) source;
                SupportingNetworkType supportingNetworkType = (SupportingNetworkType) value;
                depositWithdrawChannel.channelSheet.dismiss();
                depositWithdrawChannel.openChannelActivity(supportingNetworkType);
                return;
            case 1:
                // Action 1: picking a coin on the exchange order screen dismisses the coin sheet
                // and stores the coin code. It then empties the list, notifies the adapter and
                // reloads the orders.
                ExchangeOrderActivity exchangeOrderActivity = (ExchangeOrderActivity) source;
                CoinModel coinModel = (CoinModel) value;
                exchangeOrderActivity.coinBottomSheet.dismiss();
                exchangeOrderActivity.coinCode = coinModel.getCoin();
                ArrayList orderList = exchangeOrderActivity.items;
                // The size is read before clear() because it is passed to notifyItemRangeRemoved after the list
                // is already empty.
                int removedCount = orderList.size();
                orderList.clear();
                exchangeOrderActivity.adapter.notifyItemRangeRemoved(0, removedCount);
                // A coin change resets page to 1 before the orders are reloaded.
                exchangeOrderActivity.page = 1;
                exchangeOrderActivity.loadOrders();
                return;
            case 2:
                // Action 2: target is a FiatBankDeposit and argument a message. A blank or
                // whitespace-only message shows nothing; any other message builds a one-off alert
                // dialog with that text and the deposit coin's icon. A null message throws
                // NullPointerException at trim().
                FiatBankDeposit fiatBankDeposit = (FiatBankDeposit) source;
                String depositMessage = (String) value;
                if (!depositMessage.trim().isEmpty()) {
                    Dialog dialog = new Dialog(fiatBankDeposit, R.style.PopTheme);
                    dialog.requestWindowFeature(1);
                    if (dialog.getWindow() != null) {
                        // ColorDrawable(0) is fully transparent ARGB, so only the
                        // coin_alert_dialog layout's own background is visible. The null check
                        // covers a dialog with no window.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    }
                    dialog.setContentView(R.layout.coin_alert_dialog);
                    TextView textView = (TextView) dialog.findViewById(R.id.message);
                    ImageView imageView = (ImageView) dialog.findViewById(R.id.imgMsg);
                    Button button = (Button) dialog.findViewById(R.id.btnClick);
                    textView.setText(depositMessage);
                    // Any exception from building the URL or starting the load, for example a null
                    // coinData, is swallowed, and the dialog still opens without an icon.
                    try {
                        // The icon URL is FormatUtils.coinIconBaseUrl(...) followed by the lowercased coin code and
                        // ".png", so "BTC" ends in "btc.png".
                        com.bumptech.glide.Glide.with(fiatBankDeposit).load(FormatUtils.coinIconBaseUrl(fiatBankDeposit) + fiatBankDeposit.coinData.getCoin().toLowerCase() + ".png").into(imageView);
                    } catch (Exception ignored) {
                        // the coin icon is optional
                    }
                    button.setOnClickListener(new ClickDispatcher(14, fiatBankDeposit, dialog));
                    // show() is skipped when the activity is finishing, because adding a dialog
                    // window to an activity that is being torn down can throw a window token
                    // error.
                    if (!fiatBankDeposit.isFinishing()) {
                        dialog.show();
                    }
                }
                return;
            case 3:
                // Action 3 is the withdraw-side copy of action 2. It uses the same blank-message
                // rule, layout, icon lookup from the activity's coinData and finishing check, with
                // its own ClickDispatcher code.
                FiatWithdrawActivity fiatWithdrawActivity = (FiatWithdrawActivity) source;
                String withdrawMessage = (String) value;
                if (!withdrawMessage.trim().isEmpty()) {
                    Dialog dialog2 = new Dialog(fiatWithdrawActivity, R.style.PopTheme);
                    dialog2.requestWindowFeature(1);
                    if (dialog2.getWindow() != null) {
                        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    }
                    dialog2.setContentView(R.layout.coin_alert_dialog);
                    TextView textView2 = (TextView) dialog2.findViewById(R.id.message);
                    ImageView imageView2 = (ImageView) dialog2.findViewById(R.id.imgMsg);
                    Button button2 = (Button) dialog2.findViewById(R.id.btnClick);
                    textView2.setText(withdrawMessage);
                    try {
                        com.bumptech.glide.Glide.with(fiatWithdrawActivity).load(FormatUtils.coinIconBaseUrl(fiatWithdrawActivity) + fiatWithdrawActivity.coinData.getCoin().toLowerCase() + ".png").into(imageView2);
                    } catch (Exception ignored) {
                        // the coin icon is optional
                    }
                    button2.setOnClickListener(new ClickDispatcher(15, fiatWithdrawActivity, dialog2));
                    if (!fiatWithdrawActivity.isFinishing()) {
                        dialog2.show();
                    }
                }
                return;
            case 4:
                // Action 4: once a forgot-password response arrives, the required value from its
                // body is forwarded to the OTP screen together with a new OTP request built from
                // the full user name. target's activity must be a ForgotPasswordActivity.
                SubmitResponseCallback activityResponseCallback = (SubmitResponseCallback) source;
                retrofit2.Response forgotPasswordResult = (retrofit2.Response) value;
                ForgotPasswordActivity forgotPasswordActivity = (ForgotPasswordActivity) activityResponseCallback.activity;
                ForgotPasswordResponse forgotPasswordResponse = (ForgotPasswordResponse) forgotPasswordResult.body();
                // A null body here, or null username text two lines below, throws
                // NullPointerException before any intent is built.
                Objects.requireNonNull(forgotPasswordResponse);
                String required = forgotPasswordResponse.getRequired();
                String isdCode = forgotPasswordActivity.isdCode;
                Editable userNameText = forgotPasswordActivity.userNameEdit.getText();
                Objects.requireNonNull(userNameText);
                // The ISD code is put in front of the trimmed input with no separator, so isdCode
                // "+1" and text " 12345 " give "+112345".
                String fullUserName = isdCode + userNameText.toString().trim();
                ForgetPasswordRequestWithOTP forgetPasswordRequestWithOTP = new ForgetPasswordRequestWithOTP(fullUserName);
                Intent intent = new Intent(forgotPasswordActivity, OTPActivity.class);
                // SRC tells the OTP screen which flow started it: "forgot_pwd" here and "login" in
                // action 8. Both flows also pass REQUEST and RQD.
                intent.putExtra("SRC", "forgot_pwd");
                intent.putExtra("REQUEST", forgetPasswordRequestWithOTP);
                intent.putExtra("RQD", required);
                forgotPasswordActivity.activityLauncher.launch(intent);
                return;
            case 5:
                // Action 5: target is a GiftCoinActivity and argument the CoinModelWithBalance
                // picked from its coin sheet.
                GiftCoinActivity giftCoinActivity = (GiftCoinActivity) source;
                CoinModelWithBalance coinModelWithBalance = (CoinModelWithBalance) value;
                giftCoinActivity.coinSheetDialog.dismiss();
                // The stored coin is replaced by getModel() and shown.
                giftCoinActivity.selectedCoin = coinModelWithBalance.getModel();
                giftCoinActivity.refreshSelectedCoin();
                return;
            case 6:
                LightningInvoice lightningInvoice = (LightningInvoice) source;
                String invoiceText = (String) value;
                // qrBitmap stays null if encoding rejects the text with IllegalArgumentException
                // or if the pixel copy fails. That null is still stored and the follow-up runnable
                // is still posted. A WriterException instead returns at once, leaving
                // lightningInvoice.qrBitmap and the UI untouched.
                Bitmap qrBitmap = null;
                try {
                    // Requests a 1200 by 1200 QR matrix with no encoding hints, so the writer's
                    // default error correction and margin apply.
                    com.google.zxing.common.BitMatrix bitMatrix = new com.google.zxing.qrcode.QRCodeWriter().encode(invoiceText, com.google.zxing.BarcodeFormat.QR_CODE, 1200, 1200, null);
                    try {
                        int width = bitMatrix.getWidth();
                        int height = bitMatrix.getHeight();
                        // One int per pixel: for 1200 by 1200 that is 1,440,000 ints, about 5.8
                        // MB. The ARGB_8888 bitmap needs the same amount again.
                        int[] pixels = new int[width * height];
                        for (int y = 0; y < height; y++) {
                            int offset = y * width;
                            for (int x = 0; x < width; x++) {
                                // Pixels are filled row by row, so (x, y) sits at y * width + x.
                                // With a 1200-wide matrix, x = 5 and y = 2 lands at index 2405.
                                // Opaque black and white, matching ARGB_8888.
                                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                            }
                        }
                        Bitmap createdBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        // setPixels with a stride of width copies the array row by row into the
                        // bitmap, matching the y * width + x layout used above.
                        createdBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                        qrBitmap = createdBitmap;
                    } catch (Exception bitmapException) {
                        // leaves the QR image empty
                    }
                } catch (IllegalArgumentException invalidContent) {
                    // leaves the QR image empty
                } catch (com.google.zxing.WriterException writerException) {
                    return;
                }
                // The bitmap is stored on the activity first and the display step is posted with
                // runOnUiThread. This branch may therefore run on a worker thread, while the view
                // update itself happens on the UI thread.
                lightningInvoice.qrBitmap = qrBitmap;
                lightningInvoice.runOnUiThread(new androidx.core.app.ScreenRunnable(lightningInvoice, 13));
                return;
            case 7:
                // Action 7: a country picked on the login screen sets the dial code and country
                // ISO and saves the whole PlatformResponse as JSON under "platform_info". It then
                // applies the mobile-number length filter and stores the currency symbol and the
                // first organization's id.
                LoginActivity loginActivity = (LoginActivity) source;
                PlatformResponse platformResponse = (PlatformResponse) value;
                loginActivity.countrySheet.dismiss();
                loginActivity.countryDialCode = platformResponse.getIsdCode();
                loginActivity.countryIso = platformResponse.getCountryCode();
                loginActivity.getPrefs().putString("platform_info", new com.google.gson.Gson().toJson(platformResponse));
                String countryCode = platformResponse.getCountryCode();
                // Three-way symbol choice: "CA" keeps "$", "KH" gets one escaped symbol, and every
                // other code gets the other one. A null country code throws NullPointerException
                // here, after platform_info is already saved.
                if (!countryCode.equals("CA")) {
                    if (!countryCode.equals("KH")) {
                        fiatSymbol = "\u20b9";
                    } else {
                        fiatSymbol = "\u17db";
                    }
                }
                // The length filter runs after countryDialCode and countryIso have been updated
                // for the new country.
                loginActivity.applyMobileLengthFilter();
                loginActivity.getPrefs().putString("fiat_unicode", fiatSymbol);
                // Only organization 0 is used. An empty organization list throws after
                // fiat_unicode is written but before org_id is, so the stored org_id keeps its
                // earlier value.
                loginActivity.getPrefs().putString("org_id", String.valueOf(platformResponse.getOrganization().get(0).getId()));
                return;
            case 8:
                // Action 8: once a login response arrives, the required value from its
                // LoginSignUpResponse body is sent to the OTP screen with the login request the
                // activity already holds. A null body throws NullPointerException.
                LoginResponseCallback loginResponseCallback = (LoginResponseCallback) source;
                retrofit2.Response loginResult = (retrofit2.Response) value;
                LoginActivity loginActivity2 = loginResponseCallback.activity;
                String required2 = ((LoginSignUpResponse) loginResult.body()).getRequired();
                Intent intent2 = new Intent(loginActivity2, OTPActivity.class);
                intent2.putExtra("SRC", "login");
                intent2.putExtra("REQUEST", loginActivity2.loginRequest);
                intent2.putExtra("RQD", required2);
                loginActivity2.activityLauncher.launch(intent2);
                return;
            case 9:
                MobikwikVerificationActivity mobikwikVerificationActivity = (MobikwikVerificationActivity) source;
                String paymentStatus = (String) value;
                // The request body is a plain map with two entries: order_id from the ORDER_ID
                // extra and the status string passed in as argument. A missing ORDER_ID extra puts
                // a null value in the map.
                HashMap hashMap = new HashMap();
                hashMap.put("order_id", mobikwikVerificationActivity.getIntent().getStringExtra("ORDER_ID"));
                hashMap.put("status", paymentStatus);
                // The window ignores
                // touches while the loader is shown.
                mobikwikVerificationActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                mobikwikVerificationActivity.loaderIcon.setVisibility(View.VISIBLE);
                // NAME must be present, or requireNonNull throws before any request starts. By
                // that point the window is already untouchable and the loader is visible.
                String stringExtra = mobikwikVerificationActivity.getIntent().getStringExtra("NAME");
                Objects.requireNonNull(stringExtra);
                // The match is exact and case-sensitive: only "MOBIKWIK" uses
                // completeMobikwikTransaction, and any other name uses completeMobikwikPayment.
                // Both send "Bearer " plus the stored authorized_oauth_token and deliver to the
                // same ApiResponseHandler code.
                if (stringExtra.equals("MOBIKWIK")) {
                    mobikwikVerificationActivity.apiService.completeMobikwikTransaction("Bearer " + mobikwikVerificationActivity.getPrefs().getString("authorized_oauth_token"), hashMap).enqueue(new ApiResponseHandler(mobikwikVerificationActivity, 25));
                } else {
                    mobikwikVerificationActivity.apiService.completeMobikwikPayment("Bearer " + mobikwikVerificationActivity.getPrefs().getString("authorized_oauth_token"), hashMap).enqueue(new ApiResponseHandler(mobikwikVerificationActivity, 25));
                }
                return;
            case 10:
                NetkiActivity netkiActivity = (NetkiActivity) source;
                Bitmap[] bitmaps = (Bitmap[]) value;
                // Only the first bitmap is shown. An empty array throws
                // ArrayIndexOutOfBoundsException and a null array throws NullPointerException.
                netkiActivity.qrCode.setImageBitmap(bitmaps[0]);
                return;
            case 11:
                NumberOfEMIs numberOfEMIs = (NumberOfEMIs) source;
                String emiCount = (String) value;
                // Action 11 returns the chosen EMI count to the caller. The result intent from
                // ExtrasBuilder gets an EMI extra, the result code is 98, and the screen finishes.
                Intent emiIntent = ExtrasBuilder.build(numberOfEMIs.getPrefs(), "goingToOtherActivity", "1", "message", "success");
                emiIntent.putExtra("EMI", emiCount);
                numberOfEMIs.setResult(98, emiIntent);
                numberOfEMIs.finish();
                return;
            case 12:
                // Action 12 handles a support option on the OTP screen. "mail" opens an email
                // chooser with a prefilled subject and body. "contact" opens the dialer with the
                // number filled in; ACTION_DIAL places no call. Any other slug only closes the
                // sheet.
                OTPActivity oTPActivity = (OTPActivity) source;
                DropDownDataModel supportOption = (DropDownDataModel) value;
                oTPActivity.bottomSheet.dismiss();
                String slug = supportOption.getSlug();
                if (slug.equals("mail")) {
                    Intent intent3 = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@wallet.example", (String) null));
                    intent3.putExtra("android.intent.extra.SUBJECT", "Write a subject");
                    intent3.putExtra("android.intent.extra.TEXT", "Compose your mail");
                    oTPActivity.startActivity(Intent.createChooser(intent3, "Choose an Email client :"));
                } else if (slug.equals("contact")) {
                    Intent intent4 = new Intent("android.intent.action.DIAL");
                    intent4.setData(Uri.parse("tel:5550100100"));
                    oTPActivity.startActivity(intent4);
                }
                return;
            case 13:
                PriceAlertActivity priceAlertActivity = (PriceAlertActivity) source;
                DropDownDataModel alertOption = (DropDownDataModel) value;
                priceAlertActivity.bottomSheet.dismiss();
                // With alertEnabled true, the pick is the alert direction: the percent buttons are
                // restyled, the amount is cleared, and the 100% button reads Max for "ABOVE" and
                // Min for any other slug. With alertEnabled false, the pick is stored as
                // selectedRegion and shown in the frequency field.
                if (priceAlertActivity.alertEnabled) {
                    priceAlertActivity.applyPercentButtonStyles();
                    priceAlertActivity.amountEdit.setText("");
                    priceAlertActivity.alertDirection = alertOption.getSlug();
                    priceAlertActivity.typeEdit.setText(alertOption.getName());
                    if (alertOption.getSlug().equals("ABOVE")) {
                        priceAlertActivity.percent100Button.setText(priceAlertActivity.getResources().getString(R.string.btnMax));
                    } else {
                        priceAlertActivity.percent100Button.setText(priceAlertActivity.getResources().getString(R.string.btnMin));
                    }
                } else {
                    priceAlertActivity.selectedRegion = alertOption.getSlug();
                    priceAlertActivity.frequencyEdit.setText(alertOption.getName());
                }
                return;
            case 14:
                ProfileActivity profileActivity = (ProfileActivity) source;
                DropDownDataModel profileOption = (DropDownDataModel) value;
                profileActivity.reachUsDialog.dismiss();
                String slug2 = profileOption.getSlug();
                // Switching on a String calls its hashCode, so a null slug throws
                // NullPointerException. "ask_me" sets goingToOtherActivity to "1" before launching
                // AskMe with a title and link. "mail" and "contact" behave as in action 12, and
                // other slugs only close the dialog.
                switch (slug2) {
                    case "ask_me":
                        profileActivity.preferences.putString("goingToOtherActivity", "1");
                        Intent intent6 = new Intent(profileActivity, AskMe.class);
                        intent6.putExtra("title", profileActivity.getResources().getString(R.string.staticUnoBuddy));
                        intent6.putExtra("link", "https://www.wallet.example/chatbot");
                        profileActivity.activityLauncher.launch(intent6);
                        break;
                    case "mail":
                        Intent intent7 = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@wallet.example", (String) null));
                        intent7.putExtra("android.intent.extra.SUBJECT", "Write a subject");
                        intent7.putExtra("android.intent.extra.TEXT", "Compose your mail");
                        profileActivity.startActivity(Intent.createChooser(intent7, "Choose an Email client :"));
                        break;
                    case "contact":
                        Intent intent5 = new Intent("android.intent.action.DIAL");
                        intent5.setData(Uri.parse("tel:5550100100"));
                        profileActivity.startActivity(intent5);
                        break;
                    default:
                        break;
                }
                return;
            case 15:
                VoucherDrawableCallback voucherDrawableCallback = (VoucherDrawableCallback) source;
                Drawable drawable = (Drawable) value;
                PurchaseVoucherPage purchaseVoucherPage = voucherDrawableCallback.page;
                // Glide is bound to the application context, so this load is not tied to the
                // page's lifecycle. The drawable goes into voucherCardImage.
                com.bumptech.glide.Glide.with(purchaseVoucherPage.getApplicationContext()).load(drawable).into(purchaseVoucherPage.voucherCardImage);
                return;
            case 16:
                // Action 16 mirrors action 11: the chosen day goes back as a DAY extra with result
                // code 99, then the screen finishes.
                RepaymentDateActivity repaymentDateActivity = (RepaymentDateActivity) source;
                String repaymentDay = (String) value;
                Intent dayIntent = ExtrasBuilder.build(repaymentDateActivity.preferences, "goingToOtherActivity", "1", "message", "success");
                dayIntent.putExtra("DAY", repaymentDay);
                repaymentDateActivity.setResult(99, dayIntent);
                repaymentDateActivity.finish();
                return;
            case 17:
                SearchCoinPage searchCoinPage = (SearchCoinPage) source;
                DropDownDataModel searchOption = (DropDownDataModel) value;
                // INR goes to the fiat history screen with its path slug renamed: "SEND" becomes
                // "WITHDRAW" and "RECEIVE" becomes "DEPOSIT". Other slugs pass unchanged, and no
                // hash extra is sent. Any other coin opens the wallet history with the slug as it
                // is plus the coin's hash URL. No sheet is dismissed in this action.
                if (searchCoinPage.selectedCoin.getCoin().equals("INR")) {
                    String slug3 = searchOption.getSlug();
                    if (slug3.equals("SEND")) {
                        slug3 = "WITHDRAW";
                    }
                    if (slug3.equals("RECEIVE")) {
                        slug3 = "DEPOSIT";
                    }
                    Intent intent8 = new Intent(searchCoinPage, FiatWalletTransactionHistory.class);
                    intent8.putExtra("fiat", searchCoinPage.fiat);
                    intent8.putExtra("coin", searchCoinPage.selectedCoin.getCoin());
                    intent8.putExtra("path", slug3);
                    searchCoinPage.activityLauncher.launch(intent8);
                    return;
                }
                Intent intent9 = new Intent(searchCoinPage, WalletTransactionHistory.class);
                intent9.putExtra("fiat", searchCoinPage.fiat);
                intent9.putExtra("coin", searchCoinPage.selectedCoin.getCoin());
                intent9.putExtra("hash", searchCoinPage.selectedCoin.getHash_url());
                intent9.putExtra("path", searchOption.getSlug());
                searchCoinPage.activityLauncher.launch(intent9);
                return;
            case 18:
                SearchWalletCoins searchWalletCoins = (SearchWalletCoins) source;
                DropDownDataModel walletOption = (DropDownDataModel) value;
                // goingToOtherActivity is set to "1" before either screen opens. Slug "deposit",
                // matched in exact case, opens deposit; every other slug opens withdraw.
                searchWalletCoins.bottomSheet.dismiss();
                searchWalletCoins.getPrefs().putString("goingToOtherActivity", "1");
                if (walletOption.getSlug().equals("deposit")) {
                    searchWalletCoins.openDeposit(searchWalletCoins.selectedCoin);
                } else {
                    searchWalletCoins.openWithdraw(searchWalletCoins.selectedCoin);
                }
                return;
            case 19:
                SelectCoinActivity selectCoinActivity = (SelectCoinActivity) source;
                DropDownDataModel selectOption = (DropDownDataModel) value;
                // Same routing as action 17, applied to SelectCoinActivity, again without
                // dismissing a sheet.
                if (selectCoinActivity.selectedCoin.getCoin().equals("INR")) {
                    String slug4 = selectOption.getSlug();
                    if (slug4.equals("SEND")) {
                        slug4 = "WITHDRAW";
                    }
                    if (slug4.equals("RECEIVE")) {
                        slug4 = "DEPOSIT";
                    }
                    Intent intent10 = new Intent(selectCoinActivity, FiatWalletTransactionHistory.class);
                    intent10.putExtra("fiat", selectCoinActivity.fiat);
                    intent10.putExtra("coin", selectCoinActivity.selectedCoin.getCoin());
                    intent10.putExtra("path", slug4);
                    selectCoinActivity.activityLauncher.launch(intent10);
                    return;
                }
                Intent intent11 = new Intent(selectCoinActivity, WalletTransactionHistory.class);
                intent11.putExtra("fiat", selectCoinActivity.fiat);
                intent11.putExtra("coin", selectCoinActivity.selectedCoin.getCoin());
                intent11.putExtra("hash", selectCoinActivity.selectedCoin.getHash_url());
                intent11.putExtra("path", selectOption.getSlug());
                selectCoinActivity.activityLauncher.launch(intent11);
                return;
            case 20:
                ScreenResponseCallback apiCallbackDispatcher = (ScreenResponseCallback) source;
                retrofit2.Response servicesResult = (retrofit2.Response) value;
                // target's activity must be a ServiceList. Its title is set before the list is
                // refilled.
                ServiceList serviceList = (ServiceList) apiCallbackDispatcher.activity;
                serviceList.setTitle(serviceList.getResources().getString(R.string.staticServiceList));
                ArrayList services = serviceList.services;
                // The list is replaced rather than appended to, and notifyItemRangeInserted is then called with
                // the range 0 to the new size.
                services.clear();
                // argument's body field must be a Collection of services here, or the cast throws.
                services.addAll((Collection) servicesResult.body());
                serviceList.adapter.notifyItemRangeInserted(0, services.size());
                return;
            case 21:
                // Action 21 repeats action 7 for the sign-up screen, using its preferences field
                // and applyMobileNumberFilter. The same null country-code and empty-organization
                // cases apply.
                SignUpActivity signUpActivity = (SignUpActivity) source;
                PlatformResponse platformResponse2 = (PlatformResponse) value;
                signUpActivity.countriesSheet.dismiss();
                signUpActivity.countryCode = platformResponse2.getIsdCode();
                signUpActivity.selectedCountryCode = platformResponse2.getCountryCode();
                signUpActivity.preferences.putString("platform_info", new com.google.gson.Gson().toJson(platformResponse2));
                String countryCode2 = platformResponse2.getCountryCode();
                if (!countryCode2.equals("CA")) {
                    if (!countryCode2.equals("KH")) {
                        fiatSymbol = "\u20b9";
                    } else {
                        fiatSymbol = "\u17db";
                    }
                }
                signUpActivity.applyMobileNumberFilter();
                signUpActivity.preferences.putString("fiat_unicode", fiatSymbol);
                signUpActivity.preferences.putString("org_id", String.valueOf(platformResponse2.getOrganization().get(0).getId()));
                return;
            case 22:
                TwitterActivity twitterActivity = (TwitterActivity) source;
                String twitterResult = (String) value;
                // Three outcomes. An exact "Success" shows the success icon with the fixed success
                // text and sets statusCode 200. Text that splits on a space into more than one
                // part is shown as it is. Any single word gets the generic error text. Both
                // failure cases set statusCode 422. split drops trailing empty parts, so "Failed "
                // counts as one word, while " Failed" splits into two parts and is shown as it is.
                if (twitterResult.equals("Success")) {
                    twitterActivity.showErrorDialog(R.drawable.ic_baseline_check_circle, twitterActivity.getResources().getString(R.string.app_name), twitterActivity.getResources().getString(R.string.staticTwitterSuccess), twitterActivity.getResources().getString(R.string.btnOk));
                    twitterActivity.statusCode = 200;
                } else if (twitterResult.split(" ").length > 1) {
                    twitterActivity.showErrorDialog(R.drawable.ic_notification_message, twitterActivity.getResources().getString(R.string.app_name), twitterResult, twitterActivity.getResources().getString(R.string.btnOk));
                    twitterActivity.statusCode = 422;
                } else {
                    twitterActivity.showErrorDialog(R.drawable.ic_notification_message, twitterActivity.getResources().getString(R.string.app_name), twitterActivity.getResources().getString(R.string.somethingWentWrong_error), twitterActivity.getResources().getString(R.string.btnOk));
                    twitterActivity.statusCode = 422;
                }
                return;
            case 23:
                // Action 23 fills the purchase estimate dialog the way showRedeemEstimate fills
                // the redeem one, with these differences. The discount label uses
                // lblDiscountApplied. The total row always shows getInrPayable, with no null
                // fallback. The conversion rows use the crypto coin and the crypto payable. The
                // grand total is getTotalInr formatted in fiatCurrency under the lblVoucherValue
                // label.
                UCVoucherPurchaseCallback uCVoucherPurchaseCallback = (UCVoucherPurchaseCallback) source;
                retrofit2.Response purchaseResult = (retrofit2.Response) value;
                UCVoucherPurchaseActivity uCVoucherPurchaseActivity = uCVoucherPurchaseCallback.activity;
                UCVoucherEstimateInfo purchaseEstimate = ((UCVoucherEstimateResponse) purchaseResult.body()).getMessage();
                uCVoucherPurchaseActivity.requestAmount.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount(purchaseEstimate.getRequestedAmount(), uCVoucherPurchaseActivity.fiatCurrency)) + " " + uCVoucherPurchaseActivity.fiatCurrency);
                if (Double.parseDouble(purchaseEstimate.getDiscountPercentage()) > 0.0d) {
                    uCVoucherPurchaseActivity.discountLayout.setVisibility(View.VISIBLE);
                    uCVoucherPurchaseActivity.totalLayout.setVisibility(View.VISIBLE);
                    String discountPercentage2 = purchaseEstimate.getDiscountPercentage();
                    Resources discountResources = uCVoucherPurchaseActivity.getResources();
                    uCVoucherPurchaseActivity.discountLabel.setText(discountPercentage2 != null ? discountResources.getQuantityString(R.plurals.lblDiscountApplied, 1, purchaseEstimate.getDiscountPercentage() + "%") : discountResources.getQuantityString(R.plurals.lblDiscountApplied, 1, "0%"));
                    String discountAmount2 = purchaseEstimate.getDiscountAmount();
                    if (discountAmount2 != null) {
                        uCVoucherPurchaseActivity.discountAmount.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount(purchaseEstimate.getDiscountAmount(), uCVoucherPurchaseActivity.fiatCurrency)) + " " + uCVoucherPurchaseActivity.fiatCurrency);
                    } else {
                        uCVoucherPurchaseActivity.discountAmount.setText("-NA-");
                    }
                    uCVoucherPurchaseActivity.totalAmount.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount(purchaseEstimate.getInrPayable(), uCVoucherPurchaseActivity.fiatCurrency)) + " " + uCVoucherPurchaseActivity.fiatCurrency);
                } else {
                    uCVoucherPurchaseActivity.discountLayout.setVisibility(View.GONE);
                    uCVoucherPurchaseActivity.totalLayout.setVisibility(View.GONE);
                }
                // Follows the same rule as hasDeductions in showRedeemEstimate: the fee branch
                // sets it, and a positive TDS amount raises it to true.
                boolean purchaseHasDeductions;
                if (purchaseEstimate.getFee() == null || purchaseEstimate.getFee().doubleValue() <= 0.0d) {
                    uCVoucherPurchaseActivity.feeLayout.setVisibility(View.GONE);
                    uCVoucherPurchaseActivity.taxLayout.setVisibility(View.GONE);
                    purchaseHasDeductions = false;
                } else {
                    uCVoucherPurchaseActivity.feeLayout.setVisibility(View.VISIBLE);
                    uCVoucherPurchaseActivity.feeLabel.setText(uCVoucherPurchaseActivity.getResources().getString(R.string.staticFees) + " (" + purchaseEstimate.getFeePercentage() + "%)");
                    uCVoucherPurchaseActivity.feeAmount.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount(String.valueOf(purchaseEstimate.getFee()), uCVoucherPurchaseActivity.fiatCurrency)) + " " + uCVoucherPurchaseActivity.fiatCurrency);
                    // With a positive fee but no positive tax, the tax row's visibility is left as
                    // it was.
                    if (purchaseEstimate.getTax() != null && Double.parseDouble(purchaseEstimate.getTax()) > 0.0d) {
                        uCVoucherPurchaseActivity.taxLayout.setVisibility(View.VISIBLE);
                        uCVoucherPurchaseActivity.taxLabel.setText(uCVoucherPurchaseActivity.getResources().getString(R.string.staticTAX) + " (" + purchaseEstimate.getTaxPercentage() + "%)");
                        uCVoucherPurchaseActivity.taxAmount.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount(String.valueOf(purchaseEstimate.getTax()), uCVoucherPurchaseActivity.fiatCurrency)) + " " + uCVoucherPurchaseActivity.fiatCurrency);
                    }
                    purchaseHasDeductions = true;
                }
                if (purchaseEstimate.getTds() == null || purchaseEstimate.getTds().getAmount() == null || Double.parseDouble(purchaseEstimate.getTds().getAmount()) <= 0.0d) {
                    uCVoucherPurchaseActivity.tdsLayout.setVisibility(View.GONE);
                } else {
                    uCVoucherPurchaseActivity.tdsLayout.setVisibility(View.VISIBLE);
                    String rate2 = purchaseEstimate.getTds().getRate();
                    Resources tdsResources = uCVoucherPurchaseActivity.getResources();
                    uCVoucherPurchaseActivity.tdsLabel.setText(rate2 != null ? tdsResources.getQuantityString(R.plurals.tdsPercentLbl, 1, purchaseEstimate.getTds().getRate() + "%") : tdsResources.getQuantityString(R.plurals.tdsPercentLbl, 1, "0%"));
                    uCVoucherPurchaseActivity.tdsAmount.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount(String.valueOf(purchaseEstimate.getTds().getAmount()), uCVoucherPurchaseActivity.fiatCurrency)) + " " + uCVoucherPurchaseActivity.fiatCurrency);
                    purchaseHasDeductions = true;
                }
                if (purchaseHasDeductions) {
                    uCVoucherPurchaseActivity.deductionContainer.setVisibility(View.VISIBLE);
                } else {
                    uCVoucherPurchaseActivity.deductionContainer.setVisibility(View.GONE);
                }
                uCVoucherPurchaseActivity.conversionValueLabel.setText(purchaseEstimate.getCrypto() + " " + uCVoucherPurchaseActivity.getResources().getString(R.string.hintAmount));
                uCVoucherPurchaseActivity.conversionValue.setText(purchaseEstimate.getCryptoPayable() + " " + purchaseEstimate.getCrypto());
                uCVoucherPurchaseActivity.conversionRateLabel.setText(uCVoucherPurchaseActivity.getResources().getString(R.string.lblConversionRate));
                uCVoucherPurchaseActivity.conversionRate.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount(String.valueOf(purchaseEstimate.getCryptoExchangeRate()), uCVoucherPurchaseActivity.fiatCurrency)) + " " + uCVoucherPurchaseActivity.fiatCurrency);
                uCVoucherPurchaseActivity.grandTotalLabel.setText(uCVoucherPurchaseActivity.getResources().getQuantityString(R.plurals.lblVoucherValue, 1, uCVoucherPurchaseActivity.fiatCurrency));
                uCVoucherPurchaseActivity.grandTotal.setText(FormatUtils.dropZeroFraction(FormatUtils.formatVoucherAmount(String.valueOf(purchaseEstimate.getTotalInr()), uCVoucherPurchaseActivity.fiatCurrency)) + " " + uCVoucherPurchaseActivity.fiatCurrency);
                if (!uCVoucherPurchaseActivity.estimateDialog.isShowing()) {
                    uCVoucherPurchaseActivity.estimateDialog.show();
                }
                return;
            case 24:
                Object[] estimateArgs = new Object[1];
                VoucherRedeemCallback voucherRedeemCallback = (VoucherRedeemCallback) source;
                retrofit2.Response voucherResult = (retrofit2.Response) value;
                UCVoucherRedeemActivity uCVoucherRedeemActivity = voucherRedeemCallback.activity;
                // Only the first voucher in the response is used. A null body or an empty voucher
                // list throws before any view changes.
                uCVoucherRedeemActivity.voucherInfo = ((UCVoucherResponse) voucherResult.body()).getVoucher().get(0);
                uCVoucherRedeemActivity.voucherDetailsLayout.setVisibility(View.VISIBLE);
                TextView redeemButton = uCVoucherRedeemActivity.redeemButton;
                Resources voucherResources = uCVoucherRedeemActivity.getResources();
                // The button text is the lblGiftCardEstimate plural with the redeem string as its
                // only argument.
                estimateArgs[0] = uCVoucherRedeemActivity.getResources().getString(R.string.staticRedeem);
                redeemButton.setText(voucherResources.getQuantityString(R.plurals.lblGiftCardEstimate, 1, estimateArgs));
                // The voucher balance is put in the value input through the same FormatUtils.formatVoucherAmount call used
                // for the other amounts.
                uCVoucherRedeemActivity.voucherValueInput.setText(FormatUtils.formatVoucherAmount(uCVoucherRedeemActivity.voucherInfo.getBalance(), uCVoucherRedeemActivity.fiat));
                // The internal section appears only when isInternalCard is exactly 1; any other
                // value hides it.
                if (uCVoucherRedeemActivity.voucherInfo.getIsInternalCard() == 1) {
                    uCVoucherRedeemActivity.internalLayout.setVisibility(View.VISIBLE);
                } else {
                    uCVoucherRedeemActivity.internalLayout.setVisibility(View.GONE);
                }
                return;
            case 25:
                // Uses this task's target and argument, which must be a VoucherRedeemCallback and
                // a Response with an estimate body.
                showRedeemEstimate();
                return;
            case 26:
                UPIFiatDeposit uPIFiatDeposit = (UPIFiatDeposit) source;
                UPIResponse uPIResponse = (UPIResponse) value;
                // After the sheet closes, the upi value of the picked UPIResponse is copied into
                // the input.
                uPIFiatDeposit.bottomSheet.dismiss();
                uPIFiatDeposit.upiIdInput.setText(uPIResponse.getUpi());
                return;
            case 27:
                UPIVerificationActivity uPIVerificationActivity = (UPIVerificationActivity) source;
                String upiResult = (String) value;
                // Any result containing "success" in any case counts, for example "Payment
                // SUCCESSFUL". Locale.ENGLISH keeps the lowercase mapping independent of the
                // device language. Both outcomes show the result text itself; only the icon and
                // statusCode (200 or 422) differ.
                if (upiResult.toLowerCase(Locale.ENGLISH).contains("success")) {
                    uPIVerificationActivity.showErrorDialog(R.drawable.ic_baseline_check_circle, uPIVerificationActivity.getResources().getString(R.string.app_name), upiResult, uPIVerificationActivity.getResources().getString(R.string.btnOk));
                    uPIVerificationActivity.statusCode = 200;
                    return;
                }
                uPIVerificationActivity.showErrorDialog(R.drawable.ic_notification_message, uPIVerificationActivity.getResources().getString(R.string.app_name), upiResult, uPIVerificationActivity.getResources().getString(R.string.btnOk));
                uPIVerificationActivity.statusCode = 422;
                return;
            case 28:
                onKycDocumentSelected();
                return;
            default:
                // Runs for every code other than 0 to 28. target is an UploadDocuments screen and
                // argument the picked option. The work is done on the KycDocumentFragment at the
                // pager's current page. It follows onKycDocumentSelected but also handles PAN,
                // toggles the account type section, and looks up a vendor key before each reload.
                UploadDocuments uploadDocuments = (UploadDocuments) source;
                DropDownDataModel documentOption = (DropDownDataModel) value;
                uploadDocuments.optionsSheet.dismiss();
                int currentItem = uploadDocuments.documentPager.getCurrentItem();
                // The adapter must be an UploadDocumentsPagerAdapter whose fragments list is
                // indexed like the pager pages, or the cast throws.
                KycDocumentFragment kycDocumentFragment = (KycDocumentFragment) ((UploadDocumentsPagerAdapter) uploadDocuments.documentPager.getAdapter()).fragments.get(currentItem);
                if (!documentOption.getSlug().equalsIgnoreCase("aadhaar") && !documentOption.getSlug().equalsIgnoreCase("dl")) {
                    String subTypeName = documentOption.getName();
                    if (!subTypeName.equalsIgnoreCase(kycDocumentFragment.subType)) {
                        kycDocumentFragment.subType = subTypeName.toLowerCase();
                        kycDocumentFragment.documentSubTypeInput.setText(subTypeName);
                        // The reload happens only while the fragment is attached. When it is
                        // detached, subType and the input still change but the fields are not
                        // reloaded.
                        if (kycDocumentFragment.getActivity() != null) {
                            UploadDocuments hostActivity = (UploadDocuments) kycDocumentFragment.getActivity();
                            String subTypeVendorKey = null;
                            try {
                                // The vendor key comes from vendorAllocation keyed by
                                // documentType. A missing key surfaces as JSONException and leaves
                                // vendorKey null.
                                subTypeVendorKey = hostActivity.vendorAllocation.getString(kycDocumentFragment.documentType);
                            } catch (JSONException e) {
                                // no vendor for this document type
                            }
                            // fieldsLoaded is cleared before loadDocumentFields, just as
                            // isFormInitialized is cleared in onKycDocumentSelected.
                            kycDocumentFragment.vendorKey = subTypeVendorKey;
                            kycDocumentFragment.fieldsLoaded = false;
                            kycDocumentFragment.loadDocumentFields(kycDocumentFragment.documentType);
                        }
                    }
                    return;
                }
                String documentTypeName = documentOption.getName();
                ArrayList subTypeOptions = kycDocumentFragment.subTypeOptions;
                kycDocumentFragment.documentTypeInput.setText(documentTypeName);
                kycDocumentFragment.documentLayout.setVisibility(View.VISIBLE);
                kycDocumentFragment.placeholderLayout.setVisibility(View.GONE);
                // The account type section shows only on pager page 0. Each pick there resets it
                // to personal checked and business unchecked; on other pages it is hidden.
                if (kycDocumentFragment.getActivity() != null && ((UploadDocuments) kycDocumentFragment.getActivity()).documentPager.getCurrentItem() == 0) {
                    kycDocumentFragment.accountTypeLayout.setVisibility(View.VISIBLE);
                    kycDocumentFragment.personalToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_checked_24, 0, 0, 0);
                    kycDocumentFragment.businessToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
                } else {
                    kycDocumentFragment.accountTypeLayout.setVisibility(View.GONE);
                }
                kycDocumentFragment.documentType = documentTypeName;
                kycDocumentFragment.documentName = documentTypeName;
                if (documentTypeName.equalsIgnoreCase("AADHAAR")) {
                    if (kycDocumentFragment.kycSupport.getAadhaar_support() != null) {
                        subTypeOptions.clear();
                        if (kycDocumentFragment.kycSupport.getAadhaar_support().getDigilocker() == 1) {
                            subTypeOptions.add(new DropDownDataModel("DigiLocker", 0, "digilocker", false));
                            kycDocumentFragment.subType = "digilocker";
                        }
                        if (kycDocumentFragment.kycSupport.getAadhaar_support().getEkyc_enable() == 1) {
                            subTypeOptions.add(new DropDownDataModel("EKYC", 0, "ekyc", false));
                            kycDocumentFragment.subType = "ekyc";
                        }
                        if (kycDocumentFragment.kycSupport.getAadhaar_support().getManual() == 1) {
                            subTypeOptions.add(new DropDownDataModel("Manual", 0, "manual", false));
                            kycDocumentFragment.subType = "manual";
                        }
                    }
                    for (int i = 0; i < subTypeOptions.size(); i++) {
                        if (((DropDownDataModel) subTypeOptions.get(i)).getSlug().equals(kycDocumentFragment.subType)) {
                            ((DropDownDataModel) subTypeOptions.get(i)).setSelected(true);
                            kycDocumentFragment.documentSubTypeInput.setText(((DropDownDataModel) subTypeOptions.get(i)).getName());
                            break;
                        }
                    }
                    if (subTypeOptions.size() > 1) {
                        kycDocumentFragment.subTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        kycDocumentFragment.subTypeLayout.setVisibility(View.GONE);
                    }
                } else if (kycDocumentFragment.documentName.equalsIgnoreCase("PAN")) {
                    // PAN builds its options like AADHAAR, but from pan_support and with only
                    // DigiLocker then Manual, so with both enabled subType ends as "manual".
                    // Without pan_support, the options and subType are left as they were.
                    if (kycDocumentFragment.kycSupport.getPan_support() != null) {
                        subTypeOptions.clear();
                        if (kycDocumentFragment.kycSupport.getPan_support().getDigilocker() == 1) {
                            subTypeOptions.add(new DropDownDataModel("DigiLocker", 0, "digilocker", false));
                            kycDocumentFragment.subType = "digilocker";
                        }
                        if (kycDocumentFragment.kycSupport.getPan_support().getManual() == 1) {
                            subTypeOptions.add(new DropDownDataModel("Manual", 0, "manual", false));
                            kycDocumentFragment.subType = "manual";
                        }
                    }
                    for (int i = 0; i < subTypeOptions.size(); i++) {
                        if (((DropDownDataModel) subTypeOptions.get(i)).getSlug().equals(kycDocumentFragment.subType)) {
                            ((DropDownDataModel) subTypeOptions.get(i)).setSelected(true);
                            kycDocumentFragment.documentSubTypeInput.setText(((DropDownDataModel) subTypeOptions.get(i)).getName());
                            break;
                        }
                    }
                    if (subTypeOptions.size() > 1) {
                        kycDocumentFragment.subTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        kycDocumentFragment.subTypeLayout.setVisibility(View.GONE);
                    }
                } else {
                    kycDocumentFragment.subTypeLayout.setVisibility(View.GONE);
                }
                // The remap runs before the vendor lookup, so a "Certificate of Incorporation"
                // pick looks up its vendor under "AADHAAR".
                if (kycDocumentFragment.documentType.equalsIgnoreCase("Certificate of Incorporation")) {
                    kycDocumentFragment.documentType = "AADHAAR";
                }
                UploadDocuments uploadActivity = (UploadDocuments) kycDocumentFragment.getActivity();
                String documentVendorKey = null;
                try {
                    documentVendorKey = uploadActivity.vendorAllocation.getString(kycDocumentFragment.documentType);
                } catch (JSONException e) {
                    // no vendor for this document type
                }
                kycDocumentFragment.vendorKey = documentVendorKey;
                kycDocumentFragment.fieldsLoaded = false;
                kycDocumentFragment.loadDocumentFields(kycDocumentFragment.documentType);
                return;
        }
    }
}
