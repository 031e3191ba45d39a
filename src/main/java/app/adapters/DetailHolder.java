/*
 * Row holder with public slots for a title, a subtitle, five labels, a value, a status layout and
 * two icons; the constructor leaves them all null for the caller to assign.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class DetailHolder extends RecyclerView.ViewHolder {

    public TextView title, subtitle, label1, label2, label3, label4, label5, value;
    public LinearLayout statusLayout;
    public ImageView iconPrimary, iconSecondary;

    public DetailHolder(View itemView) {
        super(itemView);

    }
}
