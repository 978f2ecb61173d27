/* Stand-in for lite-http's form body (see LiteHttp). */
package com.litesuits.http.request.content;

import com.litesuits.http.data.NameValuePair;

import java.util.List;

/**
 * Only keeps the parameter list, unlike lite-http's form body, which also URL-encodes the
 * parameters into the request text.
 */
public class UrlEncodedFormBody {
    private final List<NameValuePair> parameters;

    public UrlEncodedFormBody(List<NameValuePair> parameters) {
        this.parameters = parameters;
    }

    public List<NameValuePair> getParameters() {
        return parameters;
    }
}
