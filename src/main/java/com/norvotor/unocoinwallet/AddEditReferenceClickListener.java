/*
 * Handles every button on the reference-number screen for an order, choosing the action by the id
 * given at construction: 0 submits new references, 1 and 2 delete the second and third rows, 3 and
 * 4 add them, and 5, 6 and any other id update one existing reference in edit mode. Rows are
 * revealed in order. Adding a row locks the row above and prefills the new amount with what
 * remains of the order amount. The hasRef2 and hasRef3 flags on the activity record which rows are
 * shown, and they steer both validation and the request body.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.ReferenceRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/** @noinspection ALL*/
public final class AddEditReferenceClickListener implements View.OnClickListener {

    // selects which button this listener handles
    public final int _classId;
    /**
     * Screen whose inputs, flags, buttons and API service every case reads and changes; besides
     * this and the id, the listener keeps no state of its own.
     */
    public final AddEditReferenceNumber activity;

    /**
     * i is stored as _classId; values 0 to 6 pick a case in onClick, and any other value runs the
     * edit update for the third reference.
     */
    public AddEditReferenceClickListener(AddEditReferenceNumber activity, int i) {
        _classId = i;
        this.activity = activity;
    }

    /**
     * Every case starts with activity.vibrate(), so each press gives feedback whether or not the
     * action goes ahead.
     */
    @Override
    public final void onClick(View it) {
        switch (_classId) {
            case 0: {
                AddEditReferenceNumber activity = this.activity;
                int registerForActivityResult = AddEditReferenceNumber.UNSET_INDEX;
                activity.vibrate();
                // Submission runs only in add mode; in any other mode this case does nothing
                // beyond the vibration.
                if (activity.actionType.equals("add")) {
                    BaseActivity.hideKeyboard(activity);
                    // The request path is taken only when validateRef1 returns false and, for each
                    // row that is shown, its validateRef method also returns false; for hidden
                    // rows the hasRef check short-circuits, so their validate method is not
                    // called.
                    if (!activity.validateRef1() && (!activity.hasRef2 || !activity.validateRef2())
                            && (!activity.hasRef3 || !activity.validateRef3())) {
                        // Amounts are summed with commas removed, for example "1,000" plus "500"
                        // is 1500. The sum, to the paisa, must equal the transaction amount, or
                        // the error shows and nothing is sent. Rounding keeps a prefilled
                        // remainder such as 50.199999999999996 (100.3 - 50.1) a match.
                        BigDecimal c = BigDecimal.ZERO;
                        // An empty amount field adds nothing, so a row cleared by a delete does
                        // not change the sum.
                        if (!InputUtils.isEmpty(activity.amount1Input)) {
                            c = c.add(new BigDecimal(activity.amount1Input.getText().toString().trim().replace(",", "")));
                        }

                        if (!InputUtils.isEmpty(activity.amount2Input)) {
                            c = c.add(new BigDecimal(activity.amount2Input.getText().toString().trim().replace(",", "")));
                        }
                        if (!InputUtils.isEmpty(activity.amount3Input)) {
                            c = c.add(new BigDecimal(activity.amount3Input.getText().toString().trim().replace(",", "")));
                        }

                        // compareTo is used rather than equals because it ignores scale, so 1500
                        // and 1500.00 count as equal.
                        if (c.setScale(2, RoundingMode.HALF_UP).compareTo(new BigDecimal(activity.orderData.getAmount().trim()).setScale(2, RoundingMode.HALF_UP)) != 0) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.staticAmountLess_error));
                        } else {
                            ReferenceRequest referenceRequest = new ReferenceRequest();
                            referenceRequest.setTransaction_id(String.valueOf(activity.orderData.getId()));
                            ArrayList<ReferenceRequest.ReferenceDetails> references = new ArrayList<>();

                            ReferenceRequest.ReferenceDetails references1 = new ReferenceRequest.ReferenceDetails();
                            // The first entry is added to the list even when amount 1 is empty,
                            // and in that case it carries neither an amount nor a reference
                            // number.
                            if (!InputUtils.isEmpty(activity.amount1Input)) {
                                references1.setAmount(activity.amount1Input.getText().toString().replace(",", ""));
                                // Reference numbers are trimmed and upper-cased, so "ab12 " is
                                // sent as "AB12".
                                references1.setReference_number(activity.ref1Input.getText().toString().trim().toUpperCase());
                            }
                            references.add(references1);

                            if (activity.hasRef2) {
                                ReferenceRequest.ReferenceDetails references2 = new ReferenceRequest.ReferenceDetails();
                                // This row's fields are filled only when both texts are non-null
                                // and amount 2 is non-empty; otherwise an empty entry is still
                                // added while hasRef2 is true.
                                if (!(activity.amount2Input.getText() == null || activity.ref2Input.getText() == null)) {
                                    if (!InputUtils.isEmpty(activity.amount2Input)) {
                                        // Commas are removed and spaces trimmed, so "1,000 " is
                                        // sent as "1000".
                                        references2.setAmount(activity.amount2Input.getText().toString().replace(",", "").trim());
                                        references2.setReference_number(activity.ref2Input.getText().toString().trim().toUpperCase());
                                    }
                                }
                                references.add(references2);
                            }
                            if (activity.hasRef3) {
                                ReferenceRequest.ReferenceDetails references3 = new ReferenceRequest.ReferenceDetails();
                                if (!(activity.amount3Input.getText() == null || activity.ref3Input.getText() == null)) {
                                    if (!InputUtils.isEmpty(activity.amount3Input)) {
                                        references3.setAmount(activity.amount3Input.getText().toString().replace(",", "").trim());
                                        references3.setReference_number(activity.ref3Input.getText().toString().trim().toUpperCase());
                                    }
                                }
                                references.add(references3);
                            }
                            // Touch input is blocked and the loader shown before the request goes
                            // out. ApiResponseHandler screen index 2 receives the reply.
                            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            activity.loaderView.setVisibility(View.VISIBLE);
                            referenceRequest.setReferences(references);
                            // The token stored under authorized_oauth_token in prefs2 is passed
                            // with a "Bearer " prefix as the first argument of addInrReference.
                            retrofit2.Call call = activity.apiService.addInrReference("Bearer " + activity.prefs2.getString("authorized_oauth_token"), referenceRequest);
                            call.enqueue(new ApiResponseHandler(activity, 2));
                        }
                    } else {
                        // When validation fails, the method returns with no request and without
                        // changing the window flags or the loader.
                        return;
                    }
                }
                return;
            }
            case 1: {
                AddEditReferenceNumber activity = this.activity;
                int registerForActivityResult = AddEditReferenceNumber.UNSET_INDEX;
                activity.vibrate();
                // Clearing hasRef2 first means that a later submit neither validates nor sends a
                // second row.
                activity.hasRef2 = false;

                // Row 2 is hidden and its delete button greyed and disabled, and row 1 is
                // unlocked. Its texts are cleared so that the sum on submit ignores them.
                activity.ref2Layout.setVisibility(View.GONE);
                activity.amount2Layout.setVisibility(View.GONE);

                activity.deleteButton2.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_ref_delete_grey));
                activity.deleteButton2.setEnabled(false);

                activity.addButton1.setEnabled(false);

                activity.amount1Input.setEnabled(true);
                activity.ref1Input.setEnabled(true);

                activity.ref2Input.setText("");
                activity.amount2Input.setText("");

                activity.addButton1.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_ref_add_grey));
                // Amount 1 is reset to the whole order amount, formatted by groupTypedAmount with
                // the activity's fiat, because it is once more the only row.
                activity.amount1Input.setText(FormatUtils.groupTypedAmount(activity.orderData.getAmount(), activity.fiat));
                return;
            }
            case 2: {
                AddEditReferenceNumber activity = this.activity;
                int registerForActivityResult = AddEditReferenceNumber.UNSET_INDEX;
                activity.vibrate();
                // Deleting row 3 hands control back to row 2: its delete button is re-enabled and
                // its fields unlocked, while its add button stays disabled.
                activity.hasRef3 = false;

                activity.ref3Layout.setVisibility(View.GONE);
                activity.amount3Layout.setVisibility(View.GONE);
                activity.deleteButton3.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_ref_delete_grey));
                activity.deleteButton3.setEnabled(false);

                activity.deleteButton2.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_ref_delete));
                activity.deleteButton2.setEnabled(true);
                activity.addButton2.setEnabled(false);

                activity.amount2Input.setEnabled(true);
                activity.ref2Input.setEnabled(true);

                activity.ref3Input.setText("");
                activity.amount3Input.setText("");

                activity.addButton2.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_ref_add_grey));
                // Amount 2 is refilled with the order amount minus amount 1, computed in double;
                // for an order of 1000 with amount 1 of "400", "600.0" goes to groupTypedAmount.
                activity.amount2Input.setText(FormatUtils.groupTypedAmount(String.valueOf(Double.parseDouble(activity.orderData.getAmount()) - Double.parseDouble(activity.amount1Input.getText().toString().replace(",", ""))), activity.fiat));
                return;
            }
            case 3: {
                AddEditReferenceNumber activity = this.activity;
                int registerForActivityResult = AddEditReferenceNumber.UNSET_INDEX;
                activity.vibrate();
                // The hasRef2 guard makes a second press do nothing once row 2 is shown.
                if (!activity.hasRef2) {
                    // Checks run in order and stop at the first failure: reference 1 empty, then
                    // amount 1 empty, then amount 1 not above zero. Each failure shows a snackbar
                    // prefixed with the field name.
                    if (InputUtils.isEmpty(activity.ref1Input)) {
                        activity.showErrorSnackbar("Reference1: " + activity.getResources().getString(R.string.staticEnterRefNo_error));
                    } else if (InputUtils.isEmpty(activity.amount1Input)) {
                        activity.showErrorSnackbar("Amount1: " + activity.getResources().getString(R.string.staticEnterAmount_error));
                    } else if (Double.parseDouble(activity.amount1Input.getText().toString().replace(",", "")) <= 0) {
                        activity.showErrorSnackbar("Amount1: " + activity.getResources().getString(R.string.staticAmount_error));
                    } else {
                        activity.ref2Layout.setVisibility(View.VISIBLE);
                        activity.amount2Layout.setVisibility(View.VISIBLE);
                        activity.deleteButton2.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_ref_delete));
                        activity.deleteButton2.setEnabled(true);
                        // Row 1 is locked and its add button greyed, so amount 1 cannot change
                        // after the remainder below is computed from it.
                        activity.addButton1.setEnabled(false);
                        activity.addButton1.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_ref_add_grey));
                        activity.amount1Input.setEnabled(false);
                        activity.ref1Input.setEnabled(false);
                        // For example, an order of 1000 with amount 1 of "250" prefills "750.0"
                        // before grouping.
                        activity.amount2Input.setText(FormatUtils.groupTypedAmount(
                                String.valueOf(Double.parseDouble(activity.orderData.getAmount()) - Double.parseDouble(activity.amount1Input.getText().toString().replace(",", ""))
                                ), activity.fiat
                        ));
                        activity.hasRef2 = true;
                    }
                }
                return;
            }
            case 4: {
                AddEditReferenceNumber activity = this.activity;
                int registerForActivityResult = AddEditReferenceNumber.UNSET_INDEX;
                activity.vibrate();
                if (!activity.hasRef3) {
                    // Same checks as for row 1, applied to reference 2 and amount 2.
                    if (InputUtils.isEmpty(activity.ref2Input)) {
                        activity.showErrorSnackbar("Reference2: " + activity.getResources().getString(R.string.staticEnterRefNo_error));
                    } else if (InputUtils.isEmpty(activity.amount2Input)) {
                        activity.showErrorSnackbar("Amount2: " + activity.getResources().getString(R.string.staticEnterAmount_error));
                    } else if (Double.parseDouble(activity.amount2Input.getText().toString().replace(",", "")) <= 0) {
                        activity.showErrorSnackbar("Amount2: " + activity.getResources().getString(R.string.staticAmount_error));
                    } else {
                        activity.ref3Layout.setVisibility(View.VISIBLE);
                        activity.amount3Layout.setVisibility(View.VISIBLE);
                        activity.deleteButton3.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_ref_delete));
                        activity.deleteButton3.setEnabled(true);

                        // While row 3 is shown, row 2's delete button is disabled, so rows can
                        // only be removed from the last one up.
                        activity.deleteButton2.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_ref_delete_grey));
                        activity.deleteButton2.setEnabled(false);

                        // Amount 2, reference 2 and amount 3 are disabled, but reference 3 stays
                        // editable, so the third amount is fixed to the remainder while its
                        // reference is typed.
                        activity.amount2Input.setEnabled(false);
                        activity.amount3Input.setEnabled(false);
                        activity.ref2Input.setEnabled(false);
                        activity.addButton2.setEnabled(false);
                        activity.addButton2.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_ref_add_grey));
                        // Amount 3 is the order amount minus amounts 1 and 2; for example, 1000 −
                        // (400 + 350) gives "250.0".
                        activity.amount3Input.setText(FormatUtils.groupTypedAmount(
                                String.valueOf(Double.parseDouble(activity.orderData.getAmount()) - (Double.parseDouble(activity.amount1Input.getText().toString().replace(",", "")) + Double.parseDouble(activity.amount2Input.getText().toString().replace(",", "")))), activity.fiat
                        ));
                        activity.hasRef3 = true;
                    }
                }
                return;
            }
            case 5: {
                AddEditReferenceNumber activity = this.activity;
                int registerForActivityResult = AddEditReferenceNumber.UNSET_INDEX;
                activity.vibrate();
                // Cases 5, 6 and the default differ only in the index passed to updateReference
                // (0, 1 or 2), and each acts only in edit mode.
                if (activity.actionType.equals("edit")) {
                    BaseActivity.hideKeyboard(activity);
                    activity.updateReference(0);
                }
                return;
            }
            case 6: {
                AddEditReferenceNumber activity = this.activity;
                int registerForActivityResult = AddEditReferenceNumber.UNSET_INDEX;
                activity.vibrate();
                if (activity.actionType.equals("edit")) {
                    BaseActivity.hideKeyboard(activity);
                    activity.updateReference(1);
                }
                return;
            }
            default: {
                AddEditReferenceNumber activity = this.activity;
                int registerForActivityResult = AddEditReferenceNumber.UNSET_INDEX;
                activity.vibrate();
                if (activity.actionType.equals("edit")) {
                    BaseActivity.hideKeyboard(activity);
                    activity.updateReference(2);
                }
            }
        }
    }
}
