/*
 * OkHttp WebSocketListener bound to an engine.io WebSocket transport, which it keeps as its owner.
 */
package net.valroza;

import app.task.DispatchTask;

import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;

import threading.ThreadUtils;

public final class SocketMessageListener extends WebSocketListener {
    public final io.socket.engineio.client.transports.WebSocket owner;

    public SocketMessageListener(io.socket.engineio.client.transports.WebSocket owner) {
        this.owner = owner;
    }

    /**
     * The socket and text arguments are not used. Each call only queues a DispatchTask with code 9
     * on ThreadUtils, passing this listener.
     */
    public final void relayMessage(RealWebSocket socket, String text) {
        ThreadUtils.execute(new DispatchTask(this, 9));
    }
}
