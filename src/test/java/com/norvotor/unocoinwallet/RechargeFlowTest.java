/*
 * Credits a server user with 1000 INR, then opens the recharge page for the Mobile category with a
 * number. The test waits for the page to find the number's operator. It then types an amount,
 * confirms on the bottom sheet and waits for the server to take the payment. After that it checks
 * the wallet balance, the stored recharge record, the message, and the result returned once the
 * success dialog is closed.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvotor.unocoinwallet.pojos.CategoryPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Map;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The number's operator is looked up, an amount typed and confirmed; the recharge is paid from the INR wallet. */
@RunWith(RobolectricTestRunner.class)
public class RechargeFlowTest extends WithServer {

    @Test
    public void confirmedRechargeIsPaidFromTheWallet() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100065", "secret123", "IN");
        store.credit(user, "INR", new BigDecimal("1000"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        // The page decides which operator list to search from this category and its slug.
        CategoryPojo category = new CategoryPojo();
        category.setName("Phone name");
        category.setSlug("Mobile");
        category.setEnabled(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RechargePage.class)
                .putExtra("category", category).putExtra("fiat", "INR").putExtra("mobile", "9811012345");
        RechargePage page = Robolectric.buildActivity(RechargePage.class, open).setup().get();
        waitFor(() -> page.operatorResponse != null); // operator of the number found among the Prepaid operators
        assertEquals("Vi, Delhi", page.connectionText.getText().toString()); // the number series 9811

        page.amountEditText.setText("199");
        // Proceed only opens the confirm sheet; the request is sent by yesButton.
        page.proceedButton.performClick();
        assertTrue(page.bottomSheetDialog.isShowing());
        page.yesButton.performClick();
        // The test waits for pendingAction to read 200 before reading the server's records.
        waitFor(() -> page.pendingAction == 200);

        // 1000 less 199 leaves 801; compareTo ignores scale, so 801.00 would match as well.
        assertEquals(0, new BigDecimal("801").compareTo(user.balance("INR")));
        Map<String, Object> recharge = user.list("recharge").get(0);
        // The server keeps the amount as a string, so it is parsed before the compare.
        assertEquals(0, new BigDecimal("199").compareTo(new BigDecimal((String) recharge.get("amount"))));
        assertEquals("9811012345", recharge.get("number"));
        assertEquals("Vi", recharge.get("brand"));
        assertTrue(page.messageView.getText().toString().contains("for 9811012345 done"));
        // The same yesButton serves as OK on the success dialog and finishes the page.
        page.yesButton.performClick(); // OK on the success dialog
        assertEquals(103, shadowOf(page).getResultCode());
        assertEquals("success", shadowOf(page).getResultIntent().getStringExtra("message"));
    }
}
