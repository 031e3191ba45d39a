/*
 * Buys gift cards through three screens and then checks the rate-us follow-up. The brand list
 * starts the purchase page for a result. That page loads coin chips, takes a denomination, a count
 * and a coin, and pays once the terms box is ticked. The server's giftcard order and the sender's
 * BTC balance are checked, with the price allowed to move. A 5-star rating stores preferences and
 * opens the market page for the app's package. The shop history row then opens a viewer holding
 * both cards. A second test checks that a card-details response survives Java serialization.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.pojos.CategoryPojo;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionItem;
import com.norvotor.unocoinwallet.responses.vouchers.VoucherDetailsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/**
 * Pick a brand, a denomination, two cards and the BTC wallet, accept the terms and buy the gift cards; the shop history opens them. Then the app's
 * own part: the success message is followed by the rate-us prompt; a rating opens the Play Store page and stops the prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftVoucherFlowTest extends WithServer {

    /**
     * Returns a row's view once it is bound. The holder is null until the list has laid out that
     * position, so this polls for up to 10 s and fails the assertion if the row never appears.
     */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void boughtGiftCardIsPaidFromTheWalletAndARatingOpensThePlayStore() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100067", "secret123", "IN");
        store.credit(user, "BTC", new BigDecimal("0.01"));
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        String token = store.newToken(user);
        prefs.putString("authorized_oauth_token", token);

        CategoryPojo category = new CategoryPojo();
        category.setName("Vouchers");
        category.setSlug("Vouchers");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GiftVouchers.class)
                .putExtra("category", category).putExtra("fiat", "INR");
        GiftVouchers list = Robolectric.buildActivity(GiftVouchers.class, open).setup().get();
        row(list.voucherRecycler, 0).performClick(); // Amazon
        // The purchase page is started during the click itself, so it is read without waiting.
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PurchaseVoucherPage.class.getName(), next.getComponent().getClassName());

        PurchaseVoucherPage page = Robolectric.buildActivity(PurchaseVoucherPage.class, next).setup().get();
        // Three chips appear once the page has loaded the wallet's coins.
        waitFor(() -> page.coinChipGroup.getChildCount() == 3);
        page.denominationInput.performClick();
        row(page.denominationRecycler, 1).performClick(); // 1000
        // Main-looper time moves on 300 ms so the chosen denomination is applied before the count
        // changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // One click on plus raises the count to the two cards the total below expects.
        page.plusButton.performClick(); // two cards
        // Chips carry their coin symbol as a tag, which is how BTC is found.
        page.coinChipGroup.findViewWithTag("BTC").performClick();
        page.purchaseButton.performClick();
        waitFor(() -> page.bottomSheet.isShowing());
        // 2 cards × 1,000 = 2,000, shown with a grouping comma; startsWith ignores whatever
        // follows the number.
        assertTrue(((TextView) page.bottomSheet.findViewById(R.id.totalCostVal)).getText().toString().startsWith("2,000")); // 2 x 1,000
        // The terms box is ticked before buying, as the purchase requires.
        page.bottomSheet.findViewById(R.id.tnc_check).performClick();
        page.bottomSheet.findViewById(R.id.purchase_btn).performClick();
        // resultCode holds the HTTP status of the purchase call.
        waitFor(() -> page.resultCode == 200);

        // Both cards form a single order, and its amount is the 1000 face value of one card.
        assertEquals(1, user.list("giftcard").size());
        Map<String, Object> order = user.list("giftcard").get(0);
        assertEquals(0, new BigDecimal("1000").compareTo(new BigDecimal((String) order.get("amount"))));
        BigDecimal paid = new BigDecimal((String) order.get("paid"));
        // The remaining BTC must equal 0.01 minus the paid amount recorded on the order.
        assertEquals(0, new BigDecimal("0.01").subtract(paid).compareTo(user.balance("BTC")));
        double inr = paid.doubleValue() * store.market("BTC", "INR").last.doubleValue(); // 2,000 INR at the (moving) BTC price
        // The BTC price keeps moving, so the INR value of what was paid only has to fall within
        // 100 of 2,000, that is between 1900 and 2100.
        assertTrue("paid " + inr + " INR", inr > 1900 && inr < 2100);

        page.yesButton.performClick(); // OK on the success message: the rate-us prompt follows
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rate_bar)).setRating(5);
        // After a rating, show_rate_dialog is set to "3" and rate_us_date to today's date in
        // dd/MM/yyyy.
        assertEquals("3", prefs.getString("show_rate_dialog")); // never asked again
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()), prefs.getString("rate_us_date"));
        // The market intent is started only after another 300 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent market = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + page.getPackageName(), market.getDataString());
        assertTrue(page.isFinishing());
        // With the rating done, the page finishes with result code 104.
        assertEquals(104, shadowOf(page).getResultCode());

        // the shop history's row of the order opens its two cards
        TransactionItem row = ApiClient.create(null).getTransactionHistory("Bearer " + token, "RECHARGE", "all", "1").execute().body().getData().get(0);
        ViewVoucherPurchased cards = Robolectric.buildActivity(ViewVoucherPurchased.class, new Intent(RuntimeEnvironment.getApplication(), ViewVoucherPurchased.class)
                .putExtra("fiat", "INR").putExtra("transaction_item", row)).setup().get();
        waitFor(() -> cards.voucherDetails != null);
        // The pager holds one page per card, so it has two.
        assertEquals(2, cards.voucherPager.getAdapter().getItemCount());
        assertEquals("Amazon", cards.voucherDetails.getBrandDetails().get(0).getBrandName());
    }

    @Test
    public void voucherDetailsWithCardsCanBeWrittenAsASerializableExtra() throws Exception {
        // Gson builds a response with one card detail that holds one item. ObjectOutputStream
        // throws NotSerializableException if any object reachable from it is not Serializable, so
        // the object must pass through Java serialization intact.
        VoucherDetailsResponse details = new Gson().fromJson("{\"card_details\":[{\"product_name\":\"Amazon\",\"items\":[{\"dealNo\":\"1\"}]}]}", VoucherDetailsResponse.class);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(details); // threw NotSerializableException for the card items
    }
}
