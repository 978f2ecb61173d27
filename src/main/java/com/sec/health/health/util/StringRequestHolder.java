/*
 * Builds a POST request in the constructor. addParams collects form pairs and setHttpListener
 * attaches the listener, both chained. Only excute wraps the pairs in a url-encoded body and
 * starts the request asynchronously.
 */
package com.sec.health.health.util;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;

import java.util.LinkedList;

/**
 * Collects form parameters and sends them as an asynchronous POST through lite-http.
 */
public class StringRequestHolder {

    private final StringRequest request;
    private final LinkedList<NameValuePair> params = new LinkedList<>();

    public StringRequestHolder(String url) {
        request = new StringRequest(url).setMethod(HttpMethods.Post);
    }

    public StringRequestHolder addParams(String key, Object value) {
        // Values become text through String.valueOf, so 3 becomes "3"; a null value stays null
        // instead of the text "null". Pairs keep their insertion order, and duplicate keys are all
        // sent.
        params.add(new NameValuePair(key, value == null ? null : String.valueOf(value)));
        return this;
    }

    public StringRequestHolder setHttpListener(HttpListener<String> listener) {
        request.setHttpListener(listener);
        return this;
    }

    public void excute() {
        // The body is built from the list at this moment, so pairs added after excute are not
        // sent.
        request.setHttpBody(new UrlEncodedFormBody(params));
        LiteHttp.newApacheHttpClient(null).executeAsync(request);
    }
}
