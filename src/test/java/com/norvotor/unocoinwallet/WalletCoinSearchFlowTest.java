/*
 * Checks the wallet coin search without a server. Three coin models are built from JSON with Gson
 * and passed in the "coins" extra, and the preference token is any non-empty value. Typing in
 * searchField rebuilds allCoins and toggles noCoinsText: a name match leaves one coin, and no
 * match empties the list. After laying out the list, a found coin's deposit button starts
 * DepositWithdrawChannel with type "deposit", the coin code and the full coin model.
 */
package com.norvotor.unocoinwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import prefs.PreferenceStore;

/** Searching the wallet's coins narrows the list, and a found coin's deposit opens its deposit channels. */
@RunWith(RobolectricTestRunner.class)
public class WalletCoinSearchFlowTest {

    /**
     * The code and name are spliced into the JSON text unescaped, so they must not contain quotes;
     * every coin gets scale 8 and an empty hash_url.
     */
    private static WalletCoinModel coin(String code, String name, String balance) {
        return new Gson().fromJson("{\"coin\":\"" + code + "\",\"coinName\":\"" + name + "\",\"scale\":8,\"myBalance\":\"" + balance
                + "\",\"hash_url\":\"\"}", WalletCoinModel.class);
    }

    @Test
    public void searchedCoinsDepositOpensItsChannels() {
        // The token is just a string so that the screen finds someone signed in; no request is
        // made with it.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", "signed-in");
        ArrayList<WalletCoinModel> coins = new ArrayList<>();
        coins.add(coin("BTC", "Bitcoin", "0.01"));
        coins.add(coin("ETH", "Ethereum", "0.5"));
        // USDT's zero balance shows that search results are not limited to coins the user holds.
        coins.add(coin("USDT", "Tether", "0"));
        // what WalletFragment.openCoinSearch starts for a verified user
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchWalletCoins.class).putExtra("coins", coins)
                .putExtra("verified", true).putExtra("liteUser", false).putExtra("isPending", false).putExtra("rekyc_val", 0)
                .putExtra("fiat", "INR").putExtra("region", "IN");
        SearchWalletCoins search = Robolectric.buildActivity(SearchWalletCoins.class, open).setup().get();

        search.searchField.setText("tether");
        // Idling runs any filtering work posted to the main looper before allCoins is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, search.allCoins.size());
        // The lower-case "tether" finds the coin named "Tether", so the match is on the name and
        // ignores case.
        assertEquals("USDT", ((WalletCoinModel) search.allCoins.get(0)).getCoin()); // by name
        assertEquals(View.GONE, search.noCoinsText.getVisibility());
        search.searchField.setText("doge");
        ShadowLooper.idleMainLooper();
        // A query matching no code or name empties allCoins and shows the no-coins text.
        assertTrue(search.allCoins.isEmpty());
        assertEquals(View.VISIBLE, search.noCoinsText.getVisibility());
        search.searchField.setText("Ethereum");
        ShadowLooper.idleMainLooper();

        RecyclerView rows = search.findViewById(R.id.coins_recycler);
        // Rows only get view holders once the list is measured and laid out, here at 1000×2000.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("ETH", ((TextView) row.findViewById(R.id.coin_code)).getText().toString());
        row.findViewById(R.id.deposit_layout).performClick();
        Intent next = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(DepositWithdrawChannel.class.getName(), next.getComponent().getClassName());
        assertEquals("deposit", next.getStringExtra("type"));
        assertEquals("ETH", next.getStringExtra("coin"));
        // The coin model travels as a Serializable extra, so its balance "0.5" arrives unchanged.
        assertEquals("0.5", ((WalletCoinModel) next.getSerializableExtra("coin_data")).getMyBalance());
    }
}
