/*
 * Plays a video from the "path" intent extra in a square area and shows an angle-measuring overlay
 * whenever playback is paused or finished. onCreate registers this activity for every player
 * callback, then starts loading at once on Wi-Fi or after the user accepts a data-usage dialog.
 * onPrepared starts playback, and onStateChanged and onCompletion switch the play icon, the prompt
 * text and the measure views. Play-button clicks are debounced and either reload a finished video
 * or toggle between pause and play. Errors and bad-interleaving info show the error view, and
 * buffering pauses and then resumes playback.
 */
package com.sec.health.health.video.ui.record;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.health.health.R;
import com.sec.health.health.customview.MeasureView;
import com.sec.health.health.video.PlayerBase;
import com.sec.health.health.video.ui.widget.SurfaceVideoView;
import com.sec.health.health.video.utils.NetworkUtils;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.StringUtils;

public class VideoPlayerActivity1 extends PlayerBase implements SurfaceVideoView.OnPlayStateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    private static final String TAG = VideoPlayerActivity1.class.getSimpleName();
    private SurfaceVideoView mVideoView;
    private ImageView mPlayerStatus;
    private View mLoading;
    private boolean isFirstIn = true;
    private String mPath;
    private TextView prompt;
    private FrameLayout container;
    private MeasureView measure_view;
    private View error, measure_tools;
    private Toolbar toolbar;
    /**
     * onStateChanged shows this prompt while playing (pause to use the angle tool) and promptStop
     * while paused (tap three points to measure an angle).
     */
    private String promptPlaying = "暂停播放，以使用角度测量工具";
    private String promptStop = "请在视频中点击角度的三个点测量角度";
    /**
     * The restart branch in onClick checks mVideoView.isComplate(), not this flag.
     */
    private boolean isCompleted = false;
    /**
     * Time of the last click, accepted or dropped, used for the 800 ms debounce in onClick.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_player1);
        mVideoView = (SurfaceVideoView) findViewById(R.id.videoview);
        mPlayerStatus = (ImageView) findViewById(R.id.play_status);
        mLoading = findViewById(R.id.loading);
        prompt = (TextView) findViewById(R.id.prompt);
        container = (FrameLayout) findViewById(R.id.container);
        measure_view = (MeasureView) findViewById(R.id.measure_view);
        error = findViewById(R.id.error);
        measure_tools = findViewById(R.id.measure_tools);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.de_btn_main_sign_out);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // All listeners are registered before any setVideoPath call below, so they are in place
        // when loading begins.
        mPlayerStatus.setOnClickListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnPlayStateListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnCompletionListener(this);

        //调整播放区域为正方形
        container.getLayoutParams().height = DeviceUtils.getScreenWidth(this);

        mPath = getIntent().getStringExtra("path");
        // If the path is missing or empty, only the error view is shown and nothing is loaded.
        if (StringUtils.isEmpty(mPath)) {
            error.setVisibility(View.VISIBLE);
        } else {
            // On a non-Wi-Fi network, loading waits for the dialog; its positive button in
            // mListener runs the same two steps as the else branch.
            if (!NetworkUtils.isWifiAvailable(this)) {
                AlertDialog dialog = new AlertDialog.Builder(this).setMessage("在非wifi环境下观看视频会给您造成额外流量。").setPositiveButton("确定", mListener).setNegativeButton("取消", mListener).create();
                dialog.show();
            } else {
                mLoading.setVisibility(View.VISIBLE);
                mVideoView.setVideoPath(mPath);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            if (isFirstIn) {
                isFirstIn = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is not restarted in onResume, so after returning the user presses play again.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player before super.onDestroy and clears the field so the null checks in
        // onResume and onPause skip it.
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
        mVideoView.start();
        // The play button and the prompt appear only once the video is ready.
        mPlayerStatus.setVisibility(ImageView.VISIBLE);
        prompt.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys go to the video view and are still passed to super, so the system
                // also handles them.
                mVideoView.dispatchKeyEvent(this, event);
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStateChanged(boolean isPlaying) {
        mPlayerStatus.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        prompt.setText(isPlaying ? promptPlaying : promptStop);
        measure_tools.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        measure_view.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        // Going back to playing clears any points placed on the paused frame.
        if (isPlaying) {
            measure_view.clear();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (!isFinishing()) {
            error.setVisibility(View.VISIBLE);
        }
        return false;
    }

    private DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Negative closes the dialog and the activity; positive starts loading the video.
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    finish();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    mLoading.setVisibility(View.VISIBLE);
                    mVideoView.setVideoPath(mPath);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        long current = System.currentTimeMillis();
        // A dropped click still updates lastClickTime, so with taps at 0, 500 and 1000 ms only the
        // first is handled (500 < 800 both times).
        if (current - lastClickTime < 800) {
            lastClickTime = current;
            return;
        }
        lastClickTime = current;
        switch (v.getId()) {
            case R.id.play_status:
                // A finished video is released and loaded again from mPath; onPrepared then starts
                // it and hides the spinner.
                if (mVideoView.isComplate()) {
                    mVideoView.release();
                    mVideoView.setVideoPath(mPath);
                    mLoading.setVisibility(View.VISIBLE);
                    isCompleted = false;
                } else {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                    } else {
                        mVideoView.start();
                    }
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end, the measure tools stay visible over the last frame and the prompt says
        // playback ended and the button replays it.
        isCompleted = true;
        mPlayerStatus.setImageResource(R.drawable.play_big);
        prompt.setText("播放结束\n点击按钮重新播放");
        measure_tools.setVisibility(View.VISIBLE);
        measure_view.setVisibility(View.VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // setBackground needs API 16 and older devices use setBackgroundDrawable; removing
                // the background once the first frame renders lets the video show.
                if (DeviceUtils.hasJellyBean())
                    mVideoView.setBackground(null);
                else
                    mVideoView.setBackgroundDrawable(null);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Playback pauses while buffering and resumes at BUFFERING_END, unless the
                // activity is finishing.
                if (!isFinishing())
                    mVideoView.pause();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!isFinishing())
                    mVideoView.start();
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                error.setVisibility(View.VISIBLE);
                break;
        }
        return false;
    }
}
