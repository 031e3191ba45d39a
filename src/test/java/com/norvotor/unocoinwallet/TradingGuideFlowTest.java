/*
 * Seeds one video entry under the realtime database's trading-guide node, opens TradingGuide, taps
 * the first row and checks that YouTubeCustomActivity is started with the video id as its path
 * extra, whose WebView then loads the embed URL with autoplay. The @After hook removes the node,
 * so the seeded entry does not stay in the shared database instance for later tests.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import prefs.PreferenceStore;

/** The trading guide lists the videos of the realtime database's "trading-guide"; a tapped one plays in the YouTube page. */
@RunWith(RobolectricTestRunner.class)
public class TradingGuideFlowTest {

    @After
    public void clearGuide() {
        // The whole node is removed, not just v1, so nothing any test wrote under trading-guide
        // remains.
        FirebaseDatabase.getInstance().getReference("trading-guide").removeValue();
    }

    @Test
    public void tappedVideoPlaysInTheYouTubePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The v parameter of video_url is the id that the test later expects in the path extra and
        // in the embed URL; image_url is left empty.
        FirebaseDatabase.getInstance().getReference("trading-guide").setValue(Map.of(
                "v1", Map.of("title", "How to place a limit order", "image_url", "",
                        "video_url", "https://www.youtube.com/watch?v=AbCdEfGhIjK")));
        // the intent DashboardActivity.openTradingGuide ("VID") gives
        new PreferenceStore(app).putString("goingToOtherActivity", "1");
        TradingGuide guide = Robolectric.buildActivity(TradingGuide.class, new Intent(app, TradingGuide.class)).setup().get();
        // The list fills asynchronously from the database, so the test polls until exactly one
        // item has arrived before it touches the views.
        waitFor(() -> guide.items.size() == 1);
        RecyclerView videos = guide.findViewById(R.id.videosRecycler);
        // In Robolectric a RecyclerView creates no view holders until it is measured and laid out,
        // so without these two calls findViewHolderForAdapterPosition(0) would return null.
        videos.measure(0, 0);
        videos.layout(0, 0, 1080, 1920);
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent play = shadowOf(guide).getNextStartedActivity();
        assertEquals(YouTubeCustomActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("AbCdEfGhIjK", play.getStringExtra("path"));
        YouTubeCustomActivity player = Robolectric.buildActivity(YouTubeCustomActivity.class, play).setup().get();
        WebView page = player.findViewById(R.id.youtubeWebView);
        assertEquals("https://www.youtube.com/embed/AbCdEfGhIjK?autoplay=1", shadowOf(page).getLastLoadedUrl());
    }
}
