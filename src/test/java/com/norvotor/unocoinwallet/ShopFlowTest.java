/*
 * Checks the shop's category tiles against what the server offers. With a signed-in user's token
 * stored, ShopActivity is opened for INR, and the test waits until loading ends and the first
 * utility tile is enabled. A recharge tile that is not offered only shows a message naming it. The
 * first utility tile opens VendorList with its category and fiat.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.pojos.CategoryPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The shop enables the categories the server offers; an offered tile opens its vendor list, another one only a message. */
@RunWith(RobolectricTestRunner.class)
public class ShopFlowTest extends WithServer {

    /**
     * A RecyclerView creates no view holders until it is measured and laid out. A 1000 by 1000 box
     * is enough for findViewHolderForAdapterPosition to return the first rows.
     */
    private static RecyclerView laidOut(ShopActivity shop, int id) {
        RecyclerView grid = shop.findViewById(id);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        return grid;
    }

    @Test
    public void offeredCategoryOpensItsVendorsAndOthersStayDisabled() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000064", "Secret1234", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("fiat", "INR")).setup().get();
        // The enabled flag is awaited as well as loaded, because the assertions below read the
        // flags that the server's reply sets.
        waitFor(() -> shop.loaded && ((CategoryPojo) shop.utilityItems.get(0)).isEnabled());
        assertTrue(((CategoryPojo) shop.rechargeItems.get(0)).isEnabled()); // Mobile, from Prepaid/Postpaid
        assertEquals(false, ((CategoryPojo) shop.rechargeItems.get(1)).isEnabled()); // Landline is not offered

        laidOut(shop, R.id.rechargeRecycler).findViewHolderForAdapterPosition(1).itemView.performClick();
        // A null next activity shows that the disabled tile started nothing.
        assertNull(shadowOf(shop).getNextStartedActivity());
        assertTrue(shop.messageView.getText().toString().contains(((CategoryPojo) shop.rechargeItems.get(1)).getName()));
        // The message is dismissed before the utility tile is clicked.
        shop.yesButton.performClick();

        laidOut(shop, R.id.utilitiesRecycler).findViewHolderForAdapterPosition(0).itemView.performClick(); // Electricity
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(VendorList.class.getName(), next.getComponent().getClassName());
        // The category travels as a Serializable extra, and its slug, not its shown name, is
        // compared.
        assertEquals("Electricity", ((CategoryPojo) next.getSerializableExtra("category")).getSlug());
        assertEquals("INR", next.getStringExtra("fiat"));
    }
}
