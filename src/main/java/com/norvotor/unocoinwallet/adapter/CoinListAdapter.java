/*
 * Lists coins by name and symbol and, on tap, sends the coin symbol to whichever of the two
 * selector screens owns the list.
 */
package com.norvotor.unocoinwallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.CoinSelectorActivityForPA;
import com.norvotor.unocoinwallet.CoinSelectorActivityForTL;
import com.norvotor.unocoinwallet.responsemodel.Coin;

import java.util.List;

/**
 * Coins to pick from on CoinSelectorActivityForPA (price alerts) and CoinSelectorActivityForTL (transaction lists); a tap hands the coin to the screen.
 */
public class CoinListAdapter extends RecyclerView.Adapter<CoinListAdapter.ViewHolder> {

    private final List<Coin> items;
    /**
     * Typed as AppCompatActivity so one adapter serves both selector screens; the tap handler
     * checks the concrete type.
     */
    private final androidx.appcompat.app.AppCompatActivity activity;

    public CoinListAdapter(List<Coin> items, androidx.appcompat.app.AppCompatActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Coin item = items.get(position);
        holder.coinName.setText(item.getName());
        holder.coinSymbol.setText(item.getCoin());
        // The item is captured at bind time, so a tap uses the coin last bound to this row rather
        // than a position looked up later.
        holder.itemView.setOnClickListener(v -> {
            // CoinSelectorActivityForPA gets checkServiceAvailable and CoinSelectorActivityForTL
            // gets launchSelectedCoin, both with the coin symbol; with any other activity the tap
            // does nothing.
            if (activity instanceof CoinSelectorActivityForPA) ((CoinSelectorActivityForPA) activity).checkServiceAvailable(item.getCoin());
            else if (activity instanceof CoinSelectorActivityForTL) ((CoinSelectorActivityForTL) activity).launchSelectedCoin(item.getCoin());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView coinName;
        public final TextView coinSymbol;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coinName = itemView.findViewById(R.id.coinName);
            coinSymbol = itemView.findViewById(R.id.coinSymbol);
        }
    }
}
