/* Stand-in for lite-http's text request (see LiteHttp). */
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;

/**
 * Keeps only the address, method (Get until set), listener and form body, unlike lite-http's
 * request, which carries much more.
 */
public class StringRequest {
    private final String uri;
    private HttpMethods method = HttpMethods.Get;
    private HttpListener<String> httpListener;
    private UrlEncodedFormBody httpBody;

    public StringRequest(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public HttpMethods getMethod() {
        return method;
    }

    public StringRequest setMethod(HttpMethods method) {
        this.method = method;
        return this;
    }

    public HttpListener<String> getHttpListener() {
        return httpListener;
    }

    public StringRequest setHttpListener(HttpListener<String> httpListener) {
        this.httpListener = httpListener;
        return this;
    }

    public UrlEncodedFormBody getHttpBody() {
        return httpBody;
    }

    public StringRequest setHttpBody(UrlEncodedFormBody httpBody) {
        this.httpBody = httpBody;
        return this;
    }
}
