/*
 * Holder for a voucher denomination cell. Its text and container fields stay null after
 * construction and are assigned by the adapter that inflates the row.
 */
package app.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class DenominationHolder extends RecyclerView.ViewHolder {
    public TextView denomination;
    public LinearLayout container;
    public DenominationHolder(View itemView) {
        super(itemView);
    }
}
