/*
 * Drives the message inbox end to end against the test server. A recorded deposit gives the user
 * one unread notification, and the inbox shows it with its dot visible. Tapping the row starts the
 * detail screen for a result, and opening the detail marks the server's row read. The detail's
 * result is then handed back to the inbox and the inbox is resumed, so its result handling and
 * resume path must update the first message's read flag and hide the dot. The inbox is paused
 * before the detail is built, as when one screen opens on top of another.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.responses.message.MessageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.Map;

import app.adapters.ExchangeCoinHolder;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Opening an unread message marks it read on the server and clears its unread dot. */
@RunWith(RobolectricTestRunner.class)
public class MessagesFlowTest extends WithServer {

    /**
     * Idles the main looper first so pending adapter updates are bound before the first row's
     * holder is looked up. The cast expects that holder to be an ExchangeCoinHolder, and its
     * container view serves as the unread dot.
     */
    private static View unreadDot(MessageList inbox) {
        ShadowLooper.idleMainLooper();
        return ((ExchangeCoinHolder) ((RecyclerView) inbox.findViewById(R.id.message_list_recycler)).findViewHolderForAdapterPosition(0)).container;
    }

    @Test
    public void openingAMessageMarksItRead() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100092", "secret123", "IN");
        // This one recorded deposit is what gives the user exactly one notification. The detail
        // text asserted later is built from its type, amount, coin and status 1.
        store.record(user, "DEPOSIT", "BTC", new BigDecimal("0.05"), "BTC", new BigDecimal("0.05"), null, BigDecimal.ZERO, 1, "On-chain deposit");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        ActivityController<MessageList> controller = Robolectric.buildActivity(MessageList.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageList.class)).setup();
        MessageList inbox = controller.get();
        // The inbox loads its messages asynchronously, so the test polls until the single
        // notification has arrived before reading the row.
        waitFor(() -> inbox.messages.size() == 1);
        assertEquals(View.VISIBLE, unreadDot(inbox).getVisibility());
        ((RecyclerView) inbox.findViewById(R.id.message_list_recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivityForResult consumes the queued start. The same intent is therefore
        // kept and reused both to build the detail and to deliver its result.
        Intent detailIntent = shadowOf(inbox).getNextStartedActivityForResult().intent;
        assertEquals(MessageDetail.class.getName(), detailIntent.getComponent().getClassName());
        controller.pause();

        MessageDetail detail = Robolectric.buildActivity(MessageDetail.class, detailIntent).setup().get();
        assertEquals("DEPOSIT of 0.05 BTC: Completed", ((TextView) detail.findViewById(R.id.message_detail_text)).getText().toString());
        Map<String, Object> stored = user.list("notifications").get(0);
        // Marking the message read is a server call made by the detail screen, so the stored row's
        // is_read is polled until it becomes 1.
        waitFor(() -> Integer.valueOf(1).equals(stored.get("is_read")));
        detail.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(detail.isFinishing());

        // Request code 102 and the detail's result intent reach the inbox as if the system
        // returned them. Resuming then lets the inbox apply the read state to its first message.
        shadowOf(inbox).receiveResult(detailIntent, 102, shadowOf(detail).getResultIntent());
        controller.resume();
        assertEquals(1, (int) ((MessageItem) inbox.messages.get(0)).getIs_read());
        assertEquals(View.GONE, unreadDot(inbox).getVisibility());
    }
}
