/*
 * Builds the dashboard against the local wallet server and checks the Pro home fragment from
 * start-up to a tap. The test first seeds seven news items into the Firebase database, moves two
 * market prices and sets the preferences start-up reads. It then waits for each part of the home
 * in turn: movers, then banners and new launches, then the first news page, then the second page
 * after a forced scroll. Last, it lays out the gainers list and clicks its first row to check the
 * extras handed to the exchange screen.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.norvotor.unocoinwallet.fragments.HomeFragment;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;
import com.norvotor.unocoinwallet.responses.news_articles.NewsArticlesResults;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import prefs.PreferenceStore;
import server.WalletServer;

/** The Pro home ranks the server's INR pairs into top gainers and losers, shows its banners and new coins and lists the stored news, page by page as it is scrolled; a tapped gainer opens its trading screen. */
@RunWith(RobolectricTestRunner.class)
public class ProHomeMoversFlowTest extends WithServer {

    @After
    public void clearNews() {
        // Drops the whole crypto-news tree after each test, so news written here isn't read by a
        // later test that shares the database instance.
        FirebaseDatabase.getInstance().getReference("crypto-news").removeValue();
    }

    @Test
    public void moversComeFromTheServerNewsIsListedAndAGainerOpensItsPair() throws Exception {
        // The first two titles are fixed so the order of items on the home can be checked by index
        // below.
        List<Map<String, String>> news = new ArrayList<>(List.of(
                Map.of("title", "Bitcoin tops its high", "dataType", "news", "url", "https://news.example/1", "image", "https://news.example/1.jpg"),
                Map.of("title", "Ether upgrade is live", "dataType", "news", "url", "https://news.example/2", "image", "https://news.example/2.jpg")));
        // Items 3 to 7 bring the list to seven, more than one page, so the scroll has a second
        // page to load.
        for (int i = 3; i <= 7; i++)
            news.add(Map.of("title", "News " + i, "dataType", "news", "url", "https://news.example/" + i, "image", "https://news.example/" + i + ".jpg"));
        // The whole list is written at this regional path, where the home reads it in list order.
        FirebaseDatabase.getInstance().getReference("crypto-news/regional/All").setValue(news);
        // XRP leads the gainers only if its change is larger than that of every other INR pair in
        // the server's store.
        WalletServer.store().markets.get("XRP_INR").last = new BigDecimal("55"); // +10 % since the open
        WalletServer.store().markets.get("ETH_INR").last = new BigDecimal("240000"); // -4 %
        Context app = RuntimeEnvironment.getApplication();
        // The same first-time flag the other dashboard tests set before building the dashboard.
        new PreferenceStore(app).putString("is_first_time", "1");
        new PreferenceStore(app).putString("coupon_count_timer", String.valueOf(System.currentTimeMillis())); // today's coupon pop-up was seen
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        // The cast fails if any fragment other than the home holds the tag "f0".
        HomeFragment home = (HomeFragment) dashboard.getSupportFragmentManager().findFragmentByTag("f0");
        // The emptiness check comes first so get(0) isn't called on an empty list while the pairs
        // are still loading.
        waitFor(() -> !home.getTopGainers().isEmpty() && home.getTopGainers().get(0).getCoin().equals("XRP")
                && home.getTopLosers().get(0).getCoin().equals("ETH")); // pairs and the market snapshot came
        assertEquals(View.VISIBLE, home.topGainersLayout.getVisibility());
        assertEquals(View.VISIBLE, home.topLosersLayout.getVisibility());
        // Banners and new launches arrive separately from the movers, so they get their own wait.
        waitFor(() -> !home.announcements.isEmpty() && home.newLaunchesLayout.getVisibility() == View.VISIBLE); // the server's banner and its new coin
        assertEquals("XRP", home.getNewLaunches().get(0).getCoin());
        // Five of the seven stored items make up the first page.
        waitFor(() -> home.getNewsItems().size() == 5); // the first page of news
        // Index 1 is the second stored item, which shows that the list order is kept.
        assertEquals("Ether upgrade is live", ((NewsArticlesResults) home.getNewsItems().get(1)).getTitle());
        // fullScroll only moves the view; the listener that loads more news is reached through the
        // tree observer, which is dispatched by hand on the next line.
        home.scrollView.fullScroll(View.FOCUS_DOWN);
        ReflectionHelpers.callInstanceMethod(home.scrollView.getViewTreeObserver(), "dispatchOnScrollChanged"); // as the next drawn frame does
        // Seven means 5 from the first page plus the 2 that remain, so no third page is asked for.
        waitFor(() -> home.getNewsItems().size() == 7); // the end of the home loads the next page

        RecyclerView gainers = home.getTopGainersRecycler();
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        gainers.measure(0, 0);
        gainers.layout(0, 0, 1080, 1920);
        while (shadowOf(dashboard).getNextStartedActivity() != null) ;
        gainers.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(ExchangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("XRP", next.getStringExtra("coin"));
        assertEquals("INR", next.getStringExtra("base_coin"));
        // coin_data carries the whole serialized model of the tapped row, not just its name.
        assertEquals("XRP", ((ExchangeCoinModel) next.getSerializableExtra("coin_data")).getCoin());
        assertEquals("HOME", next.getStringExtra("source"));
    }
}
