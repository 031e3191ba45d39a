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
 * More tab of BottomTabBarActivity: the signed-in user.
 */
public class MoreFragment extends Fragment {

    TextView contentText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_tab, container, false);
        contentText = view.findViewById(R.id.tabContent);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Shows the signed-in user the host activity stored last under "user_id". */
    public void refresh() {
        if (contentText == null || getContext() == null) return;
        String stored = new PreferenceStore(getContext()).getString("user_id");
        contentText.setText(stored.equals("0") ? getString(R.string.staticGetAccVerified) : stored);
    }
}
