/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * only the members the app calls. It does the real request with HttpURLConnection, so the
 * JVM's proxy setting (http.proxyHost / http.proxyPort) applies.
 */
package com.litesuits.http;

import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiteHttp {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * The config argument is ignored in this stub, unlike lite-http, which builds its client from
     * that config. Connection and read timeouts are instead fixed in execute at 10 and 30 seconds.
     */
    public static LiteHttp newApacheHttpClient(Object config) {
        return new LiteHttp();
    }

    public void executeAsync(final StringRequest request) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Response<String> response = new Response<>();
                try {
                    response.setResult(execute(request));
                    deliver(request, response, null);
                } catch (Exception e) {
                    deliver(request, response, e instanceof HttpException ? (HttpException) e : new HttpException(e));
                }
            }
        });
    }

    private String execute(StringRequest request) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri()).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        if (request.getMethod() == HttpMethods.Post) {
            StringBuilder form = new StringBuilder();
            if (request.getHttpBody() != null) {
                for (NameValuePair pair : request.getHttpBody().getParameters()) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            }
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
        }
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        conn.disconnect();
        if (status >= 400) {
            throw new HttpException("HTTP " + status);
        }
        return body.toString("UTF-8");
    }

    private void deliver(final StringRequest request, final Response<String> response, final HttpException error) {
        final HttpListener<String> listener = request.getHttpListener();
        if (listener == null) {
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onSuccess(response.getResult(), response);
                } else {
                    listener.onFailure(error, response);
                }
            }
        };
        if (listener.isRunOnUiThread()) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
    }
}
