/*
 * Lists TDS slabs from TdsSlabModel entries in one of two layouts, fixed by the viewType given at
 * construction: question-and-answer info rows, or radio-style selection rows. activity and slabs
 * are public fields left unset by the constructor. They must be assigned before the RecyclerView
 * asks for a count or a view, because getItemCount reads slabs and onCreateViewHolder inflates
 * from activity. The onCreateViewHolder argument is ignored, so every row in one adapter shares a
 * layout.
 */
package app.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.TdsDeclaration;
import com.norvotor.unocoinwallet.pojos.TdsSlabModel;

import java.util.ArrayList;

import app.ui.SwitchClickListener;
import androidx.recyclerview.widget.RecyclerView;

public final class TdsSlabAdapter extends RecyclerView.Adapter {
    // 0 shows the slab info rows, any other value the selectable slab rows
    public final int viewType;

    public TdsDeclaration activity;

    public ArrayList slabs;

     public TdsSlabAdapter(int viewType_) {
        viewType = viewType_;
    }

    @Override
    public int getItemCount() {
        // Both modes show one row per slab, so the count is always the list size.
        switch (viewType) {
            case 0:
                return slabs.size();
            default:
                return slabs.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (viewType) {
            case 0:
                ExchangeCoinLiteHolder neoInfo = (ExchangeCoinLiteHolder) holder;
                // The quantity 1 selects the singular plural form, and the slab value with "%"
                // appended fills its placeholder. For example, a slab value of 5 inserts "5%".
                neoInfo.primaryText.setText(activity.getResources().getQuantityString(R.plurals.whatsIsSlabInfo, 1, ((TdsSlabModel) slabs.get(position)).getSlabValue() + "%"));
                neoInfo.secondaryText.setText(((TdsSlabModel) slabs.get(position)).getSlabInfo());
                break;
            default:
                TextView slab = ((TitleViewHolder) holder).titleView;
                slab.setText(Html.fromHtml(((TdsSlabModel) slabs.get(position)).getSlabValue() + activity.getResources().getString(R.string.staticPercentSlab)));
                // Each row's radio drawable is drawn at the start of the text from that slab's
                // isSelected flag, so rebinding after a selection change refreshes every row's
                // checked state.
                if (((TdsSlabModel) slabs.get(position)).isSelected()) {
                    slab.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_checked_24, 0, 0, 0);
                } else {
                    slab.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
                }
                // A new listener, built with the row position, the code 6 and this adapter, is set
                // on every bind so it always holds the row's current position.
                slab.setOnClickListener(new SwitchClickListener(position, 6, this));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Switches on the field, not the parameter, so the holder type always matches the cast
        // that onBindViewHolder makes.
        switch (this.viewType) {
            case 0:
                View v2 = LayoutInflater.from(activity).inflate(R.layout.tds_info_row, parent, false);
                holder = new ExchangeCoinLiteHolder(v2);
                ((ExchangeCoinLiteHolder) holder).primaryText = v2.findViewById(R.id.tds_info_ques);
                ((ExchangeCoinLiteHolder) holder).secondaryText = v2.findViewById(R.id.tds_info_ans);
                break;
            default:
                View v = LayoutInflater.from(activity).inflate(R.layout.tds_slab_selection_row, parent, false);
                holder = new TitleViewHolder(v);
                ((TitleViewHolder) holder).titleView = v.findViewById(R.id.tds_slab_radio);
                break;
        }
        return holder;
    }
}
