/*
 * Allows an edit only if the resulting field parses as an integer between 1 and a configured
 * bound, inclusive, with the two bounds taken in either order.
 */
package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

public final class RangeInputFilter implements InputFilter
{

    public final int firstBound;

    public final int secondBound;

    public RangeInputFilter(String secondBoundString) {
        this.firstBound = Integer.parseInt("1");
        // A non-numeric bound string makes parseInt throw here.
        this.secondBound = Integer.parseInt(secondBoundString);
    }

    @Override
    public CharSequence filter(CharSequence source,
                               int start,
                               int end,
                               Spanned dest,
                               int dstart,
                               int dend)
    {
        try
        {

            // Typed text replaces the selection at the cursor, and the resulting field is checked;
            // for example "1" plus "5" at the end is checked as 15.
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString());
            if (isInRange(this.firstBound, this.secondBound, input))
            {
                return null;
            }
        }
        catch (NumberFormatException nfe) {
            // Text that does not parse, including an empty field, falls through to the empty
            // replacement below.
            nfe.printStackTrace();
        }

        // An empty replacement blocks insertions; for a deletion it equals the deleted text, so
        // deletions go through even when the result is empty or out of range.
        return "";

    }

    private boolean isInRange(int first, int second, int input) {
        // With a bound of 0, the first bound is larger, so the accepted range becomes 0 to 1.
        return second > first ? input >= first && input <= second : input >= second && input <= first;
    }

}
