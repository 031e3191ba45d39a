/*
 * Row holder with icon, amount, subtitle, title and date slots, all null after construction until
 * a caller sets them.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class TextRowViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView amountText;
    public TextView subtitleText;
    public TextView titleText;
    public TextView dateText;

    public TextRowViewHolder(View itemView) {
        super(itemView);
    }

}
