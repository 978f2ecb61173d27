/*
 * Stand-in for the Baidu push service, which can't be had: the app only stops it on logout, and
 * no push ever arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void stopWork(Context context) {
    }
}
