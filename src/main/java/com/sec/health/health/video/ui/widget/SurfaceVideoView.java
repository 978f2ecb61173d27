/*
 * Wraps one MediaPlayer at a time around this SurfaceView. setVideoPath releases any previous
 * player, builds a new one and prepares it asynchronously; start and pause act only after
 * onPrepared has set mPrepared. The surface callbacks attach and detach the display as the surface
 * comes and goes, so a path may be set before the surface exists. The volume helpers read the
 * system media stream and apply it as the player's own volume.
 */
package com.sec.health.health.video.ui.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video (a URL or a local path) with a MediaPlayer on this surface. The play state
 * listener hears each start and pause; isComplate() tells a video played to its end.
 */
public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    public interface OnPlayStateListener {
        void onStateChanged(boolean isPlaying);
    }

    private MediaPlayer mMediaPlayer;
    /**
     * Holds the surface's holder while the surface exists; it is null before surfaceCreated and
     * after surfaceDestroyed. setVideoPath uses it to attach a new player at once.
     */
    private SurfaceHolder mHolder;
    /**
     * Only onPrepared sets this and release clears it. start, pause and isPlaying check it because
     * the player can't be driven before preparation finishes.
     */
    private boolean mPrepared;
    /**
     * True from onCompletion until the next start or setVideoPath.
     */
    private boolean mComplete;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    /**
     * The error and info listeners are copied into each player when it is built, so they must be
     * set before setVideoPath to reach that player. The prepared and completion listeners are
     * called through this view and take effect at any time.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private OnPlayStateListener mOnPlayStateListener;

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnPlayStateListener(OnPlayStateListener l) {
        mOnPlayStateListener = l;
    }

    public void setVideoPath(String path) {
        // Releasing first keeps just one player alive and resets mPrepared, so the new video can't
        // be started before it is prepared.
        release();
        mComplete = false;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        if (mHolder != null) {
            mMediaPlayer.setDisplay(mHolder);
        }
        try {
            // prepareAsync returns at once and onPrepared later marks the player ready. A bad path
            // or a failed setDataSource is reported through the error listener with
            // MEDIA_ERROR_UNKNOWN and extra 0, and the player then stays unprepared.
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public boolean isPlaying() {
        // mPrepared is checked first, so the method returns false without touching the player
        // before preparation or after release.
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public boolean isComplate() {
        return mComplete;
    }

    public void start() {
        if (mPrepared) {
            // Clears the completion flag, so a finished video that is replayed no longer reads as
            // complete. Before preparation the call is ignored.
            mComplete = false;
            mMediaPlayer.start();
            notifyState(true);
        }
    }

    public void pause() {
        // A pause while not playing does nothing and sends no state change, so the listener hears
        // only real transitions.
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            notifyState(false);
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            // After release the view has no player until setVideoPath is called again; start and
            // pause then do nothing.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            // The same value goes to both channels, on the player's scale from 0 to 1.
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    /** The media volume as a fraction of its maximum. */
    public static float getSystemVolumn(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Current index over maximum index of the music stream, so 9 of 15 gives 0.6.
        return (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /** The volume keys: the player follows the media volume they set. */
    public void dispatchKeyEvent(Context context, KeyEvent event) {
        // Only key-up events apply the volume, so one press applies it once and not again for
        // every repeated key-down.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            setVolume(getSystemVolumn(context));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // mPrepared is set before the listener is called, so the listener may call start from
        // inside the callback.
        mPrepared = true;
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // mComplete is set before the listener runs, so isComplate already reads true inside the
        // callback.
        mComplete = true;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mp);
        }
    }

    private void notifyState(boolean playing) {
        if (mOnPlayStateListener != null) {
            mOnPlayStateListener.onStateChanged(playing);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mMediaPlayer != null) {
            // A player built before the surface existed receives its display here.
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        if (mMediaPlayer != null) {
            // Detaches the display, so the player no longer renders to a surface that has gone.
            mMediaPlayer.setDisplay(null);
        }
    }
}
