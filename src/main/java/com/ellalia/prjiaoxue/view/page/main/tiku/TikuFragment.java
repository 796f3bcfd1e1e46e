/*
 * Shows two horizontal video rows and a vertical article list, and decides what a tap on each item
 * opens. onCreateView binds the views, creates the presenter and gives each RecyclerView an
 * adapter, a layout manager and spacing. The presenter is attached in onResume and detached in
 * onPause, and in between it pushes data in through showTop, showMiddle and showWen. Tap handlers
 * ask the presenter for the sign-in, VIP, payment and ping flags on every click, so each tap uses
 * the stored state at that moment rather than state read at creation.
 */
package com.ellalia.prjiaoxue.view.page.main.tiku;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.data.entity.Wen;
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper;
import com.ellalia.prjiaoxue.util.SizeUtil;
import com.ellalia.prjiaoxue.util.VideoUtil;
import com.ellalia.prjiaoxue.view.adapter.TikuMiddleAdapter;
import com.ellalia.prjiaoxue.view.adapter.TikuTopAdapter;
import com.ellalia.prjiaoxue.view.adapter.WenAdapter;
import com.ellalia.prjiaoxue.view.page.BaseFragment;
import com.ellalia.prjiaoxue.view.page.common.WebActivity;
import com.ellalia.prjiaoxue.view.page.signin.SignInActivity;
import com.ellalia.prjiaoxue.view.page.vip.VipActivity;

import java.util.List;

public class TikuFragment extends BaseFragment implements TikuFragmentContract.View {

    private static final String TAG = TikuFragment.class.getSimpleName();

    @BindView(R.id.rv_top) RecyclerView rvTop;
    @BindView(R.id.rv_jing) RecyclerView rvJing;
    @BindView(R.id.rv_wen) RecyclerView rvWen;
    /**
     * Returned by ButterKnife.bind in onCreateView; calling unbind in onDestroyView clears the
     * three RecyclerView fields again.
     */
    Unbinder unbinder;

    /**
     * Created fresh in each onCreateView, so a recreated view gets a new presenter that loads its
     * data again.
     */
    private TikuFragmentContract.Presenter presenter;

    private TikuTopAdapter topAdapter;
    private TikuMiddleAdapter middleAdapter;
    private WenAdapter wenAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tiku, container, false);
        unbinder = ButterKnife.bind(this, view);

        presenter = new TikuFragmentPresenter(getActivity());

        // One 20 dp spacing value, converted to pixels once and shared by all three item
        // decorations.
        final int padding = SizeUtil.dp2px(getActivity(), 20f);
        topAdapter = new TikuTopAdapter(getActivity(), new TikuTopAdapter.Callback() {
            @Override
            public void onSelect(int position, Video video) {
                // Only items after the first are gated, so position 0 always plays. With payment
                // open and no VIP days, a signed-in user is sent to the VIP page and anyone else
                // to sign-in with the to_vip extra set. For example, tapping position 2 as a
                // signed-in non-VIP opens VipActivity.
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
        rvTop.setAdapter(topAdapter);
        rvTop.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The first item gets spacing on both sides and every other item only on its right. With
        // 20 dp the row starts with a 20 dp margin, and every item, the last included, is followed
        // by a 20 dp gap.
        rvTop.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(padding, 0, padding, 0);
                } else {
                    outRect.set(0, 0, padding, 0);
                }
            }
        });

        middleAdapter = new TikuMiddleAdapter(getActivity(), new TikuMiddleAdapter.Callback() {
            @Override
            public void onSelect(int position, Video video) {
                // Same gate as the top row: the first item is free and later items need VIP while
                // payment is open.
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
        rvJing.setAdapter(middleAdapter);
        rvJing.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        rvJing.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(padding, 0, padding, 0);
                } else {
                    outRect.set(0, 0, padding, 0);
                }
            }
        });

        wenAdapter = new WenAdapter(getActivity(), new WenAdapter.Callback() {
            @Override
            public void onSelect(int position, Wen wen) {
                // Odd positions (1, 3, 5…) show the ping dialog while ping is open, has not been
                // done yet and the user is not VIP. Even positions, and odd ones in every other
                // case, open the article directly in WebActivity. Once setAlreadyPing has run,
                // every tap opens the article.
                if (position % 2 == 1 && presenter.isPingOpen() && !presenter.isAlreadyPing() && !presenter.isVip()) {
                    SPHelper.Ping pingContent = presenter.getPingContent();
                    new AlertDialog.Builder(getActivity(), R.style.DialogAlert)
                            .setTitle(pingContent.title)
                            .setMessage(pingContent.msg)
                            .setPositiveButton(pingContent.right, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        // Opens this app's store listing through the market:
                                        // scheme. If no activity handles that intent,
                                        // startActivity throws and the message is shown instead.
                                        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        // Recorded only after startActivity returns, so a failed
                                        // launch leaves the flag unset and the dialog can appear
                                        // again.
                                        presenter.setAlreadyPing();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showMessage("您的手机没有安装应用市场");
                                    }
                                }
                            })
                            .setNegativeButton(pingContent.left, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // With payment closed, the negative button only dismisses the
                                    // dialog and the article is not opened.
                                    if (presenter.isPayOpen()) {
                                        if (presenter.isSignIn()) {
                                            startActivity(new Intent(getActivity(), VipActivity.class));
                                        } else {
                                            Intent intent = new Intent(getActivity(), SignInActivity.class);
                                            intent.putExtra("to_vip", true);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            })
                            .create().show();
                } else {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", wen.title);
                    intent.putExtra("url", wen.url);
                    startActivity(intent);
                }
            }
        });
        rvWen.setAdapter(wenAdapter);
        rvWen.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The first item has spacing above and below and later items only below, giving equal 20
        // dp gaps between items and at both ends of the list.
        rvWen.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(0, padding, 0, padding);
                } else {
                    outRect.set(0, 0, 0, padding);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the RecyclerView fields; the presenter was already detached in onPause, which runs
        // before onDestroyView.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching the view triggers the presenter's one-time load on the first resume. Results
        // that arrive while paused are shown here on the next resume.
        presenter.takeView(this);
    }

    @Override
    public void onPause() {
        // Detached before super.onPause, so results that arrive afterwards are buffered by the
        // presenter instead of being pushed into a paused view.
        presenter.dropView();
        super.onPause();
    }

    @Override
    public void showTop(List<Video> videos) {
        // Called only while the presenter holds this view, which is after onCreateView has created
        // the adapters.
        topAdapter.setData(videos);
    }

    @Override
    public void showMiddle(List<Video> videos) {
        middleAdapter.setData(videos);
    }

    @Override
    public void showWen(List<Wen> wens) {
        wenAdapter.setData(wens);
    }
}
