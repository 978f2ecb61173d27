/*
 * Stores the activity's window and an enabled flag. setStatusBarTintResource colours the status
 * bar from a colour resource only after setStatusBarTintEnabled(true), so the order of the two
 * calls matters.
 */
package com.sec.health.health.util;

import android.app.Activity;
import android.view.Window;

/**
 * Tints the status bar of an activity's window.
 */
public class SystemBarTintManager {

    private final Window window;
    private boolean enabled;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        if (enabled) {
            window.setStatusBarColor(window.getContext().getResources().getColor(colorRes));
        }
    }
}
