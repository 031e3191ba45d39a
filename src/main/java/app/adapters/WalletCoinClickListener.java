/*
 * Reacts to taps on a wallet coin row or its deposit and withdraw controls, routing the coin to
 * one of two screens. The adapter's source picks the route: "1" goes through the dashboard wallet
 * fragment and DashboardActivity, any other value to SearchWalletCoins. Action 0 opens deposit, 1
 * opens withdraw, and any other action fills a two-entry deposit and withdraw menu for the coin
 * and shows it in a bottom sheet.
 */
package app.adapters;

import android.content.Context;
import android.view.View;

import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SearchWalletCoins;
import com.norvotor.unocoinwallet.fragments.WalletFragment;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;

import java.util.ArrayList;

public final class WalletCoinClickListener implements View.OnClickListener {

    public final int action;
    public final CoinListAdapter adapter;
    public final WalletCoinModel coin;

    public WalletCoinClickListener(CoinListAdapter adapter, WalletCoinModel coin, int action) {
        this.action = action;
        this.adapter = adapter;
        this.coin = coin;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 1:
                CoinListAdapter adapter1 = this.adapter;
                // source is cast to String, so it must hold one; a null source makes equals()
                // throw here.
                if (((String) adapter1.source).equals("1")) {
                    WalletFragment f = (WalletFragment) adapter1.host;
                    // If the fragment is not attached to an activity, the tap does nothing. On the
                    // dashboard the open menu is closed before the withdraw channel opens.
                    if (f.getActivity() != null) {
                        ((DashboardActivity) f.getActivity()).closeDropDown();
                        ((DashboardActivity) f.getActivity()).openWithdrawChannel(this.coin);
                    }
                } else {
                    ((SearchWalletCoins) adapter1.context).openWithdraw(this.coin);
                }
                break;
            case 0:
                CoinListAdapter adapter0 = this.adapter;
                if (((String) adapter0.source).equals("1")) {
                    WalletFragment f = (WalletFragment) adapter0.host;
                    if (f.getActivity() != null) {
                        ((DashboardActivity) f.getActivity()).closeDropDown();
                        ((DashboardActivity) f.getActivity()).openDepositChannel(this.coin);
                    }
                } else {
                    ((SearchWalletCoins) adapter0.context).openDeposit(this.coin);
                }
                break;
            default:
                // Here the adapter's context, not the fragment's activity, is cast to the
                // dashboard, so for source "1" that context must be a DashboardActivity.
                Context mContext = this.adapter.context;
                CoinListAdapter adapter2 = this.adapter;
                if (((String) adapter2.source).equals("1")) {
                    DashboardActivity activity = (DashboardActivity) mContext;
                    WalletCoinModel item = this.coin;
                    // The tapped coin replaces any earlier choice on the activity before the menu
                    // entries are rebuilt for it.
                    activity.walletCoin = item;
                    activity.dropDownTitle.setText(activity.getResources().getString(R.string.lblWallet));
                    ArrayList<DropDownDataModel> arrayList = activity.dropDownItems;
                    // The size is taken before clear(), so all old entries can be reported as
                    // removed and the new ones as inserted. For example, 5 old entries and 2 new
                    // ones give 5 removed and 2 inserted.
                    int previousLength = arrayList.size();
                    arrayList.clear();
                    // For coin "BTC" the entries read "BTC" plus the deposit label and "BTC" plus
                    // the withdraw label, keyed "deposit" and "withdraw".
                    arrayList.add(new DropDownDataModel(
                            item.getCoin() + " " + activity.getResources().getString(R.string.lblDeposit),
                            R.drawable.ic_icon_deposit, "deposit", false));
                    arrayList.add(new DropDownDataModel(
                            item.getCoin() + " " + activity.getResources().getString(R.string.lblWithdraw),
                            R.drawable.ic_icon_withdraw, "withdraw", false));
                    // Removal is reported before insertion, in the order the list changed, and the
                    // sheet is shown only after the adapter has been told.
                    activity.dropDownAdapter.notifyItemRangeRemoved(0, previousLength);
                    activity.dropDownAdapter.notifyItemRangeInserted(0, arrayList.size());
                    activity.dropDownSheet.show();
                } else {
                    SearchWalletCoins activity2 = (SearchWalletCoins) mContext;
                    WalletCoinModel item2 = this.coin;
                    activity2.selectedCoin = item2;
                    ArrayList<DropDownDataModel> arrayList2 = activity2.walletList;
                    // Mirrors the dashboard branch on the search screen with its own list, adapter
                    // and bottom sheet, again sizing the list before clear().
                    int previousLength2 = arrayList2.size();
                    arrayList2.clear();
                    arrayList2.add(new DropDownDataModel(
                            item2.getCoin() + " " + activity2.getResources().getString(R.string.lblDeposit),
                            R.drawable.ic_icon_deposit, "deposit", false));
                    arrayList2.add(new DropDownDataModel(
                            item2.getCoin() + " " + activity2.getResources().getString(R.string.lblWithdraw),
                            R.drawable.ic_icon_withdraw, "withdraw", false));
                    activity2.walletAdapter.notifyItemRangeRemoved(0, previousLength2);
                    activity2.walletAdapter.notifyItemRangeInserted(0, arrayList2.size());
                    activity2.bottomSheet.show();
                }
                break;
        }
    }
}
