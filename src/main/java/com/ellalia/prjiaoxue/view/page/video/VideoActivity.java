/*
 * Plays one video from a list, shows the rest of that list in a horizontal strip, and shows a
 * two-column grid of recommended videos, acting as the passive view for VideoActivityPresenter.
 * onCreate binds views, builds both adapters and their spacing, then hands the launch intent to
 * the presenter. The presenter only starts loading on the first onResume, through takeView, so the
 * intent must be set before that. Presenter callbacks feed the player, the title block and both
 * lists. onPause detaches the view, so results that arrive while the screen is hidden are not
 * shown.
 */
package com.ellalia.prjiaoxue.view.page.video;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.util.SizeUtil;
import com.ellalia.prjiaoxue.util.VideoUtil;
import com.ellalia.prjiaoxue.view.adapter.VideoAdapter;
import com.ellalia.prjiaoxue.view.adapter.XuanjiAdapter;
import com.ellalia.prjiaoxue.view.page.BaseActivity;
import com.ellalia.prjiaoxue.view.page.signin.SignInActivity;
import com.ellalia.prjiaoxue.view.page.vip.VipActivity;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.List;

public class VideoActivity extends BaseActivity implements VideoActivityContract.View {
    @BindView(R.id.player)
    VideoView player;
    @BindView(R.id.rv_xuanji)
    RecyclerView rvXuanji;
    @BindView(R.id.rv_tui)
    RecyclerView rvTui;
    @BindView(R.id.iv_shoucang)
    ImageView ivShoucang;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_watched)
    TextView tvWatched;

    /**
     * Created in onCreate and kept for the activity's life; it is attached in onResume and
     * detached in onPause.
     */
    private VideoActivityContract.Presenter presenter;
    private XuanjiAdapter xuanjiAdapter;
    private VideoAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        presenter = new VideoActivityPresenter(this);
        // Items after the first are gated when paying is switched on and the user has no VIP. A
        // signed-in user goes to the VIP page, and anyone else goes to sign-in with a to_vip flag
        // for that page. Position 0, or any item when the gate is off, switches the video in this
        // player.
        xuanjiAdapter = new XuanjiAdapter(this, new XuanjiAdapter.Callback() {
            @Override
            public void onSelect(int position, Video video) {
                if (position > 0 && presenter.isPayOpen() && ! presenter.isVip()) {
                    // 需要弹出充值view
                    if (presenter.isSignIn()) {
                        startActivity(new Intent(VideoActivity.this, VipActivity.class));
                    } else {
                        Intent intent = new Intent(VideoActivity.this, SignInActivity.class);
                        intent.putExtra("to_vip", true);
                        startActivity(intent);
                    }
                } else {
                    presenter.selectVideo(video);
                }
            }
        });
        rvXuanji.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        rvXuanji.setAdapter(xuanjiAdapter);
        // dp2px turns 20 dp into pixels for this screen's density, so the gaps scale with the
        // device.
        int size20 = SizeUtil.dp2px(this, 20f);
        rvXuanji.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Only the first item gets a leading gap and every item gets a trailing one, so
                // items sit one size20 apart.
                int left = position == 0 ? size20 : 0;
                int right = size20;
                outRect.set(left, 0, right, 0);
            }
        });
        // This uses the same gate as the episode strip, but an allowed recommendation opens
        // through VideoUtil.toVideo with its own pid and position instead of switching this
        // player.
        videoAdapter = new VideoAdapter(this, new VideoAdapter.Callback() {
            @Override
            public void onSelect(int position, Video video) {
                if (position > 0 && presenter.isPayOpen() && ! presenter.isVip()) {
                    // 需要弹出充值view
                    if (presenter.isSignIn()) {
                        startActivity(new Intent(VideoActivity.this, VipActivity.class));
                    } else {
                        Intent intent = new Intent(VideoActivity.this, SignInActivity.class);
                        intent.putExtra("to_vip", true);
                        startActivity(intent);
                    }
                } else {
                    VideoUtil.toVideo(VideoActivity.this, video.pid, video.position);
                }
            }
        });
        int size10 = SizeUtil.dp2px(this, 10f);
        rvTui.setAdapter(videoAdapter);
        rvTui.setLayoutManager(new GridLayoutManager(this, 2));
        rvTui.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Relies on the span count of 2 set above, so even positions are the left column.
                // The left column gets size20 outside and size10 inside, and the right column
                // the reverse, so the middle gap is two size10 offsets side by side.
                int left = position % 2 == 0 ? size20 : size10;
                int right = position % 2 == 0 ? size10 : size20;
                // Only positions 0 and 1, the first row, get a top gap, and every item gets size20
                // below it, so rows sit size20 apart. With size10 = 10 px and size20 = 20 px,
                // position 3 gets left 10, right 20, top 0 and bottom 20.
                int top = position > 1 ? 0 : size20;
                int bottom = size20;
                outRect.set(left, top, right, bottom);
            }
        });

        // Attaching the standard controller gives the player its on-screen playback controls.
        player.setVideoController(new StandardVideoController<>(this));

        // This only stores pid and position; loading waits for takeView in onResume.
        presenter.setIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity is torn down so that its playback stops with
        // the screen.
        player.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is attached before playback resumes, so presenter results from here on reach
        // the screen; the first call also starts loading.
        presenter.takeView(this);
        player.resume();
    }

    @Override
    protected void onPause() {
        // Pausing the player before detaching means nothing keeps playing while the screen is
        // hidden.
        player.pause();
        presenter.dropView();
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if (!player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void showVideoInfo(Video video) {
        // A null video leaves the previous title, count and icon on screen.
        if (video == null)
            return;
        tvName.setText(video.title);
        tvWatched.setText(video.watched + "人观看");
        // An isShou of 1 shows the checked favourite icon; any other value shows the normal one.
        ivShoucang.setImageResource(video.isShou == 1 ? R.mipmap.video_shoucang_checked : R.mipmap.video_shoucang_normal);
    }

    @Override
    public void playVideo(String videoUrl) {
        // The previous stream is released before the new url is set, so switching episodes does
        // not leave the old one loaded.
        player.release();
        player.setUrl(videoUrl);
        player.start();
    }

    @Override
    public void showXuanji(List<Video> videos, int position) {
        // The position is passed along with the list, the same index the presenter used to pick
        // the playing video.
        xuanjiAdapter.setData(videos, position);
    }

    @Override
    public void showTuijian(List<Video> videos) {
        videoAdapter.setData(videos);
    }

    /**
     * Both image views route here through the binding class, which filters rapid repeat clicks;
     * the favourite click only asks the presenter, which refreshes the icon after saving.
     */
    @OnClick({R.id.iv_shoucang, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_shoucang:
                presenter.changeShoucang();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
