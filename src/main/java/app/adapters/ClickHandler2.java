/*
 * Routes a click to one of many behaviours picked by an integer fixed at construction, so one
 * listener class can serve list rows, dialogs and activity buttons. The target object is cast to
 * whatever type the chosen branch expects, and that branch reads and writes fields on the target
 * directly. Actions 0 to 10 toggle a single expanded or selected row in a list adapter, and action
 * 11 toggles a widget coin checkbox. Most later actions check form input on an activity, then
 * block touches, show a loader and queue a Retrofit call with a bearer token. The rest dismiss
 * something or launch another activity.
 */
package app.adapters;

import formhelpers.InputUtils;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.norvotor.unocoinwallet.AcceptPanActivity;
import com.norvotor.unocoinwallet.SubmitResponseCallback;
import com.norvotor.unocoinwallet.AddUpiActivity;
import com.norvotor.unocoinwallet.AddUpiCallback;
import com.norvotor.unocoinwallet.AllOpenOrdersActivity;
import com.norvotor.unocoinwallet.ApiResponseHandler;
import com.norvotor.unocoinwallet.BlockOrLogoutActivity;
import com.norvotor.unocoinwallet.BlockOrLogoutCallback;
import com.norvotor.unocoinwallet.ChangePassword;
import com.norvotor.unocoinwallet.CryptoBasketCoinsSplit;
import com.norvotor.unocoinwallet.EmailChange;
import com.norvotor.unocoinwallet.ForceResetPassword;
import com.norvotor.unocoinwallet.ForgotPasswordActivity;
import com.norvotor.unocoinwallet.ForgotPasswordTaskListener;
import com.norvotor.unocoinwallet.GstInDetails;
import com.norvotor.unocoinwallet.LoanDetailActivity;
import com.norvotor.unocoinwallet.MobileNumberChange;
import com.norvotor.unocoinwallet.PayBill;
import com.norvotor.unocoinwallet.PayBillCallback;
import com.norvotor.unocoinwallet.PersonalizeSettings;
import com.norvotor.unocoinwallet.PriceAlertActivity;
import com.norvotor.unocoinwallet.PriceAlertForCoin;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.ReferenceGuide;
import com.norvotor.unocoinwallet.ReferenceListActivity;
import com.norvotor.unocoinwallet.SortComparator;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.WithdrawMoneyFromLoanAccount;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.WidgetExchangeModel;
import com.norvotor.unocoinwallet.requests.user.AddDeleteUPIRequest;
import com.norvotor.unocoinwallet.requests.user.UserProfileActionRequest;
import com.norvotor.unocoinwallet.widget.WidgetConfiguration;

import api.WalletApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;

/**
 * Stateless apart from its two final fields, so one instance can stay attached to a view for its
 * whole life. Each click runs the same branch against the same target.
 */
public final class ClickHandler2 implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick. Values 0 through 28 have their own cases, and every
     * other value, negatives included, falls to the default branch, which expects a
     * ReferenceListActivity.
     */
    public final int actionId;
    /**
     * Must have the runtime type that the branch for actionId casts it to, otherwise the cast
     * throws ClassCastException at click time rather than at construction.
     */
    public final Object target;

    /**
     * Takes the target first and the action id second, the reverse of the field order, so callers
     * must not swap them.
     */
    public ClickHandler2(Object obj, int i) {
        this.actionId = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Copied into locals once, so the switch and every branch read the same pair even if the
        // listener is shared.
        int i = this.actionId;
        Object obj = this.target;
        // Only the email branch (action 20) assigns this. When the email field returns null text
        // it stays "", and the empty check then rejects it like a blank entry.
        String str = "";
        switch (i) {
            case 0: {
                // A stored expandedPosition of -1 means no row in this adapter is expanded.
                // Because the field is a single int, at most one row can be expanded at a time.
                final InterestHolder interestHolder = (InterestHolder) obj;
                OrderListAdapter orderListAdapter = interestHolder.parentAdapter;
                int previousPosition = orderListAdapter.expandedPosition;
                // The != -1 test makes a tap with nothing expanded always take the else branch. If
                // the holder is unbound and getAdapterPosition returns -1, the stored value simply
                // stays -1.
                if (previousPosition != -1 && previousPosition == interestHolder.getAdapterPosition()) {
                    orderListAdapter.expandedPosition = -1;
                } else {
                    orderListAdapter.expandedPosition = interestHolder.getAdapterPosition();
                }
                // notifyItemChanged is called for the old position first and then for the new one. Example: stored
                // 3, tap the row whose getAdapterPosition() is 5, stored becomes 5, then notifyItemChanged(3) and notifyItemChanged(5) run. Tap it
                // again: stored becomes -1 and only notifyItemChanged(5) runs. From -1, tapping row 2 runs only
                // notifyItemChanged(2).
                if (previousPosition >= 0) {
                    orderListAdapter.notifyItemChanged(previousPosition);
                }
                // The stored value is read back instead of reusing the holder position, so a
                // collapse that just wrote -1 skips the second notify.
                final int newPosition = orderListAdapter.expandedPosition;
                if (newPosition >= 0) {
                    orderListAdapter.notifyItemChanged(newPosition);
                    return;
                }
                return;
            }
            case 1: {
                // Same single-row toggle as action 0, kept in HistoryAdapter.selectedPosition
                // instead of an expanded-position field.
                final CoinChangeOrderViewHolder coinChangeOrderViewHolder = (CoinChangeOrderViewHolder) obj;
                HistoryAdapter historyAdapter = coinChangeOrderViewHolder.adapter;
                int previousPosition = historyAdapter.selectedPosition;
                if (previousPosition != -1 && previousPosition == coinChangeOrderViewHolder.getAdapterPosition()) {
                    historyAdapter.selectedPosition = -1;
                } else {
                    historyAdapter.selectedPosition = coinChangeOrderViewHolder.getAdapterPosition();
                }
                // Notifying the old position lets that row rebind against the new stored value.
                // Without it the previously selected row would keep its old appearance until it is
                // otherwise redrawn.
                if (previousPosition >= 0) {
                    historyAdapter.notifyItemChanged(previousPosition);
                }
                final int newPosition = historyAdapter.selectedPosition;
                if (newPosition >= 0) {
                    historyAdapter.notifyItemChanged(newPosition);
                    return;
                }
                return;
            }
            case 2: {
                // Same toggle on TransactionListAdapter.expandedPosition, reached through a
                // DeclarationTransactionHolder.
                final DeclarationTransactionHolder transactionViewHolder2 = (DeclarationTransactionHolder) obj;
                TransactionListAdapter transactionListAdapter = transactionViewHolder2.adapter;
                int previousPosition = transactionListAdapter.expandedPosition;
                if (previousPosition != -1 && previousPosition == transactionViewHolder2.getAdapterPosition()) {
                    transactionListAdapter.expandedPosition = -1;
                } else {
                    transactionListAdapter.expandedPosition = transactionViewHolder2.getAdapterPosition();
                }
                if (previousPosition >= 0) {
                    transactionListAdapter.notifyItemChanged(previousPosition);
                }
                final int newPosition = transactionListAdapter.expandedPosition;
                if (newPosition >= 0) {
                    transactionListAdapter.notifyItemChanged(newPosition);
                    return;
                }
                return;
            }
            // Same single-row toggle as action 0, kept in HistoryAdapter2.expandedPositionOrDecimals.
            case 3: {
                final TransactionHolder transactionHolder = (TransactionHolder) obj;
                HistoryAdapter2 historyAdapter2 = transactionHolder.adapter;
                int previousPosition = historyAdapter2.expandedPositionOrDecimals;
                if (previousPosition != -1 && previousPosition == transactionHolder.getAdapterPosition()) {
                    historyAdapter2.expandedPositionOrDecimals = -1;
                } else {
                    historyAdapter2.expandedPositionOrDecimals = transactionHolder.getAdapterPosition();
                }
                if (previousPosition >= 0) {
                    historyAdapter2.notifyItemChanged(previousPosition);
                }
                final int newPosition = historyAdapter2.expandedPositionOrDecimals;
                if (newPosition >= 0) {
                    historyAdapter2.notifyItemChanged(newPosition);
                    return;
                }
                return;
            }
            case 4: {
                // Uses the same OrderListAdapter.expandedPosition field as action 0. When an
                // InterestHolder and an InterestTransactionHolder belong to the same adapter
                // instance, expanding a row through one collapses a row opened through the other.
                final InterestTransactionHolder transactionHolder2 = (InterestTransactionHolder) obj;
                OrderListAdapter orderListAdapter2 = transactionHolder2.adapter;
                int previousPosition = orderListAdapter2.expandedPosition;
                if (previousPosition != -1 && previousPosition == transactionHolder2.getAdapterPosition()) {
                    orderListAdapter2.expandedPosition = -1;
                } else {
                    orderListAdapter2.expandedPosition = transactionHolder2.getAdapterPosition();
                }
                if (previousPosition >= 0) {
                    orderListAdapter2.notifyItemChanged(previousPosition);
                }
                final int newPosition = orderListAdapter2.expandedPosition;
                if (newPosition >= 0) {
                    orderListAdapter2.notifyItemChanged(newPosition);
                    return;
                }
                return;
            }
            // Same toggle on HistoryAdapter2.expandedPositionOrDecimals as action 3, reached through
            // OrderViewHolder.
            case 5: {
                final OrderViewHolder orderViewHolder = (OrderViewHolder) obj;
                HistoryAdapter2 historyAdapter3 = orderViewHolder.adapter;
                int previousPosition = historyAdapter3.expandedPositionOrDecimals;
                if (previousPosition != -1 && previousPosition == orderViewHolder.getAdapterPosition()) {
                    historyAdapter3.expandedPositionOrDecimals = -1;
                } else {
                    historyAdapter3.expandedPositionOrDecimals = orderViewHolder.getAdapterPosition();
                }
                if (previousPosition >= 0) {
                    historyAdapter3.notifyItemChanged(previousPosition);
                }
                final int newPosition = historyAdapter3.expandedPositionOrDecimals;
                if (newPosition >= 0) {
                    historyAdapter3.notifyItemChanged(newPosition);
                    return;
                }
                return;
            }
            case 6: {
                // Same toggle on ExchangeOrdersAdapter.selectedPosition. Example: stored 0, tap
                // row 0 again, stored becomes -1 and only notifyItemChanged(0) runs.
                final ExchangeOrderViewHolder orderViewHolder2 = (ExchangeOrderViewHolder) obj;
                ExchangeOrdersAdapter exchangeOrdersAdapter = orderViewHolder2.adapter;
                int previousPosition = exchangeOrdersAdapter.selectedPosition;
                if (previousPosition != -1 && previousPosition == orderViewHolder2.getAdapterPosition()) {
                    exchangeOrdersAdapter.selectedPosition = -1;
                } else {
                    exchangeOrdersAdapter.selectedPosition = orderViewHolder2.getAdapterPosition();
                }
                if (previousPosition >= 0) {
                    exchangeOrdersAdapter.notifyItemChanged(previousPosition);
                }
                final int newPosition = exchangeOrdersAdapter.selectedPosition;
                if (newPosition >= 0) {
                    exchangeOrdersAdapter.notifyItemChanged(newPosition);
                    return;
                }
                return;
            }
            // Same toggle on HistoryAdapter2.expandedPositionOrDecimals, reached through the holder's owner
            // field.
            case 7: {
                final TransactionViewHolder transactionViewHolder = (TransactionViewHolder) obj;
                HistoryAdapter2 historyAdapter4 = transactionViewHolder.owner;
                int previousPosition = historyAdapter4.expandedPositionOrDecimals;
                if (previousPosition != -1 && previousPosition == transactionViewHolder.getAdapterPosition()) {
                    historyAdapter4.expandedPositionOrDecimals = -1;
                } else {
                    historyAdapter4.expandedPositionOrDecimals = transactionViewHolder.getAdapterPosition();
                }
                if (previousPosition >= 0) {
                    historyAdapter4.notifyItemChanged(previousPosition);
                }
                final int newPosition = historyAdapter4.expandedPositionOrDecimals;
                if (newPosition >= 0) {
                    historyAdapter4.notifyItemChanged(newPosition);
                    return;
                }
                return;
            }
            case 8: {
                // Same toggle on LoanAdapter.expandedPosition, reached through the holder's owner
                // field rather than an adapter field.
                final MyLoanViewHolder loanViewHolder2 = (MyLoanViewHolder) obj;
                LoanAdapter loanAdapter = loanViewHolder2.owner;
                int previousPosition = loanAdapter.expandedPosition;
                if (previousPosition != -1 && previousPosition == loanViewHolder2.getAdapterPosition()) {
                    loanAdapter.expandedPosition = -1;
                } else {
                    loanAdapter.expandedPosition = loanViewHolder2.getAdapterPosition();
                }
                if (previousPosition >= 0) {
                    loanAdapter.notifyItemChanged(previousPosition);
                }
                final int newPosition = loanAdapter.expandedPosition;
                if (newPosition >= 0) {
                    loanAdapter.notifyItemChanged(newPosition);
                    return;
                }
                return;
            }
            case 9: {
                // Same toggle on ConfigurableAdapter.selectedPosition for notification rows.
                final NotificationViewHolder notificationViewHolder = (NotificationViewHolder) obj;
                ConfigurableAdapter configurableAdapter = notificationViewHolder.adapter;
                int previousPosition = configurableAdapter.selectedPosition;
                if (previousPosition != -1 && previousPosition == notificationViewHolder.getAdapterPosition()) {
                    configurableAdapter.selectedPosition = -1;
                } else {
                    configurableAdapter.selectedPosition = notificationViewHolder.getAdapterPosition();
                }
                if (previousPosition >= 0) {
                    configurableAdapter.notifyItemChanged(previousPosition);
                }
                final int newPosition = configurableAdapter.selectedPosition;
                if (newPosition >= 0) {
                    configurableAdapter.notifyItemChanged(newPosition);
                    return;
                }
                return;
            }
            case 10: {
                // Same toggle on TransactionHistoryAdapter.expandedPosition.
                final TransactionHistoryHolder transactionViewHolder3 = (TransactionHistoryHolder) obj;
                TransactionHistoryAdapter transactionHistoryAdapter = transactionViewHolder3.adapter;
                int previousPosition = transactionHistoryAdapter.expandedPosition;
                if (previousPosition != -1 && previousPosition == transactionViewHolder3.getAdapterPosition()) {
                    transactionHistoryAdapter.expandedPosition = -1;
                } else {
                    transactionHistoryAdapter.expandedPosition = transactionViewHolder3.getAdapterPosition();
                }
                if (previousPosition >= 0) {
                    transactionHistoryAdapter.notifyItemChanged(previousPosition);
                }
                final int newPosition = transactionHistoryAdapter.expandedPosition;
                if (newPosition >= 0) {
                    transactionHistoryAdapter.notifyItemChanged(newPosition);
                    return;
                }
                return;
            }
            case 11: {
                // Flips the checked flag of the WidgetExchangeModel at this row and mirrors the
                // change into WidgetConfiguration.models, the list of chosen pairs. The row's
                // check image is swapped to match the new state.
                CoinListViewHolder coinListViewHolder = (CoinListViewHolder) obj;
                View checkImage = coinListViewHolder.configCheckImage;
                final MultiTypeAdapter multiTypeAdapter = coinListViewHolder.adapter;
                final List list = multiTypeAdapter.items;
                // The position is looked up again on each access, so the flag, the image and the
                // list update all refer to the same row only while the holder's position stays
                // unchanged during the click.
                if (((WidgetExchangeModel) list.get(coinListViewHolder.getAdapterPosition())).getChecked()) {
                    ((WidgetExchangeModel) list.get(coinListViewHolder.getAdapterPosition())).setChecked(Boolean.FALSE);
                    checkImage.setBackgroundResource(R.drawable.ic_baseline_check_box_blank);
                } else {
                    ((WidgetExchangeModel) list.get(coinListViewHolder.getAdapterPosition())).setChecked(Boolean.TRUE);
                    checkImage.setBackgroundResource(R.drawable.ic_baseline_check_box);
                }
                // Requires the adapter's context to be a WidgetConfiguration; any other context
                // throws ClassCastException here, after the flag and image have already changed.
                WidgetConfiguration widgetConfiguration = (WidgetConfiguration) multiTypeAdapter.context;
                WidgetExchangeModel widgetExchangeModel = (WidgetExchangeModel) list.get(coinListViewHolder.getAdapterPosition());
                ArrayList selectedModels = widgetConfiguration.models;
                // A newly checked model is appended to the end of the shared list and the branch
                // ends.
                if (widgetExchangeModel.getChecked()) {
                    selectedModels.add(widgetExchangeModel);
                    return;
                }
                // An unchecked model is matched by value, not by reference: the first list entry
                // whose coin and base coin both equal this model's is removed. Example: with
                // [BTC/INR, ETH/INR] in the list, unchecking ETH/INR stops the loop at index 1. If
                // nothing matches, the loop reaches the size and returns without removing
                // anything.
                int index = 0;
                while (true) {
                    if (index >= selectedModels.size()) {
                        return;
                    }
                    if (widgetExchangeModel.getExchangeCoinModel().getCoin().equals(((WidgetExchangeModel) selectedModels.get(index)).getExchangeCoinModel().getCoin()) && widgetExchangeModel.getExchangeCoinModel().getBase_coin().equals(((WidgetExchangeModel) selectedModels.get(index)).getExchangeCoinModel().getBase_coin())) {
                        break;
                    }
                    index++;
                }
                // The index is an int, so this calls the List remove-by-position overload, not
                // remove by object.
                selectedModels.remove(index);
                return;
            }
            case 12:
                ((MaterialDatePicker) obj).dismiss();
                return;
            case 13:
                // Target must be a kotlin Function0. It is passed with the clicked view to f_2.b.
                com.pritanor.android.m.f_2.b((kotlin.jvm.functions.Function0) obj, view);
                return;
            case 14: {
                final AcceptPanActivity acceptPanActivity = (AcceptPanActivity) obj;
                int unusedResultCode = AcceptPanActivity.UNUSED_RESULT_CODE;
                // The keyboard is hidden before validation, so it is already gone when a snackbar
                // error appears.
                BaseActivity.hideKeyboard(acceptPanActivity);
                acceptPanActivity.vibrate();
                Editable panText = acceptPanActivity.panCardEditText.getText();
                // Throws NullPointerException if the field returns null text, instead of treating
                // it as empty.
                Objects.requireNonNull(panText);
                // Only whitespace counts as empty. Blank input shows the error and sends nothing.
                if (panText.toString().trim().isEmpty()) {
                    acceptPanActivity.showErrorSnackbar(acceptPanActivity.getResources().getString(R.string.staticEnterPanForSkip_error));
                } else {
                    acceptPanActivity.panCardLayout.setErrorEnabled(false);
                    HashMap hashMap = new HashMap();
                    // The answers key is always sent as an empty string on this path, with the PAN
                    // as the only real input.
                    hashMap.put("answers", "");
                    // getStringExtra yields null when the launching intent carried no MOBILE
                    // extra, and that null goes into the map as is.
                    hashMap.put("mobile_number", acceptPanActivity.getIntent().getStringExtra("MOBILE"));
                    Editable panNumberText = acceptPanActivity.panCardEditText.getText();
                    Objects.requireNonNull(panNumberText);
                    // Uppercased and then trimmed. For example, " ab12c " becomes "AB12C" before
                    // it is sent.
                    hashMap.put("pan_number", panNumberText.toString().toUpperCase().trim());
                    // With FLAG_NOT_TOUCHABLE passed as both value and mask, the window
                    // ignores touches while the request runs. Nothing in this method clears it on
                    // this path.
                    acceptPanActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    acceptPanActivity.loaderIcon.setVisibility(View.VISIBLE);
                    // When type equals "recover", the raw TOKEN intent extra is the authorization
                    // and the recovery endpoint is used. Otherwise "Bearer " plus the stored oauth
                    // token goes to the normal endpoint. type must be non-null or equals throws.
                    Call verifySecurityAnswers = acceptPanActivity.type.equals("recover") ? acceptPanActivity.walletClient.verifyRecoverySecurityAnswers(acceptPanActivity.getIntent().getStringExtra("TOKEN"), hashMap) : acceptPanActivity.walletClient.verifySecurityAnswers("Bearer " + acceptPanActivity.sessionStore.getString("authorized_oauth_token"), hashMap);
                    // enqueue is asynchronous, so onClick returns at once while the loader stays
                    // visible and touches stay blocked until the handler reacts.
                    verifySecurityAnswers.enqueue(new ApiResponseHandler(acceptPanActivity, 0));
                    return;
                }
                return;
            }
            case 15: {
                // Adds a UPI address: alias and UPI id must both be non-empty before a validateUpi
                // call is queued.
                final AddUpiActivity addUpiActivity = (AddUpiActivity) obj;
                int noOpCode = AddUpiActivity.NO_OP_CODE;
                addUpiActivity.vibrate();
                BaseActivity.hideKeyboard(addUpiActivity);
                addUpiActivity.vibrate();
                // When either field returns null text, the branch returns silently with no message
                // and no request.
                if (addUpiActivity.aliasInput.getText() != null) {
                    // The alias is checked first, so with both fields blank only the alias error
                    // is shown.
                    if (InputUtils.isEmpty(addUpiActivity.aliasInput)) {
                        addUpiActivity.showErrorSnackbar(addUpiActivity.getResources().getString(R.string.staticEnterAlias_error));
                        return;
                    }
                    addUpiActivity.aliasLayout.setErrorEnabled(false);
                    if (addUpiActivity.upiIdInput.getText() != null) {
                        if (InputUtils.isEmpty(addUpiActivity.upiIdInput)) {
                            addUpiActivity.showErrorSnackbar(addUpiActivity.getResources().getString(R.string.staticScanOrEnterID_error));
                            return;
                        }
                        addUpiActivity.upiIdLayout.setErrorEnabled(false);
                        // Touches are blocked only after both checks pass, so a rejected tap
                        // leaves the screen usable.
                        addUpiActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // The returned map becomes the request body. The vpa and alias keys are
                        // added to it below, and setRequest hands it to the request object.
                        HashMap newRequestMap = InputUtils.showAndCreateMap(addUpiActivity.loaderView, 0);
                        if (addUpiActivity.upiIdInput.getText() != null) {
                            InputUtils.putText(addUpiActivity.upiIdInput, newRequestMap, "vpa");
                        }
                        if (addUpiActivity.aliasInput.getText() != null) {
                            InputUtils.putText(addUpiActivity.aliasInput, newRequestMap, "alias");
                        }
                        AddDeleteUPIRequest addDeleteUPIRequest = new AddDeleteUPIRequest();
                        addDeleteUPIRequest.setRequest(newRequestMap);
                        // The request object, marked type 1, is passed to AddUpiCallback as well
                        // as used for the body.
                        addDeleteUPIRequest.setType(1);
                        WalletApi walletApi = addUpiActivity.apiService;
                        StringBuilder tokenBuilder = new StringBuilder("Bearer ");
                        // The auth header comes from appendStoredValue, which is given the stored
                        // oauth token key and a builder that already holds "Bearer ".
                        Call<ResponseBody> validateUpi = walletApi.validateUpi(UiUtils.INSTANCE.appendStoredValue(addUpiActivity.prefStorage, "authorized_oauth_token", tokenBuilder), addDeleteUPIRequest.getRequest());
                        validateUpi.enqueue(new AddUpiCallback(addUpiActivity, addDeleteUPIRequest, 0));
                        return;
                    }
                    return;
                }
                return;
            }
            case 16: {
                final AllOpenOrdersActivity allOpenOrdersActivity = (AllOpenOrdersActivity) obj;
                int initialCode = AllOpenOrdersActivity.NONE;
                // Only vibrates and closes through closeWithResult; no input is read and no
                // request is sent.
                allOpenOrdersActivity.vibrate();
                allOpenOrdersActivity.closeWithResult();
                return;
            }
            case 17: {
                final BlockOrLogoutActivity blockOrLogoutActivity = (BlockOrLogoutActivity) obj;
                int initialCode = BlockOrLogoutActivity.DEFAULT_RESULT;
                blockOrLogoutActivity.vibrate();
                // Page "LAD" terminates the other sessions and uses callback mode 0. Any other
                // page value calls validateLoginAppBlock with mode 1. Both paths block touches and
                // show the loader first.
                if (blockOrLogoutActivity.page.equals("LAD")) {
                    blockOrLogoutActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    blockOrLogoutActivity.loaderIcon.setVisibility(View.VISIBLE);
                    Call terminateOtherSessions = blockOrLogoutActivity.repository.terminateOtherSessions("Bearer " + blockOrLogoutActivity.session.getString("authorized_oauth_token"));
                    terminateOtherSessions.enqueue(new BlockOrLogoutCallback(blockOrLogoutActivity, 0));
                    return;
                }
                blockOrLogoutActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                blockOrLogoutActivity.loaderIcon.setVisibility(View.VISIBLE);
                Call validateLoginAppBlock = blockOrLogoutActivity.repository.validateLoginAppBlock("Bearer " + blockOrLogoutActivity.session.getString("authorized_oauth_token"));
                validateLoginAppBlock.enqueue(new BlockOrLogoutCallback(blockOrLogoutActivity, 1));
                return;
            }
            case 18: {
                // Checks run in a fixed order and stop at the first failure: old password present,
                // new password present, new password at least 8 characters after trimming,
                // confirmation present, then confirmation equal to the new password.
                ChangePassword changePassword = (ChangePassword) obj;
                int initialCode = ChangePassword.DEFAULT_RESULT;
                BaseActivity.hideKeyboard(changePassword);
                changePassword.vibrate();
                if (changePassword.oldPasswordEditText.getText() != null) {
                    if (InputUtils.isEmpty(changePassword.oldPasswordEditText)) {
                        changePassword.showErrorSnackbar(changePassword.getResources().getString(R.string.staticEnterOldPass_error));
                        return;
                    }
                    changePassword.oldPasswordLayout.setErrorEnabled(false);
                    if (changePassword.newPasswordEditText.getText() != null) {
                        if (InputUtils.isEmpty(changePassword.newPasswordEditText)) {
                            changePassword.showErrorSnackbar(changePassword.getResources().getString(R.string.staticEnterPassword_error));
                            return;
                        }
                        // Length is counted after trimming. "abcdefg" (7) is rejected, while
                        // "abcdefgh " trims to 8 and passes.
                        if (changePassword.newPasswordEditText.getText().toString().trim().length() < 8) {
                            changePassword.showErrorSnackbar(changePassword.getResources().getString(R.string.staticPasswordNoDigit_error));
                            return;
                        }
                        changePassword.newPasswordLayout.setErrorEnabled(false);
                        if (changePassword.confirmPasswordEditText.getText() != null && changePassword.confirmPasswordEditText.getText() != null) {
                            if (InputUtils.isEmpty(changePassword.confirmPasswordEditText)) {
                                changePassword.showErrorSnackbar(changePassword.getResources().getString(R.string.staticConfirmPassword_error));
                                return;
                            }
                            // This comparison uses untrimmed text. With new "abcdefgh " and
                            // confirmation "abcdefgh", the length check passes but the mismatch
                            // error is shown.
                            if (!changePassword.confirmPasswordEditText.getText().toString().equals(changePassword.newPasswordEditText.getText().toString())) {
                                changePassword.showErrorSnackbar(changePassword.getResources().getString(R.string.staticPasswordConfirmationMismatch_error));
                                return;
                            }
                            changePassword.confirmPasswordLayout.setErrorEnabled(false);
                            changePassword.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            changePassword.loaderIcon.setVisibility(View.VISIBLE);
                            // Built only after every check passes. The body holds old_password,
                            // password and password_confirmation, and the request type is "CP".
                            UserProfileActionRequest userProfileActionRequest = new UserProfileActionRequest();
                            HashMap<String, Object> passwordRequest = new HashMap<>();
                            if (changePassword.oldPasswordEditText.getText() != null) {
                                InputUtils.putText(changePassword.oldPasswordEditText, passwordRequest, "old_password");
                            }
                            if (changePassword.newPasswordEditText.getText() != null) {
                                InputUtils.putText(changePassword.newPasswordEditText, passwordRequest, "password");
                            }
                            if (changePassword.confirmPasswordEditText.getText() != null) {
                                InputUtils.putText(changePassword.confirmPasswordEditText, passwordRequest, "password_confirmation");
                            }
                            userProfileActionRequest.setRequest(passwordRequest);
                            userProfileActionRequest.setType("CP");
                            WalletApi walletApi = changePassword.repository;
                            StringBuilder tokenBuilder = new StringBuilder("Bearer ");
                            Call<ResponseBody> changePasswordCall = walletApi.changePassword(UiUtils.INSTANCE.appendStoredValue(changePassword.session, "authorized_oauth_token", tokenBuilder), userProfileActionRequest.getRequest());
                            // The callback receives the same request object, with mode 1.
                            changePasswordCall.enqueue(new SubmitResponseCallback(changePassword, userProfileActionRequest, 1));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            // Target is a Dialog. cancel() is used rather than dismiss(), so any cancel listener
            // set on the dialog runs as well.
            case 19: {
                java.util.Comparator sortComparator = CryptoBasketCoinsSplit.volumeSorter;
                ((Dialog) obj).cancel();
                return;
            }
            case 20: {
                final EmailChange emailChange = (EmailChange) obj;
                int noResult = EmailChange.NO_RESULT;
                BaseActivity.hideKeyboard(emailChange);
                emailChange.vibrate();
                if (emailChange.emailInput.getText() != null) {
                    // getTrimmedText supplies the trimmed email, so surrounding spaces never reach
                    // the server and a spaces-only entry counts as empty.
                    str = UiUtils.INSTANCE.getTrimmedText(emailChange.emailInput);
                }
                if (str.isEmpty()) {
                    emailChange.showErrorSnackbar(emailChange.getResources().getString(R.string.staticEnterEmailId_error));
                    return;
                }
                emailChange.emailLayout.setErrorEnabled(false);
                UserProfileActionRequest emailRequest = new UserProfileActionRequest();
                // The trimmed email is read a second time for the request. It matches str unless
                // the field changes between the two reads.
                String email = emailChange.emailInput.getText() != null ? UiUtils.INSTANCE.getTrimmedText(emailChange.emailInput) : "";
                emailChange.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                emailChange.loaderIcon.setVisibility(View.VISIBLE);
                HashMap<String, Object> emailRequestMap = new HashMap<>();
                emailRequestMap.put("email", email);
                emailRequest.setRequest(emailRequestMap);
                // Type "CE" marks an email change; updateProfile sends the map holding only the
                // email key.
                emailRequest.setType("CE");
                WalletApi walletApi = emailChange.apiService;
                StringBuilder tokenBuilder = new StringBuilder("Bearer ");
                Call<ResponseBody> updateProfile = walletApi.updateProfile(UiUtils.INSTANCE.appendStoredValue(emailChange.session, "authorized_oauth_token", tokenBuilder), emailRequest.getRequest());
                // The callback receives the request object with mode 5.
                updateProfile.enqueue(new SubmitResponseCallback(emailChange, emailRequest, 5));
                return;
            }
            case 21: {
                ForceResetPassword forceResetPassword = (ForceResetPassword) obj;
                int initialCode = ForceResetPassword.NONE;
                BaseActivity.hideKeyboard(forceResetPassword);
                forceResetPassword.vibrate();
                // Same rules as the change-password branch but without an old password: new
                // password non-blank and at least 8 trimmed characters, then the confirmation
                // non-blank and equal to the untrimmed new password.
                Editable newPasswordText = forceResetPassword.newPasswordInput.getText();
                Objects.requireNonNull(newPasswordText);
                if (newPasswordText.toString().trim().isEmpty()) {
                    forceResetPassword.showErrorSnackbar(forceResetPassword.getResources().getString(R.string.staticEnterPassword_error));
                    return;
                }
                if (forceResetPassword.newPasswordInput.getText().toString().trim().length() < 8) {
                    forceResetPassword.showErrorSnackbar(forceResetPassword.getResources().getString(R.string.staticPasswordNoDigit_error));
                    return;
                }
                forceResetPassword.newPasswordLayout.setErrorEnabled(false);
                Editable confirmPasswordText = forceResetPassword.confirmNewPasswordInput.getText();
                Objects.requireNonNull(confirmPasswordText);
                if (confirmPasswordText.toString().trim().isEmpty()) {
                    forceResetPassword.showErrorSnackbar(forceResetPassword.getResources().getString(R.string.staticConfirmPassword_error));
                    return;
                } else if (!forceResetPassword.confirmNewPasswordInput.getText().toString().equals(forceResetPassword.newPasswordInput.getText().toString())) {
                    forceResetPassword.showErrorSnackbar(forceResetPassword.getResources().getString(R.string.staticPasswordConfirmationMismatch_error));
                    return;
                } else {
                    forceResetPassword.confirmNewPasswordLayout.setErrorEnabled(false);
                    forceResetPassword.loader.setVisibility(View.VISIBLE);
                    forceResetPassword.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Writes into the activity's existing params map rather than a new one, so the
                    // request also carries any keys already stored there. Repeated taps overwrite
                    // the same password keys.
                    HashMap resetRequest = forceResetPassword.params;
                    Editable passwordText = forceResetPassword.newPasswordInput.getText();
                    Objects.requireNonNull(passwordText);
                    // The password values are stored untrimmed, exactly as typed.
                    resetRequest.put("password", passwordText.toString());
                    Editable confirmationText = forceResetPassword.confirmNewPasswordInput.getText();
                    Objects.requireNonNull(confirmationText);
                    resetRequest.put("password_confirmation", confirmationText.toString());
                    // Only a true boolean "type" extra adds type "skip". A false or missing extra
                    // adds nothing.
                    if (forceResetPassword.getIntent().getBooleanExtra("type", false)) {
                        resetRequest.put("type", "skip");
                    }
                    Call forceResetPasswordCall = forceResetPassword.apiService.forceResetPassword("Bearer " + forceResetPassword.preferences.getString("authorized_oauth_token"), resetRequest);
                    // The handler is built with this activity and 14.
                    forceResetPasswordCall.enqueue(new ApiResponseHandler(forceResetPassword, 14));
                    return;
                }
            }
            case 22: {
                final ForgotPasswordActivity forgotPasswordActivity = (ForgotPasswordActivity) obj;
                int initialCode = ForgotPasswordActivity.INITIAL_CODE;
                BaseActivity.hideKeyboard(forgotPasswordActivity);
                forgotPasswordActivity.vibrate();
                Editable userNameText = forgotPasswordActivity.userNameEdit.getText();
                Objects.requireNonNull(userNameText);
                // The username is trimmed once, and that trimmed value drives every check below.
                String trim = userNameText.toString().trim();
                if (trim.isEmpty()) {
                    forgotPasswordActivity.showErrorSnackbar(forgotPasswordActivity.getResources().getString(R.string.staticEmailOrPwd_error));
                    // Input that is neither a valid email nor a valid mobile number gets the same
                    // error string as blank input.
                    return;
                } else if (androidx.datastore.preferences.protobuf.FormatUtils.isValidEmail(trim) || androidx.datastore.preferences.protobuf.FormatUtils.isValidMobileNumber(trim)) {
                    // When isValidMobileNumber passes, hasWrongMobileNumberLength with the activity's country code decides whether the
                    // mobile-digit error is shown.
                    if (androidx.datastore.preferences.protobuf.FormatUtils.isValidMobileNumber(trim) && androidx.datastore.preferences.protobuf.FormatUtils.hasWrongMobileNumberLength(trim, forgotPasswordActivity.countryCode)) {
                        forgotPasswordActivity.showErrorSnackbar(forgotPasswordActivity.getResources().getString(R.string.staticMobileNoDigit_error));
                        return;
                    }
                    forgotPasswordActivity.userNameLayout.setErrorEnabled(false);
                    // A reCAPTCHA token is requested only when the static tasks client exists.
                    // When it is null, the branch returns without a message or request, after
                    // clearing the field error.
                    RecaptchaTasksClient recaptchaTasksClient = com.bumptech.glide.RecaptchaHolder.tasksClient;
                    if (recaptchaTasksClient != null) {
                        // Runs the custom "password_reset" action. Success and failure each get
                        // their own ForgotPasswordTaskListener, and both are scoped to the
                        // activity's lifecycle.
                        recaptchaTasksClient.executeTask(RecaptchaAction.custom("password_reset"))
                                .addOnSuccessListener(forgotPasswordActivity, new ForgotPasswordTaskListener(forgotPasswordActivity))
                                .addOnFailureListener(forgotPasswordActivity, new ForgotPasswordTaskListener(forgotPasswordActivity));
                        return;
                    }
                    return;
                } else {
                    forgotPasswordActivity.showErrorSnackbar(forgotPasswordActivity.getResources().getString(R.string.staticEmailOrPwd_error));
                    return;
                }
            }
            case 23: {
                final GstInDetails gstInDetails = (GstInDetails) obj;
                // No keyboard hiding or vibration happens on this path, and the snackbar messages
                // are literal strings instead of resources.
                String trimmedText = UiUtils.INSTANCE.getTrimmedText(gstInDetails.gstInput);
                if (trimmedText.isEmpty()) {
                    gstInDetails.showErrorSnackbar("Please enter your GSTIN");
                    return;
                } else if (!Pattern.compile("^[0-9]{2}[A-Z]{5}[0-9]{4}[A-Z]{1}[1-9A-Z]{1}Z[0-9A-Z]{1}$").matcher(trimmedText).matches()) {
                    gstInDetails.showErrorSnackbar("Please enter a valid 15 digit GSTIN");
                    return;
                } else if (trimmedText.equals(gstInDetails.gstIn)) {
                    gstInDetails.showErrorSnackbar("Old GSTIN is same as the new one");
                    return;
                } else {
                    gstInDetails.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    gstInDetails.loaderIcon.setVisibility(View.VISIBLE);
                    HashMap gstRequest = new HashMap();
                    final String gstin = trimmedText;
                    gstRequest.put("gstin", gstin);
                    Call<ResponseBody> editGstin = gstInDetails.apiService.editGstin("Bearer " + gstInDetails.session.getString("authorized_oauth_token"), gstRequest);
                    // The callback gets the new GSTIN string itself along with mode 21.
                    editGstin.enqueue(new SubmitResponseCallback(gstInDetails, gstin, 21));
                    return;
                }
            }
            case 24: {
                final LoanDetailActivity loanDetailActivity = (LoanDetailActivity) obj;
                int defaultScale = LoanDetailActivity.DEFAULT_SCALE;
                loanDetailActivity.vibrate();
                // goingToOtherActivity is set to "1" in the stored preferences before the launch.
                loanDetailActivity.getPrefs().putString("goingToOtherActivity", "1");
                // Passes the fiat code, its scale and the loan data to the withdrawal screen. The
                // result comes back through activityLauncher.
                Intent intent = new Intent(loanDetailActivity, WithdrawMoneyFromLoanAccount.class);
                intent.putExtra("fiat", loanDetailActivity.fiatCode);
                intent.putExtra("scale", loanDetailActivity.fiatScale);
                intent.putExtra("loan_info", loanDetailActivity.loanData);
                loanDetailActivity.activityLauncher.launch(intent);
                return;
            }
            case 25: {
                MobileNumberChange mobileNumberChange = (MobileNumberChange) obj;
                int initialCode = MobileNumberChange.NONE;
                BaseActivity.hideKeyboard(mobileNumberChange);
                mobileNumberChange.vibrate();
                // A null text value becomes "" and is caught by the mandatory check below.
                String mobileNumber = mobileNumberChange.mobileNumberEdit.getText() != null ? UiUtils.INSTANCE.getTrimmedText(mobileNumberChange.mobileNumberEdit) : "";
                if (mobileNumber.isEmpty()) {
                    mobileNumberChange.showErrorSnackbar(mobileNumberChange.getResources().getString(R.string.staticMobileMandatory_error));
                    return;
                } else if (androidx.datastore.preferences.protobuf.FormatUtils.hasWrongMobileNumberLength(mobileNumber, mobileNumberChange.countryCode)) {
                    mobileNumberChange.showErrorSnackbar(mobileNumberChange.getResources().getString(R.string.staticMobileNoDigit_error));
                    return;
                } else {
                    mobileNumberChange.mobileLayout.setErrorEnabled(false);
                    String newMobileNumber = mobileNumberChange.mobileNumberEdit.getText() != null ? UiUtils.INSTANCE.getTrimmedText(mobileNumberChange.mobileNumberEdit) : "";
                    mobileNumberChange.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    HashMap mobileRequest = InputUtils.showAndCreateMap(mobileNumberChange.loaderIcon, 0);
                    // The ISD code and the number are joined with no separator, and the result is
                    // sent as new_mobile_number.
                    mobileRequest.put("new_mobile_number", mobileNumberChange.isdCode + newMobileNumber);
                    Call<ResponseBody> changeMobileNumber = mobileNumberChange.apiService.changeMobileNumber("Bearer " + mobileNumberChange.getPrefs().getString("authorized_oauth_token"), mobileRequest);
                    // The handler is built with this activity and 26.
                    changeMobileNumber.enqueue(new ApiResponseHandler(mobileNumberChange, 26));
                    return;
                }
            }
            case 26: {
                PayBill payBill = (PayBill) obj;
                // Each EditText here is tagged with a vendor field name. The two passes below
                // match vendor fields to inputs by comparing that tag with the field's "name".
                ArrayList inputFields = payBill.inputFields;
                BaseActivity.hideKeyboard(payBill);
                payBill.vibrate();
                // Check every filled field against the vendor's declared regex validations
                try {
                    // First pass: every vendor field that has a tagged input must be non-blank and
                    // must match each regex validation. A vendor field with no matching input is
                    // skipped.
                    JSONArray fields = new JSONArray(payBill.vendor.getFields());
                    int fieldIndex = 0;
                    while (true) {
                        if (fieldIndex >= fields.length()) {
                            break;
                        }
                        JSONObject field = fields.getJSONObject(fieldIndex);
                        int inputIndex = 0;
                        while (true) {
                            if (inputIndex >= inputFields.size()) {
                                break;
                            } else if (((EditText) inputFields.get(inputIndex)).getTag().equals(field.getString("name"))) {
                                Editable inputText = ((EditText) inputFields.get(inputIndex)).getText();
                                Objects.requireNonNull(inputText);
                                if (inputText.toString().trim().isEmpty()) {
                                    payBill.showErrorSnackbar("Please enter the " + field.getString("label"));
                                    return;
                                }
                                if (field.has("validations")) {
                                    JSONArray validations = field.getJSONArray("validations");
                                    for (int validationIndex = 0; validationIndex < validations.length(); validationIndex++) {
                                        if (validations.get(validationIndex).toString().contains("regex")) {
                                            // Every "/" and the "regex:" prefix are stripped. For
                                            // example, "regex:/^[0-9]{10}$/" becomes
                                            // "^[0-9]{10}$". Any "/" inside the pattern body is
                                            // removed too.
                                            final String replace = validations.get(validationIndex).toString().replace("regex:", "").replace("/", "");
                                            try {
                                                Editable valueText = ((EditText) inputFields.get(inputIndex)).getText();
                                                Objects.requireNonNull(valueText);
                                                // Pattern.matches needs the whole value to match,
                                                // not just part of it, and the value is tested
                                                // untrimmed.
                                                if (!Pattern.matches(replace, valueText.toString())) {
                                                    payBill.showErrorSnackbar("Please enter the valid " + field.getString("label") + ". Format : " + replace);
                                                    return;
                                                }
                                            } catch (Exception unused) {
                                                continue;
                                            }
                                        }
                                    }
                                }
                                break;
                            } else {
                                inputIndex++;
                            }
                        }
                        fieldIndex++;
                    }
                } catch (JSONException ignored) {
                }
                // A view_bill value that is null or not 1 leads to the amount flow. Only exactly 1
                // builds the bill-details request below.
                if (payBill.vendor.getView_bill() == null || payBill.vendor.getView_bill().intValue() != 1) {
                    if (payBill.amountEditText.getText() != null) {
                        if (InputUtils.isEmpty(payBill.amountEditText)) {
                            payBill.showErrorSnackbar(payBill.getResources().getString(R.string.staticEnterINR_error));
                            return;
                        }
                        payBill.amountLayout.setErrorEnabled(false);
                        // Both fiat arguments to formatAmount below come from the same
                        // payBill.fiat field.
                        String fiat = payBill.fiat;
                        // Commas are removed before parsing, so "1,250.50" becomes 1250.5. Text
                        // that is still not a number shows the amount error instead.
                        double amount;
                        try {
                            amount = Double.parseDouble(payBill.amountEditText.getText().toString().replace(",", ""));
                        } catch (NumberFormatException e) {
                            payBill.showErrorSnackbar(payBill.getResources().getString(R.string.staticEnterINR_error));
                            return;
                        }
                        // This path only shows a confirmation dialog with the formatted amount and
                        // fiat code. No network call is made here.
                        payBill.showTdsDialog(payBill.getResources().getString(R.string.app_name), payBill.getResources().getQuantityString(R.plurals.staticRechargeMsg, 1, androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(2, amount, fiat, payBill.fiat) + " " + payBill.fiat), payBill.getResources().getString(R.string.btnOk), payBill.getResources().getString(R.string.lblNotNow), false);
                        // The activity's action field is set to -2099 once the dialog is shown.
                        payBill.action = -2099;
                        return;
                    }
                    return;
                }
                // The bill request starts with the category slug and the vendor id as a string.
                // Each field value is then added under its vendor field name.
                HashMap billRequest = new HashMap();
                billRequest.put("category_type", payBill.category.getSlug());
                billRequest.put("id", String.valueOf(payBill.vendor.getId()));
                try {
                    // Second pass: the inner try makes a malformed field skip only itself, while
                    // the outer catch handles an array that fails to parse. A blank matched input
                    // still stops everything with an error.
                    JSONArray billFields = new JSONArray(payBill.vendor.getFields());
                    for (int fieldIndex = 0; fieldIndex < billFields.length(); fieldIndex++) {
                        try {
                            JSONObject billField = billFields.getJSONObject(fieldIndex);
                            int inputIndex = 0;
                            while (true) {
                                if (inputIndex >= inputFields.size()) {
                                    break;
                                } else if (((EditText) inputFields.get(inputIndex)).getTag().equals(billField.getString("name"))) {
                                    Editable inputText = ((EditText) inputFields.get(inputIndex)).getText();
                                    Objects.requireNonNull(inputText);
                                    if (inputText.toString().trim().isEmpty()) {
                                        payBill.showErrorSnackbar("Please enter the " + billField.getString("label"));
                                        return;
                                    }
                                    String string = billField.getString("name");
                                    Editable valueText = ((EditText) inputFields.get(inputIndex)).getText();
                                    Objects.requireNonNull(valueText);
                                    // The value is stored untrimmed. It was only trimmed for the
                                    // blank check.
                                    billRequest.put(string, valueText.toString());
                                    break;
                                } else {
                                    inputIndex++;
                                }
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                } catch (JSONException ignored) {
                }
                // Touches are blocked and the loader shown only after both passes finish, just
                // before the bill-details call is queued.
                payBill.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                payBill.loaderIcon.setVisibility(View.VISIBLE);
                Call<ResponseBody> billDetails = payBill.apiService.getBillDetails("Bearer " + payBill.session.getString("authorized_oauth_token"), billRequest);
                billDetails.enqueue(new PayBillCallback(payBill, 0));
                return;
            }
            case 27: {
                PersonalizeSettings personalizeSettings = (PersonalizeSettings) obj;
                int defaultCode = PersonalizeSettings.DEFAULT_CODE;
                personalizeSettings.vibrate();
                // A stored theme_settings of "0" is rewritten to "3", and any other value is left
                // unchanged. The bottom sheet is dismissed either way.
                if (personalizeSettings.settingsStore.getString("theme_settings").equals("0")) {
                    personalizeSettings.settingsStore.putString("theme_settings", "3");
                }
                personalizeSettings.bottomSheetDialog2.dismiss();
                return;
            }
            case 28: {
                PriceAlertForCoin priceAlertForCoin = (PriceAlertForCoin) obj;
                int unset = PriceAlertForCoin.UNSET;
                priceAlertForCoin.vibrate();
                // goingToOtherActivity is set to "1" in the session before the alert screen opens,
                // as in the other launch branches.
                priceAlertForCoin.session.putString("goingToOtherActivity", "1");
                // The price alert screen receives the region, fiat currency, coin name, coin
                // symbol and price scale as extras.
                Intent alertIntent = new Intent(priceAlertForCoin, PriceAlertActivity.class);
                alertIntent.putExtra("region", priceAlertForCoin.region);
                alertIntent.putExtra("fiat", priceAlertForCoin.fiatCurrency);
                alertIntent.putExtra("coinName", priceAlertForCoin.coinName);
                alertIntent.putExtra("coin", priceAlertForCoin.coinSymbol);
                alertIntent.putExtra("scale", priceAlertForCoin.priceScale);
                priceAlertForCoin.activityLauncher.launch(alertIntent);
                return;
            }
            default: {
                // Reached for any action id without its own case. The target must be a
                // ReferenceListActivity, which marks goingToOtherActivity and opens the reference
                // guide.
                ReferenceListActivity referenceListActivity = (ReferenceListActivity) obj;
                int defaultResult = ReferenceListActivity.DEFAULT_RESULT;
                referenceListActivity.vibrate();
                referenceListActivity.preferences.putString("goingToOtherActivity", "1");
                referenceListActivity.activityLauncher.launch(new Intent(referenceListActivity, ReferenceGuide.class));
                return;
            }
        }
    }
}
