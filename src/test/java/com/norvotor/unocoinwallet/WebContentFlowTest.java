/*
 * Two Robolectric flows over DashboardActivity. Each first stores is_first_time as "1" and then
 * builds the activity with setup(), which runs it through create, start and resume. The first flow
 * opens the More page, finds the tile whose slug is "NWS" and clicks it. It then builds
 * WebPageActivity from the intent the dashboard started for a result and checks the loaded URL,
 * the title and the result code the page leaves with. The second flow clicks the toolbar's
 * navigation button and checks the AskMe intent. WithServer points the API base URL at
 * WalletServer once for the whole class.
 */
package com.norvotor.unocoinwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.fragments.MoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferenceStore;

/** The More menu's "News" tile opens the app's web page on the news link; leaving it returns 2099. The toolbar's chatbot button opens the chatbot. */
@RunWith(RobolectricTestRunner.class)
public class WebContentFlowTest extends WithServer {

    @Test
    public void newsTileShowsTheNewsPageAndLeavesWith2099() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new PreferenceStore(app).putString("is_first_time", "1");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        // Moves to page 4 without smooth scrolling. Idling the main looper then lets the pager
        // attach that page's fragment before it is looked up by the tag "f4".
        dashboard.viewPager.setCurrentItem(4, false);
        ShadowLooper.idleMainLooper();
        MoreFragment more = (MoreFragment) dashboard.getSupportFragmentManager().findFragmentByTag("f4");
        RecyclerView tiles = more.getView().findViewById(R.id.appSettingsRecycler);
        // A RecyclerView has no child views until it is measured and laid out. The fixed 1080×1920
        // frame makes it bind holders, so findViewHolderForAdapterPosition returns a holder for a
        // visible tile instead of null.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        // Linear search for the tile whose slug is "NWS". If no tile has it, get throws
        // IndexOutOfBoundsException before the loop can end.
        int news = 0;
        while (!more.appSettingsArrayList.get(news).getSlug().equals("NWS")) news++;
        tiles.findViewHolderForAdapterPosition(news).itemView.performClick();

        // The tile must start the page with startActivityForResult. A plain startActivity would
        // leave this null, and reading .intent would then fail.
        Intent page = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(dashboard.getString(R.string.staticNews), page.getStringExtra("title"));
        WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals("https://news.wallet.example", shadowOf(view).getLastLoadedUrl());
        assertEquals(dashboard.getString(R.string.staticNews), web.toolbarTitle.getText().toString());

        // Selecting android.R.id.home acts like pressing the toolbar's up arrow. The page must
        // then be finishing with result code 2099.
        shadowOf(web).clickMenuItem(android.R.id.home);
        assertTrue(web.isFinishing());
        assertEquals(2099, shadowOf(web).getResultCode());
    }

    @Test
    public void toolbarChatbotButtonOpensAskMe() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new PreferenceStore(app).putString("is_first_time", "1");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        Toolbar bar = dashboard.findViewById(R.id.toolbar);
        assertEquals(R.drawable.ic_ask_me, shadowOf(bar.getNavigationIcon()).getCreatedFromResId());
        // Toolbar has no getter for its navigation button. Its children are therefore scanned for
        // the ImageButton whose drawable is the navigation icon, and that button is clicked.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton && ((ImageButton) bar.getChildAt(i)).getDrawable() == bar.getNavigationIcon()) bar.getChildAt(i).performClick();

        Intent chat = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(AskMe.class.getName(), chat.getComponent().getClassName());
        assertEquals(dashboard.getString(R.string.staticUnoBuddy), chat.getStringExtra("title"));
    }
}
