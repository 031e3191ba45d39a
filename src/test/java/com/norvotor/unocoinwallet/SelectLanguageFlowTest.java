/*
 * Runs SelectLanguage as the dashboard opens it, finds the Hindi row by its label, selects it and
 * confirms the restart sheet. It checks the "restart" result with code 101 and the stored language
 * and org id. A second instance built after the choice must come up in Hindi. The default Locale
 * is restored afterwards so later tests in the same JVM keep theirs.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import prefs.PreferenceStore;

/** The user picks Hindi among the platform's languages and confirms; it is stored and the next screen uses it. */
@RunWith(RobolectricTestRunner.class)
public class SelectLanguageFlowTest extends WithServer {

    @Test
    public void pickingHindiStoresItAndTheNextScreenUsesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(app);
        // The intent DashboardActivity.openLanguage ("LNG") gives
        prefs.putString("goingToOtherActivity", "1");
        SelectLanguage select = Robolectric.buildActivity(SelectLanguage.class, new Intent(app, SelectLanguage.class)).setup().get();
        waitFor(() -> select.languagesLoaded);
        RecyclerView list = select.findViewById(R.id.languageRecycler);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder hindi = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if ("Hindi".equals(((TextView) row.itemView.findViewById(R.id.language_text)).getText().toString())) hindi = row;
        }
        // hindi stays null, and this line throws, if no row reads "Hindi".
        hindi.itemView.performClick();
        select.findViewById(R.id.idButtonSelectLanguage).performClick();
        // Next only opens the confirmation sheet; the choice takes effect through its yesButton.
        assertTrue(select.bottomSheetDialog.isShowing());
        select.yesButton.performClick(); // "Restart"

        assertTrue(select.isFinishing());
        assertEquals(101, shadowOf(select).getResultCode());
        assertEquals("restart", shadowOf(select).getResultIntent().getStringExtra("message"));
        // The choice is stored as the code "hi", not the shown name.
        assertEquals("hi", prefs.getString("language_selected"));
        assertEquals("1", prefs.getString("org_id")); // the default platform came with the languages

        // Applying the stored language can change the JVM's default Locale, so it is saved here
        // and restored in finally.
        Locale before = Locale.getDefault();
        try {
            // the caller restarts the app: the next screen opens in Hindi
            SelectLanguage again = Robolectric.buildActivity(SelectLanguage.class, new Intent(app, SelectLanguage.class)).setup().get();
            // The configuration's locale shows the stored "hi" was applied when the new activity
            // was created.
            assertEquals("hi", again.getResources().getConfiguration().locale.getLanguage());
            assertEquals("hi", again.currentLanguage);
        } finally {
            Locale.setDefault(before);
        }
    }
}
