/*
 * Binds coupons to cards showing code, value and expiry, and forwards taps through
 * OnCouponClickListener as positions. getCouponCode lets the listener turn that position back into
 * a code from the same list.
 */
package com.norvotor.unocoinwallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responses.coupons.CouponObjectModel;

import java.util.List;

/**
 * Coupon cards of CouponCodeActivity's pager; a tap on a card passes its position to the listener.
 */
public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ViewHolder> {

    /** Receives the position of the tapped card. */
    public interface OnCouponClickListener {
        void onCouponClick(int pageId);
    }

    /**
     * Used for inflation in place of the parent's context.
     */
    private final Context context;
    private final List<CouponObjectModel> items;
    private final OnCouponClickListener listener;

    public CouponListAdapter(Context context, List<CouponObjectModel> items, OnCouponClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CouponObjectModel coupon = items.get(position);
        holder.couponCode.setText(coupon.getCouponCode());
        // The fiat value is preferred; when getValueInFiat is null the crypto value is shown
        // instead, both as plain String.valueOf text.
        holder.couponValue.setText(coupon.getValueInFiat() != null ? String.valueOf(coupon.getValueInFiat()) : String.valueOf(coupon.getCryptovalue()));
        holder.couponExpiry.setText(String.valueOf(coupon.getExpiresOn()));
        // getAdapterPosition is read at tap time and may be NO_POSITION (-1) during removal.
        holder.itemView.setOnClickListener(v -> listener.onCouponClick(holder.getAdapterPosition()));
    }

    /** The code of the coupon on the card at {@code position}. */
    public String getCouponCode(int position) {
        // Reads the same list the cards are bound from; a position outside it, such as -1, throws
        // IndexOutOfBoundsException.
        return items.get(position).getCouponCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView couponCode;
        public final TextView couponValue;
        public final TextView couponExpiry;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            couponCode = itemView.findViewById(R.id.couponCode);
            couponValue = itemView.findViewById(R.id.couponValue);
            couponExpiry = itemView.findViewById(R.id.couponExpiry);
        }
    }
}
