package com.sec.health.health.util;

import android.content.Context;
import android.graphics.Bitmap;

public class FileUtils {

    /** A thumbnail of the video at url, width x height; null when the video can't be read. */
    public static Bitmap getVidioBitmap(String url, int width, int height, int kind, Context context) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(context, url, kind);
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height, android.media.ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
