/*
 * Every get and post goes through the one static AsyncHttpClient, which the static block
 * configures once, when the class loads.
 */
package com.sec.health.health.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One shared asynchronous client. Its proxy follows the system's (http.proxyHost / http.proxyPort).
 */
public class HttpUtil {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        String host = System.getProperty("http.proxyHost");
        if (host != null && host.length() > 0) {
            // The properties are read only once, at class load, so a proxy set later is not picked
            // up. The port defaults to 80 when only a host is set.
            client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
    }

    public static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url, params, handler);
    }
}
