/*
 * Mutable holder for a request's method, URL, body and OkHttp call factory.
 */
package net.valroza;

import okhttp3.Call;

public final class RequestOptions {
    public Object body;
    public Call.Factory factory;
    public String method;
    public String url;
}
