/*
 * Turns a date picked in a DatePickerDialog into two forms for KycDocumentFragment: a "yyyy-MM-dd"
 * string kept in the fragment's pendingKey and a "dd MMM yyyy" string shown in the bound EditText.
 * Both switch branches run identical steps, so caseId does not change the outcome.
 */
package com.norvotor.unocoinwallet.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    /**
     * Selector for the switch in onDateSet; every value leads to the same formatting.
     */
    public final int caseId;
    public final KycDocumentFragment fragment;
    public final EditText input;
    public DatePickerListener(KycDocumentFragment fragment, EditText input, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        switch (caseId) {
            case 0:
                EditText inputField = this.input;
                // Format the date as YYYY-MM-DD
                String selectedDate = year + "-" + KycDocumentFragment.padToTwoDigits(String.valueOf(month + 1)) + "-" + KycDocumentFragment.padToTwoDigits(String.valueOf(dayOfMonth));

                // pendingKey is written before parsing, so it holds the new date even if the
                // display update below fails.
                fragment.pendingKey = selectedDate;

                SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                // Locale.ENGLISH keeps month abbreviations such as "Jan" independent of the device
                // language.
                SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

                // A ParseException is swallowed, leaving the EditText with its previous text.
                try {
                    // Parse the input date string
                    Date date = inputDateFormat.parse(fragment.pendingKey);

                    // Format the date to the new format
                    String finalDate = outputDateFormat.format(Objects.requireNonNull(date));

                    // Set the selected date to the EditText
                    inputField.setText(finalDate);
                } catch (ParseException e) {
                }
                break;
            default:
                inputField = this.input;
                // Format the date as YYYY-MM-DD
                selectedDate = year + "-" + KycDocumentFragment.padToTwoDigits(String.valueOf(month + 1)) + "-" + KycDocumentFragment.padToTwoDigits(String.valueOf(dayOfMonth));

                fragment.pendingKey = selectedDate;

                inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                outputDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

                try {
                    // Parse the input date string
                    Date date = inputDateFormat.parse(fragment.pendingKey);

                    // Format the date to the new format
                    String finalDate = outputDateFormat.format(Objects.requireNonNull(date));

                    // Set the selected date to the EditText
                    inputField.setText(finalDate);
                } catch (ParseException e) {
                }
                break;
        }
    }
}
