/*
 * Pairs the profile screen's view and presenter roles. View lists what the presenter pushes to the
 * screen, and Presenter is an abstract BasePresenter bound to that View, which the activity drives
 * with user actions.
 */
package com.ellalia.prjiaoxue.view.page.user;

import android.content.Context;

import com.ellalia.prjiaoxue.view.page.BasePresenter;
import com.ellalia.prjiaoxue.view.page.BaseView;

public interface UserActivityContract {
    
    interface View extends BaseView {
        
        void showHeader(String uri);
        
        void showName(String name);
        
        void showVipLevel(int level);
        
        void showVipDays(int daysRemain);
        
        void close();
    }
    
    /**
     * Besides the three actions, the view queries isYongjiuVip while rendering the day count, so
     * the presenter must answer it from state it already holds.
     */
    abstract class Presenter extends BasePresenter<View> {
        
        public Presenter(Context context) {
            super(context);
        }
        
        abstract void setName(String name);
        
        abstract void setHeader(String uri);
        
        abstract void signOut();
        
        abstract boolean isYongjiuVip();
    }
}
