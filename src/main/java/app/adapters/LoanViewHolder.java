/*
 * Holds a loan row's view plus four public view slots that stay null until a caller assigns them
 * after construction.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class LoanViewHolder extends RecyclerView.ViewHolder {
    public ImageView chevronIcon;
    public TextView amountText;
    public TextView statusText;
    public TextView titleText;
    public LoanViewHolder(View view) {
        super(view);
    }
}
