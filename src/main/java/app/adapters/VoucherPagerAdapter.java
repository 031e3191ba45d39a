/*
 * Pager adapter that creates one VoucherDetailsFragment per voucher. It prefers the vouchers list,
 * falls back to oldVouchers, and passes each voucher to its fragment as a serializable argument
 * under a key that names the list it came from. It also records each created fragment in fragments
 * by page position.
 */
package app.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.fragments.VoucherDetailsFragment;
import com.norvotor.unocoinwallet.responses.user.transaction_response.OldVoucherCardDetails;
import com.norvotor.unocoinwallet.responses.user.transaction_response.VoucherCardDetails;

import java.util.ArrayList;
import java.util.List;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.fragment.app.FragmentActivity;


public final class VoucherPagerAdapter extends FragmentStateAdapter {


    /**
     * Every fragment created is stored here at its page position, replacing any earlier one.
     */
    public final ArrayList fragments = new ArrayList<>();
    public final List vouchers;
    public final List oldVouchers;

    public VoucherPagerAdapter(FragmentActivity fm, List vouchers, List oldVouchers) {
        super(fm);
        new ArrayList<>();
        this.vouchers = vouchers;
        this.oldVouchers = oldVouchers;
    }

    @Override
    public int getItemCount() {
        // The page count follows vouchers alone whenever that list is non-null, even if it is
        // empty; only a null vouchers list makes oldVouchers count.
        return vouchers != null ? vouchers.size() : oldVouchers.size();
    }

    @Override
    public Fragment createFragment(int i) {
        Fragment fragment;
        if (vouchers != null && !vouchers.isEmpty()) {
            VoucherCardDetails data = (VoucherCardDetails) vouchers.get(i);
            fragment = new VoucherDetailsFragment();
            Bundle args = new Bundle();
            args.putSerializable("voucher_details", data);
            fragment.setArguments(args);
        } else {
            OldVoucherCardDetails data = (OldVoucherCardDetails) oldVouchers.get(i);
            fragment = new VoucherDetailsFragment();
            Bundle args = new Bundle();
            args.putSerializable("old_voucher_details", data);
            fragment.setArguments(args);
        }
        // Pads with nulls until the position can be addressed: at size 1 and i = 3, three nulls
        // are added to reach size 4, then index 3 is set. Positions never created stay null.
        while (fragments.size() <= i) {
            fragments.add(null);
        }
        fragments.set(i, fragment);
        return fragment;
    }

}
