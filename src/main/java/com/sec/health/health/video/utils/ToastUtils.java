package com.sec.health.health.video.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sec.health.health.ReHaApplication;

public class ToastUtils {

    /** Shows a short toast on the application context; callers on other threads are handed to the main thread. */
    public static void showToast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ReHaApplication.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
