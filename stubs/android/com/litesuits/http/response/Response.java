/* Stand-in for lite-http's response (see LiteHttp). */
package com.litesuits.http.response;

public class Response<T> {
    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
