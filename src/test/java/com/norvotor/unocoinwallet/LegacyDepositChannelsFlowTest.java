/*
 * Flow tests for the older deposit and withdrawal channel screens against the in-process wallet
 * server. Each test signs in a new user through signIn and opens a DepoWithChannelsActivity, or a
 * deposit page directly, with the extras its caller would pass. Where there is a list, the test
 * waits for channelsLoaded and uses tap to get the intent a row starts. Each next screen is built
 * from that intent, filled in and submitted. The test then checks the activity started next and
 * the transaction or balance the server recorded. OTPs are read back with WalletServer.lastOtp and
 * typed one digit per field.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.responsemodel.WalletCoinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Map;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/**
 * The older channel list opens the MobiKwik, bank, AirTM and crypto deposits, and the SafexPay deposit page, and the deposits are recorded;
 * The older USDT withdraw list opens the AirTM withdrawal, which is debited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidStart.class)
public class LegacyDepositChannelsFlowTest extends WithServer {

    @Test
    public void inrListOpensTheMobikwikAndBankDepositsAndTheMobikwikDepositIsRecorded() throws Exception {
        Store.User user = WalletServer.store().createUser("+919800000561", "secret123", "IN");
        PreferenceStore prefs = signIn(user);
        // nothing in the app opens the list (its older home is absent): a verified user's INR deposits
        DepoWithChannelsActivity list = Robolectric.buildActivity(DepoWithChannelsActivity.class, new Intent(RuntimeEnvironment.getApplication(), DepoWithChannelsActivity.class)
                .putExtra("type", "deposit").putExtra("INR_BAL", "0").putExtra("isverified", true)).setup().get();
        // Rows exist only once the channels have arrived, so no row is tapped before
        // channelsLoaded is true.
        waitFor(() -> list.channelsLoaded);

        // The MobiKwik row hands the deposit screen the slug MW, which the check below pins.
        Intent mobikwikIntent = tap(list, "MOBIKWIK Wallet");
        assertEquals("MW", mobikwikIntent.getStringExtra("SLUG"));
        InrDepositMobikwikActivity mobikwik = Robolectric.buildActivity(InrDepositMobikwikActivity.class, mobikwikIntent).setup().get();
        // getCreatedFromResId tells which drawable resource the logo was made from, so this proves
        // the MobiKwik logo was chosen.
        assertEquals(R.drawable.mk_title_icon, shadowOf(((ImageView) mobikwik.findViewById(R.id.appLogo)).getDrawable()).getCreatedFromResId()); // the wallet's, by its title
        ((EditText) mobikwik.findViewById(R.id.idetxtAddWithdraw)).setText("500");
        mobikwik.findViewById(R.id.idBtnAddWithdraw).performClick();
        // The deposit is created on the server before MobiKwikActivity is started, so once that
        // start is seen the transaction can be read.
        waitFor(() -> shadowOf(mobikwik).peekNextStartedActivityForResult() != null);
        assertEquals(MobiKwikActivity.class.getName(), shadowOf(mobikwik).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The user is new, so the first listed transaction is the deposit just made.
        Map<String, Object> tx = user.list("transactions").get(0);
        assertEquals("DEPOSIT", tx.get("order_type"));
        assertEquals("500", tx.get("amount"));
        assertEquals("MOBIKWIK", tx.get("channel"));

        // tap pops the next started intent from the list, so this second tap on the same list
        // returns the bank row's intent, not the MobiKwik one.
        Intent bankIntent = tap(list, "BANK");
        InrDepositActivity bank = Robolectric.buildActivity(InrDepositActivity.class, bankIntent).setup().get();
        assertEquals("UBA", bankIntent.getStringExtra("SLUG"));
        // The bank screen loads its channel asynchronously, so the check waits until the loaded
        // channel is named bank_deposit.
        waitFor(() -> bank.depositChannel != null && bank.depositChannel.getName().equals("bank_deposit")); // the bank channel's limits
    }

    @Test
    public void usdtListsOpenTheAirtmDepositAndWithdrawalWhichAreRecordedAfterTheOtp() throws Exception {
        Store.User user = WalletServer.store().createUser("+919800000562", "secret123", "IN");
        PreferenceStore prefs = signIn(user);
        // Saves the server's profile under "user_profile", as the app keeps it, before the USDT
        // screens open.
        UiUtils.INSTANCE.saveAsJson(ApiClient.create(null, ApiService.class).getUserProfile("Bearer " + prefs.getString("authorized_oauth_token")).execute().body(), prefs, "user_profile");
        // A minimal coin model with coin, name and an empty hash_url is all the list and the
        // deposit page are given for USDT.
        WalletCoinModel usdt = new Gson().fromJson("{\"coin\":\"USDT\",\"coinName\":\"Tether\",\"hash_url\":\"\"}", WalletCoinModel.class);
        DepoWithChannelsActivity list = Robolectric.buildActivity(DepoWithChannelsActivity.class, new Intent(RuntimeEnvironment.getApplication(), DepoWithChannelsActivity.class)
                .putExtra("type", "deposit").putExtra("COIN_DETAILS", usdt)).setup().get();
        waitFor(() -> list.channelsLoaded);

        AirtmActivity airtm = Robolectric.buildActivity(AirtmActivity.class, tap(list, "AIRTM")).setup().get();
        ((EditText) airtm.findViewById(R.id.idetxtAddWithdraw)).setText("25");
        airtm.findViewById(R.id.idBtnAddWithdrawAirtm).performClick();
        // The AirTM screen calls the server, which issues the OTP, before starting the OTP screen,
        // so the code is available once that start is seen.
        waitFor(() -> shadowOf(airtm).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(airtm).getNextStartedActivityForResult().intent;
        assertEquals("airtm", otpIntent.getStringExtra("channel"));
        OTPAirtmActivity otp = Robolectric.buildActivity(OTPAirtmActivity.class, otpIntent).setup().get();
        // lastOtp returns the code the server most recently issued, which here is the one for this
        // deposit.
        String code = WalletServer.lastOtp();
        int[] digits = {R.id.digitOne, R.id.digitTwo, R.id.digitThree, R.id.digitFour, R.id.digitFive, R.id.digitSix};
        // One digit per field; after the sixth the OTP screen submits on its own, which the wait
        // below relies on.
        for (int i = 0; i < 6; i++) ((EditText) otp.findViewById(digits[i])).setText(code.substring(i, i + 1));
        waitFor(() -> shadowOf(otp).peekNextStartedActivityForResult() != null);
        assertEquals(AirTmVerificationActivity.class.getName(), shadowOf(otp).getNextStartedActivityForResult().intent.getComponent().getClassName()); // the AirTM page
        Map<String, Object> tx = user.list("transactions").get(0);
        assertEquals("DEPOSIT", tx.get("order_type"));
        assertEquals("USDT", tx.get("coin"));
        // Compared by value, so the scale of the stored amount string does not matter.
        assertEquals(0, new BigDecimal("25").compareTo(new BigDecimal((String) tx.get("amount"))));
        assertEquals("AIRTM", tx.get("channel"));

        // its crypto row opens the deposit page, which, opened again, shows the wallet it stored
        WalletServer.store().credit(user, "USDT", new BigDecimal("40"));
        // "0" marks the stored wallet as absent, so the wait below ends only once the deposit page
        // has saved a fresh one.
        prefs.putString("user_wallet", "0");
        Intent deposit = tap(list, "Crypto Deposit");
        Robolectric.buildActivity(DepositPage.class, deposit).setup();
        waitFor(() -> !prefs.getString("user_wallet").equals("0"));
        // A second DepositPage from the same intent, only created, shows the credited 40 USDT from
        // the saved wallet, formatted with six decimals.
        assertEquals("40.000000", Robolectric.buildActivity(DepositPage.class, deposit).create().get().coinBalanceText.getText().toString());

        // the USDT withdraw list opens the AirTM withdrawal, debited after the OTP
        WalletServer.store().credit(user, "USDT", new BigDecimal("60"));
        // Credits of 40 and 60 give 100 USDT, so the 40 USDT withdrawal below is expected to leave
        // 60.
        DepoWithChannelsActivity withdrawList = Robolectric.buildActivity(DepoWithChannelsActivity.class, new Intent(RuntimeEnvironment.getApplication(), DepoWithChannelsActivity.class)
                .putExtra("type", "withdraw").putExtra("COIN_DETAILS", usdt)).setup().get();
        waitFor(() -> withdrawList.channelsLoaded);
        AirtmActivity withdraw = Robolectric.buildActivity(AirtmActivity.class, tap(withdrawList, "AIRTM")).setup().get();
        ((EditText) withdraw.findViewById(R.id.idetxtAddWithdraw)).setText("40");
        withdraw.findViewById(R.id.layoutTermsCondi).performClick();
        withdraw.findViewById(R.id.idBtnAddWithdrawAirtm).performClick();
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivityForResult() != null);
        OTPAirtmActivity withdrawOtp = Robolectric.buildActivity(OTPAirtmActivity.class, shadowOf(withdraw).getNextStartedActivityForResult().intent).setup().get();
        String withdrawCode = WalletServer.lastOtp();
        for (int i = 0; i < 6; i++) ((EditText) withdrawOtp.findViewById(digits[i])).setText(withdrawCode.substring(i, i + 1));
        // The debit follows the OTP submission asynchronously, so the test waits for the balance
        // to reach 100 − 40 = 60.
        waitFor(() -> user.balance("USDT").compareTo(new BigDecimal("60")) == 0);
    }

    @Test
    public void safexUpiDepositIsRecorded() throws Exception {
        Store.User user = WalletServer.store().createUser("+919800000563", "secret123", "IN");
        PreferenceStore prefs = signIn(user);
        // the channels the tabbed home keeps; nothing in the app opens this page (its channel row is absent)
        prefs.putString("deposit_channels", new Gson().toJson(ApiClient.create(null, ApiService.class).getDepositChannels("Bearer " + prefs.getString("authorized_oauth_token")).execute().body()));
        // The slug S_UPI selects SafexPay's UPI channel, which takes a VPA address along with the
        // amount.
        InrDepositSafeXActivity safex = Robolectric.buildActivity(InrDepositSafeXActivity.class, new Intent(RuntimeEnvironment.getApplication(), InrDepositSafeXActivity.class)
                .putExtra("SLUG", "S_UPI").putExtra("title", "UPI").putExtra("INR_BAL", "0")).setup().get();
        ((EditText) safex.findViewById(R.id.txtVPAAddress)).setText("user@upi");
        ((EditText) safex.findViewById(R.id.idetxtAddWithdraw)).setText("700");
        safex.findViewById(R.id.idBtnAddWithdraw).performClick();
        // The deposit is recorded on the server before InrDepositSafexBridge is started, so the
        // transaction can be read once that start is seen.
        waitFor(() -> shadowOf(safex).peekNextStartedActivityForResult() != null);
        assertEquals(InrDepositSafexBridge.class.getName(), shadowOf(safex).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Map<String, Object> tx = user.list("transactions").get(0);
        assertEquals("700", tx.get("amount"));
        // The slug S_UPI is recorded on the server as the channel SAFEXPAY_UPI.
        assertEquals("SAFEXPAY_UPI", tx.get("channel"));
    }

    @Test
    public void copyingTheCanonicalAddressTwiceShowsTheToastBothTimes() throws Exception {
        signIn(WalletServer.store().createUser("+919800000564", "secret123", "IN"));
        WalletCoinModel ltc = new Gson().fromJson("{\"coin\":\"LTC\",\"coinName\":\"Litecoin\",\"hash_url\":\"\"}", WalletCoinModel.class);
        DepositPage page = Robolectric.buildActivity(DepositPage.class, new Intent(RuntimeEnvironment.getApplication(), DepositPage.class).putExtra("COIN_DETAILS", ltc)).setup().get();
        // The address is set by hand, so the copy does not depend on a wallet fetch.
        page.canonicalAddressText.setText("MQd1fJwqBJvwLuyhr17PhJFKkmZJtGxGnC");
        page.canonicalAddressText.performClick();
        page.canonicalAddressText.performClick(); // a plain text toast has no view
        // Each click must show its own toast; a count of 1 would mean the second copy showed
        // nothing.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * Stores the three preferences the channel screens read: the bearer token, organization 1, and
     * the server's first platform serialized with Gson. Returns the store so tests can change more
     * preferences.
     */
    private static PreferenceStore signIn(Store.User user) throws Exception {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", WalletServer.store().newToken(user));
        prefs.putString("org_id", "1");
        prefs.putString("platform_info", new Gson().toJson(ApiClient.create(null, ApiService.class).getPlatforms().execute().body().get(0))); // India, as the login stores it
        return prefs;
    }

    /** Taps the list's row with this name and returns what it opens. */
    private static Intent tap(DepoWithChannelsActivity list, String name) {
        // Robolectric runs no layout pass by itself; measuring and laying the list out 4000 pixels
        // high creates view holders for the rows. A row placed beyond that height would get none,
        // and its lookup would return null.
        RecyclerView rows = list.findViewById(R.id.rvCategories);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            // A name that matches no row starts nothing, and the read below then fails on a null
            // entry.
            if (((TextView) row.itemView.findViewById(R.id.channelName)).getText().toString().equals(name)) row.itemView.performClick();
        }
        // Removes the started-for-result entry from the list's queue, so the next tap on the same
        // list reads its own intent.
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }
}
