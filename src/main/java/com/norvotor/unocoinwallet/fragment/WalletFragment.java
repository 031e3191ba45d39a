/*
 * Shows wallet balances read directly from the host activity's walletResponse field, not from
 * preferences or the network. refresh runs on each resume and can be called again once the host
 * has loaded the wallet. Until then the list gets an empty adapter.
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
import com.norvotor.unocoinwallet.responsemodel.wallet_response.Wallet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wallet tab of BottomTabBarActivity: the balance of each coin of the wallet the host loaded (fetchWallet).
 */
public class WalletFragment extends Fragment {

    ListView balanceList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_tab, container, false);
        balanceList = view.findViewById(R.id.tabList);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Shows one row a coin, with its balance, of the host's wallet; none before it has loaded. */
    public void refresh() {
        // Skips when the view is not created or the fragment is not attached to a
        // BottomTabBarActivity; the instanceof check also returns false for a null activity.
        if (balanceList == null || !(getActivity() instanceof BottomTabBarActivity)) return;
        List<Map<String, String>> rows = new ArrayList<>();
        BottomTabBarActivity host = (BottomTabBarActivity) getActivity();
        // A null walletResponse means the wallet has not loaded, and the list stays empty.
        if (host.walletResponse != null) {
            for (Wallet wallet : host.walletResponse.getWallets()) rows.add(Map.of("coin", wallet.getCoin(), "balance", wallet.getBalance()));
        }
        // Uses the host as the context; "coin" fills coinName and "balance" fills coinSymbol.
        balanceList.setAdapter(new SimpleAdapter(host, rows, R.layout.item_coin, new String[]{"coin", "balance"}, new int[]{R.id.coinName, R.id.coinSymbol}));
    }
}
