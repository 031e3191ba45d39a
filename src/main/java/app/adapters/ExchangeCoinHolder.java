/*
 * Row holder whose two text views and container stay null until the creating code assigns them.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class ExchangeCoinHolder extends RecyclerView.ViewHolder {
    public TextView primaryText;
    public TextView secondaryText;
    public View container;

    public ExchangeCoinHolder(View view) {
        super(view);
    }
}
