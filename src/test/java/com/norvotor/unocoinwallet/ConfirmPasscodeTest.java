/*
 * Tests the second passcode step, which is started with 246810 in passcodeValue. The screen acts
 * as soon as the field's text is set, with no button tap. A match finishes with 1099 and MESSAGE
 * "proceed" and stores passcode_key as something other than the plain digits. A mismatch clears
 * the field, shows the mismatch text and leaves the stored value at "0". The last test follows the
 * change-passcode path, where five wrong entries of the current passcode end in a logout result
 * passed up to the change screen.
 */
package com.norvotor.unocoinwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import prefs.PreferenceStore;

/** Second step of setting the app passcode: its own layout, a match stored, a mismatch refused. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPasscodeTest {

    /**
     * Each call builds a fresh confirmation screen that must be matched against 246810.
     */
    private ConfirmPasscode start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmPasscode.class).putExtra("passcodeValue", "246810");
        return Robolectric.buildActivity(ConfirmPasscode.class, intent).setup().get();
    }

    @Test
    public void matchingPasscodeIsStoredEncryptedAndReturnsProceed() {
        ConfirmPasscode screen = start();
        assertEquals(screen.getString(R.string.confirmPasscode), ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        ((EditText) screen.findViewById(R.id.passcodeeditField)).setText("246810");

        // No click is made: the result is already set right after setText, because the screen
        // reacts to the text change itself.
        assertEquals(1099, shadowOf(screen).getResultCode());
        assertEquals("proceed", shadowOf(screen).getResultIntent().getStringExtra("MESSAGE"));
        assertTrue(screen.isFinishing());
        String stored = new PreferenceStore(screen).getString("passcode_key");
        // The stored value differs from both "0" and the plain passcode, so it was saved in an
        // encoded form.
        assertNotEquals("0", stored);
        assertNotEquals("246810", stored);
    }

    @Test
    public void mismatchClearsTheFieldAndShowsTheMessage() {
        ConfirmPasscode screen = start();
        EditText field = screen.findViewById(R.id.passcodeeditField);
        field.setText("111111");

        assertEquals("", field.getText().toString());
        TextView mismatch = screen.findViewById(R.id.txtPasswordMismatch);
        assertEquals(View.VISIBLE, mismatch.getVisibility());
        assertEquals(screen.getString(R.string.passwordMismatch), mismatch.getText().toString());
        assertFalse(screen.isFinishing());
        // "0" is what the store returns while no passcode has been saved, so the mismatch wrote
        // nothing.
        assertEquals("0", new PreferenceStore(screen).getString("passcode_key"));
    }

    @Test
    public void changingThePasscodeLogsOutWhenTheCurrentOneIsMissedFiveTimes() throws Exception {
        // A matching entry on a fresh confirmation screen saves a passcode. The current-passcode
        // check needs one to exist.
        start().<EditText>findViewById(R.id.passcodeeditField).setText("246810"); // a passcode is set
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", "token");
        prefs.putString("goingToOtherActivity", "true"); // as the edit page opens the change screen
        ActivityController<PasscodeActivity> change = Robolectric.buildActivity(PasscodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasscodeActivity.class).putExtra("reason", "change_passcode")).setup();
        change.pause().stop().restart().start().resume(); // back from the background: the current passcode is asked
        // The request intent is kept so that the check screen's answer can be fed back to the
        // change screen with it.
        Intent ask = shadowOf(change.get()).getNextStartedActivityForResult().intent;
        PasscodeActivity check = Robolectric.buildActivity(PasscodeActivity.class, ask).setup().get();
        EditText field = check.findViewById(R.id.passcodeeditField);
        // Each wrong entry clears the field, and the loop waits for that before typing again.
        // Without the wait, the five entries might not count as five separate attempts.
        for (int i = 0; i < 5; i++) {
            field.setText("111111");
            FlowSteps.waitFor(() -> field.getText().length() == 0);
        }
        assertEquals("logout", shadowOf(check).getResultIntent().getStringExtra("MESSAGE"));

        // The check's result is delivered by hand with code 999. The change screen reacts to
        // MESSAGE "logout" by finishing and passing the same message to its caller.
        shadowOf(change.get()).receiveResult(ask, 999, shadowOf(check).getResultIntent());
        assertTrue(change.get().isFinishing());
        assertEquals("logout", shadowOf(change.get()).getResultIntent().getStringExtra("MESSAGE"));
    }
}
