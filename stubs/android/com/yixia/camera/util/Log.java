/* Stand-in for the camera SDK's logger (see StringUtils): hands on to android.util.Log. */
package com.yixia.camera.util;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
