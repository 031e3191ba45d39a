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
 * INR tab of BottomTabBarActivity (index 3): the deposit channels the host fetched. The host calls
 * {@link #refresh()} after a deposit reference was added.
 */
public class InrFragment extends Fragment {

    TextView contentText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inr_tab, container, false);
        contentText = view.findViewById(R.id.tabContent);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Shows the INR deposit channels the host activity stored last under "deposit_channels". */
    public void refresh() {
        if (contentText == null || getContext() == null) return;
        String stored = new PreferenceStore(getContext()).getString("deposit_channels");
        contentText.setText(stored.equals("0") ? getString(R.string.somethingWentWrong_error) : stored);
    }
}
