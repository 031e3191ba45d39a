package app.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.fragments.BrokerageFragment;

public final class TabPagerAdapter3 extends g3.c_2 {
    public TabPagerAdapter3(Fragment fragment) {
        super(fragment);
    }

    @Override
    public final int a() {
        return 3;
    }

    @Override
    public final Fragment t(int position) {
        // Each position gets a new BrokerageFragment that learns its page from the "page_num"
        // argument.
        Fragment fragment = new BrokerageFragment();
        Bundle args = new Bundle();
        args.putInt("page_num", position);
        fragment.setArguments(args);
        return fragment;
    }
}
