package socket;

import java.net.URI;
import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.engineio.client.transports.Polling;

/**
 * Makes a new price socket client. The address is a setting: the system property
 * {@code wallet.socket.url}, else {@code wallet.base.url}, else http://localhost:8080/ (the server
 * stand-in on this machine); the client speaks socket.io over long polling.
 */
public final class SocketClientFactory {

    private SocketClientFactory() {
    }

    public static String getSocketUrl() {
        return System.getProperty("wallet.socket.url", System.getProperty("wallet.base.url", "http://localhost:8080/"));
    }

    public static SocketClient create() throws URISyntaxException {
        IO.Options options = new IO.Options();
        options.transports = new String[]{Polling.NAME};
        options.forceNew = true;
        options.reconnection = true;
        return new SocketClient(new Manager(new URI(getSocketUrl()), options), "/", options);
    }
}
