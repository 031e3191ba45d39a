/*
 * Covers two screens that save recurring buys on the server, both fed by WeeklyActivity as the day
 * picker. The token is stored encrypted and the coin types cached before any screen is built. The
 * BTC plan goes through SelectCoinActivity, SBPActivity and the picker, then the test checks the
 * saved plan and the charge on the INR balance. The older SipInvestmentPlanActiivity is built
 * early, so it has finished loading by the end, and then saves a weekly ETH plan for Friday. The
 * picker's result is passed back by hand each time.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import crypto.cipher.util.CipherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Pick BTC for a recurring buy, choose weekly on Wednesday, enter an amount, enable; the server saves and runs the plan (the older plan screen first offers a new plan, then saves a weekly ETH plan on the picked Friday). */
@RunWith(RobolectricTestRunner.class)
public class RecurringBuyFlowTest extends WithServer {

    @Test
    public void weeklyPlanIsSavedAndRunOnTheServer() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000331", "secret123", "IN");
        store.credit(user, "INR", new BigDecimal("5000"));
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // These screens read the token through CipherUtil, so it is stored encrypted with the same
        // passphrase.
        prefs.putString("authorized_oauth_token", CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));
        // The coin list screens read the coin types from this cached JSON, not from the server.
        prefs.putString("coin_from_api", new Gson().toJson(ApiClient.create(null).getCoinTypes().execute().body()));

        // the older plan screen, as its coin list (CoinSelectorActivityForPA) opens it, offers a new user a new plan
        SipInvestmentPlanActiivity older = Robolectric.buildActivity(SipInvestmentPlanActiivity.class, new Intent(RuntimeEnvironment.getApplication(), SipInvestmentPlanActiivity.class)
                .putExtra("selectedCoin", "ETH").putExtra("show_passcode", "false")).setup().get();
        // The button reads CONFIRM once the server has answered that the user has no plan yet.
        waitFor(() -> older.confirmButton.getText().toString().equals("CONFIRM"));

        // as the "SBP" tile of the More menu opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SelectCoinActivity.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("type", "SBP");
        SelectCoinActivity select = Robolectric.buildActivity(SelectCoinActivity.class, open).setup().get();
        int btc = 0;
        while (!select.coins.get(btc).getCoin().equals("BTC")) btc++;
        RecyclerView coins = select.findViewById(R.id.coin_recycler);
        // Scrolling first makes sure a view holder exists for BTC before it is clicked.
        coins.scrollToPosition(btc);
        ShadowLooper.idleMainLooper();
        coins.findViewHolderForAdapterPosition(btc).itemView.performClick();
        // The row starts SBPActivity after a delay, so the clock is moved 500 ms.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent sbpIntent = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(SBPActivity.class.getName(), sbpIntent.getComponent().getClassName());
        assertEquals("BTC", sbpIntent.getStringExtra("coin"));

        SBPActivity sbp = Robolectric.buildActivity(SBPActivity.class, sbpIntent).setup().get();
        waitFor(() -> sbp.loaderIcon.getVisibility() == View.GONE); // the plan's reply: a new user has none yet
        sbp.weeklyOption.performClick();
        Intent weeklyIntent = shadowOf(sbp).getNextStartedActivityForResult().intent;
        assertEquals(WeeklyActivity.class.getName(), weeklyIntent.getComponent().getClassName());
        WeeklyActivity weekly = Robolectric.buildActivity(WeeklyActivity.class, weeklyIntent).setup().get();
        weekly.findViewById(R.id.wedTV).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the pick closes the picker after 200 ms
        assertTrue(weekly.isFinishing());
        // Robolectric does not pass results between activities built apart, so the picker's result
        // code and intent are handed to the plan screen by hand.
        shadowOf(sbp).receiveResult(weeklyIntent, shadowOf(weekly).getResultCode(), shadowOf(weekly).getResultIntent());
        ShadowLooper.idleMainLooper();

        ((EditText) sbp.findViewById(R.id.amountText)).setText("1000");
        sbp.findViewById(R.id.enable_btn).performClick();
        // The sheet shows only after the server has saved the plan and replied.
        waitFor(() -> sbp.bottomSheetDialog.isShowing());
        assertEquals("Recurring buy saved", sbp.messageView.getText().toString());
        Map<String, Object> plan = user.list("sbp").get(0);
        assertEquals("BTC", plan.get("coin"));
        assertEquals("1000", plan.get("amount"));
        assertEquals("WEEKLY", plan.get("period"));
        assertEquals("4", plan.get("day")); // Wednesday, numbered as java.util.Calendar
        // 5000 less the 1000 plan amount leaves 4000, so exactly one instalment was bought at save
        // time.
        assertEquals(0, new BigDecimal("4000").compareTo(user.balance("INR"))); // first instalment bought
        assertTrue(user.balance("BTC").signum() > 0);

        sbp.bottomSheetDialog.findViewById(R.id.btnYes).performClick();
        // Yes on the sheet finishes the plan screen with result 102.
        assertEquals(102, shadowOf(sbp).getResultCode());
        assertEquals("success", shadowOf(sbp).getResultIntent().getStringExtra("message"));

        // the older screen keeps the weekday its picker answers with (result 104): an ETH plan on Friday
        older.findViewById(R.id.idBtnWeekly).performClick();
        Intent olderWeeklyIntent = shadowOf(older).getNextStartedActivityForResult().intent;
        WeeklyActivity olderWeekly = Robolectric.buildActivity(WeeklyActivity.class, olderWeeklyIntent).setup().get();
        olderWeekly.findViewById(R.id.friTV).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // As with SBPActivity, the older screen only learns the picked day through this hand-made
        // result.
        shadowOf(older).receiveResult(olderWeeklyIntent, shadowOf(olderWeekly).getResultCode(), shadowOf(olderWeekly).getResultIntent());
        ((EditText) older.findViewById(R.id.idetxtAmountValue)).setText("500");
        older.confirmButton.performClick();
        // The ETH plan is added after the BTC one, so it is read at index 1.
        waitFor(() -> user.list("sbp").size() == 2);
        assertEquals("ETH", user.list("sbp").get(1).get("coin"));
        assertEquals("WEEKLY", user.list("sbp").get(1).get("period"));
        // Counting from Sunday as 1, Friday is 6, as Wednesday is 4 in the first plan.
        assertEquals("6", user.list("sbp").get(1).get("day")); // Friday, numbered as java.util.Calendar
    }
}
