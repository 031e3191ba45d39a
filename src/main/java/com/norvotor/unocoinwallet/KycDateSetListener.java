/*
 * Receives the day picked in a DatePickerDialog for the KYC form and stores it on the UpdateKYC
 * screen as a yyyy-MM-dd string in currentDocumentType. It then shows the same day in the given
 * EditText in the longer dd MMM yyyy form. The variant index set in the constructor picks a switch
 * branch, but both branches run the same steps, so every variant behaves alike.
 */
package com.norvotor.unocoinwallet;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class KycDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final int variant;
    public final UpdateKYC kyc;

    public final EditText dateField;

    public KycDateSetListener(UpdateKYC updateKYC, EditText editText, int mIndex) {
        this.variant = mIndex;
        this.kyc = updateKYC;
        this.dateField = editText;
    }


    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {


        switch (this.variant){
            case 0:
                int i = UpdateKYC.DEFAULT_VALUE;
                // DatePicker months are zero-based, hence month + 1; month and day each pass
                // through padSingleDigit before being joined with dashes.
                this.kyc.currentDocumentType = year + "-" + UpdateKYC.padSingleDigit(String.valueOf(month + 1)) + "-" + UpdateKYC.padSingleDigit(String.valueOf(day));
                // Locale.ENGLISH keeps the month abbreviation independent of the device language,
                // so picker month 3 is always shown as Apr.
                DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                DateFormat dateFormat2 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                try {
                    Date date = dateFormat1.parse(this.kyc.currentDocumentType);
                    Objects.requireNonNull(date);
                    this.dateField.setText(dateFormat2.format(date));
                    return;
                } catch (ParseException e) {
                    return;
                }

            default:
                int k = UpdateKYC.DEFAULT_VALUE;
                this.kyc.currentDocumentType = year + "-" + UpdateKYC.padSingleDigit(String.valueOf(month + 1)) + "-" + UpdateKYC.padSingleDigit(String.valueOf(day));
                DateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                DateFormat dateFormat4 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                try {
                    Date date = dateFormat3.parse(this.kyc.currentDocumentType);
                    Objects.requireNonNull(date);
                    this.dateField.setText(dateFormat4.format(date));
                    return;
                } catch (ParseException e) {
                    return;
                }


        }


    }
}
