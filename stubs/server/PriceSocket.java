/*
 * Keeps one event queue and one channel set per session, fills the queues when the Store
 * publishes, and returns them on long-poll GET requests. POST bodies carry the client's connect,
 * subscribe and close packets.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's price socket: a minimal engine.io 4 / socket.io 5 server (what
 * socket.io-client 2.1.1 speaks) over HTTP long polling at /socket.io/, no upgrade. A client emits
 * "subscribe" / "unsubscribe" with {"channel": name}; it then gets the Store's events of that channel
 * as the socket.io event name, with the arguments (channel, data): PriceChange/&lt;coin&gt;-&lt;base&gt; (data
 * {"data": {rate, high, low, change, volume, base_coin_volume}}), NewTrade/&lt;coin&gt;-&lt;base&gt; (data {"trade": ...}) and Status.
 */
final class PriceSocket {

    private final Map<String, LinkedBlockingQueue<String>> clients = new ConcurrentHashMap<>();
    private final Map<String, java.util.Set<String>> subscriptions = new ConcurrentHashMap<>();

    PriceSocket(Store store) {
        store.publisher = (channel, data) -> broadcast(channel, channel.startsWith("NewTrade/") ? Map.of("trade", data)
                : channel.startsWith("PriceChange/") ? Map.of("data", data) : data);
    }

    /** Sends an event to every client subscribed to channel (Status goes to all). */
    void broadcast(String channel, Object data) {
        String packet = "42" + WalletServer.GSON.toJson(List.of(channel, channel, data));
        clients.forEach((sid, q) -> {
            if (channel.equals("Status") || subscriptions.getOrDefault(sid, java.util.Set.of()).contains(channel)) q.offer(packet);
        });
    }

    void handle(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        String sid = null;
        for (String kv : q.split("&")) if (kv.startsWith("sid=")) sid = kv.substring(4);
        String out;
        int code = 200;
        if (sid == null) {
            sid = Long.toHexString(System.nanoTime());
            LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
            clients.put(sid, queue);
            subscriptions.put(sid, java.util.concurrent.ConcurrentHashMap.newKeySet());
            out = "0{\"sid\":\"" + sid + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":20000,\"maxPayload\":1000000}";
        } else if (!clients.containsKey(sid)) {
            code = 400;
            out = "{\"code\":1,\"message\":\"Session ID unknown\"}";
        } else if (ex.getRequestMethod().equals("POST")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String p : body.split("\u001e")) {
                if (p.equals("40") || p.startsWith("40{")) clients.get(sid).offer("40{\"sid\":\"" + sid + "s\"}");
                else if (p.startsWith("42")) subscribe(sid, p.substring(2));
                else if (p.startsWith("1") || p.startsWith("41")) {
                    clients.remove(sid);
                    subscriptions.remove(sid);
                }
            }
            out = "ok";
        } else {
            List<String> packets = new ArrayList<>();
            try {
                String first = clients.get(sid).poll(20, TimeUnit.SECONDS);
                if (first != null) packets.add(first);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            clients.get(sid).drainTo(packets);
            // A poll that finds nothing after 20 seconds gets a lone ping. A real engine.io server
            // pings on its own pingInterval timer and drops a session whose pong is late. This
            // stub has no timer and removes sessions only on a close packet.
            if (packets.isEmpty()) packets.add("2");
            out = String.join("\u001e", packets);
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Handles ["subscribe", {"channel": name}] and ["unsubscribe", ...] from a client. */
    private void subscribe(String sid, String json) {
        try {
            List<?> event = WalletServer.GSON.fromJson(json, List.class);
            Object arg = event.size() > 1 ? event.get(1) : null;
            String channel = arg instanceof Map<?, ?> m ? String.valueOf(m.get("channel")) : String.valueOf(arg);
            if ("subscribe".equals(event.get(0))) subscriptions.get(sid).add(channel);
            else if ("unsubscribe".equals(event.get(0))) subscriptions.get(sid).remove(channel);
        } catch (RuntimeException ignored) {
        }
    }
}
