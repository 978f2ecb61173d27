/*
 * Activity that only runs the base onCreate and sets no content view.
 */
package com.sec.health.health.video.ui;

import android.app.Activity;
import android.os.Bundle;

public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
