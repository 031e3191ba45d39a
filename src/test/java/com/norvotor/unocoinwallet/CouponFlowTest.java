package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Job 72: type a coupon code, accept the terms and apply it; the coupon's value is credited. */
@RunWith(RobolectricTestRunner.class)
public class CouponFlowTest extends WithServer {

    @Test
    public void appliedCouponCreditsTheWallet() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100072", "secret123", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("fiat", "INR");
        CouponActivity coupon = Robolectric.buildActivity(CouponActivity.class, open).setup().get();
        coupon.couponEditText.setText("WELCOME50");
        coupon.termsLayout.performClick();
        coupon.applyButton.performClick();
        waitFor(() -> coupon.statusCode == 200);

        assertEquals(0, new BigDecimal("100").compareTo(user.balance("INR")));
        assertTrue(user.profile.containsKey("coupon.WELCOME50"));
        assertEquals("COUPON", user.list("transactions").get(0).get("order_type"));
    }
}
