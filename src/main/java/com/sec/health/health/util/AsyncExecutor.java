/*
 * Hands each Worker to one shared cached thread pool, which reuses idle threads or creates new
 * ones so tasks don't queue behind each other. When doInBackground returns, the result is posted
 * to a Handler on the main looper, so onPostExecute runs on the UI thread.
 */
package com.sec.health.health.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a Worker's doInBackground on a background thread, then its onPostExecute on the main thread.
 */
public class AsyncExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public <T> void execute(final Worker<T> worker) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the exception ends this pool task and onPostExecute is
                // never posted.
                final T result = worker.doInBackground();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        worker.onPostExecute(result);
                    }
                });
            }
        });
    }

    public abstract static class Worker<T> {
        protected abstract T doInBackground();

        /**
         * Does nothing by default, so a worker with no UI step overrides only doInBackground.
         */
        protected void onPostExecute(T data) {
        }
    }
}
