/*
 * Stand-in for the Umeng update service, which can't be had: there is no newer version to offer,
 * so a check finds no update and shows nothing, as the service does then.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void setDefault() {
    }

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "no update");
    }
}
