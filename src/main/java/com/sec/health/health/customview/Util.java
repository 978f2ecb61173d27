/*
 * Static helpers that read screen size from display metrics and convert dp to pixels, rounding to
 * the nearest pixel by adding 0.5 before truncating.
 */
package com.sec.health.health.customview;

import android.content.Context;
import android.content.res.Resources;

public class Util {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // E.g. 4 dp at density 2.75 gives 11.0 + 0.5 = 11.5, truncated to 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        // Uses the system resources' density, so it needs no Context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
