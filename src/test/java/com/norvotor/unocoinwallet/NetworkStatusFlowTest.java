/*
 * Checks, without a server, that the login screen reacts to connectivity changes. network() sets
 * the shadow connectivity manager's active network to connected or disconnected Wi-Fi and then
 * sends the system connectivity broadcast. The screen builds its helper on the first loss and
 * attaches the offline bar to its content view, then detaches the bar when the network returns.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The system's connectivity change reaches an open screen as the local "NETWORK_STATUS"
 * broadcast; losing the network pins the offline bar on top of the screen, getting it back removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusFlowTest {

    private static void network(boolean up) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network info is set before the broadcast goes out, so that anything receiving
        // the broadcast reads the new state.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void lostNetworkShowsTheOfflineBarUntilItComesBack() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        // There is no helper before the first offline event, and a null helper confirms the bar
        // has not been built yet.
        assertNull(screen.helper);

        network(false);
        waitFor(() -> screen.helper != null && screen.helper.snackbarLayout.getParent() != null);
        // The bar's parent must be the activity's content frame, the view the bar is pinned into.
        assertSame(screen.findViewById(android.R.id.content), screen.helper.snackbarLayout.getParent());

        network(true);
        // The helper object is kept after the network returns; only the bar is detached from its
        // parent.
        waitFor(() -> screen.helper.snackbarLayout.getParent() == null);
    }
}
