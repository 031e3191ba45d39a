/*
 * Supplies a ViewPager2 with one CouponCardFragment page per coupon. Each page gets its coupon and
 * its position through a fresh arguments bundle.
 */
package app.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import app.callbacks.UiCallbacks;
import com.norvotor.unocoinwallet.CouponActivity;
import com.norvotor.unocoinwallet.fragments.CouponCardFragment;
import com.norvotor.unocoinwallet.responses.coupons.CouponObjectModel;

import java.util.ArrayList;
import java.util.List;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class CouponPagerAdapter extends FragmentStateAdapter {
    public final UiCallbacks callback;

    public final List coupons;

    public CouponPagerAdapter(CouponActivity context, ArrayList<CouponObjectModel> coupons, UiCallbacks callback) {
        super(context);
        this.coupons = coupons;
        this.callback = callback;
    }

    public final int getItemCount() {
        return this.coupons.size();
    }

    /**
     * Each call builds a new fragment. The callback goes into the static
     * CouponCardFragment.uiCallbacks rather than into the bundle, so every card shares whichever
     * callback was set last.
     */
    public final Fragment createFragment(int i) {
        Bundle bundle;
        CouponObjectModel couponObjectModel = (CouponObjectModel) this.coupons.get(i);
        Fragment couponCardFragment = new CouponCardFragment();

        bundle = new Bundle();
        bundle.putInt("position", i);
        bundle.putSerializable("coupon_details", couponObjectModel);
        couponCardFragment.setArguments(bundle);
        CouponCardFragment.uiCallbacks = this.callback;
        return couponCardFragment;
    }
}
