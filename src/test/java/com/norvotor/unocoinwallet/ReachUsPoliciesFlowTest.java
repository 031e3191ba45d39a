/*
 * Drives the dashboard's policies and reach-us bottom sheets, and its careers action, then reads
 * the intents each one starts. The helper choose finds the sheet's list, lets it lay out, clicks a
 * row and then moves the clock past the delay before the choice acts. The second test builds the
 * older settings page once for each src extra, policy and reach_us. It checks that a row has
 * height and opens its page, with the reach-us call going through a confirm dialog.
 */
package com.norvotor.unocoinwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import prefs.PreferenceStore;

/** The dashboard's policies sheet opens the privacy page; its reach-us sheet opens the dialer and a mail client; careers opens the careers site. The older settings page's rows show and open theirs. */
@RunWith(RobolectricTestRunner.class)
public class ReachUsPoliciesFlowTest extends WithServer {

    /**
     * Needs a sheet already shown by one of the dashboard's show methods, because it looks up the
     * list inside dropDownSheet.
     */
    private static void choose(DashboardActivity dashboard, int row) {
        RecyclerView list = dashboard.dropDownSheet.findViewById(R.id.generic_recycler);
        ShadowLooper.idleMainLooper(); // the shown sheet lays its rows out
        // Rows are counted from 0 in the order the sheet lists them.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Without moving the clock 400 ms the choice is not acted on yet, and no intent would be
        // queued.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // the choice lands after 400 ms
    }

    @Test
    public void policiesAndReachUsOpenTheirPages() {
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("is_first_time", "1");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).setup().get();
        // Runs the work queued during start-up before any menu is opened.
        ShadowLooper.idleMainLooper();

        dashboard.showPoliciesMenu(); // the "PLC" menu entry
        choose(dashboard, 0);
        // The privacy page is started for a result, so it is read from the for-result queue.
        Intent page = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.wallet.example/in/policy/privacy-policy?platform=mobile", page.getStringExtra("link"));
        assertEquals(dashboard.getString(R.string.staticPrivacy), page.getStringExtra("title"));

        dashboard.showReachUsMenu(); // the "RCU" menu entry
        // Row 1 of the reach-us sheet is the phone entry and row 0 is the mail entry.
        choose(dashboard, 1);
        Intent call = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550100100", call.getDataString());

        // The sheet is shown again before the second choice is made.
        dashboard.showReachUsMenu();
        choose(dashboard, 0);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto address the scheme-specific part is the address alone.
        assertEquals("support@wallet.example", mail.getData().getSchemeSpecificPart());

        dashboard.openCareers();
        Intent careers = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, careers.getAction());
        // Only the host prefix is checked, not the full address.
        assertTrue(careers.getDataString().startsWith("https://careers."));
    }

    @Test
    public void olderSettingsPageRowsShowAndOpenTheirPages() {
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("org_id", "1");
        // nothing in the app opens the older settings page (its More tab entry is absent)
        MoreSubSetting policies = Robolectric.buildActivity(MoreSubSetting.class, new Intent(RuntimeEnvironment.getApplication(), MoreSubSetting.class)
                .putExtra("src", "policy")).setup().get();
        View terms = policies.findViewById(R.id.idTermsAndCondi);
        // A fixed width with an unspecified height lets the row take the height of its content; a
        // height of 0 would mean the row is hidden or empty.
        terms.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(terms.getMeasuredHeight() > 0); // the row shows its label
        terms.performClick();
        Intent page = shadowOf(policies).getNextStartedActivity();
        // The terms row opens the generic page screen with its title passed as navBarTitle.
        assertEquals(OfferNewsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(policies.getString(R.string.staticTERMS_AND_CONDITIONS), page.getStringExtra("navBarTitle"));

        MoreSubSetting reachUs = Robolectric.buildActivity(MoreSubSetting.class, new Intent(RuntimeEnvironment.getApplication(), MoreSubSetting.class)
                .putExtra("src", "reach_us")).setup().get();
        View contact = reachUs.findViewById(R.id.idContactUs);
        contact.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(contact.getMeasuredHeight() > 0);
        contact.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "call an executive?"
        // Lets the work queued by the dialog button run before the dial intent is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Intent.ACTION_DIAL, shadowOf(reachUs).getNextStartedActivity().getAction());
    }
}
