/*
 * Reacts to typing on many wallet screens through one TextWatcher: the integer watcherType picks
 * the screen, and the stored activity is cast to that screen's class to reach its views and flags.
 * onTextChanged does all the work. It switches on watcherType, handles most screens inline and
 * hands types 21 to 26 to private helpers, while the before and after callbacks only read the
 * type. The branches follow a few patterns: clearing a field error, resetting percent buttons
 * unless a one-shot flag is set, filtering a search list behind an adapter, showing a converted
 * amount, and regrouping an amount field with separators. The regrouping branches detach this
 * watcher before calling setText and reattach it afterwards, so an instance must be added only to
 * the field its branch rewrites.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;

import androidx.datastore.preferences.protobuf.FormatUtils;

import app.ui.DecimalDigitsKeyListener;


import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CoinModel;
import com.norvotor.unocoinwallet.pojos.ContactModel;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;
import com.norvotor.unocoinwallet.pojos.PasswordValidatorModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Text watcher shared by several screens; watcherType selects the screen whose input is handled.
 */
public final class ScreenTextWatcher implements TextWatcher {
    /**
     * Selects the branch in onTextChanged. Values 0 to 26 each name one screen, and any other
     * value falls through to the loan-account withdraw branch. It must agree with the class of
     * activity, or the cast in that branch throws ClassCastException.
     */
    public final int watcherType;
    /**
     * Screen whose public fields the branches read and write after a downcast chosen by
     * watcherType. While the watcher stays attached to a view of that screen, this reference keeps
     * the activity reachable.
     */
    public final BaseActivity activity;

    /**
     * Both values are stored as given. Nothing checks that type fits the activity's class, so a
     * mismatch surfaces only at the first text change.
     */
    public ScreenTextWatcher(BaseActivity baseActivity, int type) {
        this.watcherType = type;
        this.activity = baseActivity;
    }

    private final void afterCoinChangeWithdrawTextChanged(Editable editable) {
    }

    private final void afterLoanWithdrawTextChanged(Editable editable) {
    }

    private final void beforeAirtmTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeBmsVoucherTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeContactsTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeCryptoBasketTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeDepositMoneyTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeLendingAccountTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeEarnInterestTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeEnable2FATextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeFiatBankDepositTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeFiatWithdrawTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeLightningInvoiceTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeMobikwikTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforePayBillTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforePayLoanTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforePriceAlertTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforePurchaseVoucherTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeRechargeTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeSbpTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeSearchCoinTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeSearchExchangeTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeSearchVouchersTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeSearchWalletTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeSignUpTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeUcVoucherTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void afterAirtmTextChanged(Editable editable) {
    }

    private final void beforeUpiDepositTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void afterBmsVoucherTextChanged(Editable editable) {
    }

    private final void beforeUpiDepositPsTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void afterContactsTextChanged(Editable editable) {
    }

    private final void beforeCoinChangeWithdrawTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void afterCryptoBasketTextChanged(Editable editable) {
    }

    private final void beforeLoanWithdrawTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void afterDepositMoneyTextChanged(Editable editable) {
    }

    /**
     * Rebuilds the wallet search results in place. coinsList is the full source, and allCoins is
     * the list whose changes are reported to coinsAdapter, so allCoins is cleared and refilled
     * rather than replaced.
     */
    private final void onSearchWalletTextChanged(int start, int before, int count, CharSequence text) {
        SearchWalletCoins searchWalletCoins = (SearchWalletCoins) this.activity;
        ArrayList<WalletCoinModel> filteredCoins = searchWalletCoins.allCoins;
        // The old row count is captured before clear() so that the removal notification at the end
        // can report exactly how many rows went away.
        int size = filteredCoins.size();
        filteredCoins.clear();
        // An empty field restores every coin, refreshes the adapter fully instead of by ranges,
        // and hides the no-match message.
        if (InputUtils.isEmpty(searchWalletCoins.searchField)) {
            filteredCoins.addAll(searchWalletCoins.coinsList);
            searchWalletCoins.coinsAdapter.notifyDataSetChanged();
            searchWalletCoins.noCoinsText.setVisibility(View.GONE);
            return;
        }
        // Matching is a case-insensitive substring test on either the coin code or the coin name,
        // lowered with Locale.ENGLISH so that the device locale cannot change the result. For
        // example, the query "ab" keeps a coin whose name is "Xabc".
        String query = UiUtils.INSTANCE.getTrimmedText(searchWalletCoins.searchField).toLowerCase(Locale.ENGLISH);
        for (int i = 0; i < searchWalletCoins.coinsList.size(); i++) {
            if (((WalletCoinModel) searchWalletCoins.coinsList.get(i)).getCoin().toLowerCase(Locale.ENGLISH).contains(query) ||
                    ((WalletCoinModel) searchWalletCoins.coinsList.get(i)).getCoinName().toLowerCase(Locale.ENGLISH).contains(query)) {
                filteredCoins.add((WalletCoinModel) searchWalletCoins.coinsList.get(i));
            }
        }
        // The message shows only when nothing matched.
        if (filteredCoins.isEmpty()) {
            searchWalletCoins.noCoinsText.setVisibility(View.VISIBLE);
        } else {
            searchWalletCoins.noCoinsText.setVisibility(View.GONE);
        }
        // The adapter is told that all old rows were removed at 0 and all matches were inserted at
        // 0. With 5 old rows and 2 matches, it sees 5 removed and 2 inserted.
        searchWalletCoins.coinsAdapter.notifyItemRangeRemoved(0, size);
        searchWalletCoins.coinsAdapter.notifyItemRangeInserted(0, filteredCoins.size());
    }

    private final void afterLendingAccountTextChanged(Editable editable) {
    }

    /**
     * Re-evaluates every password rule from passwordEdit, not from the text argument.
     * ruleCheckStates holds the state last shown, and only rules whose state changed are pushed to
     * passwordRuleAdapter.
     */
    private final void onSignUpTextChanged(int start, int before, int count, CharSequence text) {
        SignUpActivity signUpActivity = (SignUpActivity) this.activity;
        Editable passwordText = signUpActivity.passwordEdit.getText();
        Objects.requireNonNull(passwordText);
        String password = passwordText.toString();
        ArrayList<Boolean> checkStates = signUpActivity.ruleCheckStates;
        ArrayList<PasswordValidatorModel> rules = signUpActivity.passwordRules;
        // Each rule is a presence test using find(), so one matching character anywhere is enough.
        // The special class accepts only the five characters in its brackets.
        Pattern upperPattern = Pattern.compile("[A-Z]");
        Pattern lowerPattern = Pattern.compile("[a-z]");
        Pattern numberPattern = Pattern.compile("[0-9]");
        Pattern specialPattern = Pattern.compile("[!@%&*]");
        boolean hasUpper = upperPattern.matcher(password).find();
        boolean hasLower = lowerPattern.matcher(password).find();
        boolean hasNumber = numberPattern.matcher(password).find();
        boolean hasSpecial = specialPattern.matcher(password).find();
        // The length bounds are inclusive: 8 and 15 characters pass, while 7 and 16 fail.
        boolean validLength = password.length() >= 8 && password.length() <= 15;
        // Rules are matched by id, and a rule whose id is none of the five keeps its previous
        // checked value. ruleCheckStates must hold at least as many entries as passwordRules,
        // because both are indexed with the same j.
        for (int i = 0; i < rules.size(); i++) {
            String id = rules.get(i).getId();
            switch (id) {
                case "special":
                    rules.get(i).setChecked(hasSpecial);
                    break;
                case "length":
                    rules.get(i).setChecked(validLength);
                    break;
                case "number":
                    rules.get(i).setChecked(hasNumber);
                    break;
                case "lower":
                    rules.get(i).setChecked(hasLower);
                    break;
                case "upper":
                    rules.get(i).setChecked(hasUpper);
                    break;
                default:
                    break;
            }
            // Refresh the first rule whose checked state changed
            for (int j = 0; j < rules.size(); j++) {
                // Each pass of the outer loop syncs at most one rule. Rules before i were already
                // synced in earlier passes, so when ruleCheckStates matched the screen before this
                // call, the first mismatch is rule i itself, and each changed rule gets one
                // notifyItemChanged. For example, typing "A" into an empty field with rules upper,
                // lower and length flips only upper and refreshes row 0.
                if (checkStates.get(j).booleanValue() != rules.get(j).isChecked()) {
                    checkStates.set(j, rules.get(j).isChecked());
                    signUpActivity.passwordRuleAdapter.notifyItemChanged(j);
                    break;
                }
            }
        }
    }

    private final void afterEarnInterestTextChanged(Editable editable) {
    }

    /**
     * Shows the amount field divided by pendingEquivalent as an approximate value in
     * amountEquiText. The number of decimals comes from FormatUtils.coinDecimals applied to
     * pendingAmount.
     */
    private final void onUcVoucherTextChanged(int start, int before, int count, CharSequence text) {
        UCVoucherPurchaseActivity ucVoucherPurchaseActivity = (UCVoucherPurchaseActivity) this.activity;
        // An empty amount clears the equivalent label and returns before any parsing, so
        // parseDouble never receives an empty string here.
        if (UiUtils.INSTANCE.isTextEmpty(ucVoucherPurchaseActivity.amountText)) {
            ucVoucherPurchaseActivity.amountEquiText.setText("");
            return;
        }
        String price = ucVoucherPurchaseActivity.pendingEquivalent;
        // Without a pendingEquivalent, the label keeps whatever it showed before. Both strings
        // must parse as doubles, and a NumberFormatException is not caught here. For example, an
        // amount of 500 with pendingEquivalent 250 gives 2.0 before formatting.
        if (price != null && !price.isEmpty()) {
            double voucherAmount = Double.parseDouble(ucVoucherPurchaseActivity.amountText.getText().toString())
                    / Double.parseDouble(ucVoucherPurchaseActivity.pendingEquivalent);
            // The label is the lblApprox string, a space and the formatted number, passed through
            // Html.fromHtml so that markup in the resource text is rendered.
            ucVoucherPurchaseActivity.amountEquiText.setText(Html.fromHtml(
                    ucVoucherPurchaseActivity.getResources().getString(R.string.lblApprox) + " " +
                            FormatUtils.formatPlainAmount(voucherAmount, FormatUtils.coinDecimals(ucVoucherPurchaseActivity.pendingAmount))));
        }
    }

    private final void afterEnable2FATextChanged(Editable editable) {
    }

    /**
     * Regroups the UPI deposit amount with separators while keeping the cursor beside the same
     * digit. The same steps appear in several cases of onTextChanged for other screens' amount
     * fields.
     */
    private final void onUpiDepositTextChanged(int start, int before, int count, CharSequence text) {
        UPIFiatDeposit upiFiatDeposit = (UPIFiatDeposit) this.activity;
        // Calling setText from inside a TextWatcher fires the watcher again, so it is detached
        // first to keep its own edits from re-entering this method.
        upiFiatDeposit.amountInput.removeTextChangedListener(this);
        int selectionEnd = upiFiatDeposit.amountInput.getSelectionEnd();
        try {
            if (upiFiatDeposit.amountInput.getText() != null) {
                // Both strings are read at the same moment, before any rewrite. previousText
                // supplies the length that the cursor offset is measured against.
                String previousText = upiFiatDeposit.amountInput.getText().toString();
                String currentText = upiFiatDeposit.amountInput.getText().toString();
                if (!currentText.isEmpty()) {
                    // A leading dot replaces the whole text with "0.", and a leading zero not
                    // followed by a dot clears the field. For example, ".5" becomes "0." and "05"
                    // becomes empty before grouping.
                    if (currentText.startsWith(".")) {
                        upiFiatDeposit.amountInput.setText("0.");
                    }
                    if (currentText.startsWith("0") && !currentText.startsWith("0.")) {
                        upiFiatDeposit.amountInput.setText("");
                    }
                    // Existing commas are stripped so that grouping always starts from the plain
                    // number. INR uses formatIndianGrouping, and every other currency uses
                    // formatThousandsGrouping.
                    String plainAmount = upiFiatDeposit.amountInput.getText().toString().replaceAll(",", "");
                    if (upiFiatDeposit.fiatCurrency.equals("INR")) {
                        upiFiatDeposit.amountInput.setText(DecimalDigitsKeyListener.formatIndianGrouping(plainAmount));
                    } else {
                        upiFiatDeposit.amountInput.setText(DecimalDigitsKeyListener.formatThousandsGrouping(plainAmount));
                    }
                    // The cursor shifts by the change in length, so inserted separators keep it
                    // after the same digit. For example, cursor 4 in "1234" reformatted to "1,234"
                    // lands at 4 + 5 - 4 = 5, the end.
                    upiFiatDeposit.amountInput.setSelection((selectionEnd + upiFiatDeposit.amountInput.getText().toString().length()) - previousText.length());
                }
            }
        } catch (Exception ignored) {
        }
        // The watcher is reattached after the try, so the field is watched again whatever happened
        // above.
        upiFiatDeposit.amountInput.addTextChangedListener(this);
    }

    private final void afterFiatBankDepositTextChanged(Editable editable) {
    }

    /**
     * Applies the same grouping and cursor logic as onUpiDepositTextChanged, here to the
     * amountInput of UPIFiatDepositPS and its fiatCurrency.
     */
    private final void onUpiDepositPsTextChanged(int start, int before, int count, CharSequence text) {
        UPIFiatDepositPS upiFiatDepositPS = (UPIFiatDepositPS) this.activity;
        // The watcher is detached for the same reason as in the other amount branches: its own
        // setText calls would otherwise re-enter this method.
        upiFiatDepositPS.amountInput.removeTextChangedListener(this);
        int selectionEnd = upiFiatDepositPS.amountInput.getSelectionEnd();
        try {
            if (upiFiatDepositPS.amountInput.getText() != null) {
                String previousText = upiFiatDepositPS.amountInput.getText().toString();
                String currentText = upiFiatDepositPS.amountInput.getText().toString();
                if (!currentText.isEmpty()) {
                    if (currentText.startsWith(".")) {
                        upiFiatDepositPS.amountInput.setText("0.");
                    }
                    if (currentText.startsWith("0") && !currentText.startsWith("0.")) {
                        upiFiatDepositPS.amountInput.setText("");
                    }
                    String plainAmount = upiFiatDepositPS.amountInput.getText().toString().replaceAll(",", "");
                    if (upiFiatDepositPS.fiatCurrency.equals("INR")) {
                        upiFiatDepositPS.amountInput.setText(DecimalDigitsKeyListener.formatIndianGrouping(plainAmount));
                    } else {
                        upiFiatDepositPS.amountInput.setText(DecimalDigitsKeyListener.formatThousandsGrouping(plainAmount));
                    }
                    upiFiatDepositPS.amountInput.setSelection((selectionEnd + upiFiatDepositPS.amountInput.getText().toString().length()) - previousText.length());
                }
            }
        } catch (Exception ignored) {
        }
        // The watcher is reattached after the try, whatever the outcome of the formatting.
        upiFiatDepositPS.amountInput.addTextChangedListener(this);
    }

    private final void afterFiatWithdrawTextChanged(Editable editable) {
    }

    /**
     * amountEntered works as a one-shot flag. When it is false, any edit resets the percent
     * buttons; when it is true, this edit leaves them alone and clears the flag, so the next edit
     * resets them. The amountLayout error is cleared on every edit.
     */
    private final void onCoinChangeWithdrawTextChanged(int start, int before, int count, CharSequence text) {
        WithdrawMoneyFromCoinChange withdrawMoneyFromCoinChange = (WithdrawMoneyFromCoinChange) this.activity;
        if (!withdrawMoneyFromCoinChange.amountEntered) {
            withdrawMoneyFromCoinChange.resetPercentButtons();
        }
        if (withdrawMoneyFromCoinChange.amountEntered) {
            withdrawMoneyFromCoinChange.amountEntered = false;
        }
        withdrawMoneyFromCoinChange.amountLayout.setError(null);
    }

    private final void afterLightningInvoiceTextChanged(Editable editable) {
    }

    private final void afterMobikwikTextChanged(Editable editable) {
    }

    private final void afterPayBillTextChanged(Editable editable) {
    }

    private final void afterPayLoanTextChanged(Editable editable) {
    }

    private final void afterPriceAlertTextChanged(Editable editable) {
    }

    private final void afterPurchaseVoucherTextChanged(Editable editable) {
    }

    private final void afterRechargeTextChanged(Editable editable) {
    }

    private final void afterSbpTextChanged(Editable editable) {
    }

    private final void afterSearchCoinTextChanged(Editable editable) {
    }

    private final void afterSearchExchangeTextChanged(Editable editable) {
    }

    private final void afterSearchVouchersTextChanged(Editable editable) {
    }

    private final void afterSearchWalletTextChanged(Editable editable) {
    }

    private final void afterSignUpTextChanged(Editable editable) {
    }

    private final void afterUcVoucherTextChanged(Editable editable) {
    }

    private final void afterUpiDepositTextChanged(Editable editable) {
    }

    private final void afterUpiDepositPsTextChanged(Editable editable) {
    }

    /**
     * Only onTextChanged dispatches on watcherType. This callback and beforeTextChanged read the
     * type and return for every value.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        int type = this.watcherType;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        int type = this.watcherType;
    }

    /**
     * Called on every keystroke. It handles types 0 to 20 and any unlisted value inline. Types 21
     * to 26 go to the private helpers, with the arguments reordered as start, before, count, text.
     */
    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (this.watcherType) {
            // Only the withdraw mode reacts. termsAgreed is a one-shot flag: it skips the
            // percent-button reset for one edit and is then cleared.
            case 0: {
                AirtmWithdrawDeposit airtmWithdrawDeposit = (AirtmWithdrawDeposit) this.activity;
                if (airtmWithdrawDeposit.type.equals("withdraw")) {
                    if (!airtmWithdrawDeposit.termsAgreed) {
                        airtmWithdrawDeposit.resetPercentButtons();
                    }
                    if (airtmWithdrawDeposit.termsAgreed) {
                        airtmWithdrawDeposit.termsAgreed = false;
                        return;
                    }
                    return;
                }
                return;
            }
            // BMS voucher denominations go through the shared grouping routine on
            // denominationEdit, with the screen's fiatCurrency choosing the grouping style.
            case 1: {
                BMSVoucher bMSVoucher = (BMSVoucher) this.activity;
                // The watcher is detached so that the setText calls below do not re-enter this
                // case.
                bMSVoucher.denominationEdit.removeTextChangedListener(this);
                int selectionEnd = bMSVoucher.denominationEdit.getSelectionEnd();
                try {
                    if (bMSVoucher.denominationEdit.getText() != null) {
                        String previousText = bMSVoucher.denominationEdit.getText().toString();
                        String currentText = bMSVoucher.denominationEdit.getText().toString();
                        if (!currentText.isEmpty()) {
                            if (currentText.startsWith(".")) {
                                bMSVoucher.denominationEdit.setText("0.");
                            }
                            if (currentText.startsWith("0") && !currentText.startsWith("0.")) {
                                bMSVoucher.denominationEdit.setText("");
                            }
                            String plainAmount = bMSVoucher.denominationEdit.getText().toString().replaceAll(",", "");
                            if (bMSVoucher.fiatCurrency.equals("INR")) {
                                bMSVoucher.denominationEdit.setText(DecimalDigitsKeyListener.formatIndianGrouping(plainAmount));
                            } else {
                                bMSVoucher.denominationEdit.setText(DecimalDigitsKeyListener.formatThousandsGrouping(plainAmount));
                            }
                            bMSVoucher.denominationEdit.setSelection((selectionEnd + bMSVoucher.denominationEdit.getText().toString().length()) - previousText.length());
                        }
                    }
                } catch (Exception ignored) {
                }
                // It is reattached after the try, so the field stays watched even if formatting
                // threw.
                bMSVoucher.denominationEdit.addTextChangedListener(this);
                return;
            }
            // Contacts search. All old rows are reported removed before filtering, and only the
            // new rows are reported inserted afterwards, so the adapter is never left with stale
            // positions.
            case 2: {
                ContactsPage contactsPage = (ContactsPage) this.activity;
                ArrayList<ContactModel> contacts = contactsPage.contacts;
                String trimmedText = UiUtils.INSTANCE.getTrimmedText(contactsPage.searchEditText);
                ArrayList<ContactModel> filteredContacts = contactsPage.filteredContacts;
                int size = filteredContacts.size();
                filteredContacts.clear();
                contactsPage.contactAdapter.notifyItemRangeRemoved(0, size);
                // An empty query shows every contact, hides the no-contact layout and blanks
                // contactName.
                if (trimmedText.isEmpty()) {
                    filteredContacts.addAll(contacts);
                    contactsPage.contactAdapter.notifyItemRangeInserted(0, contacts.size());
                    contactsPage.noContactLayout.setVisibility(View.GONE);
                    contactsPage.contactName.setText("");
                } else {
                    for (int i = 0; i < contacts.size(); i++) {
                        // Names match case-insensitively using the default locale, and numbers
                        // match by plain substring. For example, "an" finds the name "Ann", and
                        // "987" finds any number containing those digits.
                        if (contacts.get(i).name.toLowerCase().contains(trimmedText.toLowerCase()) ||
                                contacts.get(i).mobileNumber.contains(trimmedText)) {
                            filteredContacts.add(contacts.get(i));
                        }
                    }
                    contactsPage.contactAdapter.notifyItemRangeInserted(0, filteredContacts.size());
                    // With no match, the query itself is offered as a contact. Exactly ten ASCII
                    // digits show lblProceedWithThis in text_700. Anything else, such as "12345"
                    // or "abc", shows lblInvalidContact in red_700.
                    if (filteredContacts.isEmpty()) {
                        contactsPage.noContactLayout.setVisibility(View.VISIBLE);
                        contactsPage.contactName.setText(trimmedText);
                        if (trimmedText.matches("[0-9]+") && trimmedText.length() == 10) {
                            contactsPage.contactNumber.setText(contactsPage.getResources().getString(R.string.lblProceedWithThis));
                            contactsPage.contactNumber.setTextColor(contactsPage.getResources().getColor(R.color.text_700));
                            return;
                        } else {
                            contactsPage.contactNumber.setText(contactsPage.getResources().getString(R.string.lblInvalidContact));
                            contactsPage.contactNumber.setTextColor(contactsPage.getResources().getColor(R.color.red_700));
                            return;
                        }
                    }
                    contactsPage.noContactLayout.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            // ready is the one-shot flag here, skipping setPercentButtonBackgrounds for one edit.
            // The error is then cleared, and the amount is regrouped, with fiat choosing INR or
            // thousands grouping.
            case 3: {
                CryptoBasketInvestment cryptoBasketInvestment = (CryptoBasketInvestment) this.activity;
                if (!cryptoBasketInvestment.ready) {
                    cryptoBasketInvestment.setPercentButtonBackgrounds();
                }
                if (cryptoBasketInvestment.ready) {
                    cryptoBasketInvestment.ready = false;
                }
                cryptoBasketInvestment.amountLayout.setError(null);
                // The watcher is detached before the rewrite and reattached after the try, as in
                // the other grouping branches.
                cryptoBasketInvestment.amountField.removeTextChangedListener(this);
                int selectionEnd = cryptoBasketInvestment.amountField.getSelectionEnd();
                try {
                    if (cryptoBasketInvestment.amountField.getText() != null) {
                        String previousText = cryptoBasketInvestment.amountField.getText().toString();
                        String currentText = cryptoBasketInvestment.amountField.getText().toString();
                        if (!currentText.isEmpty()) {
                            if (currentText.startsWith(".")) {
                                cryptoBasketInvestment.amountField.setText("0.");
                            }
                            if (currentText.startsWith("0") && !currentText.startsWith("0.")) {
                                cryptoBasketInvestment.amountField.setText("");
                            }
                            String plainAmount = cryptoBasketInvestment.amountField.getText().toString().replaceAll(",", "");
                            if (cryptoBasketInvestment.fiat.equals("INR")) {
                                cryptoBasketInvestment.amountField.setText(DecimalDigitsKeyListener.formatIndianGrouping(plainAmount));
                            } else {
                                cryptoBasketInvestment.amountField.setText(DecimalDigitsKeyListener.formatThousandsGrouping(plainAmount));
                            }
                            cryptoBasketInvestment.amountField.setSelection((selectionEnd + cryptoBasketInvestment.amountField.getText().toString().length()) - previousText.length());
                        }
                    }
                } catch (Exception ignored) {
                }
                cryptoBasketInvestment.amountField.addTextChangedListener(this);
                return;
            }
            // hasAmount is a one-shot flag that skips resetPercentButtons for one edit. This
            // screen gets no regrouping, only the reset and the error clear.
            case 4: {
                DepositMoneyToCoinChange depositMoneyToCoinChange = (DepositMoneyToCoinChange) this.activity;
                if (!depositMoneyToCoinChange.hasAmount) {
                    depositMoneyToCoinChange.resetPercentButtons();
                }
                if (depositMoneyToCoinChange.hasAmount) {
                    depositMoneyToCoinChange.hasAmount = false;
                }
                depositMoneyToCoinChange.amountLayout.setError(null);
                return;
            }
            // hasBalance plays the same one-shot role for the lending account screen, followed by
            // clearing the amount error.
            case 5: {
                DepositWithdrawForLendingAccount depositWithdrawForLendingAccount = (DepositWithdrawForLendingAccount) this.activity;
                if (!depositWithdrawForLendingAccount.hasBalance) {
                    depositWithdrawForLendingAccount.resetPercentButtons();
                }
                if (depositWithdrawForLendingAccount.hasBalance) {
                    depositWithdrawForLendingAccount.hasBalance = false;
                }
                depositWithdrawForLendingAccount.amountLayout.setError(null);
                return;
            }
            // The earn-interest screen only clears its amount error, so a stale message disappears
            // as soon as the amount is edited.
            case 6:
                ((EarnInterest) this.activity).amountLayout.setError(null);
                return;
            // The secret-code error is cleared on each edit of the two-factor code, without any
            // formatting.
            case 7:
                ((Enable2FA) this.activity).secretCodeInputLayout.setError(null);
                return;
            // The fiat bank deposit amount is regrouped with the shared routine, using the
            // screen's fiat code to pick INR or thousands grouping.
            case 8: {
                FiatBankDeposit fiatBankDeposit = (FiatBankDeposit) this.activity;
                fiatBankDeposit.amountText.removeTextChangedListener(this);
                int selectionEnd = fiatBankDeposit.amountText.getSelectionEnd();
                try {
                    if (fiatBankDeposit.amountText.getText() != null) {
                        String previousText = fiatBankDeposit.amountText.getText().toString();
                        String currentText = fiatBankDeposit.amountText.getText().toString();
                        if (!currentText.isEmpty()) {
                            if (currentText.startsWith(".")) {
                                fiatBankDeposit.amountText.setText("0.");
                            }
                            if (currentText.startsWith("0") && !currentText.startsWith("0.")) {
                                fiatBankDeposit.amountText.setText("");
                            }
                            String plainAmount = fiatBankDeposit.amountText.getText().toString().replaceAll(",", "");
                            if (fiatBankDeposit.fiat.equals("INR")) {
                                fiatBankDeposit.amountText.setText(DecimalDigitsKeyListener.formatIndianGrouping(plainAmount));
                            } else {
                                fiatBankDeposit.amountText.setText(DecimalDigitsKeyListener.formatThousandsGrouping(plainAmount));
                            }
                            fiatBankDeposit.amountText.setSelection((selectionEnd + fiatBankDeposit.amountText.getText().toString().length()) - previousText.length());
                        }
                    }
                } catch (Exception ignored) {
                }
                fiatBankDeposit.amountText.addTextChangedListener(this);
                return;
            }
            // isBusy is the one-shot flag for fiat withdraw, suppressing resetPercentButtons for
            // one edit. After that, amountText is regrouped like the deposit screens.
            case 9: {
                FiatWithdrawActivity fiatWithdrawActivity = (FiatWithdrawActivity) this.activity;
                if (!fiatWithdrawActivity.isBusy) {
                    fiatWithdrawActivity.resetPercentButtons();
                }
                if (fiatWithdrawActivity.isBusy) {
                    fiatWithdrawActivity.isBusy = false;
                }
                fiatWithdrawActivity.amountText.removeTextChangedListener(this);
                int selectionEnd = fiatWithdrawActivity.amountText.getSelectionEnd();
                try {
                    if (fiatWithdrawActivity.amountText.getText() != null) {
                        String previousText = fiatWithdrawActivity.amountText.getText().toString();
                        String currentText = fiatWithdrawActivity.amountText.getText().toString();
                        if (!currentText.isEmpty()) {
                            if (currentText.startsWith(".")) {
                                fiatWithdrawActivity.amountText.setText("0.");
                            }
                            if (currentText.startsWith("0") && !currentText.startsWith("0.")) {
                                fiatWithdrawActivity.amountText.setText("");
                            }
                            String plainAmount = fiatWithdrawActivity.amountText.getText().toString().replaceAll(",", "");
                            if (fiatWithdrawActivity.fiat.equals("INR")) {
                                fiatWithdrawActivity.amountText.setText(DecimalDigitsKeyListener.formatIndianGrouping(plainAmount));
                            } else {
                                fiatWithdrawActivity.amountText.setText(DecimalDigitsKeyListener.formatThousandsGrouping(plainAmount));
                            }
                            fiatWithdrawActivity.amountText.setSelection((selectionEnd + fiatWithdrawActivity.amountText.getText().toString().length()) - previousText.length());
                        }
                    }
                } catch (Exception ignored) {
                }
                fiatWithdrawActivity.amountText.addTextChangedListener(this);
                return;
            }
            // Shows the fiat equivalent of the Lightning amount: the amount times exchangeRate,
            // formatted with walletCoin's scale and the fiat code.
            case 10: {
                LightningInvoice lightningInvoice = (LightningInvoice) this.activity;
                if (!InputUtils.isEmpty(lightningInvoice.amountInput)) {
                    // A lone "." is replaced with "0." and the cursor moved to the end. This
                    // setText runs with the watcher attached, so it re-enters this case once with
                    // "0.", which parses as 0.0.
                    if (lightningInvoice.amountInput.getText().toString().trim().equals(".")) {
                        lightningInvoice.amountInput.setText("0.");
                        lightningInvoice.amountInput.setSelection(lightningInvoice.amountInput.getText().length());
                    }
                    // The trimmed text must parse as a double, or a NumberFormatException leaves
                    // this method. For example, an exchangeRate of 50000 and an amount of 0.002
                    // give 100.0 before formatAmount is applied.
                    double amount = Double.parseDouble(lightningInvoice.amountInput.getText().toString().trim());
                    String approxText = lightningInvoice.getResources().getString(R.string.lblApprox) + " " +
                            FormatUtils.formatAmount(
                                    lightningInvoice.walletCoin.getScale(),
                                    Double.valueOf(lightningInvoice.exchangeRate * amount),
                                    lightningInvoice.fiat,
                                    lightningInvoice.fiat);
                    lightningInvoice.equivalentAmountInput.setText(Html.fromHtml(
                            InputUtils.builderOf(approxText, " ").append(lightningInvoice.fiat).toString()
                    ));
                    return;
                }
                // An empty field shows the lblApprox and staticAmt strings, followed by a space
                // and the fiat code.
                lightningInvoice.equivalentAmountInput.setText(Html.fromHtml(
                        lightningInvoice.getResources().getString(R.string.lblApprox) +
                                lightningInvoice.getResources().getString(R.string.staticAmt) + " " +
                                lightningInvoice.fiat
                ));
                return;
            }
            // The fee preview runs only for slug MW, before regrouping, so it reads the text as
            // typed. Commas are removed, empty input counts as "0", and a lone "." counts as "0.",
            // which parses as 0.0.
            case 11: {
                MobikwikFiatDeposit mobikwikFiatDeposit = (MobikwikFiatDeposit) this.activity;
                if (mobikwikFiatDeposit.slug.equals("MW")) {
                    String amountText = mobikwikFiatDeposit.amountEdit.getText().toString().trim().replace(",", "");
                    if (amountText.isEmpty()) {
                        amountText = "0";
                    } else if (amountText.equals(".")) {
                        amountText = "0.";
                    }
                    // The fee percent comes from the "fee" extra of the launching intent and must
                    // be present, since requireNonNull throws otherwise.
                    String stringExtra = mobikwikFiatDeposit.getIntent().getStringExtra("fee");
                    Objects.requireNonNull(stringExtra);
                    double feePercent = Double.parseDouble(stringExtra);
                    double amount = Double.parseDouble(amountText);
                    // The total fee is the percent fee plus 0.18 times that fee. For example, a
                    // fee extra of 2 on an amount of 1000 gives a fee of 20, a total of 23.6 and a
                    // net of 976.4. A net below zero is clamped to 0.
                    double fee = (feePercent * amount) / 100.0d;
                    double totalFee = (0.18d * fee) + fee;
                    double netAmount = Double.parseDouble(amountText) - totalFee;
                    if (netAmount < 0.0d) {
                        netAmount = 0.0d;
                    }
                    // Both the net amount and the total fee are formatted with coinModel's scale
                    // and the coin and fiat codes.
                    mobikwikFiatDeposit.totalText.setText(FormatUtils.formatAmount(
                            mobikwikFiatDeposit.coinModel.getScale().intValue(),
                            Double.valueOf(netAmount),
                            mobikwikFiatDeposit.coin,
                            mobikwikFiatDeposit.fiat
                    ));
                    mobikwikFiatDeposit.depositFeeText.setText(FormatUtils.formatAmount(
                            mobikwikFiatDeposit.coinModel.getScale().intValue(),
                            Double.valueOf(totalFee),
                            mobikwikFiatDeposit.coin,
                            mobikwikFiatDeposit.fiat
                    ));
                }
                // After the preview, amountEdit is regrouped with the shared routine, with the
                // watcher detached so its own setText calls do not repeat the fee calculation.
                mobikwikFiatDeposit.amountEdit.removeTextChangedListener(this);
                int selectionEnd = mobikwikFiatDeposit.amountEdit.getSelectionEnd();
                try {
                    if (mobikwikFiatDeposit.amountEdit.getText() != null) {
                        String previousText = mobikwikFiatDeposit.amountEdit.getText().toString();
                        String currentText = mobikwikFiatDeposit.amountEdit.getText().toString();
                        if (!currentText.isEmpty()) {
                            if (currentText.startsWith(".")) {
                                mobikwikFiatDeposit.amountEdit.setText("0.");
                            }
                            if (currentText.startsWith("0") && !currentText.startsWith("0.")) {
                                mobikwikFiatDeposit.amountEdit.setText("");
                            }
                            String plainAmount = mobikwikFiatDeposit.amountEdit.getText().toString().replaceAll(",", "");
                            if (mobikwikFiatDeposit.fiat.equals("INR")) {
                                mobikwikFiatDeposit.amountEdit.setText(DecimalDigitsKeyListener.formatIndianGrouping(plainAmount));
                            } else {
                                mobikwikFiatDeposit.amountEdit.setText(DecimalDigitsKeyListener.formatThousandsGrouping(plainAmount));
                            }
                            mobikwikFiatDeposit.amountEdit.setSelection((selectionEnd + mobikwikFiatDeposit.amountEdit.getText().toString().length()) - previousText.length());
                        }
                    }
                } catch (Exception ignored) {
                }
                mobikwikFiatDeposit.amountEdit.addTextChangedListener(this);
                return;
            }
            // PayBill clears the amount error and, through the static clearErrors, its other
            // errors, then regroups amountEditText.
            case 12: {
                PayBill payBill = (PayBill) this.activity;
                payBill.amountLayout.setError(null);
                PayBill.clearErrors(payBill);
                payBill.amountEditText.removeTextChangedListener(this);
                int selectionEnd = payBill.amountEditText.getSelectionEnd();
                try {
                    if (payBill.amountEditText.getText() != null) {
                        String previousText = payBill.amountEditText.getText().toString();
                        String currentText = payBill.amountEditText.getText().toString();
                        if (!currentText.isEmpty()) {
                            if (currentText.startsWith(".")) {
                                payBill.amountEditText.setText("0.");
                            }
                            if (currentText.startsWith("0") && !currentText.startsWith("0.")) {
                                payBill.amountEditText.setText("");
                            }
                            String plainAmount = payBill.amountEditText.getText().toString().replaceAll(",", "");
                            if (payBill.fiat.equals("INR")) {
                                payBill.amountEditText.setText(DecimalDigitsKeyListener.formatIndianGrouping(plainAmount));
                            } else {
                                payBill.amountEditText.setText(DecimalDigitsKeyListener.formatThousandsGrouping(plainAmount));
                            }
                            payBill.amountEditText.setSelection((selectionEnd + payBill.amountEditText.getText().toString().length()) - previousText.length());
                        }
                    }
                } catch (Exception ignored) {
                }
                payBill.amountEditText.addTextChangedListener(this);
                return;
            }
            // The installment screen only clears the amount error on each edit.
            case 13:
                ((PayLoanInstallment) this.activity).amountLayout.setError(null);
                return;
            // loadingInProgress is the one-shot flag, skipping applyPercentButtonStyles for one
            // edit. The re-attach call sits inside the null check and the try, so it is skipped
            // when getText is null or an exception occurs before it.
            case 14: {
                PriceAlertActivity priceAlertActivity = (PriceAlertActivity) this.activity;
                if (!priceAlertActivity.loadingInProgress) {
                    priceAlertActivity.applyPercentButtonStyles();
                }
                if (priceAlertActivity.loadingInProgress) {
                    priceAlertActivity.loadingInProgress = false;
                }
                priceAlertActivity.amountEdit.removeTextChangedListener(this);
                int selectionEnd = priceAlertActivity.amountEdit.getSelectionEnd();
                try {
                    if (priceAlertActivity.amountEdit.getText() != null) {
                        String previousText = priceAlertActivity.amountEdit.getText().toString();
                        String currentText = priceAlertActivity.amountEdit.getText().toString();
                        if (!currentText.isEmpty()) {
                            if (currentText.startsWith(".")) {
                                priceAlertActivity.amountEdit.setText("0.");
                            }
                            if (currentText.startsWith("0") && !currentText.startsWith("0.")) {
                                priceAlertActivity.amountEdit.setText("");
                            }
                            String plainAmount = priceAlertActivity.amountEdit.getText().toString().replaceAll(",", "");
                            if (priceAlertActivity.fiatCurrency.equals("INR")) {
                                priceAlertActivity.amountEdit.setText(DecimalDigitsKeyListener.formatIndianGrouping(plainAmount));
                            } else {
                                priceAlertActivity.amountEdit.setText(DecimalDigitsKeyListener.formatThousandsGrouping(plainAmount));
                            }
                            priceAlertActivity.amountEdit.setSelection((selectionEnd + priceAlertActivity.amountEdit.getText().toString().length()) - previousText.length());
                        }
                        priceAlertActivity.amountEdit.addTextChangedListener(this);
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            // The voucher purchase screen clears the denomination error and does not regroup the
            // field.
            case 15: {
                PurchaseVoucherPage purchaseVoucherPage = (PurchaseVoucherPage) this.activity;
                purchaseVoucherPage.denominationLayout.setError(null);
                purchaseVoucherPage.denominationInput.getText().toString().replace(",", "");
                return;
            }
            // The recharge amount clears its error, then goes through the shared grouping routine
            // with the screen's fiat code.
            case 16: {
                RechargePage rechargePage = (RechargePage) this.activity;
                rechargePage.amountLayout.setError(null);
                rechargePage.amountEditText.removeTextChangedListener(this);
                int selectionEnd = rechargePage.amountEditText.getSelectionEnd();
                try {
                    if (rechargePage.amountEditText.getText() != null) {
                        String previousText = rechargePage.amountEditText.getText().toString();
                        String currentText = rechargePage.amountEditText.getText().toString();
                        if (!currentText.isEmpty()) {
                            if (currentText.startsWith(".")) {
                                rechargePage.amountEditText.setText("0.");
                            }
                            if (currentText.startsWith("0") && !currentText.startsWith("0.")) {
                                rechargePage.amountEditText.setText("");
                            }
                            String plainAmount = rechargePage.amountEditText.getText().toString().replaceAll(",", "");
                            if (rechargePage.fiat.equals("INR")) {
                                rechargePage.amountEditText.setText(DecimalDigitsKeyListener.formatIndianGrouping(plainAmount));
                            } else {
                                rechargePage.amountEditText.setText(DecimalDigitsKeyListener.formatThousandsGrouping(plainAmount));
                            }
                            rechargePage.amountEditText.setSelection((selectionEnd + rechargePage.amountEditText.getText().toString().length()) - previousText.length());
                        }
                    }
                } catch (Exception ignored) {
                }
                rechargePage.amountEditText.addTextChangedListener(this);
                return;
            }
            // The SBP amount clears its error, then is regrouped with the watcher detached around
            // the setText calls.
            case 17: {
                SBPActivity sbpActivity = (SBPActivity) this.activity;
                sbpActivity.amountLayout.setError(null);
                sbpActivity.amountField.removeTextChangedListener(this);
                int selectionEnd = sbpActivity.amountField.getSelectionEnd();
                try {
                    if (sbpActivity.amountField.getText() != null) {
                        String previousText = sbpActivity.amountField.getText().toString();
                        String currentText = sbpActivity.amountField.getText().toString();
                        if (!currentText.isEmpty()) {
                            if (currentText.startsWith(".")) {
                                sbpActivity.amountField.setText("0.");
                            }
                            if (currentText.startsWith("0") && !currentText.startsWith("0.")) {
                                sbpActivity.amountField.setText("");
                            }
                            String plainAmount = sbpActivity.amountField.getText().toString().replaceAll(",", "");
                            if (sbpActivity.fiat.equals("INR")) {
                                sbpActivity.amountField.setText(DecimalDigitsKeyListener.formatIndianGrouping(plainAmount));
                            } else {
                                sbpActivity.amountField.setText(DecimalDigitsKeyListener.formatThousandsGrouping(plainAmount));
                            }
                            sbpActivity.amountField.setSelection((selectionEnd + sbpActivity.amountField.getText().toString().length()) - previousText.length());
                        }
                    }
                } catch (Exception ignored) {
                }
                sbpActivity.amountField.addTextChangedListener(this);
                return;
            }
            // Applies the same filter as the wallet search: coins are matched on getCoin and
            // getCurrency_name, and the results go into filteredCoins for coinAdapter.
            case 18: {
                SearchCoinPage searchCoinPage = (SearchCoinPage) this.activity;
                ArrayList<CoinModel> filteredCoins = searchCoinPage.filteredCoins;
                int size = filteredCoins.size();
                filteredCoins.clear();
                if (InputUtils.isEmpty(searchCoinPage.searchEditText)) {
                    filteredCoins.addAll(searchCoinPage.coins);
                    searchCoinPage.coinAdapter.notifyDataSetChanged();
                    searchCoinPage.noCoinsMessage.setVisibility(View.GONE);
                    return;
                }
                String query = UiUtils.INSTANCE.getTrimmedText(searchCoinPage.searchEditText).toLowerCase(Locale.ENGLISH);
                for (int i = 0; i < searchCoinPage.coins.size(); i++) {
                    if (searchCoinPage.coins.get(i).getCoin().toLowerCase(Locale.ENGLISH).contains(query) ||
                            searchCoinPage.coins.get(i).getCurrency_name().toLowerCase(Locale.ENGLISH).contains(query)) {
                        filteredCoins.add(searchCoinPage.coins.get(i));
                    }
                }
                if (filteredCoins.isEmpty()) {
                    searchCoinPage.noCoinsMessage.setVisibility(View.VISIBLE);
                } else {
                    searchCoinPage.noCoinsMessage.setVisibility(View.GONE);
                }
                // Capturing size before clear() lets the adapter be told exactly how many old rows
                // to drop before the matches are inserted.
                searchCoinPage.coinAdapter.notifyItemRangeRemoved(0, size);
                searchCoinPage.coinAdapter.notifyItemRangeInserted(0, filteredCoins.size());
                return;
            }
            // The exchange coin search repeats that pattern, using the code and coin name from
            // coins, with results sent to exchangeAdapter.
            case 19: {
                SearchExchangeCoins searchExchangeCoins = (SearchExchangeCoins) this.activity;
                ArrayList<ExchangeCoinModel> filteredCoins = searchExchangeCoins.filteredCoins;
                int size = filteredCoins.size();
                filteredCoins.clear();
                if (InputUtils.isEmpty(searchExchangeCoins.searchEditText)) {
                    filteredCoins.addAll(searchExchangeCoins.coins);
                    searchExchangeCoins.exchangeAdapter.notifyDataSetChanged();
                    searchExchangeCoins.noCoinsMessage.setVisibility(View.GONE);
                    return;
                }
                String query = UiUtils.INSTANCE.getTrimmedText(searchExchangeCoins.searchEditText).toLowerCase(Locale.ENGLISH);
                for (int i = 0; i < searchExchangeCoins.coins.size(); i++) {
                    if (searchExchangeCoins.coins.get(i).getCoin().toLowerCase(Locale.ENGLISH).contains(query) ||
                            searchExchangeCoins.coins.get(i).getCoinName().toLowerCase(Locale.ENGLISH).contains(query)) {
                        filteredCoins.add(searchExchangeCoins.coins.get(i));
                    }
                }
                if (filteredCoins.isEmpty()) {
                    searchExchangeCoins.noCoinsMessage.setVisibility(View.VISIBLE);
                } else {
                    searchExchangeCoins.noCoinsMessage.setVisibility(View.GONE);
                }
                searchExchangeCoins.exchangeAdapter.notifyItemRangeRemoved(0, size);
                searchExchangeCoins.exchangeAdapter.notifyItemRangeInserted(0, filteredCoins.size());
                return;
            }
            // The search action is re-enabled only while the field has focus and is either empty
            // or holds trimmed text different from the last searchQuery. In every other case, the
            // search state is left as it is.
            case 20: {
                SearchVouchersActivity searchVouchersActivity = (SearchVouchersActivity) this.activity;
                if (searchVouchersActivity.searchField.isFocused() && (InputUtils.isEmpty(searchVouchersActivity.searchField) || !searchVouchersActivity.searchQuery.equals(searchVouchersActivity.searchField.getText().toString().trim()))) {
                    searchVouchersActivity.setSearchEnabled(true);
                    return;
                }
                return;
            }
            // Types 21 to 26 go to helpers that ignore the forwarded arguments and read their
            // activity's fields instead.
            case 21:
                onSearchWalletTextChanged(start, before, count, text);
                return;
            case 22:
                onSignUpTextChanged(start, before, count, text);
                return;
            case 23:
                onUcVoucherTextChanged(start, before, count, text);
                return;
            case 24:
                onUpiDepositTextChanged(start, before, count, text);
                return;
            case 25:
                onUpiDepositPsTextChanged(start, before, count, text);
                return;
            case 26:
                onCoinChangeWithdrawTextChanged(start, before, count, text);
                return;
            // Every watcherType not matched above lands here, so the activity must be a
            // WithdrawMoneyFromLoanAccount. isLoading is the one-shot flag that suppresses
            // styleButtons for one edit before the amount error is cleared.
            default: {
                WithdrawMoneyFromLoanAccount withdrawMoneyFromLoanAccount = (WithdrawMoneyFromLoanAccount) this.activity;
                if (!withdrawMoneyFromLoanAccount.isLoading) {
                    withdrawMoneyFromLoanAccount.styleButtons();
                }
                if (withdrawMoneyFromLoanAccount.isLoading) {
                    withdrawMoneyFromLoanAccount.isLoading = false;
                }
                withdrawMoneyFromLoanAccount.amountLayout.setError(null);
                return;
            }
        }
    }
}
