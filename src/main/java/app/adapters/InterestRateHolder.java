/*
 * Holder for an interest rate row with a title, a value and a container. The adapter that creates
 * the holder must set these fields.
 */
package app.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class InterestRateHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView value;
    public LinearLayout container;

    public InterestRateHolder(View itemView) {
        super(itemView);
    }
}
