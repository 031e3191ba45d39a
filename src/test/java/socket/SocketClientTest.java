/*
 * Checks the app's price socket end to end. For this class, the server's address is put in the
 * system property wallet.socket.url. A client from SocketClientFactory connects, subscribes to
 * PriceChange/BTC-INR, and waits for one such event while the server is ticked.
 */
package socket;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.WalletServer;

/** A price change on the server stand-in reaches a subscriber of the app's price socket. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("wallet.socket.url", WalletServer.start(0));
    }

    @AfterClass
    public static void stopServer() {
        WalletServer.stop();
        // Cleared so the property does not leak into later tests run in the same JVM.
        System.clearProperty("wallet.socket.url");
    }

    @Test
    public void priceChangeReachesTheSubscriber() throws Exception {
        SocketClient socket = SocketClientFactory.create();
        CountDownLatch connected = new CountDownLatch(1), price = new CountDownLatch(1);
        socket.on(SocketClient.EVENT_CONNECT, args -> connected.countDown());
        socket.on("PriceChange/BTC-INR", args -> price.countDown());
        socket.connect();
        // Connecting is asynchronous, so the latch waits up to 20 s for the connect event.
        assertTrue(connected.await(20, TimeUnit.SECONDS));
        assertTrue(socket.connected);
        socket.emit("subscribe", new JSONObject().put("channel", "PriceChange/BTC-INR"));
        // Each round advances the server once and then waits 500 ms. It stops as soon as an event
        // arrives, and otherwise ends after 40 rounds, about 20 s.
        for (int i = 0; i < 40 && price.getCount() > 0; i++) {
            WalletServer.tick();
            price.await(500, TimeUnit.MILLISECONDS);
        }
        socket.disconnect();
        assertTrue(price.getCount() == 0);
    }
}
