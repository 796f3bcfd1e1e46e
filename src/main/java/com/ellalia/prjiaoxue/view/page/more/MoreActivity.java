/*
 * Shows one playlist's videos in a two-column grid through VideoAdapter; the presenter, built with
 * the "pid" extra, fills it through showVideos. A tap either plays through VideoUtil or, when the
 * item is locked, opens VipActivity for a signed-in user and SignInActivity otherwise.
 */
package com.ellalia.prjiaoxue.view.page.more;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.util.SizeUtil;
import com.ellalia.prjiaoxue.util.VideoUtil;
import com.ellalia.prjiaoxue.view.adapter.VideoAdapter;
import com.ellalia.prjiaoxue.view.page.BaseActivity;
import com.ellalia.prjiaoxue.view.page.signin.SignInActivity;
import com.ellalia.prjiaoxue.view.page.vip.VipActivity;

import java.util.List;

/**
 * The whole playlist of the "pid" extra under the "title" extra. Taps follow the tabs' rule: item
 * 0 always plays; a later item needs VIP while the pay switch is on.
 */
public class MoreActivity extends BaseActivity implements MoreActivityContract.View {

    private MoreActivityContract.Presenter presenter;
    private VideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        presenter = new MoreActivityPresenter(this, getIntent().getStringExtra("pid"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> finish());

        adapter = new VideoAdapter(this, new VideoAdapter.Callback() {
            @Override
            public void onSelect(int position, Video video) {
                // Example: with the pay switch on and no VIP, tapping position 3 leads to VIP or
                // sign-in, while position 0 plays; with the switch off every position plays.
                if (position > 0 && presenter.isPayOpen() && !presenter.isVip()) {
                    if (presenter.isSignIn()) {
                        startActivity(new Intent(MoreActivity.this, VipActivity.class));
                    } else {
                        Intent intent = new Intent(MoreActivity.this, SignInActivity.class);
                        // The to_vip extra marks that this sign-in was started from a locked item.
                        intent.putExtra("to_vip", true);
                        startActivity(intent);
                    }
                } else {
                    // Plays by the video's own pid and position fields, not by the adapter
                    // position.
                    VideoUtil.toVideo(MoreActivity.this, video.pid, video.position);
                }
            }
        });
        RecyclerView rvMore = findViewById(R.id.rv_more);
        rvMore.setAdapter(adapter);
        rvMore.setLayoutManager(new GridLayoutManager(this, 2));
        final int gap = SizeUtil.dp2px(this, 5f);
        rvMore.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each item gets the gap on all four sides, so neighbours are two gaps apart while
                // the grid's outer edge gets one.
                outRect.set(gap, gap, gap, gap);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is taken on resume and dropped on pause, so the presenter holds it only while
        // the screen is in front.
        presenter.takeView(this);
    }

    @Override
    protected void onPause() {
        // dropView runs before super.onPause, the reverse of the order in onResume.
        presenter.dropView();
        super.onPause();
    }

    @Override
    public void showVideos(List<Video> videos) {
        adapter.setData(videos);
    }
}
