/*
 * Accepts an edit only when the whole resulting field would be an optional minus sign, up to a set
 * number of digits and an optional point with limited decimals, or else empty or a lone point.
 */
package app.ui;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DecimalInputFilter implements InputFilter
{
    public final Pattern pattern;

    public DecimalInputFilter(Integer digitsBeforeZero, Integer digitsAfterZero) {
        // Unboxing a null digitsBeforeZero throws; a null digitsAfterZero allows up to 100
        // decimals. With 3 and 2, "-12.5" and "123.45" match but "1234" does not.
        pattern = Pattern.compile("-?[0-9]{0," + (digitsBeforeZero.intValue()) + "}+((\\.[0-9]{0,"+ ((digitsAfterZero!=null)?digitsAfterZero:100) + "})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source,
                               int start,
                               int end,
                               Spanned dest,
                               int dstart,
                               int dend)
    {
        // The edit is applied to a copy of the field text so the full outcome is tested.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());

        Matcher matcher = pattern.matcher(result);

        if(matcher.matches()) {
            return null;
        }
        else {
            // For a rejected deletion the replaced slice of the field is returned, which puts it
            // back and undoes the deletion; a rejected insertion becomes empty.
            return TextUtils.isEmpty(source) ? dest.subSequence(dstart, dend) : "";
        }
    }
}
