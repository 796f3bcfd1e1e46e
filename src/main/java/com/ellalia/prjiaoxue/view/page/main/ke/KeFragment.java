/*
 * Shows two two-column video grids and sends taps either to playback or to the sign-in and VIP
 * screens. onCreateView binds the views, builds a fresh presenter and gives each grid a
 * VideoAdapter and a spacing decoration. The presenter then pushes lists in through showHot and
 * showJin. The presenter is attached in onResume and detached in onPause, so lists reach the
 * fragment only while it is resumed. Each onCreateView builds a new presenter, so a recreated view
 * loads both grids again on its first takeView.
 */
package com.ellalia.prjiaoxue.view.page.main.ke;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.util.SizeUtil;
import com.ellalia.prjiaoxue.util.VideoUtil;
import com.ellalia.prjiaoxue.view.adapter.VideoAdapter;
import com.ellalia.prjiaoxue.view.page.BaseFragment;
import com.ellalia.prjiaoxue.view.page.more.MoreActivity;
import com.ellalia.prjiaoxue.view.page.signin.SignInActivity;
import com.ellalia.prjiaoxue.view.page.vip.VipActivity;

import java.util.List;

public class KeFragment extends BaseFragment implements KeFragmentContract.View {

    private VideoAdapter hotAdapter;
    private VideoAdapter jinAdapter;

    private static final String TAG = KeFragment.class.getSimpleName();
    private KeFragmentContract.Presenter presenter;

    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields below are valid
     * only between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.rv_hot)
    RecyclerView rvHot;
    @BindView(R.id.rv_jin)
    RecyclerView rvJin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ke, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Created before the adapters because their tap callbacks read its pay, VIP and sign-in
        // state at the moment of each tap.
        presenter = new KeFragmentPresenter(getActivity());
        hotAdapter = new VideoAdapter(getActivity(), new VideoAdapter.Callback() {
            @Override
            public void onSelect(int position, Video video) {
                // Item 0 always plays. A later item is blocked only when payment is open and the
                // user has no VIP days: signed-in users go to the VIP screen, and others go to
                // sign-in with to_vip set to true.
                if (position > 0 && presenter.isPayOpen() && !presenter.isVip()) {
                    if (presenter.isSignIn()) {
                        startActivity(new Intent(getActivity(), VipActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), SignInActivity.class);
                        intent.putExtra("to_vip", true);
                        startActivity(intent);
                    }
                } else {
                    VideoUtil.toVideo(getActivity(), video.pid, video.position);
                }
            }
        });

        // Spacing in pixels: 20dp on the outer edges and 10dp on each side of the gutter, so the
        // gap between the columns also totals 20dp.
        final int p20 = SizeUtil.dp2px(getActivity(), 20);
        final int p10 = SizeUtil.dp2px(getActivity(), 10);
        rvHot.setAdapter(hotAdapter);
        rvHot.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvHot.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Even positions are the left column. For example, position 0 gets left 20dp,
                // right 10dp and top 20dp, while position 3 gets left 10dp, right 20dp and top 0.
                // Only positions 0 and 1 (the first row) get a top margin, and every item gets a
                // 20dp bottom margin.
                int pos = parent.getChildAdapterPosition(view);
                int left, right;
                if (pos % 2 == 0) {
                    left = p20;
                    right = p10;
                } else {
                    left = p10;
                    right = p20;
                }
                int top = pos > 1 ? 0 : p20;
                outRect.set(left, top, right, p20);
            }
        });

        // Same gating rule as the hot grid, so in both grids the first item is always playable.
        jinAdapter = new VideoAdapter(getActivity(), new VideoAdapter.Callback() {
            @Override
            public void onSelect(int position, Video video) {
                if (position > 0 && presenter.isPayOpen() && !presenter.isVip()) {
                    if (presenter.isSignIn()) {
                        startActivity(new Intent(getActivity(), VipActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), SignInActivity.class);
                        intent.putExtra("to_vip", true);
                        startActivity(intent);
                    }
                } else {
                    VideoUtil.toVideo(getActivity(), video.pid, video.position);
                }
            }
        });
        rvJin.setAdapter(jinAdapter);
        rvJin.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvJin.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Same offsets as the hot grid, so both grids line up identically.
                int pos = parent.getChildAdapterPosition(view);
                int left, right;
                if (pos % 2 == 0) {
                    left = p20;
                    right = p10;
                } else {
                    left = p10;
                    right = p20;
                }
                int top = pos > 1 ? 0 : p20;
                outRect.set(left, top, right, p20);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound grids and click listeners; a second unbind would throw, which matches
        // the single bind in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume also starts loading. Later resumes reattach this view and show the grids
        // that arrived while paused.
        presenter.takeView(this);
    }

    @Override
    public void onPause() {
        // Detached before pausing, so results that arrive while paused wait for the next resume.
        presenter.dropView();
        super.onPause();
    }


    @Override
    public void showHot(List<Video> videos) {
        // Called on the main thread, either when the list arrives or from takeView if the list
        // arrived while the fragment was paused.
        hotAdapter.setData(videos);
    }

    @Override
    public void showJin(List<Video> videos) {
        // Same delivery path as showHot, for the merged second grid.
        jinAdapter.setData(videos);
    }

    @OnClick({R.id.iv_top, R.id.tv_more_hot})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_top:
                // The top banner plays a fixed video id from position 0, with no VIP check.
                VideoUtil.toVideo(getActivity(), "iqy_a_19rrh76eql", 0);
                break;
            case R.id.tv_more_hot:
                // Opens the full list for the same playlist id that feeds the hot grid, under a
                // fixed title.
                Intent i = new Intent(getActivity(), MoreActivity.class);
                i.putExtra("title", "热门教程");
                i.putExtra("pid", "iqy_playlist389699002");
                startActivity(i);
                break;
        }
    }
}
