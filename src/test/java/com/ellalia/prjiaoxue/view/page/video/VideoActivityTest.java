/*
 * Robolectric tests that open VideoActivity on an item of one playlist served by TestServer, then
 * check the text it shows, the media it plays and what its favourite and episode controls do.
 * setUp starts the server and keeps its base url. It also makes ShadowMediaPlayer accept any
 * source and records every player created, so the tests can ask which url the newest player is
 * playing. open waits until both the name and a started player appear, and the assertions run only
 * after that; TestServer.closeScreens runs after every test.
 */
package com.ellalia.prjiaoxue.view.page.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.TestServer;
import com.ellalia.prjiaoxue.view.page.signin.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Playback of a playlist item from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Passed as the "pid" extra; every test opens an item of this one playlist, and the "position"
     * extra picks the item by zero-based index, so 1 gives the second lesson and 0 the first.
     */
    private static final String PID = "iqy_playlist542735502";
    /**
     * JUnit makes a new instance for each test, so this list starts empty for each one; players
     * are appended in creation order, so the last entry is the newest.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private String base;

    @After
    public void tearDown() {
        TestServer.closeScreens();
    }

    @Before
    public void setUp() {
        // The trailing slash lets expected urls be built as base + "media/…", matching what the
        // activity is given by the server.
        base = "http://127.0.0.1:" + TestServer.start().port() + "/";
        // The host's part: the media framework answers for every source, and each player is kept.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Builds the activity through create, start and resume with the pid and position extras, and
     * returns it only once it has loaded and started playback.
     */
    private VideoActivity open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("pid", PID).putExtra("position", position);
        VideoActivity activity = TestServer.opened(Robolectric.buildActivity(VideoActivity.class, intent).setup()).get();
        TextView name = activity.findViewById(R.id.tv_name);
        // Both conditions are needed: the name and the player come from separate asynchronous
        // work, and asserting on one while the other is pending would race.
        TestServer.idleUntil(() -> name.length() > 0 && playing() != null);
        return activity;
    }

    /** The source of the newest player, once it plays. */
    private DataSource playing() {
        // Only the newest player is looked at, so an older player still in STARTED does not count;
        // with no player yet this is null.
        ShadowMediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
        // Gives null until that player reaches STARTED, so a player that is still preparing or was
        // paused does not match an expected source.
        return last != null && last.getState() == ShadowMediaPlayer.State.STARTED ? last.getDataSource() : null;
    }

    /**
     * Returns the resource id the favourite icon's drawable was created from, so tests compare it
     * with mipmap ids instead of bitmaps.
     */
    private int picture(VideoActivity activity) {
        ImageView iv = activity.findViewById(R.id.iv_shoucang);
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsTheChosenItemOfThePlaylist() {
        VideoActivity activity = open(1);
        assertEquals("初步了解 第2课", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("174人观看", ((TextView) activity.findViewById(R.id.tv_watched)).getText().toString());
        // Position 1 maps to the second lesson's file v0102.mp4 under base.
        assertEquals(DataSource.toDataSource(base + "media/v0102.mp4"), playing());
    }

    @Test
    public void favouriteIsStoredAndShownAgainOnReopen() {
        VideoActivity first = open(0);
        // A fresh favourite starts unchecked.
        assertEquals(R.mipmap.video_shoucang_normal, picture(first));
        first.findViewById(R.id.iv_shoucang).performClick();
        // The icon changes only after the click's asynchronous work finishes, so the test waits
        // instead of asserting right away.
        TestServer.idleUntil(() -> picture(first) == R.mipmap.video_shoucang_checked);
        first.finish();

        // A new activity instance, so a checked icon here must come from state kept outside the
        // first one.
        VideoActivity again = open(0);
        assertEquals(R.mipmap.video_shoucang_checked, picture(again));
    }

    @Test
    public void episodeBeyondTheFirstNeedsVipWhileTheFirstPlays() {
        VideoActivity activity = open(1);
        RecyclerView rv = activity.findViewById(R.id.rv_xuanji);
        // Row 2 is bound only once the episode list has loaded and been laid out.
        TestServer.idleUntil(() -> rv.findViewHolderForAdapterPosition(2) != null);

        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Runs the work the click posted, so a started activity is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Choosing the third episode without VIP opens sign-in with to_vip set instead of playing
        // it.
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("to_vip", false));
        // The refused episode leaves the second lesson playing.
        assertEquals(DataSource.toDataSource(base + "media/v0102.mp4"), playing());

        // Snapshot so the wait below needs a newly created player; otherwise the still-started
        // older one could already satisfy playing().
        int count = players.size();
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.idleUntil(() -> players.size() > count && playing() != null);
        // Row 0, the first episode, plays without VIP.
        assertEquals(DataSource.toDataSource(base + "media/v0101.mp4"), playing());
    }
}
