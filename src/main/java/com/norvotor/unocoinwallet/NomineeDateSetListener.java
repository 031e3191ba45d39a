/*
 * Date-set listener for the nominee form. It builds a zero-padded yyyy-MM-dd string from the
 * picked date and stores it in selectedValue. It then shows the same date in dobInput as "dd MMM
 * yyyy", using English month names.
 */
package com.norvotor.unocoinwallet;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class NomineeDateSetListener implements DatePickerDialog.OnDateSetListener{
    //class fields
    public final AddNominee nomineeActivity;

    public NomineeDateSetListener(AddNominee activity) {
        this.nomineeActivity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        SimpleDateFormat dateFormat1, dateFormat2;

        // Format the date into YYYY-MM-DD
        StringBuilder builder = new StringBuilder();
        builder.append(year).append("-");

        //Format the month and day depending on length
        String tempValue = String.valueOf(month + 1);
        if (tempValue.trim().length() == 1) {
            builder.append("0").append(tempValue.trim());
        } else {
            builder.append(tempValue.trim());
        }
        builder.append("-");
        tempValue = String.valueOf(day);
        if (tempValue.trim().length() == 1) {
            builder.append("0").append(tempValue.trim());
        } else {
            builder.append(tempValue.trim());
        }

        // selectedValue keeps the yyyy-MM-dd form, while only the visible field gets the long
        // form.
        nomineeActivity.selectedValue = builder.toString();
        dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        dateFormat2 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        try {
            this.nomineeActivity.dobInput.setText(
                    dateFormat2.format(Objects.requireNonNull(
                            dateFormat1.parse(nomineeActivity.selectedValue))));
        } catch (ParseException ignored) {
        }
    }
}
