/*
 * One test encodes a CrashEvent into the "crash_event" extra and hands it to
 * CrashIntentService.onHandleWork; the other lets a thread die with an uncaught exception under
 * AndroidStart, runs onCreate again and handles the work it queued. Each test points the
 * crash.collector.url property at WalletServer, and the After method clears it.
 */
package co.belrabex.belvera.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import co.belrabex.belvera.data.models.CrashEvent;
import com.norvotor.unocoinwallet.AndroidStart;
import com.norvotor.unocoinwallet.ShadowJobWork;
import kotlinx.serialization.json.Json;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import server.WalletServer;

/** A stored crash event is posted to the collector, whose address is a setting on this machine; the app's start stores crashes and posts them on the next start. */
@RunWith(RobolectricTestRunner.class)
public class CrashIntentServiceTest {

    @After
    public void stopServer() {
        WalletServer.stop();
        // Clearing the property keeps the next test from posting to a server that has stopped.
        System.clearProperty("crash.collector.url");
    }

    @Test
    public void storedEventIsPostedToTheCollector() throws Exception {
        System.setProperty("crash.collector.url", WalletServer.start(0) + "crash-events");
        CrashEvent event = CrashEvent.fromThrowable(Thread.currentThread(), new IllegalStateException("boom"), Collections.emptyMap());
        Intent intent = new Intent().putExtra("crash_event", Json.Default.encodeToString(CrashEvent.Companion.serializer(), event));

        Robolectric.setupService(CrashIntentService.class).onHandleWork(intent);

        assertEquals(1, WalletServer.store().crashEvents.size());
        // The same event_id shows that the posted body is this event and not a new one.
        assertEquals(event.getEventId(), WalletServer.store().crashEvents.get(0).get("event_id"));
    }

    @Test
    @Config(application = AndroidStart.class, shadows = ShadowJobWork.class)
    public void aCrashIsStoredAndTheNextStartPostsIt() throws Exception {
        System.setProperty("crash.collector.url", WalletServer.start(0) + "crash-events");
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        // join waits until the thread has died, so its crash is stored before onCreate runs again.
        crashing.start();
        crashing.join();

        // Work queued during the application's first start is dropped, so index 0 is the job
        // queued by the second start.
        ShadowJobWork.work.clear();
        ((AndroidStart) RuntimeEnvironment.getApplication()).onCreate(); // the next start queues the stored crash
        Robolectric.setupService(CrashIntentService.class).onHandleWork(ShadowJobWork.work.get(0));

        assertEquals(1, WalletServer.store().crashEvents.size());
        // The message "boom" comes from the exception the thread threw.
        assertEquals("boom", WalletServer.store().crashEvents.get(0).get("message"));
    }
}
