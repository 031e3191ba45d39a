/*
 * Checks the INR deposit channel list: the screen shows the server's channels in the server's
 * order, and tapping the bank-transfer channel starts the bank deposit screen with that channel's
 * slug, type and limits. The wallet is fetched synchronously through the app's own API client and
 * cached in preferences as JSON before the screen is built. The coin model is parsed from JSON
 * with Gson into the app's model class.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.pojos.ProcessedChannelModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The server's INR deposit channels are listed, and the bank-transfer one opens the bank deposit screen. */
@RunWith(RobolectricTestRunner.class)
public class DepositChannelFlowTest extends WithServer {

    @Test
    public void bankChannelOpensTheBankDepositScreen() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100038", "secret123", "IN");
        String token = store.newToken(user);
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // The same raw token is used twice: stored in preferences for the screen, and sent here as
        // a Bearer header for the wallet fetch.
        prefs.putString("authorized_oauth_token", token);
        // the wallet the dashboard caches before a channel list can open
        prefs.putString("user_wallet", new Gson().toJson(ApiClient.create(null).getWalletV2("Bearer " + token).execute().body()));

        // what DashboardActivity.openDepositChannel starts for INR
        WalletCoinModel inr = new Gson().fromJson("{\"coin\":\"INR\",\"coinName\":\"Indian Rupee\",\"scale\":2,\"myBalance\":\"0\",\"rate\":\"1\",\"hash_url\":\"\"}", WalletCoinModel.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DepositWithdrawChannel.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("type", "deposit").putExtra("coin", "INR").putExtra("coin_data", inr);
        DepositWithdrawChannel screen = Robolectric.buildActivity(DepositWithdrawChannel.class, open).setup().get();
        // walletLoaded is the screen's signal that the channel list has been built from the
        // server's reply.
        waitFor(() -> screen.walletLoaded);

        // -1 marks the bank channel as not found; in that case the slug assertion below fails
        // before the lookup with a negative position.
        int bank = -1;
        // Each slug is followed by a space, which is why the expected string ends with one.
        StringBuilder slugs = new StringBuilder();
        for (int i = 0; i < screen.channels.size(); i++) {
            String slug = ((ProcessedChannelModel) screen.channels.get(i)).getSlug();
            slugs.append(slug).append(' ');
            if (slug.equals("UBA")) bank = i;
        }
        // Compares the full order of the channels, not just whether they are present.
        assertEquals("UPI PSC_UPI PS_UPI IU UBA VAD MW DC ", slugs.toString());

        RecyclerView rows = screen.findViewById(R.id.channelRecycler);
        // Without measure and layout the RecyclerView has no view holders and the lookup returns
        // null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(bank).itemView.performClick();
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FiatBankDeposit.class.getName(), next.getComponent().getClassName());
        assertEquals("UBA", next.getStringExtra("slug"));
        assertEquals("bank_deposit", next.getStringExtra("channel"));
        assertEquals("INR", next.getStringExtra("coin"));
        // The limits reach the bank screen as strings, 100 and 1000000, not as numbers.
        assertEquals("100", next.getStringExtra("minimum_deposit"));
        assertEquals("1000000", next.getStringExtra("maximum_deposit"));
    }
}
