package com.ellalia.prjiaoxue.view.page.main.home;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper;
import com.ellalia.prjiaoxue.view.page.BasePresenter;
import com.ellalia.prjiaoxue.view.page.BaseView;

import java.util.List;

/**
 * Contract between the home page and its presenter. The view receives a non-null list for each of
 * the three sections.
 */
public interface HomeFragmentContract {

  interface View extends BaseView {

    void showLiao(@NonNull List<Video> videos);
    void showJi(@NonNull List<Video> videos);
    void showCai(@NonNull List<Video> videos);

  }

  /**
   * Queries answered from stored settings. The abstract methods are package-private, so they can
   * only be implemented and called within this package.
   */
  abstract class Presenter extends BasePresenter<View> {

    public Presenter(Context context) {
      super(context);
    }

    /**
     * 用户是否登录
     * @return 登录 true，没有登录 false
     */
    abstract boolean isSignIn();

    /**
     * Ping 开关
     * @return 开 true，关闭 false
     */
    abstract boolean isPingOpen();

    /**
     * 是否已经 Ping
     * @return 是 true，否 false
     */
    abstract boolean isAlreadyPing();

    /**
     * 支付开关
     * @return 开 true，关闭 false
     */
    abstract boolean isPayOpen();

    /**
     * 当前用户是否是会员
     * @return 是 true，否 false
     */
    abstract boolean isVip();

    /**
     * 获取 Ping 内容
     * @return instance
     */
    abstract SPHelper.Ping getPingContent();

    /**
     * 设置已经 Ping
     */
    abstract void setAlreadyPing();
  }

}
