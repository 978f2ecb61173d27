/*
 * Base activity that routes the volume keys to the music stream and then runs overridable setup
 * hooks in a fixed order: initView, then initData, then initToolBar. The last hook installs
 * mToolbar as the action bar and, on KitKat and later, tints the status bar with the toolbar
 * colour.
 */
package com.sec.health.health.Base;

import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sec.health.health.R;
import com.sec.health.health.util.SystemBarTintManager;

public class KFBBaseActivity extends AppCompatActivity {

    public Toolbar mToolbar;
    public ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // initToolBar runs last and reads mToolbar, so a subclass must assign it in initView or
        // initData.
        initView();
        initData();
        initToolBar();

    }

    public void initView() {

    }

    public void initData() {

    }

    public void initToolBar() {
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();

        // 沉浸式状态栏 (KitKat 及以上)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.toolbarColor);

        }
    }


    /**
     * Does nothing here; subclasses override it to handle clicks.
     */
    public void onClick(View v) {
    }

}
