package socket;

import io.socket.client.Manager;
import io.socket.client.Socket;

/**
 * The app's price socket: a socket.io client (io.socket.client.Socket) whose public {@link #connected}
 * flag the screens read before they emit "subscribe"/"unsubscribe" with {"channel": name} and listen
 * on PriceChange/&lt;coin&gt;-&lt;base&gt;, NewTrade/&lt;pair&gt; and Status. Made by {@link SocketClientFactory}.
 */
public class SocketClient extends Socket {
    /** True between the "connect" and "disconnect" events. */
    public volatile boolean connected;

    public SocketClient(Manager io, String nsp, Manager.Options opts) {
        super(io, nsp, opts);
        on(EVENT_CONNECT, args -> connected = true);
        on(EVENT_DISCONNECT, args -> connected = false);
    }
}
