/*
 * Stand-in for the camera SDK's utilities (com.yixia.camera.util), which no registry serves: only
 * the members the app calls.
 */
package com.yixia.camera.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
