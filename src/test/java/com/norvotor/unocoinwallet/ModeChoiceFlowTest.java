/*
 * Walks the first-run path from the story pager to the mode choice screen and on to the dashboard,
 * using only preferences and no server. The first-run flag starts at 0. The story's last slide
 * opens the mode screen and finishes, and the mode screen starts with lite (1) stored. Picking Pro
 * and then Continue writes mode 0, sets the first-run flag to 1 and opens the dashboard.
 */
package com.norvotor.unocoinwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferenceStore;

/** On first run the story's last page opens the mode choice; Pro + Continue stores the mode and opens the dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidStart.class)
public class ModeChoiceFlowTest {

    @Test
    public void storyThenProChoiceIsStoredAndTheDashboardOpens() throws Exception {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        assertEquals("0", prefs.getString("is_first_time")); // first run: the splash opens the story

        VisualStory story = Robolectric.buildActivity(VisualStory.class,
                new Intent(RuntimeEnvironment.getApplication(), VisualStory.class)).setup().get();
        story.storyPager.setCurrentItem(2, false); // swiped to the last slide
        View root = story.getWindow().getDecorView();
        // Measuring and laying out the window at a fixed 1080 by 1920 gives the pager a size, so
        // it can create the view for the last page before its button is looked up.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        // The pager's first child is the RecyclerView that holds its pages. The last slide's
        // button is therefore reached through the holder at position 2.
        RecyclerView pages = (RecyclerView) story.storyPager.getChildAt(0);
        pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btnProceed).performClick(); // proceed
        Intent choose = shadowOf(story).getNextStartedActivity();
        assertEquals(ModeChangeActivity.class.getName(), choose.getComponent().getClassName());
        assertTrue(story.isFinishing());

        ModeChangeActivity mode = Robolectric.buildActivity(ModeChangeActivity.class, choose).setup().get();
        assertEquals("1", prefs.getString("mode_settings")); // lite is the first-run default
        // The mode is asserted only after Continue, the step after which both the choice and the
        // first-run flag are checked as stored.
        mode.findViewById(R.id.mode_pro_lyt).performClick();
        mode.findViewById(R.id.mode_continue_btn).performClick();
        assertEquals("0", prefs.getString("mode_settings"));
        assertEquals("1", prefs.getString("is_first_time"));
        Intent next = shadowOf(mode).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(mode.isFinishing());
    }
}
