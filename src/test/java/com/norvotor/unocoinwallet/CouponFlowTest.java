package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norvotor.unocoinwallet.fragments.CouponCardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Job 72: pick one of the coupons the user holds, accept the terms and apply it; the coupon's value is credited and it leaves the list. */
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
}
