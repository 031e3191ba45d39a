/*
 * Supplies a ViewPager2 hosted in a fragment with three brokerage pages, each a fresh
 * BrokerageFragment told its page index through its arguments.
 */
package app.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.fragments.BrokerageFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class BrokeragePagerAdapter extends FragmentStateAdapter {
    public BrokeragePagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public final int getItemCount() {
        // Fixed at three, so positions 0, 1 and 2 become page_num 0, 1 and 2.
        return 3;
    }

    @Override
    public final Fragment createFragment(int position) {
        // Each position gets a new BrokerageFragment that learns its page from the "page_num"
        // argument.
        Fragment fragment = new BrokerageFragment();
        // Arguments survive the framework recreating the fragment, which values passed through a
        // constructor would not.
        Bundle args = new Bundle();
        args.putInt("page_num", position);
        fragment.setArguments(args);
        return fragment;
    }
}
