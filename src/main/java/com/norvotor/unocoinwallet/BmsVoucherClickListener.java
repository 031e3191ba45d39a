/*
 * Handles taps on the voucher screen by switching on an action id fixed when the listener is
 * built. The form branch hides the keyboard, vibrates and checks name, email, phone, quantity,
 * denomination and message in that order. Only when all of them pass does it build a pluralised
 * confirmation text, record a submitVoucher event, open showTdsDialog and set pendingAction on the
 * screen. The other two branches set goingToOtherActivity in the session and start either a
 * WebPageActivity with a bundled terms page or the ContactsPage, using the screen's
 * activityLauncher. Every value read or written lives on the BMSVoucher passed in, and the
 * listener keeps nothing of its own beyond its two final fields.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.norvotor.unocoinwallet.app.BaseActivity;

import formhelpers.InputUtils;

import java.util.HashMap;

/**
 * Click handler for the voucher screen. actionId 0 validates the form and asks for confirmation, 1
 * opens the terms page, and any other value opens the contacts screen.
 */
public final class BmsVoucherClickListener implements View.OnClickListener {
    /**
     * Final, so each listener instance always takes the same branch of onClick on every tap.
     */
    public final int actionId;
    /**
     * The screen whose inputs, layouts, session store and launcher every branch reads or changes;
     * it is also the Context used for the intents and resources.
     */
    public final BMSVoucher voucher;

    public BmsVoucherClickListener(BMSVoucher bMSVoucher, int i) {
        this.actionId = i;
        this.voucher = bMSVoucher;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                BMSVoucher bMSVoucher = this.voucher;
                int i = BMSVoucher.NONE;
                // Hiding the keyboard and vibrating happen before any check, so they occur on
                // every tap of this action, even when the first field fails.
                BaseActivity.hideKeyboard(bMSVoucher);
                bMSVoucher.vibrate();
                // Fields are checked in screen order. The first failing field stops the chain with
                // its own message, and each passing field clears its layout error. A null getText
                // ends the click silently.
                if (bMSVoucher.nameEdit.getText() != null) {
                    if (!InputUtils.isEmpty(bMSVoucher.nameEdit)) {
                        bMSVoucher.nameLayout.setErrorEnabled(false);
                        if (bMSVoucher.emailEdit.getText() != null) {
                            String trimmedText = UiUtils.INSTANCE.getTrimmedText(bMSVoucher.emailEdit);
                            if (trimmedText.isEmpty()) {
                                bMSVoucher.showErrorSnackbar(bMSVoucher.getResources().getString(R.string.staticEnterEmailId_error));
                                return;
                            } else if (TextUtils.isEmpty(trimmedText) || !Patterns.EMAIL_ADDRESS.matcher(trimmedText).matches()) {
                                bMSVoucher.showErrorSnackbar(bMSVoucher.getResources().getString(R.string.staticEnterValidEmailId_error));
                                return;
                            } else {
                                bMSVoucher.emailLayout.setErrorEnabled(false);
                                if (bMSVoucher.phoneEdit.getText() != null) {
                                    // Emptiness is checked first, so a blank phone gets the
                                    // mandatory message and never reaches the length check.
                                    if (!InputUtils.isEmpty(bMSVoucher.phoneEdit)) {
                                        // A true result from FormatUtils.hasWrongMobileNumberLength rejects the number with the
                                        // digits error. The country code is passed together with
                                        // the trimmed text.
                                        if (!FormatUtils.hasWrongMobileNumberLength(UiUtils.INSTANCE.getTrimmedText(bMSVoucher.phoneEdit), bMSVoucher.countryCode)) {
                                            bMSVoucher.phoneLayout.setErrorEnabled(false);
                                            if (bMSVoucher.quantityEdit.getText() != null) {
                                                // Quantity is only required to be non-empty; its
                                                // text is later placed into the confirmation exactly
                                                // as typed.
                                                if (!InputUtils.isEmpty(bMSVoucher.quantityEdit)) {
                                                    bMSVoucher.quantityLayout.setErrorEnabled(false);
                                                    if (bMSVoucher.denominationEdit.getText() != null) {
                                                        // Denomination is only required to be non-empty
                                                        // here; it is parsed as a number further down when
                                                        // the confirmation is built.
                                                        if (!InputUtils.isEmpty(bMSVoucher.denominationEdit)) {
                                                            bMSVoucher.denominationLayout.setErrorEnabled(false);
                                                            if (bMSVoucher.messageEdit.getText() != null) {
                                                                if (!InputUtils.isEmpty(bMSVoucher.messageEdit)) {
                                                                    bMSVoucher.messageLayout.setErrorEnabled(false);
                                                                    // The denomination has its commas removed before
                                                                    // parsing, so "1,000" becomes 1000.0, which is
                                                                    // formatted with scale 2 in fiatCurrency and
                                                                    // followed by a space and the currency code.
                                                                    // getQuantityString always gets a count of 1, so the
                                                                    // plural form chosen never follows the entered
                                                                    // quantity.
                                                                    Resources resources = bMSVoucher.getResources();
                                                                    // Argument order of the confirmation text depends on the selected language
                                                                    String quantityString = (bMSVoucher.session.getString("language_selected").equals("0") || bMSVoucher.session.getString("language_selected").equals("en")) ? resources.getQuantityString(R.plurals.confirmationForBMS, 1, bMSVoucher.quantityEdit.getText().toString(), FormatUtils.formatAmount(2, Double.parseDouble(bMSVoucher.denominationEdit.getText().toString().replace(",", "")), bMSVoucher.fiatCurrency, bMSVoucher.fiatCurrency) + " " + bMSVoucher.fiatCurrency) : resources.getQuantityString(R.plurals.confirmationForBMS, 1, FormatUtils.formatAmount(2, Double.parseDouble(bMSVoucher.denominationEdit.getText().toString().replace(",", "")), bMSVoucher.fiatCurrency, bMSVoucher.fiatCurrency) + " " + bMSVoucher.fiatCurrency, bMSVoucher.quantityEdit.getText().toString());
                                                                    // This runs before the dialog, so it happens even if
                                                                    // the user then picks Not now.
                                                                    bMSVoucher.submitVoucher("Voucher purchase initiated", new HashMap());
                                                                    // The app name is the title and the confirmation
                                                                    // text is the message; Proceed and Not now are the
                                                                    // two button labels.
                                                                    bMSVoucher.showTdsDialog(bMSVoucher.getResources().getString(R.string.app_name), quantityString, bMSVoucher.getResources().getString(R.string.btnProceed), bMSVoucher.getResources().getString(R.string.lblNotNow), false);
                                                                    // This is set only after every field has passed and
                                                                    // the dialog is showing.
                                                                    bMSVoucher.pendingAction = -2099;
                                                                    return;
                                                                }
                                                                bMSVoucher.showErrorSnackbar(bMSVoucher.getResources().getString(R.string.staticEnterMSG_error));
                                                                return;
                                                            }
                                                            return;
                                                        }
                                                        bMSVoucher.showErrorSnackbar(bMSVoucher.getResources().getString(R.string.staticEnterDenomination_error));
                                                        return;
                                                    }
                                                    return;
                                                }
                                                bMSVoucher.showErrorSnackbar(bMSVoucher.getResources().getString(R.string.staticEnterQTY_error));
                                                return;
                                            }
                                            return;
                                        }
                                        // Reached when the length check reports a wrong length; as
                                        // with every failure in this chain, the message goes to a
                                        // snackbar and the field's layout error is left as it was.
                                        bMSVoucher.showErrorSnackbar(bMSVoucher.getResources().getString(R.string.staticMobileNoDigit_error));
                                        return;
                                    }
                                    bMSVoucher.showErrorSnackbar(bMSVoucher.getResources().getString(R.string.staticMobileMandatory_error));
                                    return;
                                }
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        // A blank name stops the chain before the email is read, so each tap shows
                        // at most one message.
                        bMSVoucher.showErrorSnackbar(bMSVoucher.getResources().getString(R.string.staticEnterRecipientName_error));
                        return;
                    }
                } else {
                    return;
                }
            case 1:
                // Unlike the form branch, this branch does not hide the keyboard before leaving
                // for the terms page.
                BMSVoucher bMSVoucher2 = this.voucher;
                int i2 = BMSVoucher.NONE;
                bMSVoucher2.vibrate();
                // The session flag is set before each launch in this class.
                bMSVoucher2.session.putString("goingToOtherActivity", "1");
                Intent intent2 = new Intent(bMSVoucher2, WebPageActivity.class);
                // The page title comes from the staticBmsName string, while the page itself is
                // picked by the theme switch below.
                intent2.putExtra("title", bMSVoucher2.getResources().getString(R.string.staticBmsName));
                String theme_settings = bMSVoucher2.session.getString("theme_settings");
                // "1" forces the dark page and "2" the light one. Any other value follows the
                // system setting below.
                switch (theme_settings) {
                    case "1":
                        intent2.putExtra("link", "file:///android_asset/www/tc_dark.html");
                        break;
                    case "2":
                        intent2.putExtra("link", "file:///android_asset/www/tc.html");
                        break;
                    default:
                        // Follow the system night mode
                        int i3 = bMSVoucher2.getResources().getConfiguration().uiMode & 48;
                        if (i3 != 16) {
                            if (i3 == 32) {
                                intent2.putExtra("link", "file:///android_asset/www/tc.html");
                            }
                        } else {
                            intent2.putExtra("link", "file:///android_asset/www/tc_dark.html");
                        }
                        break;
                }
                bMSVoucher2.activityLauncher.launch(intent2);
                return;
            default:
                BMSVoucher bMSVoucher3 = this.voucher;
                int i4 = BMSVoucher.NONE;
                bMSVoucher3.vibrate();
                bMSVoucher3.session.putString("goingToOtherActivity", "1");
                Intent intent3 = new Intent(bMSVoucher3, ContactsPage.class);
                // The contacts screen receives the "BMS" origin and the fiat currency in use.
                intent3.putExtra("from", "BMS");
                intent3.putExtra("fiat", bMSVoucher3.fiatCurrency);
                // This listener only starts the contacts screen and does not read any result from
                // it.
                bMSVoucher3.activityLauncher.launch(intent3);
                return;
        }
    }
}
