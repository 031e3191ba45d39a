package com.norvotor.unocoinwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.R;

import prefs.PreferenceStore;

/**
 * Exchange tab of BottomTabBarActivity: the trading pairs the host fetched (fetchPairs).
 */
public class ExchangeFragment extends Fragment {

    TextView contentText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange_tab, container, false);
        contentText = view.findViewById(R.id.tabContent);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Shows the trading pairs the host activity stored last under "pairs_from_api". */
    public void refresh() {
        if (contentText == null || getContext() == null) return;
        String stored = new PreferenceStore(getContext()).getString("pairs_from_api");
        contentText.setText(stored.equals("0") ? getString(R.string.somethingWentWrong_error) : stored);
    }
}
