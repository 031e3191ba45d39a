/*
 * Holds the views of one voucher card row, each found once by id when the holder is built, so
 * binding code can set the status, card details, amount and recharge action without further
 * lookups.
 */
package app.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;

public final class VoucherHolder extends RecyclerView.ViewHolder {

    public final TextView amountCurrency, voucherAmount, rechargeButton, cardId, expiry;
    public final TextView statusText;
    public final LinearLayout statusBackground;

    /**
     * A view id absent from the inflated layout leaves the matching final field null.
     */
    public VoucherHolder(View itemView) {
        super(itemView);
        statusText = itemView.findViewById(R.id.status_text);
        statusBackground = itemView.findViewById(R.id.status_bg);
        cardId = itemView.findViewById(R.id.card_id);
        expiry = itemView.findViewById(R.id.expiry);
        voucherAmount = itemView.findViewById(R.id.voucher_amt);
        amountCurrency = itemView.findViewById(R.id.amt_currency);
        rechargeButton = itemView.findViewById(R.id.recharge);
    }
}
