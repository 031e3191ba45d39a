/*
 * Shows a single account action row whose text depends on whether a token is stored, and passes
 * its click to the host activity. The row text is rebuilt on each resume. The click reads the
 * token again at tap time, so a sign-in or sign-out since the last refresh still opens the right
 * dialog.
 */
package com.norvotor.unocoinwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.BottomTabBarActivity;
import com.norvotor.unocoinwallet.R;

import prefs.PreferenceStore;

import java.util.List;
import java.util.Map;

/**
 * More tab of BottomTabBarActivity: the host's account action, log-out for a signed-in user (after its confirmation),
 * else the log-in / sign-up dialog.
 */
public class MoreFragment extends Fragment {

    ListView actionList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_tab, container, false);
        actionList = view.findViewById(R.id.tabList);
        // Every row click acts the same way. The host must be a BottomTabBarActivity, or this cast
        // throws.
        actionList.setOnItemClickListener((parent, row, position, id) -> {
            BottomTabBarActivity host = (BottomTabBarActivity) requireActivity();
            if (signedIn()) host.showLogoutConfirm();
            else host.showLoginDialog();
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Shows the action for the current session: "authorized_oauth_token" is "0" when no one is signed in. */
    public void refresh() {
        if (actionList == null || getContext() == null) return;
        // Picks the log-out text for a signed-in user and the log-in text otherwise.
        String action = getString(signedIn() ? R.string.staticLogout : R.string.lblLogin);
        // A one-row list whose adapter is replaced on each refresh; "action" fills optionTitle.
        actionList.setAdapter(new SimpleAdapter(getContext(), List.of(Map.of("action", action)), R.layout.item_profile_option, new String[]{"action"}, new int[]{R.id.optionTitle}));
    }

    private boolean signedIn() {
        // Reads the store on every call instead of caching, so the answer follows the latest
        // token.
        return !new PreferenceStore(requireContext()).getString("authorized_oauth_token").equals("0");
    }
}
