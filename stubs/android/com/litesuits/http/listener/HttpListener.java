/* Stand-in for lite-http's listener (see LiteHttp): the callbacks run on the main thread when runOnUiThread is set. */
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

public abstract class HttpListener<T> {
    private final boolean runOnUiThread;

    public HttpListener(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify) {
        this.runOnUiThread = runOnUiThread;
    }

    public boolean isRunOnUiThread() {
        return runOnUiThread;
    }

    public void onSuccess(T data, Response<T> response) {
    }

    public void onFailure(HttpException e, Response<T> response) {
    }
}
