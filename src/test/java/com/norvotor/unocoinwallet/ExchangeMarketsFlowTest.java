/*
 * Checks the market list of the Pro exchange tab against the wallet server. The dashboard is
 * opened and, once it has stored the server's pairs, the exchange tab is shown. The test waits for
 * the INR child fragment to list all four pairs, lays out its rows, taps the second row, and
 * checks the intent that opens that pair's trading screen.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.fragments.ExchangeCoinsFragment;
import com.norvotor.unocoinwallet.fragments.ExchangeFragment;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferenceStore;

/** The Pro exchange tab lists the server's INR pairs; a tapped pair opens its trading screen. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeMarketsFlowTest extends WithServer {

    @Test
    public void inrTabListsTheServersPairsAndOpensTheTappedOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both values keep first-launch and daily coupon pop-ups from starting activities of their
        // own.
        new PreferenceStore(app).putString("is_first_time", "1");
        new PreferenceStore(app).putString("coupon_count_timer", String.valueOf(System.currentTimeMillis())); // today's coupon pop-up was seen
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        waitFor(() -> dashboard.pairsLoaded); // the server's pairs are stored
        dashboard.viewPager.setCurrentItem(2, false); // then the user opens "Exchange"
        ShadowLooper.idleMainLooper();
        // ViewPager2's fragment adapter tags each page "f" followed by its item id, which defaults
        // to the position, so "f2" is page 2.
        ExchangeFragment exchange = (ExchangeFragment) dashboard.getSupportFragmentManager().findFragmentByTag("f2");
        // A one-element array because the lambda below can only write through an effectively final
        // reference.
        ExchangeCoinsFragment[] inr = new ExchangeCoinsFragment[1];
        waitFor(() -> {
            for (Fragment f : exchange.getChildFragmentManager().getFragments())
                if (f instanceof ExchangeCoinsFragment && ((ExchangeCoinsFragment) f).baseCoin.equals("INR")) inr[0] = (ExchangeCoinsFragment) f;
            return inr[0] != null && inr[0].visibleCoins.size() == 4; // the stored pairs reached the tab
        });
        assertEquals(1, exchange.pager.getCurrentItem());
        assertEquals("ETH", inr[0].visibleCoins.get(1).getCoin());
        RecyclerView rows = inr[0].recyclerView;
        // Without a measure and layout pass the list has no child views, and
        // findViewHolderForAdapterPosition would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        while (shadowOf(dashboard).getNextStartedActivity() != null) ;
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent next = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(ExchangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ETH", next.getStringExtra("coin"));
        assertEquals("INR", next.getStringExtra("base_coin"));
        // The model travels as a Serializable extra, not a Parcelable one.
        assertEquals("ETH", ((ExchangeCoinModel) next.getSerializableExtra("coin_data")).getCoin());
        assertEquals("EXCHANGE LIST", next.getStringExtra("source"));
    }
}
