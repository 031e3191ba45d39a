/*
 * Holds the views of one transaction row for a RecyclerView adapter and wires the row's tap to a
 * shared click handler at construction.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;

public final class DeclarationTransactionHolder extends RecyclerView.ViewHolder {

    public final TransactionListAdapter adapter;
    public final TextView type;
    public final TextView date;
    public final TextView amount;
    public final TextView coin;
    public final TextView status;
    public final TextView orderId;
    public final TextView redirectionText;
    public final LinearLayout commentLayout;
    public final TextView userComment;
    public final LinearLayout expandedLayout;
    public final ImageView expandIcon;

    /**
     * Every view is found once here, so binding only sets content.
     */
    public DeclarationTransactionHolder(TransactionListAdapter adapter, View view) {
        super(view);
        // Assigned before the click listener is created at the end of the constructor, so the
        // handler never sees a holder without its adapter.
        this.adapter = adapter;
        // The generic findViewById infers each field's type, so a view of the wrong type in the
        // layout throws ClassCastException here, and an id absent from the layout leaves its field
        // null.
        type = view.findViewById(R.id.transaction_type);
        date = view.findViewById(R.id.transaction_date);
        amount = view.findViewById(R.id.transaction_amount);
        coin = view.findViewById(R.id.transaction_coin);
        status = view.findViewById(R.id.transaction_status);
        orderId = view.findViewById(R.id.order_id);
        redirectionText = view.findViewById(R.id.redirection_text);
        expandedLayout = view.findViewById(R.id.expanded_lyt);
        expandIcon = view.findViewById(R.id.transaction_expand_icon);
        commentLayout = view.findViewById(R.id.user_comment_lyt);
        userComment = view.findViewById(R.id.user_comment);
        // A tap anywhere on the row goes to ClickHandler2 with tag 2. The handler gets this
        // holder, and through it the adapter.
        view.setOnClickListener(new ClickHandler2(this, 2));
    }
}
