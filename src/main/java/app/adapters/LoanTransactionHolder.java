/*
 * Holds the five text views of a loan transaction row. The constructor only hands the row to
 * RecyclerView.ViewHolder, so the creating code must assign each field before binding.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class LoanTransactionHolder extends RecyclerView.ViewHolder {
    public TextView typeText;
    public TextView amountText;
    public TextView statusTag;
    public TextView dateText;
    public TextView codeText;

    public LoanTransactionHolder(View itemView) {
        super(itemView);
    }
}
