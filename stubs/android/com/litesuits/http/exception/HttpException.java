/* Stand-in for lite-http's request failure (see LiteHttp). */
package com.litesuits.http.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
