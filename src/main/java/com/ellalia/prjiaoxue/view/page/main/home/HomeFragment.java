/*
 * Builds the home screen: three video lists plus five video-editing entry points. The presenter is
 * attached in onResume and detached in onPause, and it pushes loaded lists back through showLiao,
 * showJi and showCai, which hand them to three adapters. Tapping a video either plays it through
 * VideoUtil or sends the user to the VIP or sign-in page, depending on the presenter's pay, VIP
 * and sign-in flags. Each editing entry opens a one-video picker with its own request code, and
 * onActivityResult maps that code to the matching editing activity, passing the chosen path under
 * PATH.
 */
package com.ellalia.prjiaoxue.view.page.main.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.util.SizeUtil;
import com.ellalia.prjiaoxue.util.VideoUtil;
import com.ellalia.prjiaoxue.view.adapter.HomeMiddleAdapter;
import com.ellalia.prjiaoxue.view.adapter.VideoAdapter;
import com.ellalia.prjiaoxue.view.page.BaseFragment;
import com.ellalia.prjiaoxue.view.page.cover.CoverActivity;
import com.ellalia.prjiaoxue.view.page.croup.CroupActivity;
import com.ellalia.prjiaoxue.view.page.filter.FilterActivity;
import com.ellalia.prjiaoxue.view.page.more.MoreActivity;
import com.ellalia.prjiaoxue.view.page.signin.SignInActivity;
import com.ellalia.prjiaoxue.view.page.speed.SpeedActivity;
import com.ellalia.prjiaoxue.view.page.splice.SpliceActivity;
import com.ellalia.prjiaoxue.view.page.vip.VipActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.List;

public class HomeFragment extends BaseFragment implements HomeFragmentContract.View {

  // LOG TAG
  private static final String TAG = HomeFragment.class.getSimpleName();

  // 常量
  public static final String PATH = "path";
  /**
   * Request codes for the picker. onActivityResult switches on them, so they must stay distinct,
   * and a code not listed here is ignored there.
   */
  public static final int PICKER_CROUP = 0;
  public static final int PICKER_SPLICE = 1;
  public static final int PICKER_SPEED = 2;
  public static final int PICKER_COVER = 3;
  public static final int PICKER_FILTER = 4;

  // 控件
  @BindView(R.id.rv_liao) RecyclerView rvLiao;
  @BindView(R.id.rv_ji) RecyclerView rvJi;
  @BindView(R.id.rv_cai) RecyclerView rvCai;

  /**
   * Created in onCreateView and refilled whenever the presenter calls the matching show method.
   */
  private VideoAdapter liaoAdapter;
  private HomeMiddleAdapter jiAdapter;
  private VideoAdapter caiAdapter;

  /**
   * Set by ButterKnife.bind in onCreateView and released in onDestroyView, after which rvLiao,
   * rvJi and rvCai are null.
   */
  Unbinder unbinder;

  /**
   * A new presenter is built on every onCreateView, so a recreated view loads all lists again on
   * its first takeView.
   */
  private HomeFragmentContract.Presenter presenter;

  @Override public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    // attachToRoot is false because the fragment framework attaches the returned view to the
    // container itself.
    View view = inflater.inflate(R.layout.fragment_home, container, false);

    // 绑定控件
    unbinder = ButterKnife.bind(this, view);

    // 初始化 Presenter
    presenter = new HomeFragmentPresenter(getActivity());

    // The click rule shared by all three lists: position 0 always plays. A later position plays
    // only when payment is off or the user is VIP. Otherwise a signed-in user opens VipActivity,
    // and a user without a token opens SignInActivity with "to_vip" set. Example: position 2, pay
    // open, zero VIP days, no token leads to SignInActivity.
    liaoAdapter = new VideoAdapter(requireActivity(), (position, video) -> {
      if(position > 0 && presenter.isPayOpen() && !presenter.isVip()){
        if(presenter.isSignIn()){
          startActivity(new Intent(requireActivity(), VipActivity.class));
        }else {
          Intent intent = new Intent(requireActivity(), SignInActivity.class);
          intent.putExtra("to_vip", true);
          startActivity(intent);
        }
      }else {
        VideoUtil.toVideo(requireActivity(), video.pid, video.position);
      }
    });
    // The dp values are converted to pixels once and captured by the decorations below. Outer
    // edges get 20dp and each side of the column gap gets 10dp, so the gap between the two columns
    // is 2 × 10 = 20dp, matching the outer margins.
    final int padding = 20;
    final int paddingNext = 10;
    final int paddingPx = SizeUtil.dp2px(requireActivity(), padding);
    final int paddingNextPx = SizeUtil.dp2px(requireActivity(), paddingNext);
    rvLiao.setAdapter(liaoAdapter);
    // The decoration's even/odd test assumes exactly this span count of 2.
    rvLiao.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
    rvLiao.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Even positions are the left column of the 2-span grid. Only positions 0 and 1 get a top
        // offset, and every item gets a bottom one, so rows are one paddingPx apart.
        if(position % 2 == 0){
          outRect.set(paddingPx, position <= 1 ? paddingPx : 0, paddingNextPx, paddingPx);
        }else {
          outRect.set(paddingNextPx, position <= 1 ? paddingPx : 0, paddingPx, paddingPx);
        }
      }
    });

    // Uses the same click rule as liaoAdapter, but overrides onImage to change what each cell
    // shows.
    caiAdapter = new VideoAdapter(requireActivity(), (position, video) -> {
      if(position > 0 && presenter.isPayOpen() && !presenter.isVip()){
        if(presenter.isSignIn()){
          startActivity(new Intent(requireActivity(), VipActivity.class));
        }else {
          Intent intent = new Intent(requireActivity(), SignInActivity.class);
          intent.putExtra("to_vip", true);
          startActivity(intent);
        }
      }else {
        VideoUtil.toVideo(requireActivity(), video.pid, video.position);
      }
    }){
      // Positions 0 to 3 always show fixed bundled images, and only position 4 onward loads the
      // video's own image through VideoAdapter. Because the presenter shuffles this list on every
      // load, the picture at a position does not follow the video placed there.
      @Override protected void onImage(int position, final Video video, final ImageView imageView) {
        if(position == 0){
          Glide.with(requireActivity()).load(R.mipmap.home_item_1).into(imageView);
        }else if(position == 1){
          Glide.with(requireActivity()).load(R.mipmap.home_item_2).into(imageView);
        }else if(position == 2){
          Glide.with(requireActivity()).load(R.mipmap.home_item_3).into(imageView);
        }else if(position == 3){
          Glide.with(requireActivity()).load(R.mipmap.home_item_4).into(imageView);
        }else {
          super.onImage(position, video, imageView);
        }
      }
    };
    rvCai.setAdapter(caiAdapter);
    rvCai.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
    // Same two-column spacing as rvLiao, so a change to one should be mirrored in the other.
    rvCai.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if(position % 2 == 0){
          outRect.set(paddingPx, position <= 1 ? paddingPx : 0, paddingNextPx, paddingPx);
        }else {
          outRect.set(paddingNextPx, position <= 1 ? paddingPx : 0, paddingPx, paddingPx);
        }
      }
    });

    // A single-column list with the same pay and VIP click rule as the two grids.
    jiAdapter = new HomeMiddleAdapter(requireActivity(), (position, video) -> {
      if(position > 0 && presenter.isPayOpen() && !presenter.isVip()){
        if(presenter.isSignIn()){
          startActivity(new Intent(requireActivity(), VipActivity.class));
        }else {
          Intent intent = new Intent(requireActivity(), SignInActivity.class);
          intent.putExtra("to_vip", true);
          startActivity(intent);
        }
      }else {
        VideoUtil.toVideo(requireActivity(), video.pid, video.position);
      }
    });
    rvJi.setAdapter(jiAdapter);
    rvJi.setLayoutManager(new LinearLayoutManager(getActivity()));
    // Single column: only the first item gets a top offset, so consecutive items are one paddingPx
    // apart.
    rvJi.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if(position == 0){
          outRect.set(paddingPx, paddingPx, paddingPx, paddingPx);
        }else {
          outRect.set(paddingPx, 0, paddingPx, paddingPx);
        }
      }
    });



    // 视频编辑入口
    view.findViewById(R.id.croupText).setOnClickListener(v -> this.selectedVideo(PICKER_CROUP));
    // Each entry passes its own request code, which is the only thing onActivityResult uses to
    // pick the editor to open.
    view.findViewById(R.id.spliceText).setOnClickListener(v -> this.selectedVideo(PICKER_SPLICE));
    view.findViewById(R.id.speedText).setOnClickListener(v -> this.selectedVideo(PICKER_SPEED));
    view.findViewById(R.id.coverText).setOnClickListener(v -> this.selectedVideo(PICKER_COVER));
    view.findViewById(R.id.filterText).setOnClickListener(v -> this.selectedVideo(PICKER_FILTER));

    return view;
  }

  /**
   * Starts the picker from this fragment, limited to videos and to one selection, with Glide for
   * thumbnails. Because it is started from the fragment, the result comes back to this fragment's
   * onActivityResult under requestCode.
   */
  private void selectedVideo(int requestCode){
    Matisse.from(this)
        .choose(MimeType.ofVideo())
        .maxSelectable(1)
        .imageEngine(new GlideEngine())
        .forResult(requestCode);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // This clears the bound RecyclerViews and the "more" click listeners. A second call throws
    // IllegalStateException.
    unbinder.unbind();
  }

  @Override public void onResume() {
    super.onResume();
    // The presenter holds this view only between onResume and onPause. Loading starts on the first
    // takeView only; a list that arrived while paused is shown here.
    presenter.takeView(this);
  }

  @Override public void onPause() {
    // The view is dropped before super.onPause, so results arriving from this point on are cached
    // by the presenter instead of being pushed to a paused fragment.
    presenter.dropView();
    super.onPause();
  }

  /**
   * The presenter calls these on the main thread through observeOn, so the adapters are updated on
   * the UI thread.
   */
  @Override public void showLiao(@NonNull List<Video> videos) {
    liaoAdapter.setData(videos);
  }

  @Override public void showJi(@NonNull List<Video> videos) {
    jiAdapter.setData(videos);
  }

  @Override public void showCai(@NonNull List<Video> videos) {
    caiAdapter.setData(videos);
  }

  /**
   * Both links open MoreActivity with a title and a "pid". These pid strings are the same ones the
   * presenter loads for the liao and ji lists, so changing one without the other makes "more" show
   * a different playlist.
   */
  @OnClick({R.id.tv_more_liao, R.id.tv_more_ji})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_more_liao:
        Intent intentLiao = new Intent(requireActivity(), MoreActivity.class);
        intentLiao.putExtra("title", "初步了解");
        intentLiao.putExtra("pid", "iqy_playlist542735502");
        startActivity(intentLiao);
        break;
      case R.id.tv_more_ji:
        Intent intentJi = new Intent(requireActivity(), MoreActivity.class);
        intentJi.putExtra("title", "基础教程");
        intentJi.putExtra("pid", "iqy_a_19rrhckait");
        startActivity(intentJi);
        break;
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled pick or a missing data Intent is ignored.
    if(resultCode == Activity.RESULT_OK && data != null){
      // 获取选择的视频
      List<String> videoUrls = Matisse.obtainPathResult(data);
      // With maxSelectable(1), only the first path is used, and an empty result opens nothing.
      if(!videoUrls.isEmpty()){
        switch (requestCode){
          case PICKER_COVER:{
            Intent intent = new Intent(requireActivity(), CoverActivity.class);
            intent.putExtra(PATH, videoUrls.get(0));
            startActivity(intent);
          }break;
          case PICKER_SPEED:{
            Intent intent = new Intent(requireActivity(), SpeedActivity.class);
            intent.putExtra(PATH, videoUrls.get(0));
            startActivity(intent);
          }break;
          case PICKER_SPLICE:{
            Intent intent = new Intent(requireActivity(), SpliceActivity.class);
            intent.putExtra(PATH, videoUrls.get(0));
            startActivity(intent);
          }break;
          case PICKER_CROUP:{
            Intent intent = new Intent(requireActivity(), CroupActivity.class);
            intent.putExtra(PATH, videoUrls.get(0));
            startActivity(intent);
          }break;
          case PICKER_FILTER:{
            Intent intent = new Intent(requireActivity(), FilterActivity.class);
            intent.putExtra(PATH, videoUrls.get(0));
            startActivity(intent);
          }break;
        }
      }
    }
  }
}
