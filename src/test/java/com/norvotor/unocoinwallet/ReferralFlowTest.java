/*
 * Gives a server user five referral records, stores its token and caches its profile the way the
 * profile screens do. The test then opens the referral screen and waits for it to load. It checks
 * the user's own code and the fee share that the server's rule gives for five referrals. Finally
 * it taps share and checks that the shared text carries the code.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The referral screen shows the referral fee the server's rule gives the user and shares the user's own referral code. */
@RunWith(RobolectricTestRunner.class)
public class ReferralFlowTest extends WithServer {

    @Test
    public void feeFromTheServerIsShownAndTheOwnCodeIsShared() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000075", "Secret1234", "IN");
        // The ids 7500 to 7504 keep the five records distinct, and each is stamped with the
        // current time.
        for (int i = 0; i < 5; i++) user.list("referrals").add(Map.of("user_id", 7500 + i, "created_at", Store.now())); // five sign-ups with the code
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        String token = store.newToken(user);
        prefs.putString("authorized_oauth_token", token);
        // the profile as the profile screens keep it (ProfileCallback: saveAsJson of getUserDetails)
        UiUtils.INSTANCE.saveAsJson(ApiClient.create(null).getUserDetails("Bearer " + token).execute().body(), prefs, "user_profile");

        ReferralActivity referral = Robolectric.buildActivity(ReferralActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReferralActivity.class)).setup().get();
        // referralLoaded turns true once the screen has handled the server's referral reply.
        waitFor(() -> referral.referralLoaded);
        assertEquals(user.referralCode, ((TextView) referral.findViewById(R.id.refer_code_text)).getText().toString());
        assertTrue(referral.percentText.getText().toString().contains("20%")); // the rule's share for five referrals

        referral.findViewById(R.id.refer_share_btn).performClick();
        Intent chooser = shadowOf(referral).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the plain send intent as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The trailing space checks that the code ends there and is not just the start of a longer
        // word.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referral code " + user.referralCode + " "));
    }
}
