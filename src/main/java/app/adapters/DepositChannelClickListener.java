package app.adapters;

import android.view.View;

import com.norvotor.unocoinwallet.DepositWithdrawChannel;

/**
 * Both kinds do the same thing: they pass the holder's getAdapterPosition() to selectChannel. The adapter's owner
 * must be a DepositWithdrawChannel or the cast throws.
 */
public final class DepositChannelClickListener implements View.OnClickListener {
    public final int kind;
    public final WalletListAdapter host;
    public final ExpandableItemHolder item;

    public DepositChannelClickListener(WalletListAdapter walletListAdapter, ExpandableItemHolder expandableItemHolder, int kind) {
        this.kind = kind;
        this.host = walletListAdapter;
        this.item = expandableItemHolder;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        ExpandableItemHolder expandableItemHolder = this.item;
        WalletListAdapter walletListAdapter = this.host;
        switch (kind) {
            case 0:
                ((DepositWithdrawChannel) walletListAdapter.owner).selectChannel(expandableItemHolder.getAdapterPosition());
                return;
            default:
                ((DepositWithdrawChannel) walletListAdapter.owner).selectChannel(expandableItemHolder.getAdapterPosition());
                return;
        }
    }
}
