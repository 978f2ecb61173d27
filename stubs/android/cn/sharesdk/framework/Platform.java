/*
 * Stand-in for the ShareSDK sharing service, which can't be had: a platform to share to and its
 * parameters, which the app names only as types.
 */
package cn.sharesdk.framework;

public class Platform {

    public static class ShareParams {
    }
}
