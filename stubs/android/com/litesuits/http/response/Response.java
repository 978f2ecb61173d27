/* Stand-in for lite-http's response (see LiteHttp). */
package com.litesuits.http.response;

public class Response<T> {
    private T result;
    private int httpStatus;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }
}
