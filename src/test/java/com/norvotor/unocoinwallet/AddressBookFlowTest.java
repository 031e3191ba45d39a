/*
 * Drives the address-book flow end to end against the in-process wallet server. A signed-in user
 * with a seeded coin list opens AddressBook, which starts AddAddressActivity for a result. The
 * test runs that screen itself, picks BTC from its coin sheet and saves a named address. It then
 * checks the server's addressbook list and hands the result back so the book shows the new entry.
 * The book is paused while the add screen runs and resumed only after it receives the result, as
 * Android would switch between the two.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.pojos.CoinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Add an address from the address book; the server holds it and the book lists it. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookFlowTest extends WithServer {

    @Test
    public void addedAddressIsStoredOnTheServerAndListed() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100054", "secret123", "IN");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", store.newToken(user));
        // The coin list comes from the same server through ApiClient and is stored as Gson JSON
        // before any screen starts, so the screens opened later read the server's own coins.
        prefs.putString("coin_from_api", new Gson().toJson(ApiClient.create(null).getCoinTypes().execute().body()));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddressBook.class).putExtra("fiat", "INR").putExtra("region", "IN");
        ActivityController<AddressBook> controller = Robolectric.buildActivity(AddressBook.class, open).setup();
        AddressBook book = controller.get();
        waitFor(() -> book.messageText.getVisibility() == android.view.View.VISIBLE); // empty book loaded
        book.findViewById(R.id.idButtonAddAddress).performClick();
        // Robolectric records the start instead of launching it. The recorded intent is reused to
        // build the add screen and later to deliver its result.
        Intent addIntent = shadowOf(book).getNextStartedActivityForResult().intent;
        assertEquals(AddAddressActivity.class.getName(), addIntent.getComponent().getClassName());
        controller.pause();

        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, addIntent).setup().get();
        add.findViewById(R.id.coinText).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView coins = add.coinSheet.findViewById(R.id.coin_recycler);
        int btc = 0;
        while (!((CoinModel) add.coins.get(btc)).getCoin().equals("BTC")) btc++;
        coins.scrollToPosition(btc);
        ShadowLooper.idleMainLooper();
        // Scrolling and idling first lets RecyclerView lay out and bind that row, because
        // findViewHolderForAdapterPosition returns null for a position with no bound holder.
        coins.findViewHolderForAdapterPosition(btc).itemView.performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the sheet closes after 400 ms
        waitFor(() -> "BTC".equals(add.selectedCoin) && !add.coinSheet.isShowing());
        ((EditText) add.findViewById(R.id.nameText)).setText("Cold wallet");
        ((EditText) add.findViewById(R.id.addressText)).setText("bc1qcoldwallet0address54");
        add.findViewById(R.id.saveBtn).performClick();
        waitFor(add::isFinishing);
        assertEquals(102, shadowOf(add).getResultCode());

        List<Map<String, Object>> saved = user.list("addressbook");
        assertEquals(1, saved.size());
        assertEquals("BTC", saved.get(0).get("coin"));
        assertEquals("bc1qcoldwallet0address54", saved.get(0).get("address"));
        assertEquals("Cold wallet", saved.get(0).get("nick_name"));

        // The result code and intent the add screen set are delivered to the book together with
        // the original request intent, as the framework would on return.
        shadowOf(book).receiveResult(addIntent, 102, shadowOf(add).getResultIntent());
        controller.resume();
        waitFor(() -> book.addressList.size() == 1);
        assertEquals("bc1qcoldwallet0address54", book.addressList.get(0).getAddress());
    }
}
