/*
 * Stand-in for the ShareSDK sharing service, which can't be had: the app only starts it before
 * sharing. The sharing itself is done by the app's own OnekeyShare.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
