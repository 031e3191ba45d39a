/*
 * Takes a date picked in a picker dialog and writes it as text into one of two screens, chosen by
 * mode. Mode 0 treats host as a CumulativeTaxSummary and target as a string naming which end of a
 * range was picked, and stores a yyyy-MM-dd value in both the summary field and its text view. Any
 * other mode treats host as a DeclarationFormFragment and target as an EditText, and shows the
 * date as dd MMM yyyy. The picker counts months from zero, so both paths add one before building
 * text.
 */
package com.norvotor.unocoinwallet;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.norvotor.unocoinwallet.fragments.DeclarationFormFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class DatePickerTargetListener implements DatePickerDialog.OnDateSetListener {
    public final int mode;
    public final Object host;
    public final Object target;

    public DatePickerTargetListener(int mode, Object host, Object target) {
        this.mode = mode;
        this.host = host;
        this.target = target;
    }

    @Override
    public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        Object target = this.target;
        Object host = this.host;
        switch (this.mode) {
            case 0: {
                CumulativeTaxSummary summary = (CumulativeTaxSummary) host;
                String side = (String) target;
                picker.setMinDate(System.currentTimeMillis() - 1000);
                // Month and day are not padded here, so month index 2 and day 5 give year-3-5.
                // Parsing with yyyy-MM-dd accepts the single digits, and formatting again yields
                // year-03-05.
                String picked = "" + year + "-" + (month + 1) + "-" + dayOfMonth;
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                // If parsing fails, this empty string is what gets stored and shown.
                String formatted = "";
                try {
                    formatted = format.format(format.parse(picked));
                }
                catch (Exception e) {
                }

                // Any value other than "from" updates the end of the range.
                if (side.equals("from")) {
                    summary.fromDate = formatted;
                    summary.fromDateText.setText(formatted);
                    // Passing an empty message replaces any earlier error shown on the layout.
                    summary.fromDateLayout.setError("");
                }
                else {
                    summary.toDate = formatted;
                    summary.toDateText.setText(formatted);
                    summary.toDateLayout.setError("");
                }

                return;
            }
            default: {
                DeclarationFormFragment fragment = (DeclarationFormFragment) host;
                TextView view = (EditText) target;
                // Month and day are padded to two digits by hand before parsing, so month index 0
                // and day 7 become year-01-07 and display as 07 Jan year.
                StringBuilder builder = new StringBuilder().append(year).append("-");
                String monthText = "" + (month + 1);
                String paddedMonth = monthText.trim().length() == 1 ? "0" + monthText.trim() : monthText;
                builder = builder.append(paddedMonth).append("-");
                String dayText = "" + dayOfMonth;
                builder = builder.append(dayText.trim().length() == 1 ? "0" + dayText.trim() : dayText);
                String pendingLabel = builder.toString();
                DateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                DateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                // On a ParseException the field keeps its previous text.
                try {
                    Date date = parser.parse(pendingLabel);
                    Objects.requireNonNull(date);
                    view.setText(displayFormat.format(date));
                }
                catch (ParseException e) {
                }
            }
        }
    }
}
