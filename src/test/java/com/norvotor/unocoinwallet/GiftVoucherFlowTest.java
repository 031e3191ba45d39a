package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.pojos.CategoryPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/**
 * Job 67: pick a brand, a denomination and the INR wallet, accept the terms and buy the gift card. Job 16 (the app's
 * own part): the success message is followed by the rate-us prompt; a rating opens the Play Store page and stops the prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftVoucherFlowTest extends WithServer {

    private static View row(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void boughtGiftCardIsPaidFromTheWalletAndARatingOpensThePlayStore() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100067", "secret123", "IN");
        store.credit(user, "INR", new BigDecimal("5000"));
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", store.newToken(user));

        CategoryPojo category = new CategoryPojo();
        category.setName("Vouchers");
        category.setSlug("Vouchers");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GiftVouchers.class)
                .putExtra("category", category).putExtra("fiat", "INR");
        GiftVouchers list = Robolectric.buildActivity(GiftVouchers.class, open).setup().get();
        row(list.voucherRecycler, 0).performClick(); // Amazon
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PurchaseVoucherPage.class.getName(), next.getComponent().getClassName());

        PurchaseVoucherPage page = Robolectric.buildActivity(PurchaseVoucherPage.class, next).setup().get();
        waitFor(() -> page.coinChipGroup.getChildCount() == 3);
        page.denominationInput.performClick();
        row(page.denominationRecycler, 1).performClick(); // 1000
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        page.coinChipGroup.findViewWithTag("INR").performClick();
        page.purchaseButton.performClick();
        waitFor(() -> page.bottomSheet.isShowing());
        page.bottomSheet.findViewById(R.id.tnc_check).performClick();
        page.bottomSheet.findViewById(R.id.purchase_btn).performClick();
        waitFor(() -> page.resultCode == 200);

        assertEquals(0, new BigDecimal("4000").compareTo(user.balance("INR")));
        assertEquals(1, user.list("giftcard").size());
        Map<String, Object> card = user.list("giftcard").get(0);
        assertEquals(0, new BigDecimal("1000").compareTo(new BigDecimal((String) card.get("amount"))));

        page.yesButton.performClick(); // OK on the success message: the rate-us prompt follows
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rate_bar)).setRating(5);
        assertEquals("3", prefs.getString("show_rate_dialog")); // never asked again
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()), prefs.getString("rate_us_date"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent market = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + page.getPackageName(), market.getDataString());
        assertTrue(page.isFinishing());
        assertEquals(104, shadowOf(page).getResultCode());
    }
}
