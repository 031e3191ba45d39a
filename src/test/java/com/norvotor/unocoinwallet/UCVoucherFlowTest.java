/*
 * Exercises the platform voucher screens against the test server's Store. The first test buys a
 * 1000 INR voucher in BTC through UCVoucherPurchaseActivity's estimate dialog. It then reloads the
 * voucher with 500 INR in BTC, using voucher info fetched from the API, and redeems 600 INR of it
 * into ETH by card id and PIN in UCVoucherRedeemActivity. After each step it checks the card's
 * balance field and the user's coin balances. The second test adds a voucher map straight to the
 * user's voucher list and checks that a redeem value made of only a decimal point is refused.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Buy a platform voucher worth 1000 INR paid in BTC, after the server's estimate; reload it in BTC and redeem part of it into ETH. */
@RunWith(RobolectricTestRunner.class)
public class UCVoucherFlowTest extends WithServer {

    @Test
    public void estimatedVoucherIsBoughtWithBtc() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000069", "Secret1234", "IN");
        store.credit(user, "BTC", new BigDecimal("0.01"));
        String token = store.newToken(user);
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", token);

        UCVoucherActivity home = Robolectric.buildActivity(UCVoucherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UCVoucherActivity.class).putExtra("fiat", "INR")).setup().get();
        home.findViewById(R.id.purchase_btn).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(UCVoucherPurchaseActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("PURCHASE", open.getStringExtra("type"));

        UCVoucherPurchaseActivity buy = Robolectric.buildActivity(UCVoucherPurchaseActivity.class, open).setup().get();
        ((Chip) buy.coinGroup.findViewWithTag("BTC")).performClick();
        buy.amountText.setText("1000");
        buy.estimateButton.performClick();
        waitFor(() -> buy.estimateDialog.isShowing());
        buy.estimateDialog.findViewById(R.id.proceed_btn).performClick();
        // responseCode becomes 200 once the purchase made after Proceed in the estimate dialog
        // succeeds.
        waitFor(() -> buy.responseCode == 200);

        // The BTC paid is read from the stored voucher's amount. The balance check is exact: 0.01
        // minus the amount paid must equal the remaining BTC, and compareTo makes differences in
        // scale irrelevant.
        BigDecimal paid = new BigDecimal(user.list("voucher").get(0).get("amount").toString());
        assertEquals(0, new BigDecimal("0.01").subtract(paid).compareTo(user.balance("BTC")));
        double inr = paid.doubleValue() * store.market("BTC", "INR").last.doubleValue(); // 1000 INR at the (moving) market rate
        // The INR value only needs to fall within 5% either side of 1000, so a rate that moves
        // between estimate and purchase still passes.
        assertTrue("paid " + inr + " INR", inr > 950 && inr < 1050);
        assertEquals(1, user.list("voucher").size());
        assertEquals("BTC", user.list("voucher").get(0).get("coin"));
        buy.yesButton.performClick(); // "OK" on the success message
        assertTrue(buy.isFinishing());
        assertEquals(102, shadowOf(buy).getResultCode());
        assertEquals("success", shadowOf(buy).getResultIntent().getStringExtra("message"));

        // reloaded with 500 INR more, paid in BTC
        Map<String, Object> card = user.list("voucher").get(0);
        // The reload screen takes a UCVoucherInfo in selected_voucher, so it is fetched from the
        // API. The same info's card id and PIN are used for the redeem later.
        UCVoucherInfo info = ApiClient.create(null).getUcVoucherInfoSimple("Bearer " + token).execute().body().getVoucher().get(0);
        UCVoucherPurchaseActivity reload = Robolectric.buildActivity(UCVoucherPurchaseActivity.class, new Intent(RuntimeEnvironment.getApplication(), UCVoucherPurchaseActivity.class)
                .putExtra("fiat", "INR").putExtra("type", "RELOAD").putExtra("selected_voucher", info)).setup().get();
        ((Chip) reload.coinGroup.findViewWithTag("BTC")).performClick();
        reload.amountText.setText("500");
        reload.estimateButton.performClick();
        waitFor(() -> reload.estimateDialog.isShowing());
        // The estimate's grand total must begin with 500, the INR amount typed.
        assertTrue(reload.grandTotal.getText().toString().startsWith("500"));
        reload.estimateDialog.findViewById(R.id.proceed_btn).performClick();
        waitFor(() -> reload.responseCode == 200);
        // card is the stored voucher map itself, so its balance string reads 1500 after 1000 plus
        // 500.
        assertEquals("1500", card.get("balance"));
        // The reload's BTC volume is taken from the first transactions entry. The BTC balance must
        // equal 0.01 minus both payments, and the reload must cost under 525 INR, 5% above 500.
        BigDecimal reloadPaid = new BigDecimal((String) user.list("transactions").get(0).get("volume"));
        assertEquals(0, new BigDecimal("0.01").subtract(paid).subtract(reloadPaid).compareTo(user.balance("BTC")));
        assertTrue(reloadPaid.doubleValue() * store.market("BTC", "INR").last.doubleValue() < 525);

        // 600 INR of it redeemed into ETH by card number and PIN
        UCVoucherRedeemActivity redeem = Robolectric.buildActivity(UCVoucherRedeemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UCVoucherRedeemActivity.class).putExtra("fiat", "INR")).setup().get();
        redeem.cardIdInput.setText(info.getCardId());
        redeem.cardPinInput.setText(info.getCardPin());
        redeem.redeemButton.performClick();
        // The first redeem click, with only the card id and PIN, loads voucherInfo. The second
        // click, after a coin and value are set, brings up the estimate.
        waitFor(() -> redeem.voucherInfo != null);
        ((Chip) redeem.coinGroup.findViewWithTag("ETH")).performClick();
        redeem.redeemValueInput.setText("600");
        redeem.redeemButton.performClick();
        waitFor(() -> redeem.estimateDialog.isShowing());
        redeem.estimateDialog.findViewById(R.id.proceed_btn).performClick();
        waitFor(() -> redeem.requestStatus == 200);
        // 1500 minus 600 leaves 900. The ETH received must be worth within 5% of 600 INR at the
        // market rate.
        assertEquals("900", card.get("balance"));
        double eth = user.balance("ETH").doubleValue() * store.market("ETH", "INR").last.doubleValue();
        assertTrue("got " + eth + " INR of ETH", eth > 570 && eth < 630);
    }

    /** A redeem amount that is no number (only a decimal point) is refused with the invalid-amount message; nothing is redeemed. */
    @Test
    public void aRedeemAmountThatIsNoNumberIsRefused() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000269", "Secret1234", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));
        // The voucher map goes straight into the user's voucher list, so no purchase call is
        // needed. Its balance is kept as a string, like the balance a purchase stores.
        Map<String, Object> card = new HashMap<>(); // a platform voucher worth 1000 INR, as a purchase leaves it
        card.put("card_id", "VO269A");
        card.put("card_pin", "026900");
        card.put("balance", "1000");
        card.put("is_internal_card", 1);
        card.put("status", 1);
        user.list("voucher").add(card);

        UCVoucherRedeemActivity redeem = Robolectric.buildActivity(UCVoucherRedeemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UCVoucherRedeemActivity.class).putExtra("fiat", "INR")).setup().get();
        redeem.cardIdInput.setText("VO269A");
        redeem.cardPinInput.setText("026900");
        redeem.redeemButton.performClick();
        waitFor(() -> redeem.voucherInfo != null);
        ((Chip) redeem.coinGroup.findViewWithTag("ETH")).performClick();
        // A lone decimal point is typed, which cannot be parsed as a number.
        redeem.redeemValueInput.setText(".");
        redeem.redeemButton.performClick();

        // The snackbar is read right after the click with no wait, so the test requires the
        // refusal to appear synchronously. The unchanged 1000 balance shows no redeem reached the
        // store.
        assertEquals(redeem.getString(R.string.errorValidAmount),
                ((TextView) redeem.snackbarView.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals("1000", card.get("balance"));
    }
}
