/* Stand-in for the camera SDK's device utilities (see StringUtils). */
package com.yixia.camera.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
