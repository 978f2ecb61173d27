/*
 * Starts the system camera's video capture as soon as the activity is created. When a recording
 * comes back, it copies the recording into the app cache and opens ReplyActivity with that path.
 * Whatever the result, the activity finishes once the answer arrives.
 */
package com.sec.health.health.video.ui.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.sec.health.health.activitys.ReplyActivity;
import com.sec.health.health.util.FileUtils;

/**
 * Records the doctor's video answer to a consultation with the system's camera, then hands the
 * local file on to ReplyActivity ("videoUrl", with the consultation's "videoId").
 */
public class MediaRecorderActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start launches the camera. After a recreation, the capture that is already
        // running delivers its result here, and no second camera is opened.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, a missing result Uri or a failed copy all give a null path, and the
        // screen closes without opening the reply.
        String path = resultCode == RESULT_OK && data != null && data.getData() != null
                ? FileUtils.copyToCache(this, data.getData(), ".mp4") : null;
        if (path != null) {
            Intent intent = new Intent(this, ReplyActivity.class);
            intent.putExtra("videoUrl", path);
            // The consultation id passes through unchanged from this screen's own intent.
            intent.putExtra("videoId", getIntent().getStringExtra("videoId"));
            startActivity(intent);
        }
        finish();
    }
}
