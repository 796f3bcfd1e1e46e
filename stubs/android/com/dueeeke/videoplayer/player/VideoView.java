// Stand-in for the dueeeke player's VideoView: plays one url on android.media.MediaPlayer in a
// SurfaceView, with an optional StandardVideoController laid over it.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;

public class VideoView extends FrameLayout implements SurfaceHolder.Callback {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = 5;

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private String url;
    private boolean prepared;
    /** false after pause(), so a player still preparing does not start on its own. */
    private boolean playWhenReady;
    /**
     * No buffering is ever reported: the state moves only among idle, preparing, playing, paused,
     * completed and error, whereas the library's player also reports buffering while playing.
     */
    private int state = STATE_IDLE;
    private StandardVideoController<VideoView> controller;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoController(StandardVideoController<VideoView> controller) {
        if (this.controller != null)
            removeView(this.controller);
        this.controller = controller;
        if (controller != null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setPlayer(this);
            controller.setPlayState(state);
        }
    }

    /** Opens the url from the beginning, or goes on playing a paused or finished video. */
    public void start() {
        if (mediaPlayer != null) {
            resume();
            return;
        }
        if (url == null || url.isEmpty())
            return;
        mediaPlayer = new MediaPlayer();
        playWhenReady = true;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) {
                mp.start();
                setState(STATE_PLAYING);
            } else {
                setState(STATE_PAUSED);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_COMPLETED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.w("VideoView", "error " + what + "/" + extra + " playing " + url);
            setState(STATE_ERROR);
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            if (surfaceHolder != null)
                mediaPlayer.setDisplay(surfaceHolder);
            setState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w("VideoView", "cannot open " + url, e);
            mediaPlayer.release();
            mediaPlayer = null;
            setState(STATE_ERROR);
        }
    }

    public void pause() {
        if (mediaPlayer == null)
            return;
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mediaPlayer == null)
            return;
        playWhenReady = true;
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playWhenReady = false;
        setState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /** This player has no full-screen mode to leave, so back is never taken here. */
    public boolean onBackPressed() {
        return false;
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null)
            controller.setPlayState(state);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(null);
    }
}
