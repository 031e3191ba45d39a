package app.adapters;

import android.view.View;
import android.widget.TextView;

/**
 * Fields start null, and the constructor sets none of them.
 */
public final class ExchangeCoinLiteHolder extends j2.z0_2 {
    public TextView primaryText;
    public TextView secondaryText;

    public ExchangeCoinLiteHolder(View view) {
        super(view);
    }
}
