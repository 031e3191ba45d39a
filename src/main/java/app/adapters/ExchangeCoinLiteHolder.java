/*
 * Row holder whose two text views stay null until the creating code assigns them.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class ExchangeCoinLiteHolder extends RecyclerView.ViewHolder {
    public TextView primaryText;
    public TextView secondaryText;

    public ExchangeCoinLiteHolder(View view) {
        super(view);
    }
}
