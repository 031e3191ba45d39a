/*
 * Handles every tap on the nominee form. The option number given at construction chooses the
 * action: closing or opening a bottom sheet, picking one of three gender buttons, toggling the
 * terms box, opening a birth-date picker, or validating and submitting the form. Each branch reads
 * and writes fields of the AddNominee activity it was built with, so the gender code, terms flag
 * and selected date set by earlier taps are what the submit branch later sends. Submitting checks
 * the fields in a fixed order and stops at the first problem. It then blocks touches, shows the
 * loader and enqueues an addNominee call whose response goes to SubmitResponseCallback.
 */
package com.norvotor.unocoinwallet;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.WindowManager;

import api.ApiClient;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.UserProfileActionRequest;

import formhelpers.InputUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public final class AddNomineeClickListener implements View.OnClickListener
{
    /**
     * Picks the branch in onClick: 0 to 7 have set meanings, and any other value runs the
     * validate-and-submit branch.
     */
    public final int option;
    public final AddNominee nominee;

    public AddNomineeClickListener(AddNominee nominee, int option)
    {
        this.option = option;
        this.nominee = nominee;
    }

    @Override
    public final void onClick(View view)
    {
        switch(option)
        {
            case 0: {
                nominee.vibrate();
                nominee.bottomSheet.dismiss();
                return;
            }
            // Options 1 to 3 act as one radio group. The tapped button gets the checked icon and
            // the other two get the unchecked icon. defaultText takes the one-letter code that the
            // submit branch sends as "gender".
            case 1: {
                nominee.vibrate();
                nominee.maleButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_checked_24, 0, 0, 0);
                nominee.femaleButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
                nominee.otherButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
                nominee.defaultText = "M";
                return;
            }
            case 2:{
                nominee.vibrate();
                nominee.femaleButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_checked_24, 0, 0, 0);
                nominee.maleButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
                nominee.otherButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
                nominee.defaultText = "F";
                return;
            }
            case 3: {
                nominee.vibrate();
                nominee.otherButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_checked_24, 0, 0, 0);
                nominee.femaleButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
                nominee.maleButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
                nominee.defaultText = "O";
                return;
            }
            // Flips termsAccepted and swaps the check-box image to match; the flag gates
            // submission further down.
            case 4: {
                nominee.vibrate();
                if(nominee.termsAccepted)
                {
                    nominee.termsAccepted = false;
                    nominee.termsCheckView.setImageResource(R.drawable.ic_baseline_check_box_blank);
                }
                else
                {
                    nominee.termsAccepted = true;
                    nominee.termsCheckView.setImageResource(R.drawable.ic_baseline_check_box);
                }
                return;
            }
            // Same toggle as option 4, so two different views can flip the one terms flag.
            case 5: {
                nominee.vibrate();
                if(nominee.termsAccepted) {
                    nominee.termsAccepted = false;
                    nominee.termsCheckView.setImageResource(R.drawable.ic_baseline_check_box_blank);
                } else {
                    nominee.termsAccepted = true;
                    nominee.termsCheckView.setImageResource(R.drawable.ic_baseline_check_box);
                }
                return;
            }
            case 6: {
                nominee.vibrate();
                nominee.bottomSheet.show();
                return;
            }
            case 7: {
                nominee.vibrate();

                // The picker opens on today's date, and setMaxDate with the current time keeps any
                // later day from being chosen. The chosen date is handed to
                // NomineeDateSetListener.
                Calendar mcurrentDateRelation = Calendar.getInstance();
                int y = mcurrentDateRelation.get(Calendar.YEAR);
                int m = mcurrentDateRelation.get(Calendar.MONTH);
                int d = mcurrentDateRelation.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(nominee, new NomineeDateSetListener(nominee), y, m, d);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
                return;
            }
            default: {
                BaseActivity.hideKeyboard(nominee);
                nominee.vibrate();

                // When getText() returns null the branch returns with no message. An empty name
                // shows a snackbar, and a non-empty one clears the layout's error state; address
                // and relation below follow the same pattern.
                if(nominee.nameInput.getText() != null)
                {
                    if(InputUtils.isEmpty(nominee.nameInput))
                    {
                        nominee.showErrorSnackbar(nominee.getResources().getString(R.string.staticEnterValidName_error));
                        return;
                    }
                    else
                    {
                        nominee.nameLayout.setErrorEnabled(false);
                    }
                }
                else
                {
                    return;
                }

                if(nominee.addressInput.getText() != null)
                {
                    if(InputUtils.isEmpty(nominee.addressInput))
                    {
                        nominee.showErrorSnackbar(nominee.getResources().getString(R.string.staticEnterAddress_error));
                        return;
                    }
                    else
                    {
                        nominee.addressLayout.setErrorEnabled(false);
                    }
                }
                else
                {
                    return;
                }

                // An empty defaultText blocks submission; the gender taps above are what set it to
                // M, F or O.
                if(nominee.defaultText.isEmpty())
                {
                    nominee.showErrorSnackbar(nominee.getResources().getString(R.string.staticSelectGender_error));
                    return;
                }

                // The phone number is optional and is checked only when the field has text. If the
                // trimmed text comes out empty it gets the mandatory message; otherwise the
                // trimmed number's length is checked against countryCode.
                if(!InputUtils.isEmpty(nominee.phoneInput))
                {
                    String mo_nu = Objects.requireNonNull(nominee.phoneInput.getText()).toString().trim();

                    if(mo_nu.isEmpty())
                    {
                        nominee.showErrorSnackbar(nominee.getResources().getString(R.string.staticMobileMandatory_error));
                        return;
                    }

                    if(androidx.datastore.preferences.protobuf.FormatUtils.hasWrongMobileNumberLength(mo_nu, nominee.countryCode))
                    {
                        nominee.showErrorSnackbar(nominee.getResources().getString(R.string.staticMobileNoDigit_error));
                        return;
                    }
                    nominee.phoneLayout.setErrorEnabled(false);
                }

                if(nominee.relationInput.getText() != null)
                {
                    if(InputUtils.isEmpty(nominee.relationInput))
                    {
                        nominee.showErrorSnackbar(nominee.getResources().getString(R.string.staticSelectRelation_error));
                        return;
                    }
                    else
                    {
                        nominee.relationLayout.setErrorEnabled(false);
                    }
                }
                else
                {
                    return;
                }

                // Terms are checked last and reported with a dialog rather than a snackbar, so
                // every field error shows before the terms prompt.
                if(!nominee.termsAccepted)
                {
                    nominee.showErrorDialog(R.drawable.ic_notification_message, nominee.getResources().getString(R.string.app_name), nominee.getResources().getString(R.string.staticAcceptTerms_error), nominee.getResources().getString(R.string.btnOk));
                    return;
                }

                // Touches are blocked while the request runs.
                nominee.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                nominee.loaderView.setVisibility(View.VISIBLE);

                UserProfileActionRequest nomineeRequest = new UserProfileActionRequest();
                // apiService is rebuilt from the application context on every submit and stored
                // back on the activity.
                nominee.apiService = ApiClient.create(nominee.getApplicationContext());
                HashMap<String, String> map = new HashMap<>();

                // Name, address and relation are sure to be non-empty here, since their checks
                // above returned otherwise.
                if(nominee.nameInput.getText() != null)
                {
                    InputUtils.putText(nominee.nameInput, map, "nominee_name");
                }
                if(nominee.addressInput.getText() != null)
                {
                    InputUtils.putText(nominee.addressInput, map, "address");
                }
                map.put("gender", nominee.defaultText);

                if(nominee.relationInput.getText() != null)
                {
                    InputUtils.putText(nominee.relationInput, map, "relationship");
                }
                if(nominee.phoneInput.getText() != null && !InputUtils.isEmpty(nominee.phoneInput))
                {
                    // isdCode and the trimmed phone text are joined with no separator.
                    map.put("contact_number", nominee.isdCode + nominee.phoneInput.getText().toString().trim());
                }
                // The date is sent from selectedValue, not from the dob field's text, and only
                // when that field is not empty. The date field takes no part in the validation
                // above.
                if(nominee.dobInput.getText() != null && !InputUtils.isEmpty(nominee.dobInput))
                {
                    map.put("dob", nominee.selectedValue);
                }
                if(nominee.panInput.getText() != null && !InputUtils.isEmpty(nominee.panInput))
                {
                    // PAN is upper-cased but not trimmed, and is sent only when entered.
                    map.put("pan_no", nominee.panInput.getText().toString().toUpperCase());
                }
                // Always "1" here, because the branch returns earlier unless termsAccepted is
                // true.
                map.put("authorisation_accepted", "1");

                nomineeRequest.setRequest(map);
                // The request object wraps the map with type NOMINEE, and getRequest() is what
                // goes into the call.
                nomineeRequest.setType("NOMINEE");

                // The header argument comes from UiUtils.appendStoredValue with the stored
                // authorized_oauth_token key and a "Bearer " prefix. Nothing in this branch clears
                // FLAG_NOT_TOUCHABLE or hides the loader again, so that is left to the response
                // handling.
                nominee.apiService.addNominee(UiUtils.INSTANCE.appendStoredValue(nominee.prefStorage, "authorized_oauth_token", new StringBuilder("Bearer ")), nomineeRequest.getRequest())
                    .enqueue(new SubmitResponseCallback(nominee, nomineeRequest, 0));
            }
        }
    }
}
