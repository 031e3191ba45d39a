/*
 * Walks the legacy country picker with the network country set to Canada. It waits for the three
 * countries to load, selects India by its shown name and taps Next. It then checks the org id, the
 * currency symbol and the platform JSON written to preferences, and that SelectLanguage was
 * started with request code 800. The language screen runs on its own, and its result is fed back
 * with receiveResult so the picker starts AppLandingPage and finishes.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferenceStore;

/** On the legacy country picker the user taps India and Next; its platform is stored, SelectLanguage opens; once a language is picked there, the landing page opens. */
@RunWith(RobolectricTestRunner.class)
public class SelectCountryFlowTest extends WithServer {

    @Test
    public void tappingIndiaAndNextStoresItsPlatformAndOpensLanguages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the phone is on a Canadian network, so Canada comes pre-selected
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("ca");

        // AppLandingPage opens it so when no country was chosen yet
        SelectCountry select = Robolectric.buildActivity(SelectCountry.class, new Intent(app, SelectCountry.class)).setup().get();
        RecyclerView list = select.findViewById(R.id.rvCountry);
        // The list fills asynchronously; three rows is the full list.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        // Measuring and laying out creates the rows' view holders, which the loop below reads.
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder india = null;
        for (int i = 0; i < 3; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // India is matched by its label, so the test doesn't depend on the row order.
            if ("India".equals(((TextView) row.itemView.findViewById(R.id.countryName)).getText().toString())) india = row;
        }
        // Clicking India overrides the Canadian pre-selection, so the stored platform must be
        // India's.
        india.itemView.performClick();
        select.findViewById(R.id.btnMoveNextCountrySel).performClick();

        PreferenceStore prefs = new PreferenceStore(app);
        assertEquals("1", prefs.getString("org_id"));
        assertEquals("\u20B9", prefs.getString("fiat_unicode"));
        JSONObject platform = new JSONObject(prefs.getString("platform_info"));
        assertEquals("IN", platform.getString("country_code"));
        assertEquals("91", platform.getString("isd_code"));
        // Lets the posted start of SelectLanguage run before the started intent is read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult next = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(SelectLanguage.class.getName(), next.intent.getComponent().getClassName());
        // 800 is the request code the language result comes back under.
        assertEquals(800, next.requestCode);

        // Hindi is picked there and "Restart" confirmed: the country pick ends on the landing page
        SelectLanguage language = Robolectric.buildActivity(SelectLanguage.class, next.intent).setup().get();
        waitFor(() -> language.languagesLoaded);
        RecyclerView languages = language.findViewById(R.id.languageRecycler);
        languages.measure(0, 0);
        languages.layout(0, 0, 1080, 1920);
        languages.findViewHolderForAdapterPosition(1).itemView.performClick();
        language.findViewById(R.id.idButtonSelectLanguage).performClick();
        // yesButton confirms the restart prompt, which sets the language screen's result.
        language.yesButton.performClick();
        // Results don't pass between separately built activities, so the language screen's code
        // and intent are fed to the picker by hand.
        shadowOf(select).receiveResult(next.intent, shadowOf(language).getResultCode(), shadowOf(language).getResultIntent());
        assertEquals(AppLandingPage.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());
    }
}
