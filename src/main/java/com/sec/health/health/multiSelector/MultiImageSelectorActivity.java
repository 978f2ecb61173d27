/*
 * Opens the system content picker for images and returns copies of the chosen pictures as local
 * files. startSelect passes the limit as an extra, and onCreate launches the picker.
 * onActivityResult copies up to that many results into the cache through FileUtils. It then
 * finishes with RESULT_OK and the paths under "select_result", or RESULT_CANCELED when nothing was
 * copied.
 */
package com.sec.health.health.multiSelector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sec.health.health.util.FileUtils;

import java.util.ArrayList;

/**
 * Picks up to maxCount pictures from the device's images (the system's picker) and hands them
 * back as local files: RESULT_OK with the paths in "select_result".
 */
public class MultiImageSelectorActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    private int maxCount;

    public static void startSelect(Activity activity, int requestCode, int maxCount, int mode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("max_select_count", maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to one picture when the extra is missing.
        maxCount = getIntent().getIntExtra("max_select_count", 1);
        // Launches the picker only on first creation, so a recreated activity does not open it a
        // second time.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // Multiple selection is asked for only when more than one picture is allowed; the
            // extra carries no count, so the loop below enforces the limit.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            // Several picks come back as ClipData, a single pick as the data URI.
            if (data.getClipData() != null) {
                // Stops once maxCount paths exist; a failed copy adds no path, so a later item can
                // take its place.
                for (int i = 0; i < data.getClipData().getItemCount() && paths.size() < maxCount; i++) {
                    addCopy(paths, data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                addCopy(paths, data.getData());
            }
        }
        // A cancelled picker, a null result and copies that all failed each end in
        // RESULT_CANCELED.
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        }
        finish();
    }

    private void addCopy(ArrayList<String> paths, android.net.Uri uri) {
        // Every copy gets the ".jpg" suffix whatever the image's type; a null path means the copy
        // failed and it is skipped.
        String path = FileUtils.copyToCache(this, uri, ".jpg");
        if (path != null) {
            paths.add(path);
        }
    }
}
