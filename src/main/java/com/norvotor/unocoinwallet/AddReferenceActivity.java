/*
 * Lets the user split one order amount across up to three reference numbers, send them to the
 * server, and then return the updated order to the calling screen. Three rows of reference and
 * amount fields are shown or hidden by the ref1Active, ref2Active and ref3Active flags, which
 * every validator, the submit sum and both list builders read. Adding a row locks the previous
 * amount and fills the new row with what remains of the order amount. Deleting a row gives its
 * share back to the row above. Submitting validates the open rows in order and requires their
 * amounts to add up to the order amount. It then posts them through ApiService, and
 * handleDialogResult closes the screen with the references when it receives code 200. Each
 * finish() call here first sets the goingToOtherActivity preference and returns result code 745
 * with a MESSAGE extra.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.CryptoDigitsFilter;
import com.norvotor.unocoinwallet.customview.DecimalInputFilter;
import com.norvotor.unocoinwallet.customview.EditTextViewWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.requestmodel.ReferenceRequestModel;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.reference_number.ReferenceModel;
import com.norvotor.unocoinwallet.responsemodel.reference_number.Reference_Response_Model;
import prefs.PreferenceStore;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddReferenceActivity extends BundleActivity {
    static {
        // Lets AppCompat load vector drawables from resources through its compat wrappers; it runs
        // once when the class loads, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    View viewDivider1, viewDivider2;
    ImageView addBtn1, addBtn2, delBtn2, delBtn3;
    TextInputLayout inputLayoutRef1, inputLayoutRef2, inputLayoutRef3, inputLayoutAmt1, inputLayoutAmt2, inputLayoutAmt3;
    EditTextViewWithDinFont txtRefField1, txtRefField2, txtRefField3, txtAmtField1, txtAmtField2, txtAmtField3;
    View dividerOne, dividerTwo, amtDivider1, amtDivider2;
    TextViewWithDinFont fiatSymbolAmt1, fiatSymbolAmt2, fiatSymbolAmt3;
    /**
     * Kept in fields so that code which sets amount text from the program can detach a watcher and
     * attach it again around that change.
     */
    TextWatcher amt1Watcher, amt2Watcher, amt3Watcher;
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    ButtonWithDinFont submit1, submit2, submit3;
    /**
     * The order record from the ReferenceDetail extra. Its amount is the target for every row sum
     * and prefill, its id becomes the transaction id, and it is updated and returned as
     * OBJECT_EDITED.
     */
    Reference_Response_Model referenceDetail;
    TextViewWithDinFont orderPrice;
    TextViewWithDinFont orderDate;
    LinearLayout editRefLyt;
    /**
     * Filled only by finishWithReferences, with one entry for each open row.
     */
    List<ReferenceModel> references = new ArrayList<>();

    /**
     * These flags control row visibility. Every validator, the submit sum and both list builders
     * read them. Row 1 starts active and no method here clears it; rows 2 and 3 are turned on by
     * the add buttons and off by the delete buttons.
     */
    boolean ref1Active = true;
    boolean ref2Active = false;
    boolean ref3Active = false;

    /**
     * Currency code from the FIAT extra. "INR" selects DecimalInputFilter for the amount fields
     * and any other value selects CryptoDigitsFilter; the code is also passed to every
     * formatAmount call.
     */
    String fiatCode;
    LinearLayout lyt1, lyt2, lyt3;

    /**
     * Runs from delBtn3 and does nothing unless row 3 is shown. It hides row 3, brings back
     * submit2, and reopens row 2's add button, delete button and amount field, all of which
     * enableThirdRow had locked.
     */
    private void removeThirdAmount(View view) {

        if (ref3Active) {
            ref3Active = false;
            lyt3.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
            submit2.setVisibility(View.VISIBLE);
            viewDivider2.setBackgroundColor(getResources().getColor(R.color.textColorBlack));
            addBtn2.setEnabled(true);
            addBtn2.setBackground(getResources().getDrawable(R.drawable.add_sel_new));
            delBtn2.setEnabled(true);
            delBtn2.setBackground(getResources().getDrawable(R.drawable.bin_sel_new));
            txtAmtField2.setEnabled(true);
            txtAmtField2.setFocusable(true);
            amtDivider2.setBackgroundColor(getResources().getColor(R.color.textColorBlack));
            txtAmtField2.setFocusableInTouchMode(true);
            txtAmtField2.setClickable(true);

            txtAmtField1.removeTextChangedListener(amt1Watcher);
            txtAmtField1.removeTextChangedListener(amt2Watcher);
            txtAmtField1.removeTextChangedListener(amt3Watcher);
            if ((txtAmtField2.getText() != null && txtAmtField3.getText() != null && txtAmtField1.getText() != null)) {
                // Fold the third amount back into the second one
                String dif23 = "" + (Double.parseDouble(referenceDetail.getAmount()) - (Double.parseDouble(txtAmtField1.getText().toString().replace(",", "")) +
                        Double.parseDouble(txtAmtField2.getText().toString().replace(",", ""))));
                // With an order of 1000, amount 1 of 400 and amount 2 of 350, dif23 is 250 and
                // sum23 is 600. So amount 2 becomes the order amount minus amount 1, whatever row
                // 3 held.
                String sum23 = "" + (Double.parseDouble((txtAmtField2.getText().toString().trim()).replace(",", "")) + Double.parseDouble(dif23));

                txtAmtField2.setText(DialogUtils.formatAmount(sum23, fiatCode));
            }
            // Row 3 is cleared after the fold, so reopening it shows a fresh prefill and an empty
            // reference.
            txtAmtField3.setText("");
            txtRefField3.setText("");
            txtAmtField1.addTextChangedListener(amt1Watcher);
            txtAmtField1.addTextChangedListener(amt2Watcher);
            txtAmtField1.addTextChangedListener(amt3Watcher);
        }
    }


    /**
     * All three submit buttons run validateAndSubmit. Which one is visible depends on how many
     * rows are open, because adding a row hides the previous row's submit button.
     */
    private void onFirstSubmitClick(View v) {
        validateAndSubmit();
    }

    private void onSecondSubmitClick(View v) {
        validateAndSubmit();
    }

    private void onThirdSubmitClick(View v) {
        validateAndSubmit();
    }

    /**
     * Checks the fields row by row, so the first bad field gets the error and the focus and
     * nothing after it is checked.
     */
    private void validateAndSubmit() {
        if (validateRef1()) return;
        if (validateAmount1()) return;
        if (validateRef2()) return;
        if (validateAmount2()) return;
        // validateRef3 and validateAmount3 return true when row 3 is hidden or valid, so these two
        // checks are negated, unlike the row 1 and row 2 checks above.
        if (!validateRef3()) return;
        if (!validateAmount3()) return;
        // Active, non-empty amounts are summed as decimals after removing commas. With an order of
        // 1000, rows of 400 and 600 give 1000 and submit; 400 and 500 give 900 and show the
        // mismatch dialog with code 422, which handleDialogResult ignores, so the screen stays
        // open.
        BigDecimal sum = BigDecimal.ZERO;
        if (ref1Active)
            if (txtAmtField1.getText() != null && txtAmtField1.getText().toString().trim().length() > 0) {
                sum = sum.add(new BigDecimal(txtAmtField1.getText().toString().replace(",", "").trim()));
            }
        if (ref2Active) {
            if (txtAmtField2.getText() != null && txtAmtField2.getText().toString().trim().length() > 0) {
                sum = sum.add(new BigDecimal(txtAmtField2.getText().toString().replace(",", "").trim()));
            }
        }
        if (ref3Active) {
            if (txtAmtField3.getText() != null && txtAmtField3.getText().toString().trim().length() > 0) {
                sum = sum.add(new BigDecimal(txtAmtField3.getText().toString().replace(",", "").trim()));
            }
        }
        // The entered amounts must add up to the order amount exactly
        if (sum.compareTo(new BigDecimal(referenceDetail.getAmount().trim())) != 0) {
            DialogUtils.showMessage(getResources().getString(R.string.staticAmountMismatch_error), this, 422);
        } else {
            submitReferences();
        }
    }

    /**
     * Shows the soft keyboard only when the view actually took focus. The window keeps
     * SOFT_INPUT_STATE_ALWAYS_VISIBLE after that.
     */
    private void focusAndShowKeyboard(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Uses the custom toolbar_title view as the heading and blanks the action bar's own title so
     * the heading is not shown twice. The back arrow is tinted to match the accent colour.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticAdd_Ref_No));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) getSupportActionBar().setTitle("");
        // abc_ic_ab_back_material is an internal AppCompat resource, which is why the method
        // carries @SuppressLint("PrivateResource"). SRC_ATOP recolours only the icon's opaque
        // pixels with colorAccent.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Returns true when row 1's amount should block submission; a hidden row passes. Empty text
     * shows the enter-amount error, and a value of zero or less shows the greater-than-zero error;
     * both move focus and the keyboard to the field. Commas from the watcher's formatting are
     * removed before parsing, so "1,500" is read as 1500. A null text fails without showing any
     * message.
     */
    private boolean validateAmount1() {
        if (!ref1Active) {
            return false;
        }
        if (txtAmtField1.getText() == null) {
            return true;
        } else if (txtAmtField1.getText().toString().trim().isEmpty()) {
            inputLayoutAmt1.setError(getResources().getString(R.string.staticEnterINR_error));
            focusAndShowKeyboard(txtAmtField1);
            return true;
        } else if (Double.parseDouble(txtAmtField1.getText().toString().replace(",", "")) <= 0) {
            inputLayoutAmt1.setError(getResources().getString(R.string.staticEnterINRGreater_error));
            focusAndShowKeyboard(txtAmtField1);
            return true;
        } else inputLayoutAmt1.setErrorEnabled(false);
        return false;
    }

    /**
     * Same checks and the same return rule as validateAmount1, applied to row 2.
     */
    private boolean validateAmount2() {

        if (!ref2Active) {
            return false;
        }
        if (txtAmtField2.getText() == null) {
            return true;
        } else if (txtAmtField2.getText().toString().trim().isEmpty()) {
            inputLayoutAmt2.setError(getResources().getString(R.string.staticEnterINR_error));
            focusAndShowKeyboard(txtAmtField2);
            return true;
        } else if (Double.parseDouble(txtAmtField2.getText().toString().replace(",", "")) <= 0) {
            inputLayoutAmt2.setError(getResources().getString(R.string.staticEnterINRGreater_error));
            focusAndShowKeyboard(txtAmtField2);
            return true;
        } else inputLayoutAmt2.setErrorEnabled(false);
        return false;
    }

    /**
     * Row 3 version with the opposite rule: it returns true when the row is hidden or valid and
     * false on failure, which is why validateAndSubmit negates it.
     */
    private boolean validateAmount3() {
        if (!ref3Active) {
            return true;
        }
        if (txtAmtField3.getText() == null) {
            return false;
        } else if (txtAmtField3.getText().toString().trim().isEmpty()) {
            inputLayoutAmt3.setError(getResources().getString(R.string.staticEnterINR_error));
            focusAndShowKeyboard(txtAmtField3);
            return false;
        } else if (Double.parseDouble(txtAmtField3.getText().toString().replace(",", "")) <= 0) {
            inputLayoutAmt3.setError(getResources().getString(R.string.staticEnterINRGreater_error));
            focusAndShowKeyboard(txtAmtField3);
            return false;
        } else inputLayoutAmt3.setErrorEnabled(false);
        return true;
    }

    /**
     * Returns true when row 1's reference is blank after trimming, and shows the error and moves
     * focus. Hidden rows and non-blank text pass and clear any error. Only emptiness is checked,
     * not the format of the reference.
     */
    private boolean validateRef1() {
        if (!ref1Active) {
            return false;
        }
        if (txtRefField1.getText() == null) {
            return true;
        } else if (txtRefField1.getText().toString().trim().isEmpty()) {
            inputLayoutRef1.setError(getResources().getString(R.string.staticEnterRefNo_error));
            focusAndShowKeyboard(txtRefField1);
            return true;
        } else inputLayoutRef1.setErrorEnabled(false);
        return false;
    }

    /**
     * Same check as validateRef1, applied to row 2.
     */
    private boolean validateRef2() {
        if (!ref2Active) {
            return false;
        }
        if (txtRefField2.getText() == null) {
            return true;
        } else if (txtRefField2.getText().toString().trim().isEmpty()) {
            inputLayoutRef2.setError(getResources().getString(R.string.staticEnterRefNo_error));
            focusAndShowKeyboard(txtRefField2);
            return true;
        } else inputLayoutRef2.setErrorEnabled(false);
        return false;
    }

    /**
     * Row 3 reference check, returning true on success, the same as validateAmount3.
     */
    private boolean validateRef3() {
        if (!ref3Active) {
            return true;
        }
        if (txtRefField3.getText() == null) {
            return false;
        } else if (txtRefField3.getText().toString().trim().isEmpty()) {
            inputLayoutRef3.setError(getResources().getString(R.string.staticEnterRefNo_error));
            focusAndShowKeyboard(txtRefField3);
            return false;
        } else inputLayoutRef3.setErrorEnabled(false);
        return true;
    }

    /**
     * Runs from addBtn1, and row 1 must pass validation first. Amount 1 is then locked, submit1 is
     * hidden and both add buttons are greyed out. addBtn2 stays disabled until amt2Watcher sees
     * the two amounts fall below the order amount.
     */
    private void enableSecondRow(View v) {
        if (validateRef1()) return;
        if (validateAmount1()) return;
        viewDivider1.setBackgroundColor(getResources().getColor(R.color.colorLightGrey));
        viewDivider2.setBackgroundColor(getResources().getColor(R.color.textColorBlack));
        dividerOne.setVisibility(View.VISIBLE);
        addBtn1.setEnabled(false);
        addBtn1.setBackground(getResources().getDrawable(R.drawable.add_new));
        addBtn2.setEnabled(false);
        submit1.setVisibility(View.INVISIBLE);
        amtDivider1.setBackgroundColor(getResources().getColor(R.color.colorLightGrey));
        addBtn2.setBackground(getResources().getDrawable(R.drawable.add_new));
        txtAmtField1.setEnabled(false);
        txtAmtField1.setFocusable(false);
        txtAmtField1.setClickable(false);
        // The prefill happens only when row 2 first opens; pressing again while row 2 is shown
        // only applies the locks again.
        if (!ref2Active) {
            ref2Active = true;
            lyt2.setVisibility(View.VISIBLE);
            if (txtAmtField1.getText() != null) {
                // Prefill the second amount with what is left of the order amount
                String dif = "" + (Double.parseDouble(referenceDetail.getAmount()) -
                        Double.parseDouble(txtAmtField1.getText().toString().replace(",", "")));
                // amt2Watcher is detached around the prefill, so it neither reformats the text nor
                // recalculates addBtn2. With an order of 1000 and amount 1 of 400, dif is "600.0"
                // before formatAmount turns it into display text.
                txtAmtField2.removeTextChangedListener(amt2Watcher);
                txtAmtField2.setText(DialogUtils.formatAmount(dif, fiatCode));
                txtAmtField2.addTextChangedListener(amt2Watcher);
            }
        }
    }

    /**
     * Runs from addBtn2 after rows 1 and 2 validate. It locks amount 2, greys out addBtn2 and
     * delBtn2 and hides submit2, which leaves delBtn3 as the only way back; amount 1 is still
     * locked from enableSecondRow.
     */
    private void enableThirdRow(View v) {
        if (validateRef1()) return;
        if (validateAmount1()) return;
        if (validateRef2()) return;
        if (validateAmount2()) return;
        addBtn2.setEnabled(false);
        viewDivider2.setBackgroundColor(getResources().getColor(R.color.colorLightGrey));
        submit2.setVisibility(View.INVISIBLE);
        addBtn2.setBackground(getResources().getDrawable(R.drawable.add_new));
        delBtn2.setEnabled(false);


        dividerTwo.setVisibility(View.VISIBLE);
        amtDivider2.setBackgroundColor(getResources().getColor(R.color.colorLightGrey));
        delBtn2.setBackground(getResources().getDrawable(R.drawable.bin_new));
        txtAmtField2.setEnabled(false);
        txtAmtField2.setFocusable(false);
        txtAmtField2.setClickable(false);
        if (!ref3Active) {
            ref3Active = true;
            lyt3.setVisibility(View.VISIBLE);
            if (txtAmtField1.getText() != null && txtAmtField2.getText() != null) {
                // Row 3 starts with what the first two rows leave of the order, so 1000 minus 400
                // and 350 gives "250.0". amt3Watcher stays attached, so this text also goes
                // through its comma formatting.
                String dif = "" + (Double.parseDouble(referenceDetail.getAmount()) - (Double.parseDouble(txtAmtField1.getText().toString().replace(",", ""))
                        + Double.parseDouble(txtAmtField2.getText().toString().replace(",", ""))));
                txtAmtField3.setText(DialogUtils.formatAmount(dif, fiatCode));
            }
        }
    }

    /**
     * Runs from delBtn2. Row 2 cannot be removed while row 3 is open, and a Snackbar tells the
     * user so. Otherwise row 2 is hidden and cleared, submit1 comes back, and amount 1 is unlocked
     * and reset to the full order amount, with amt1Watcher detached during the reset.
     */
    private void removeSecondAmount(View view) {
        if (ref3Active) {
            Snackbar.make(editRefLyt, getResources().getString(R.string.staticDeleteThirdRefView_error), Snackbar.LENGTH_LONG).show();
        } else if (ref2Active) {
            ref2Active = false;
            dividerOne.setVisibility(View.GONE);
            viewDivider1.setBackgroundColor(getResources().getColor(R.color.textColorBlack));
            amtDivider1.setBackgroundColor(getResources().getColor(R.color.textColorBlack));
            submit1.setVisibility(View.VISIBLE);
            lyt2.setVisibility(View.GONE);
            txtAmtField2.setText("");
            txtRefField2.setText("");
            txtAmtField1.setEnabled(true);
            txtAmtField1.setFocusable(true);
            txtAmtField1.setFocusableInTouchMode(true);
            txtAmtField1.setClickable(true);
            txtAmtField1.removeTextChangedListener(amt1Watcher);
            txtAmtField1.setText(DialogUtils.formatAmount(referenceDetail.getAmount(), fiatCode));
            txtAmtField1.addTextChangedListener(amt1Watcher);
        }
    }

    /**
     * Builds the request from the open rows in display order. Each amount has its commas removed
     * and goes through DialogUtils.roundAmount. An open row with a blank amount is still added, as
     * an entry with no values set. The call sends the stored authorized_oauth_token as a Bearer
     * header and runs asynchronously.
     */
    public void submitReferences() {
        ReferenceRequestModel requestModel = new ReferenceRequestModel();
        requestModel.setTransaction_id(referenceDetail.getId() + "");
        List<ReferenceRequestModel.ReferenceDetails> referenceDetailsList = new ArrayList<>();
        ReferenceRequestModel.ReferenceDetails ref_1 = new ReferenceRequestModel.ReferenceDetails();
        if (ref1Active) {
            if (txtAmtField1.getText() != null && txtRefField1.getText() != null && txtAmtField1.getText().toString().trim().length() > 0) {

                ref_1.setAmount(DialogUtils.roundAmount(txtAmtField1.getText().toString().replace(",", "").trim()));
                ref_1.setReference_number(txtRefField1.getText().toString().trim());
            }
            referenceDetailsList.add(ref_1);
        }
        if (ref2Active) {
            ReferenceRequestModel.ReferenceDetails ref_2 = new ReferenceRequestModel.ReferenceDetails();
            if (txtAmtField2.getText() != null && txtRefField2.getText() != null && txtAmtField2.getText().toString().trim().length() > 0) {
                ref_2.setAmount(DialogUtils.roundAmount(txtAmtField2.getText().toString().replace(",", "").trim()));
                ref_2.setReference_number(txtRefField2.getText().toString().trim());
            }
            referenceDetailsList.add(ref_2);
        }

        if (ref3Active) {
            ReferenceRequestModel.ReferenceDetails ref_3 = new ReferenceRequestModel.ReferenceDetails();
            if (txtAmtField3.getText() != null && txtRefField3.getText() != null && txtAmtField3.getText().toString().trim().length() > 0) {
                ref_3.setAmount(DialogUtils.roundAmount(txtAmtField3.getText().toString().replace(",", "").trim()));
                ref_3.setReference_number(txtRefField3.getText().toString().trim());

            }
            referenceDetailsList.add(ref_3);
        }
        requestModel.setReferences(referenceDetailsList);
        // Touches are blocked and the loader is shown until a callback arrives. Both onResponse
        // and onFailure clear the flag and hide the loader before anything else, so the screen is
        // unblocked on any reply or failure.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        ApiClient.create(this, ApiService.class).addReferenceNumbers("Bearer " + getSessionStore().getString("authorized_oauth_token"),
                requestModel).enqueue(new retrofit2.Callback<GenericResponseModel>() {
            @Override
            public void onResponse(retrofit2.Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // handleErrorCode comes from the parent class; when it returns false, the reply is
                // not processed further here.
                if (!handleErrorCode(response.code()))
                    return;

                if (response.code() == 200 || response.code() == 201) {
                    // The server's message is shown together with the status code.
                    // handleDialogResult acts on code 200 by closing the screen with the
                    // references.
                    DialogUtils.showMessage(response.body().getMessage(), AddReferenceActivity.this, response.code());
                } else {
                    try {
                        if (response.code() == 422) {
                            // Validation errors: show the first message of the first field
                            JSONObject object = new JSONObject(response.errorBody().string());
                            // For a body such as
                            // {"error":{"errors":{"reference_number":["msg"]}}}, names() gives the
                            // field keys. The code takes the first key and element 0 of its array,
                            // so "msg" is shown; which key comes first follows the JSONObject's
                            // own key order.
                            JSONArray ar = (object.getJSONObject("error")
                                    .getJSONObject("errors")).names();
                            String result = ((object.getJSONObject("error")
                                    .getJSONObject("errors"))
                                    .getJSONArray(ar.getString(0))).get(0).toString();

                            DialogUtils.showMessage(result, AddReferenceActivity.this, response.code());

                        } else {
                            // Other error codes are expected to carry error.message. A missing key
                            // or an unreadable body lands in the catch, which shows the generic
                            // error Snackbar.
                            JSONObject object = new JSONObject(response.errorBody().string());
                            JSONObject errorObject = object.getJSONObject("error");
                            String message = errorObject.getString("message");
                            DialogUtils.showMessage(message, AddReferenceActivity.this, response.code());
                        }
                    } catch (Exception e) {
                        Snackbar.make(editRefLyt, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GenericResponseModel> call, Throwable e) {
                // A network or conversion failure only shows a Snackbar. The rows keep their
                // values, so the user can submit again.
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(editRefLyt, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    public void finishWithReferences() {
        ReferenceModel ref1 = new ReferenceModel();
        if (ref1Active) {
            if (txtAmtField1.getText() != null && txtRefField1.getText() != null && txtAmtField1.getText().toString().trim().length() > 0) {
                ref1.setAmount(txtAmtField1.getText().toString().replace(",", "").trim());
                ref1.setReference_number(txtRefField1.getText().toString().trim());
            }
            references.add(ref1);
        }
        if (ref2Active) {
            ReferenceModel ref2 = new ReferenceModel();
            if (txtAmtField2.getText() != null && txtRefField2.getText() != null && txtAmtField2.getText().toString().trim().length() > 0) {
                ref2.setAmount(txtAmtField2.getText().toString().replace(",", "").trim());
                ref2.setReference_number(txtRefField2.getText().toString().trim());
            }
            references.add(ref2);
        }

        if (ref3Active) {
            ReferenceModel ref3 = new ReferenceModel();
            if (txtAmtField3.getText() != null && txtRefField3.getText() != null && txtAmtField3.getText().toString().trim().length() > 0) {
                ref3.setAmount(txtAmtField3.getText().toString().replace(",", "").trim());
                ref3.setReference_number(txtRefField3.getText().toString().trim());
            }
            references.add(ref3);
        }

        switch (references.size()) {
            case 1:
                referenceDetail.setType(1);
                break;
            case 2:
                referenceDetail.setType(2);
                break;
            case 3:
                referenceDetail.setType(3);
                break;
        }
        referenceDetail.setReferences(references);
        // Set on each exit from this screen, together with result code 745.
        prefs.putString("goingToOtherActivity", "true");
        Intent i = new Intent();
        i.putExtra("MESSAGE", "done");
        i.putExtra("OBJECT_EDITED", referenceDetail);
        setResult(745, i);
        finish();
    }

    /**
     * Acts on the response code passed in. 555 and 426 go to the parent's handler with showToast
     * forced to true, and 200 closes the screen with the entered references. Any other code leaves
     * the screen as it is, so the user can correct the rows.
     */
    @Override
    public void handleDialogResult(boolean showToast, int responseCode) {
        switch (responseCode) {
            case 555:
            case 426:
                super.handleDialogResult(true, responseCode);
                break;
            case 200:
                finishWithReferences();
                break;
        }
    }

    /**
     * Handles results for request codes 999 and 745; 745 is the code used when ReferenceGuide is
     * opened. A "quit" or "logout" message closes this screen and passes the same message up with
     * result code 745. Any other message keeps the screen open. The code expects data and its
     * MESSAGE extra to be present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999
                || requestCode == 745) {
            if (data.getStringExtra("MESSAGE").equals("quit")) {
                prefs.putString("goingToOtherActivity", "true");
                Intent i = new Intent();
                i.putExtra("MESSAGE", "quit");
                setResult(745, i);
                finish();
            } else if (data.getStringExtra("MESSAGE").equals("logout")) {
                prefs.putString("goingToOtherActivity", "true");
                Intent i = new Intent();
                i.putExtra("MESSAGE", "logout");
                setResult(745, i);
                finish();
            }
        }
    }

    /**
     * Back becomes a normal result: an empty MESSAGE with code 745, the same result as the toolbar
     * home button and an outside touch. This lets the caller tell it apart from "done", "quit" and
     * "logout".
     */
    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent i = new Intent();
        i.putExtra("MESSAGE", "");
        setResult(745, i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_ref_act);
        setupToolbar();
        // Stops the platform from finishing the activity on an outside touch. onTouchEvent handles
        // ACTION_OUTSIDE instead and sets a result first.
        this.setFinishOnTouchOutside(false);

        fiatCode = getIntent().getStringExtra("FIAT");
        fiatSymbolAmt1 = (TextViewWithDinFont) findViewById(R.id.id_fiat_symbol_amt1);
        fiatSymbolAmt2 = (TextViewWithDinFont) findViewById(R.id.id_fiat_symbol_amt2);
        fiatSymbolAmt3 = (TextViewWithDinFont) findViewById(R.id.id_fiat_symbol_amt3);
        referenceDetail = (Reference_Response_Model) getIntent().getSerializableExtra("ReferenceDetail");
        submit1 = (ButtonWithDinFont) findViewById(R.id.submit1);
        submit2 = (ButtonWithDinFont) findViewById(R.id.submit2);
        submit3 = (ButtonWithDinFont) findViewById(R.id.submit3);
        editRefLyt = (LinearLayout) findViewById(R.id.editRefLyt);
        orderPrice = (TextViewWithDinFont) findViewById(R.id.OrderPrice);
        // The order header joins the stored fiat_unicode symbol to the formatted order amount; the
        // same symbol appears beside each amount field.
        String sym = prefs.getString("fiat_unicode") + DialogUtils.formatAmount(referenceDetail.getAmount(), fiatCode);
        orderPrice.setText(sym);
        orderDate = (TextViewWithDinFont) findViewById(R.id.orderDate);
        String tz = "";
        // A stored time_zone of "0" falls back to Asia/Kolkata. The order's created_at is then
        // converted using that zone and the device's default zone.
        if (prefs.getString("time_zone").equals("0")) {
            tz = "Asia/Kolkata";
        } else
            tz = prefs.getString("time_zone");
        orderDate.setText(DialogUtils.convertTimeZone(referenceDetail.getCreated_at(), tz, TimeZone.getDefault().getID()));
        fiatSymbolAmt1.setText(prefs.getString("fiat_unicode"));
        fiatSymbolAmt2.setText(prefs.getString("fiat_unicode"));
        fiatSymbolAmt3.setText(prefs.getString("fiat_unicode"));


        lyt1 = (LinearLayout) findViewById(R.id.lyt1);
        lyt2 = (LinearLayout) findViewById(R.id.lyt2);
        lyt2.setVisibility(View.GONE);
        lyt3 = (LinearLayout) findViewById(R.id.lyt3);
        lyt3.setVisibility(View.GONE);
        addBtn1 = (ImageView) findViewById(R.id.addBtn1);
        addBtn2 = (ImageView) findViewById(R.id.addBtn2);
        dividerOne = findViewById(R.id.dividerOne);
        dividerTwo = findViewById(R.id.dividerTwo);
        amtDivider1 = findViewById(R.id.amtDivider1);
        amtDivider2 = findViewById(R.id.amtDivider2);
        viewDivider1 = findViewById(R.id.viewDivider1);
        viewDivider2 = findViewById(R.id.viewDivider2);
        delBtn2 = (ImageView) findViewById(R.id.delBtn2);
        delBtn3 = (ImageView) findViewById(R.id.delBtn3);
        inputLayoutRef1 = (TextInputLayout) findViewById(R.id.input_layout_ref1);
        inputLayoutRef2 = (TextInputLayout) findViewById(R.id.input_layout_ref2);
        inputLayoutRef3 = (TextInputLayout) findViewById(R.id.input_layout_ref3);
        inputLayoutAmt1 = (TextInputLayout) findViewById(R.id.input_layout_amt1);
        inputLayoutAmt2 = (TextInputLayout) findViewById(R.id.input_layout_amt2);
        inputLayoutAmt3 = (TextInputLayout) findViewById(R.id.input_layout_amt3);


        txtRefField1 = (EditTextViewWithDinFont) findViewById(R.id.txtRefField1);
        txtRefField2 = (EditTextViewWithDinFont) findViewById(R.id.txtRefField2);
        txtRefField3 = (EditTextViewWithDinFont) findViewById(R.id.txtRefField3);
        txtAmtField1 = (EditTextViewWithDinFont) findViewById(R.id.txtAmtField1);
        txtAmtField2 = (EditTextViewWithDinFont) findViewById(R.id.txtAmtField2);
        txtAmtField3 = (EditTextViewWithDinFont) findViewById(R.id.txtAmtField3);

        // INR amounts use DecimalInputFilter and other currencies use CryptoDigitsFilter; both are
        // built with 2 as their argument and paired with a nine-character length limit.
        if (fiatCode.equals("INR")) {
            txtAmtField1.setFilters(new InputFilter[]{new DecimalInputFilter(Integer.parseInt(String.valueOf(2)))
                    , new InputFilter.LengthFilter(9)});
            txtAmtField2.setFilters(new InputFilter[]{new DecimalInputFilter(Integer.parseInt(String.valueOf(2)))
                    , new InputFilter.LengthFilter(9)});
            txtAmtField3.setFilters(new InputFilter[]{new DecimalInputFilter(Integer.parseInt(String.valueOf(2)))
                    , new InputFilter.LengthFilter(9)});
        } else {
            txtAmtField1.setFilters(new InputFilter[]{new CryptoDigitsFilter(Integer.parseInt(String.valueOf(2)))
                    , new InputFilter.LengthFilter(9)});
            txtAmtField2.setFilters(new InputFilter[]{new CryptoDigitsFilter(Integer.parseInt(String.valueOf(2)))
                    , new InputFilter.LengthFilter(9)});
            txtAmtField3.setFilters(new InputFilter[]{new CryptoDigitsFilter(Integer.parseInt(String.valueOf(2)))
                    , new InputFilter.LengthFilter(9)});
        }
        // Clears the row 1 error, sets addBtn1 from the amount, and then rewrites the text with
        // thousands separators.
        txtAmtField1.addTextChangedListener(amt1Watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                inputLayoutAmt1.setError(null);

                // The cursor position is read before any rewrite, so it can be put back in the
                // same place after the text changes.
                int startSelection = txtAmtField1.getSelectionEnd();
                if (txtAmtField1.getText() != null) {
                    // Blank text leaves addBtn1 as it was. With an order of 1000, 400 enables
                    // addBtn1 and darkens viewDivider1, while 1000 or 1200 disables it and greys
                    // the divider.
                    if ((txtAmtField1.getText().toString().replace(",", "")).trim().length() > 0) {
                        // Another row may only be added while the amount is below the order amount
                        if (Double.parseDouble(txtAmtField1.getText().toString().replace(",", "")) < Double.parseDouble(referenceDetail.getAmount())) {
                            addBtn1.setEnabled(true);
                            viewDivider1.setBackgroundColor(getResources().getColor(R.color.textColorBlack));
                            addBtn1.setBackground(getResources().getDrawable(R.drawable.add_sel_new));
                        } else {
                            addBtn1.setEnabled(false);

                            viewDivider1.setBackgroundColor(getResources().getColor(R.color.colorLightGrey));
                            addBtn1.setBackground(getResources().getDrawable(R.drawable.add_new));
                        }
                    }
                }
                if (txtAmtField1.getText() == null) return;
                final String data = txtAmtField1.getText().toString();
                try {
                    // Reformat with separators without re-entering this watcher, keeping the cursor in place
                    txtAmtField1.removeTextChangedListener(this);
                    String value = txtAmtField1.getText().toString();
                    if (!value.equals("")) {
                        // A leading dot becomes "0.". A leading zero not followed by a dot clears
                        // the field, so "05" or a lone "0" is wiped rather than kept.
                        if (value.startsWith(".")) {
                            txtAmtField1.setText("0.");
                        } else if (value.startsWith("0") && !value.startsWith("0.")) {
                            txtAmtField1.setText("");
                        }
                        String str = txtAmtField1.getText().toString().replaceAll(",", "");
                        txtAmtField1.setText(DecimalInputFilter.formatWithCommas(str));
                        // The cursor moves by the change in length. If typing the fourth digit of
                        // "1000" with the cursor at 4 gives "1,000", diff is 1 and the cursor
                        // lands at 5, after the last digit.
                        int diff = txtAmtField1.getText().toString().length() - data.length();
                        txtAmtField1.setSelection((startSelection + diff));
                    }
                    txtAmtField1.addTextChangedListener(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    txtAmtField1.addTextChangedListener(this);
                }
            }
        });
        // Clears errors and formats the text the same way as amt1Watcher, but addBtn2 depends on
        // the sum of the first two amounts. With an order of 1000, 400 plus 500 enables it and 400
        // plus 600 disables it.
        txtAmtField2.addTextChangedListener(amt2Watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                inputLayoutAmt2.setError(null);
                if (txtAmtField2.getText() != null && txtAmtField1.getText() != null) {
                    if ((txtAmtField2.getText().toString().replace(",", "")).trim().length() > 0) {
                        if (((Double.parseDouble((txtAmtField2.getText().toString()).replace(",", "")))) +
                                ((Double.parseDouble(txtAmtField1.getText().toString().replace(",", ""))))
                                < Double.parseDouble(referenceDetail.getAmount())) {
                            addBtn2.setEnabled(true);
                            addBtn2.setBackground(getResources().getDrawable(R.drawable.add_sel_new));

                        } else {
                            addBtn2.setEnabled(false);
                            addBtn2.setBackground(getResources().getDrawable(R.drawable.add_new));

                        }
                    }
                }
                if (txtAmtField2.getText() == null || txtAmtField1.getText() == null) return;
                final String data = txtAmtField2.getText().toString();
                int startSelection = txtAmtField2.getSelectionEnd();
                if (txtAmtField2.getText() != null) {
                    try {
                        txtAmtField2.removeTextChangedListener(this);
                        String value = txtAmtField2.getText().toString();

                        if (!value.equals("")) {
                            if (value.startsWith(".")) {
                                txtAmtField2.setText("0.");
                            } else if (value.startsWith("0") && !value.startsWith("0.")) {
                                txtAmtField2.setText("");
                            }
                            String str = txtAmtField2.getText().toString().replaceAll(",", "");
                            txtAmtField2.setText(DecimalInputFilter.formatWithCommas(str));
                            int diff = txtAmtField2.getText().toString().length() - data.length();
                            txtAmtField2.setSelection((startSelection + diff));
                        }
                        txtAmtField2.addTextChangedListener(this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        txtAmtField2.addTextChangedListener(this);
                    }
                }
            }
        });

        // Only formats the text: row 3 has no add button, so nothing besides the error and the
        // text is updated.
        txtAmtField3.addTextChangedListener(amt3Watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                inputLayoutAmt3.setError(null);
                if (txtAmtField3.getText() == null || txtAmtField2.getText() == null) return;
                final String data = txtAmtField3.getText().toString();
                int startSelection = txtAmtField3.getSelectionEnd();
                if (txtAmtField3.getText() != null) {
                    try {
                        txtAmtField3.removeTextChangedListener(this);
                        String value = txtAmtField3.getText().toString();

                        if (!value.equals("")) {
                            if (value.startsWith(".")) {
                                txtAmtField3.setText("0.");
                            } else if (value.startsWith("0") && !value.startsWith("0.")) {
                                txtAmtField3.setText("");
                            }
                            String str = txtAmtField3.getText().toString().replaceAll(",", "");
                            txtAmtField3.setText(DecimalInputFilter.formatWithCommas(str));
                            int diff = txtAmtField3.getText().toString().length() - data.length();
                            txtAmtField3.setSelection((startSelection + diff));
                        }
                        txtAmtField3.addTextChangedListener(this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        txtAmtField3.addTextChangedListener(this);
                    }
                }
            }
        });

        // Each reference watcher only clears its row's error when the text changes; the error is
        // set again only by the validators.
        txtRefField1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputLayoutRef1.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        txtRefField2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputLayoutRef2.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        txtRefField3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputLayoutRef3.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The add and delete buttons call the row methods. Those methods and the amount watchers
        // manage whether the buttons are enabled.
        addBtn1.setOnClickListener(v -> enableSecondRow(v));
        addBtn2.setOnClickListener(v -> enableThirdRow(v));
        delBtn2.setOnClickListener(v -> removeSecondAmount(v));
        delBtn3.setOnClickListener(v -> removeThirdAmount(v));

        // Runs after the watchers are attached, so amt1Watcher formats the full order amount. When
        // the result parses back to the order amount, it is not below it, so addBtn1 stays
        // disabled until the user lowers it.
        txtAmtField1.setText(DialogUtils.formatAmount(referenceDetail.getAmount(), fiatCode));

    }

    /**
     * Inflates the more_info menu, whose action_info item opens ReferenceGuide.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.more_info, menu);
        return true;
    }

    /**
     * Home ends the screen with an empty MESSAGE, the same as back. action_info opens
     * ReferenceGuide with request code 745, and its result arrives in onActivityResult. The info
     * branch then falls through to the parent handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent i = new Intent();
            i.putExtra("MESSAGE", "");
            setResult(745, i);
            finish();
            return true;
        } else if (id == R.id.action_info) {
            prefs.putString("goingToOtherActivity", "true");
            Intent i = new Intent(this, ReferenceGuide.class);
            i.putExtra("show_passcode", "false");
            startActivityForResult(i, 745);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The submit listeners are set on every resume. Each call replaces the earlier lambda, so
        // a click is handled only once.
        submit1.setOnClickListener(v -> onFirstSubmitClick(v));
        submit2.setOnClickListener(v -> onSecondSubmitClick(v));
        submit3.setOnClickListener(v -> onThirdSubmitClick(v));
    }

    /**
     * ACTION_OUTSIDE ends the screen with the same empty-MESSAGE result as back; other touches go
     * to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            prefs.putString("goingToOtherActivity", "true");
            Intent i = new Intent();
            i.putExtra("MESSAGE", "");
            setResult(745, i);
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Exposes the inherited prefs store; submitReferences reads the OAuth token through it.
     */
    public PreferenceStore getSessionStore() {
        return prefs;
    }
}
