// Stand-in for the dueeeke player's StandardVideoController: a plain overlay on the VideoView
// stand-in that names the player's state in a word and pauses or resumes it on a tap.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * Unlike the library's controller, with its seek bar, progress and full-screen buttons, this shows
 * one centred word, and a tap toggles playback with no visible controls.
 */
public class StandardVideoController<T extends VideoView> extends FrameLayout {
    private final TextView stateText;
    private T player;

    public StandardVideoController(Context context) {
        super(context);
        stateText = new TextView(context);
        stateText.setTextColor(Color.WHITE);
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (player == null)
                return;
            if (player.isPlaying())
                player.pause();
            else
                player.start();
        });
    }

    public void setPlayer(T player) {
        this.player = player;
    }

    public void setPlayState(int state) {
        switch (state) {
            case VideoView.STATE_PREPARING:
                stateText.setText("加载中");
                break;
            case VideoView.STATE_PAUSED:
                stateText.setText("播放");
                break;
            case VideoView.STATE_COMPLETED:
                stateText.setText("重播");
                break;
            case VideoView.STATE_ERROR:
                stateText.setText("播放失败");
                break;
            default:
                stateText.setText("");
                break;
        }
    }
}
