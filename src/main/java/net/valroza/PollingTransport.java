package net.valroza;

import formhelpers.InputUtils;
import androidx.datastore.preferences.protobuf.x1_2;

import com.norvotor.unocoinwallet.UiUtils;

import app.task.DispatchTask;

import engine.DispatchListener;
import engine.TransportOptions;

import helpers.IntentFactory;

import ids.NonceGenerator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;


public final class PollingTransport extends Transport {
    public static final boolean DEBUG_ENABLED;
    public static final Logger LOGGER = Logger.getLogger(PollingTransport.class.getName());

    static {
        // Read once when the class loads; later changes to the logger's level do not update it.
        DEBUG_ENABLED = LOGGER.isLoggable(Level.FINE);
    }

    public PollingTransport(TransportOptions options) {
        super(options);
    }


    public final void sendPost(Serializable body, DispatchTask callback) {
        RequestOptions options = new RequestOptions();
        options.method = "POST";
        options.body = body;
        Request2 request = createRequest(options);
        // Both listeners are registered before send(), so an early outcome is not missed.
        request.on("success", new DispatchListener(callback, 3));
        request.on("error", new HeaderListener(this, 2));
        request.send();
    }

    public final Request2 createRequest(RequestOptions options) {
        if (options == null) {
            options = new RequestOptions();
        }
        Map headers = this.headers;
        // When headers is non-null, the nonce below is put into the transport's own map. Each call
        // replaces the previous value under nonceName.
        if (headers == null) {
            headers = new HashMap();
        }
        String scheme = secure ? "https" : "http";
        if (includeNonce) {
            headers.put(nonceName, NonceGenerator.generate());
        }
        String query = x1_2.m(headers);
        int port = this.port;
        // The port is only shown when it differs from the scheme's default.
        String portSuffix = ((port > 0 && (("https".equals(scheme) && port != 443) || ("http".equals(scheme) && port != 80))) ? IntentFactory.prefixed(port, ":") : "");
        // An empty query adds nothing, so the URL has no trailing "?".
        if (query.length() > 0) {
            query = "?" + query;
        }
        // IPv6 hosts are wrapped in brackets.
        boolean ipv6 = this.host.contains(":");
        options.url = InputUtils.buildUrl(InputUtils.builderOf(scheme, "://").append((ipv6 ? UiUtils.INSTANCE.concatThree("[",this.host,"]") : this.host)).append(portSuffix), this.path, query);
        options.factory = callFactory;
        Request2 request = new Request2(0);
        request.method = options.method == null ? "GET" : options.method;
        request.url = options.url;
        request.body = options.body;
        request.factory = options.factory;
        request.on("requestHeaders", new HeaderListener(this, 1));
        request.on("responseHeaders", new HeaderListener(this, 0));
        return request;
    }

}
