/*
 * Holds the name, number and icon TextViews of one contact row. Each is looked up once by id in
 * the constructor, so binding code can set text without calling findViewById again.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;


public final class ContactHolder extends RecyclerView.ViewHolder {
     public final TextView nameText;
     public final TextView numberText;
     public final TextView iconText;

    public ContactHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.contact_name);
        numberText = itemView.findViewById(R.id.contact_number_text);
        iconText = itemView.findViewById(R.id.contact_icon);
    }
}
