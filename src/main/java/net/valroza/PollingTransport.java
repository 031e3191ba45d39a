/*
 * Polling transport that builds and sends XHR requests to the configured host. createRequest
 * assembles the request URI from the scheme, host, port, path and encoded query. It also attaches
 * header listeners: request headers are re-emitted on this transport, and response headers are
 * handed to a background task. sendPost builds a POST request through createRequest, routes
 * "success" to a DispatchListener and "error" to a HeaderListener, then starts the request.
 * DEBUG_ENABLED is captured once, when the class loads.
 */
package net.valroza;

import formhelpers.InputUtils;
import io.socket.engineio.client.Transport;
import io.socket.engineio.client.transports.Polling;
import io.socket.engineio.client.transports.PollingXHR;
import io.socket.parseqs.ParseQS;

import com.norvotor.unocoinwallet.UiUtils;

import app.task.DispatchTask;

import engine.DispatchListener;

import helpers.IntentFactory;

import io.socket.yeast.Yeast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;


public final class PollingTransport extends Polling {
    public static final boolean DEBUG_ENABLED;
    public static final Logger LOGGER = Logger.getLogger(PollingTransport.class.getName());

    static {
        // Read once from the logger level at class load, so later level changes do not update it.
        DEBUG_ENABLED = LOGGER.isLoggable(Level.FINE);
    }

    public PollingTransport(Transport.Options options) {
        super(options);
    }


    public final void sendPost(Serializable body, DispatchTask callback) {
        PollingXHR.Request.Options options = new PollingXHR.Request.Options();
        options.method = "POST";
        options.data = body;
        PollingXHR.Request request = createRequest(options);
        // Success goes to the supplied callback through a DispatchListener with code 3, while
        // errors are handled by this transport's kind-2 HeaderListener.
        request.on("success", new DispatchListener(callback, 3));
        request.on("error", new HeaderListener(this, 2));
        request.create();
    }

    public final PollingXHR.Request createRequest(PollingXHR.Request.Options options) {
        if (options == null) {
            options = new PollingXHR.Request.Options();
        }
        // When the transport has a query map, it is used directly rather than copied, so the
        // timestamp parameter below is written into that shared map on every request.
        Map headers = this.query;
        if (headers == null) {
            headers = new HashMap();
        }
        String scheme = secure ? "https" : "http";
        if (timestampRequests) {
            headers.put(timestampParam, Yeast.yeast());
        }
        String query = ParseQS.encode(headers);
        int port = this.port;
        // The port is only shown when it differs from the scheme's default.
        String portSuffix = ((port > 0 && (("https".equals(scheme) && port != 443) || ("http".equals(scheme) && port != 80))) ? IntentFactory.prefixed(port, ":") : "");
        // The "?" is only added for a non-empty query, so a request with no parameters ends at the
        // path.
        if (query.length() > 0) {
            query = "?" + query;
        }
        // IPv6 hosts are wrapped in brackets.
        boolean ipv6 = this.hostname.contains(":");
        options.uri = InputUtils.buildUrl(InputUtils.builderOf(scheme, "://").append((ipv6 ? UiUtils.INSTANCE.concatThree("[",this.hostname,"]") : this.hostname)).append(portSuffix), this.path, query);
        options.callFactory = callFactory;
        PollingXHR.Request request = new PollingXHR.Request(options);
        // Kind 1 re-emits request headers on this transport, and kind 0 passes response headers to
        // a background task.
        request.on("requestHeaders", new HeaderListener(this, 1));
        request.on("responseHeaders", new HeaderListener(this, 0));
        return request;
    }

}
