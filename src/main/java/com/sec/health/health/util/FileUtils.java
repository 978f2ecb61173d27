package com.sec.health.health.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class FileUtils {

    /** A thumbnail of the video at url, width x height; null when the video can't be read. */
    public static Bitmap getVidioBitmap(String url, int width, int height, int kind, Context context) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(context, url, kind);
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height, android.media.ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** Copies what a picker or the camera handed back (content or file Uri) to a new file in the app's cache; its path, or null. */
    public static String copyToCache(Context context, Uri uri, String suffix) {
        File file = new File(context.getCacheDir(), UUID.randomUUID().toString() + suffix);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
