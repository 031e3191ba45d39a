/*
 * Shows interest-rate options in a RecyclerView, one row per InterestDetails entry.
 * onCreateViewHolder inflates the row layout and stores its rate text, duration text and container
 * in an InterestRateHolder. onBindViewHolder fills those views from the item at that position,
 * styles the row by its selected flag and attaches a click listener. The list passed in is kept by
 * reference, so the caller's changes show after a notify call.
 */
package app.adapters;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotor.unocoinwallet.EarnInterest;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.responses.earn_interest.EarnInterestDetailsResponse;

import java.util.ArrayList;
import java.util.List;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

public final class EarnInterestAdapter extends RecyclerView.Adapter {
    public final List items;
    public final EarnInterest activity;

    public EarnInterestAdapter(ArrayList arrayList, EarnInterest earnInterest) {
        this.items = arrayList;
        this.activity = earnInterest;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflateLayout = UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.earn_interest_recycler_row, viewGroup, false);
        InterestRateHolder itemViewHolder = new InterestRateHolder(inflateLayout);
        itemViewHolder.title = (TextView) inflateLayout.findViewById(R.id.earn_int_duration);
        itemViewHolder.value = (TextView) inflateLayout.findViewById(R.id.earn_int_rate);
        itemViewHolder.container = (LinearLayout) inflateLayout.findViewById(R.id.earn_int_row_container);
        return itemViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {
        InterestRateHolder recyclerItemHolder = (InterestRateHolder) recyclerViewHolder;
        // The cast throws ClassCastException if the list holds anything but InterestDetails.
        EarnInterestDetailsResponse.InterestDetails interestDetails = (EarnInterestDetailsResponse.InterestDetails) this.items.get(position);
        TextView textView = recyclerItemHolder.value;
        View linearLayout = recyclerItemHolder.container;
        // Example: rate 7.5 with tenure 30 to 90 gives "7.5%" and "30-90 days".
        textView.setText(Html.fromHtml(interestDetails.getInterest_rate() + "%"));
        TextView textView2 = recyclerItemHolder.title;
        textView2.setText(Html.fromHtml(interestDetails.getMin_tenure() + "-" + interestDetails.getMax_tenure() + " days"));
        // Both branches set the background and both text colours, so a recycled row never keeps
        // the styling of the item it showed before.
        if (interestDetails.isSelected()) {
            linearLayout.setBackgroundResource(R.drawable.custom_green_button);
            textView.setTextColor(ContextCompat.getColor(this.activity, R.color.qr_code_bg));
            textView2.setTextColor(ContextCompat.getColor(this.activity, R.color.qr_code_bg));
        } else {
            linearLayout.setBackgroundResource(R.drawable.custom_dark_background);
            textView.setTextColor(ContextCompat.getColor(this.activity, R.color.text_500));
            textView2.setTextColor(ContextCompat.getColor(this.activity, R.color.text_500));
        }
        // Each bind sets a new kind 22 listener, which replaces the previous one on this recycled
        // view.
        recyclerItemHolder.itemView.setOnClickListener(new ActionClickListener(this, recyclerItemHolder, 22));
    }
}
