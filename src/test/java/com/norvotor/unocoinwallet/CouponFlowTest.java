package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.norvotor.unocoinwallet.fragments.CouponCardFragment;
import com.norvotor.unocoinwallet.fragments.CouponDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import crypto.cipher.util.CipherUtil;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Pick one of the coupons the user holds, accept the terms and apply it; the coupon's value is credited and it leaves the list. The older coupon page shows a redeemed coupon with its value and expiry; the dashboard's daily pop-up pages through the coupons the user still holds. */
@RunWith(RobolectricTestRunner.class)
public class CouponFlowTest extends WithServer {

    @Test
    public void pickedCouponCreditsTheWallet() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100072", "secret123", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("fiat", "INR");
        CouponActivity coupon = Robolectric.buildActivity(CouponActivity.class, open).setup().get();
        waitFor(() -> coupon.coupons.size() == 3); // the coupons every user holds
        coupon.couponsPager.measure(0, 0);
        coupon.couponsPager.layout(0, 0, 1080, 600);
        ShadowLooper.idleMainLooper();
        CouponCardFragment card = (CouponCardFragment) coupon.getSupportFragmentManager().getFragments().get(0);
        card.couponBackground.performClick(); // its code goes into the input
        assertEquals("ETHDROP", coupon.couponEditText.getText().toString());
        coupon.termsLayout.performClick();
        coupon.applyButton.performClick();
        waitFor(() -> coupon.statusCode == 200);

        assertEquals(0, new BigDecimal("0.0005").compareTo(user.balance("ETH")));
        assertTrue(user.profile.containsKey("coupon.ETHDROP"));
        assertEquals("COUPON", user.list("transactions").get(0).get("order_type"));
        coupon.yesButton.performClick(); // OK on the message: the list is fetched again
        waitFor(() -> coupon.coupons.size() == 2);
    }

    @Test
    public void olderCouponPageShowsTheRedeemedCouponInItsPager() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100073", "secret123", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        // nothing in the app opens the older coupon page (the menu that did is absent)
        CouponCodeActivity page = Robolectric.buildActivity(CouponCodeActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouponCodeActivity.class)
                .putExtra("show_passcode", "false")).setup().get();
        ((EditText) page.findViewById(R.id.txtCouponField)).setText("WELCOME50");
        page.findViewById(R.id.btnApplyCoupon).performClick();
        ViewPager2 pager = page.findViewById(R.id.coupons_pager);
        waitFor(() -> pager.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper(); // the pager lays its page out
        View shown = ((RecyclerView) pager.getChildAt(0)).getChildAt(0);
        assertEquals("WELCOME50", ((TextView) shown.findViewById(R.id.couponCode)).getText().toString());
        assertEquals("50", ((TextView) shown.findViewById(R.id.couponValue)).getText().toString()); // the coupon's stored value and expiry
        assertEquals(LocalDate.now().plusDays(30).toString(), ((TextView) shown.findViewById(R.id.couponExpiry)).getText().toString());
    }

    @Test
    public void dashboardPopUpShowsTheCouponsStillHeld() throws Exception {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("is_first_time", "1");
        prefs.putString("coupon_count_timer", "0"); // the pop-up was last seen more than a day ago
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100074", "secret123", "IN");
        user.profile.put("coupon.WELCOME50", Store.now()); // already redeemed
        prefs.putString("authorized_oauth_token", CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).setup().get();
        waitFor(() -> dashboard.couponDialog != null);
        ViewPager2 pager = dashboard.couponDialog.findViewById(R.id.coupon_dialog_pager);
        assertEquals(2, pager.getAdapter().getItemCount()); // BTC100 and ETHDROP
        ShadowLooper.idleMainLooper();
        CouponDialogFragment page = (CouponDialogFragment) dashboard.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CouponDialogFragment).findFirst().get();
        assertEquals("100 INR", page.moneyWorthText.getText().toString());
        assertEquals("Expiring on " + LocalDate.now().plusDays(15).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)), page.expiryDateText.getText().toString());
    }
}
