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

import prefs.PreferenceStore;

/** Second step of setting the app passcode: its own layout, a match stored, a mismatch refused. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPasscodeTest {

    private ConfirmPasscode start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmPasscode.class).putExtra("passcodeValue", "246810");
        return Robolectric.buildActivity(ConfirmPasscode.class, intent).setup().get();
    }

    @Test
    public void matchingPasscodeIsStoredEncryptedAndReturnsProceed() {
        ConfirmPasscode screen = start();
        assertEquals(screen.getString(R.string.confirmPasscode), ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        ((EditText) screen.findViewById(R.id.passcodeeditField)).setText("246810");

        assertEquals(1099, shadowOf(screen).getResultCode());
        assertEquals("proceed", shadowOf(screen).getResultIntent().getStringExtra("MESSAGE"));
        assertTrue(screen.isFinishing());
        String stored = new PreferenceStore(screen).getString("passcode_key");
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
        assertEquals("0", new PreferenceStore(screen).getString("passcode_key"));
    }
}
