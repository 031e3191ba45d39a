package socket;

/**
 * Runs a price-socket connection change off the main thread; kind 0 connects the client, kind 1
 * disconnects it (screens leaving the foreground).
 */
public final class SocketTask implements Runnable {
    public final SocketClient client;
    public final int kind;

    public SocketTask(SocketClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.client.connect();
                return;
            default:
                this.client.disconnect();
                return;
        }
    }
}
