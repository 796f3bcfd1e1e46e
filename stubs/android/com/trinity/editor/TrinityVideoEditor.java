// Stand-in for the Trinity SDK's preview editor: plays its clip in a loop with MediaPlayer on a SurfaceView
// and keeps the filter and effects it is given (a plain player, no rendering).
package com.trinity.editor;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TrinityVideoEditor {
    private final MediaPlayer player = new MediaPlayer();
    private final List<String> actions = new ArrayList<>();
    private String clip;
    private String filter;

    public void setSurfaceView(SurfaceView surfaceView) {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });
    }

    /** Returns 0, or -1 when the clip can't be played. */
    public int insertClip(String path) {
        try {
            player.reset();
            player.setDataSource(path);
            player.setLooping(true);
            player.prepare();
        } catch (Exception e) {
            clip = null;
            return -1;
        }
        clip = path;
        return 0;
    }

    public void play() {
        if (clip != null) player.start();
    }

    public void pause() {
        if (clip != null && player.isPlaying()) player.pause();
    }

    public void resume() {
        play();
    }

    public long getCurrentPosition() {
        return clip == null ? 0 : player.getCurrentPosition();
    }

    /** Replaces the filter with the one the config file describes; returns 0, or -1 if it is missing. */
    public int addFilter(String configPath) {
        if (!new File(configPath).isFile()) return -1;
        filter = configPath;
        return 0;
    }

    /** Adds the effect the config file describes from startTime (ms) on; returns its id, or -1 if it is missing. */
    public int addAction(String configPath, int startTime) {
        if (!new File(configPath).isFile()) return -1;
        actions.add(startTime + ":" + configPath);
        return actions.size() - 1;
    }

    public String getClip() {
        return clip;
    }

    public void destroy() {
        clip = null;
        player.release();
    }
}
