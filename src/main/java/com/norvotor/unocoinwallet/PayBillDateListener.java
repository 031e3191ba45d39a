/*
 * Writes a picked date into one of the bill page's input fields, formatted with a pattern the
 * caller supplies.
 */
package com.norvotor.unocoinwallet;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class PayBillDateListener implements DatePickerDialog.OnDateSetListener {
    public final PayBill bill;
    public final String pattern;
    /**
     * Index into bill.inputFields of the field that receives the text.
     */
    public final int position;

    public PayBillDateListener(PayBill bill, String pattern, int position) {
        this.bill = bill;
        this.pattern = pattern;
        this.position = position;
    }

    @Override
    public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        PayBill bill = this.bill;
        int position = this.position;
        // The picker's month starts at zero, so one is added; month and day are then padded to two
        // digits so the text matches yyyy-MM-dd.
        StringBuilder builder = new StringBuilder().append(year).append("-");
        String monthText = "" + (month + 1);
        if (monthText.trim().length() == 1) {
            monthText = "0" + monthText.trim();
        }

        builder = builder.append(monthText).append("-");
        String dayText = "" + dayOfMonth;
        if (dayText.trim().length() == 1) {
            dayText = "0" + dayText.trim();
        }

        builder = builder.append(dayText);
        DateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // With pattern dd/MM/yyyy, month index 0 and day 9 produce 09/01/ followed by the year.
        DateFormat output = new SimpleDateFormat(this.pattern, Locale.ENGLISH);
        // A ParseException leaves the field's text unchanged.
        try {
            TextView view = bill.inputFields.get(position);
            Date date = parser.parse(builder.toString());
            Objects.requireNonNull(date);
            view.setText(output.format(date));
        }
        catch (ParseException e) {
        }
    }
}
