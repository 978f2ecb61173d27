/*
 * createVideoThumbnail reads one frame with MediaMetadataRetriever. A url starting with "http" is
 * opened as a remote source with empty headers; anything else is opened as a local path. For
 * MICRO_KIND the frame is shrunk through extractThumbnail, which delegates to the platform's
 * ThumbnailUtils.
 */
package com.sec.health.health.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.util.HashMap;

/**
 * Thumbnails of videos, local or at a URL.
 */
public class ThumbnailUtils {

    /** A frame of the video, MICRO_KIND scaled to 96 x 96; null when it can't be read. */
    public static Bitmap createVideoThumbnail(Context context, String url, int kind) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // A negative time lets the retriever return any frame it considers representative
            // instead of one at a set timestamp.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // The finally block releases the retriever on both paths, including the early
                // return in the catch. A failure while releasing is swallowed, so it can't replace
                // the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (bitmap != null && kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            // OPTIONS_RECYCLE_INPUT recycles the full-size frame once the 96 x 96 copy exists, so
            // the original bitmap must not be used afterwards.
            bitmap = extractThumbnail(bitmap, 96, 96, android.media.ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    public static Bitmap extractThumbnail(Bitmap source, int width, int height, int options) {
        return android.media.ThumbnailUtils.extractThumbnail(source, width, height, options);
    }
}
