/*
 * Supplies ViewPager2 pages as fragments, one per list item, with mode choosing the fragment class
 * and the Bundle key its item is stored under. In mode 0 with more than one bank account, an extra
 * first page lists every account, which moves each detail page one position later. The
 * HomeFragment constructor always uses news mode. The activity constructors either take the mode
 * from the caller or fix it at 4.
 */
package app.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norvotor.unocoinwallet.fragments.BankDetailsFragment;
import com.norvotor.unocoinwallet.fragments.BankListFragment;
import com.norvotor.unocoinwallet.fragments.CouponDialogFragment;
import com.norvotor.unocoinwallet.fragments.HomeFragment;
import com.norvotor.unocoinwallet.fragments.NewsFragment;
import com.norvotor.unocoinwallet.fragments.QrCodeFragment;
import com.norvotor.unocoinwallet.fragments.VoucherStepFragment;
import com.norvotor.unocoinwallet.pojos.QRImageModel;
import com.norvotor.unocoinwallet.responses.coupons.CouponDetailResponse;
import com.norvotor.unocoinwallet.responses.news.NewsItem;
import com.norvotor.unocoinwallet.responses.vouchers.VoucherRedeemSteps;
import com.norvotor.unocoinwallet.responses.wallet_response.company_bank.BankAccount;

import java.util.ArrayList;
import java.util.List;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class DetailPagerAdapter extends FragmentStateAdapter {

    /**
     * Page models cast by mode in createFragment(). The single-argument constructor leaves this
     * null, so it must be assigned before the pager asks for a count.
     */
    public List items;
    // 0: bank accounts, 1: coupons, 2: news, 3: QR codes, 4 and above: voucher redeem steps
    public final int mode;

    /**
     * The fragment is the host, so page fragments are managed under its lifecycle rather than the
     * activity's.
     */
    public DetailPagerAdapter(HomeFragment fragment, ArrayList urls) {
        super(fragment);
        this.mode = 2;
        this.items = urls;
    }

    public DetailPagerAdapter(FragmentActivity activity, List list, int i) {
        super(activity);
        this.mode = i;
        this.items = list;
    }

    public DetailPagerAdapter(FragmentActivity activity) {
        super(activity);
        this.mode = 4;
    }

    @Override
    public int getItemCount() {
        switch (this.mode) {
            case 0:
                // with several accounts the first page lists all banks
                if (this.items.size() == 1) {
                    return this.items.size();
                } else {
                    return this.items.size() + 1;
                }
            case 1:
                return this.items.size();
            case 2:
                return this.items.size();
            case 3:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        switch (this.mode) {
            case 0:
                // A single account skips the list page, so the position is used directly as the
                // index.
                if (this.items.size() == 1) {
                    BankAccount bank = (BankAccount) this.items.get(position);
                    fragment = new BankDetailsFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("bank_account", bank);
                    fragment.setArguments(args);
                    return fragment;
                }
                if (position == 0) {
                    fragment = new BankListFragment();
                    Bundle args2 = new Bundle();
                    // The list is copied into an ArrayList because putSerializable needs a
                    // Serializable value and items is declared only as List.
                    args2.putSerializable("banks_list", new ArrayList(this.items));
                    fragment.setArguments(args2);
                    return fragment;
                }
                // Detail pages sit after the list page, so position 1 shows the first account.
                BankAccount bank2 = (BankAccount) this.items.get(position - 1);
                fragment = new BankDetailsFragment();
                Bundle args3 = new Bundle();
                args3.putSerializable("bank_account", bank2);
                fragment.setArguments(args3);
                return fragment;
            case 1:
                CouponDetailResponse couponDetail = (CouponDetailResponse) this.items.get(position);
                fragment = new CouponDialogFragment();
                Bundle args4 = new Bundle();
                args4.putSerializable("coupon_card_details", couponDetail);
                fragment.setArguments(args4);
                return fragment;
            case 2:
                NewsItem newsItem = (NewsItem) this.items.get(position);
                fragment = new NewsFragment();
                Bundle args5 = new Bundle();
                // News and QR pages also receive their own position as page_num.
                args5.putInt("page_num", position);
                args5.putSerializable("newsItem", newsItem);
                fragment.setArguments(args5);
                return fragment;
            case 3:
                QRImageModel qrImageModel = (QRImageModel) this.items.get(position);
                fragment = new QrCodeFragment();
                Bundle args6 = new Bundle();
                args6.putInt("page_num", position);
                args6.putSerializable("qrCodeInfo", qrImageModel);
                fragment.setArguments(args6);
                return fragment;
            // Mode 4 and any higher value land here and expect VoucherRedeemSteps elements; each
            // step receives its position as index.
            default:
                VoucherRedeemSteps redeemSteps = (VoucherRedeemSteps) this.items.get(position);
                fragment = new VoucherStepFragment();
                Bundle args7 = new Bundle();
                args7.putSerializable("step", redeemSteps);
                args7.putInt("index", position);
                fragment.setArguments(args7);
                return fragment;
        }
    }
}
