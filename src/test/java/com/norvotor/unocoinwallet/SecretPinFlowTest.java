/*
 * Drives SecretPin through setting, checking and lockout, with WebPageActivity as a signed-in
 * screen that asks for the PIN when resumed. The type helper clicks keypad keys found by their
 * text, then advances the main looper by 100 ms so the posted check runs. The resume helper pauses
 * and resumes the page and returns any lock intent it started. The PIN, the remaining tries and
 * the session live in PreferenceStore, which both activities read. Each activity is built on its
 * own, so the lock's result is handed to the page with receiveResult.
 */
package com.norvotor.unocoinwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The app PIN is set twice on SecretPin; a later resume of a signed-in screen asks for it, the right PIN unlocks, five wrong ones log out. */
@RunWith(RobolectricTestRunner.class)
public class SecretPinFlowTest extends WithServer {

    /** Taps the keypad's digit keys, then lets the step posted 100 ms after the sixth digit run. */
    private static void type(SecretPin lock, String pin) {
        // Each key is found by its visible text; get(0) takes the first view showing that digit.
        for (char digit : pin.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            lock.keyboard.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            keys.get(0).performClick();
        }
        // Idling once after all the digits means a seventh tap lands before the check runs, which
        // the second test relies on.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Leaves and comes back to the screen; returns the lock it opened, if any. */
    private static Intent resume(ActivityController<WebPageActivity> page) {
        // Pausing and then resuming is what makes the page decide whether to ask for the PIN.
        page.pause().resume();
        // Lets anything the resume posted run before the started intent is read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult next = shadowOf(page.get()).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }

    @Test
    public void pinSetTwiceIsAskedOnResumeAndWrongOnesLogOut() {
        Context app = RuntimeEnvironment.getApplication();
        Store store = WalletServer.store();
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putString("authorized_oauth_token", store.newToken(store.createUser("+919800000012", "Secret1234", "IN")));

        // no PIN yet: the dashboard opens the lock to set one
        SecretPin set = Robolectric.buildActivity(SecretPin.class, new Intent(app, SecretPin.class)).setup().get();
        // The first entry only asks for confirmation; the PIN is saved after the second matching
        // entry.
        type(set, "135790");
        assertEquals(set.getString(R.string.confirmPasscodeMsg), set.contentView.getText().toString());
        type(set, "135790");
        assertTrue(set.isFinishing());
        // 999 is the lock's result code for both success and logout; the message extra tells them
        // apart.
        assertEquals(999, shadowOf(set).getResultCode());
        assertEquals("success", shadowOf(set).getResultIntent().getStringExtra("message"));
        assertEquals("135790", prefs.getString("passcode_key"));

        ActivityController<WebPageActivity> page = Robolectric.buildActivity(WebPageActivity.class,
                new Intent(app, WebPageActivity.class).putExtra("link", "about:blank").putExtra("title", "Offers")).setup();
        assertEquals(null, shadowOf(page.get()).getNextStartedActivityForResult()); // just back from the lock: not asked again
        Intent ask = resume(page);
        assertEquals(SecretPin.class.getName(), ask.getComponent().getClassName());

        SecretPin unlock = Robolectric.buildActivity(SecretPin.class, ask).setup().get();
        assertEquals(unlock.getString(R.string.passcodeMsg), unlock.contentView.getText().toString());
        type(unlock, "111111");
        assertFalse(unlock.isFinishing());
        assertEquals(View.VISIBLE, unlock.errorView.getVisibility());
        // Tries count down from 5: one wrong PIN leaves "4", and the right one below resets it to
        // "5".
        assertEquals("4", prefs.getString("max_tries"));
        type(unlock, "135790");
        assertTrue(unlock.isFinishing());
        assertEquals(999, shadowOf(unlock).getResultCode());
        assertEquals("success", shadowOf(unlock).getResultIntent().getStringExtra("message"));
        assertEquals("5", prefs.getString("max_tries"));
        // The unlock result is handed to the page; a "success" message keeps it open.
        shadowOf(page.get()).receiveResult(ask, 999, shadowOf(unlock).getResultIntent());
        assertFalse(page.get().isFinishing());

        // The first resume after the lock returns asks nothing; only the next one opens the lock
        // again.
        assertEquals(null, resume(page)); // back from the lock
        Intent again = resume(page);
        SecretPin locked = Robolectric.buildActivity(SecretPin.class, again).setup().get();
        // Five wrong PINs use up the tries from 5 to 0, so the lock finishes with logout instead
        // of showing the error.
        for (int i = 0; i < 5; i++) type(locked, "222222");
        assertTrue(locked.isFinishing());
        assertEquals(999, shadowOf(locked).getResultCode());
        assertEquals("logout", shadowOf(locked).getResultIntent().getStringExtra("message"));
        shadowOf(page.get()).receiveResult(again, 999, shadowOf(locked).getResultIntent());
        assertTrue(page.get().isFinishing()); // "logout" is passed up towards the dashboard
        // The page passes logout on under its own result code 2099, with the same message.
        assertEquals(2099, shadowOf(page.get()).getResultCode());
        assertEquals("logout", shadowOf(page.get()).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void aSeventhTapBeforeTheCheckLeavesTheRightPinAccepted() {
        Context app = RuntimeEnvironment.getApplication();
        Store store = WalletServer.store();
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putString("authorized_oauth_token", store.newToken(store.createUser("+919800000013", "Secret1234", "IN")));
        // With a PIN already stored, the lock opens to check it rather than to set one.
        prefs.putString("passcode_key", "135790");

        SecretPin unlock = Robolectric.buildActivity(SecretPin.class, new Intent(app, SecretPin.class)).setup().get();
        type(unlock, "1357900"); // the last key tapped twice, before the check 100 ms later
        // The extra digit doesn't spoil the entry: the check still sees 135790.
        assertTrue(unlock.isFinishing());
        assertEquals("success", shadowOf(unlock).getResultIntent().getStringExtra("message"));
    }
}
