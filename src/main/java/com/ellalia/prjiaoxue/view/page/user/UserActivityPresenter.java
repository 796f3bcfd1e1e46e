/*
 * Loads and edits the user profile for the screen. It reads avatar, name and membership from
 * spHelper storage, refreshes membership from the server with the saved token, and writes edits to
 * the server and storage. takeView attaches the screen, starts the membership request once, and
 * then repaints avatar and name from storage; dropView detaches it. Network results arrive on the
 * main thread, and each callback checks view for null because the screen may have been detached
 * while a request was in flight. A rejected token or signOut wipes the stored session and closes
 * the screen.
 */
package com.ellalia.prjiaoxue.view.page.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ellalia.prjiaoxue.data.source.net.MainNetService;
import com.ellalia.prjiaoxue.util.FileUtil;
import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivityPresenter extends UserActivityContract.Presenter {
    
    private static final String TAG = UserActivityPresenter.class.getSimpleName();
    
    /**
     * Set on attach, so the membership request runs only once; a failed request or an answer that
     * found no view clears it, and the next attach asks again.
     */
    private boolean                     isInit;
    /**
     * Null between dropView and the next takeView, which is why every callback below checks it
     * before use.
     */
    private UserActivityContract.View view;
    
    public UserActivityPresenter(Context context) {
        super(context);
    }
    
    @Override
    public void takeView(UserActivityContract.View view) {
        this.view = view;
        if (!isInit) {
            isInit = true;
            init();
        }
        refresh();
    }
    
    @Override
    public void dropView() {
        this.view = null;
    }
    
    private void init() {
        // Without a saved token no request is made and the membership labels are never filled in.
        if (TextUtils.isEmpty(spHelper.getToken())) return;
        // The call runs on the io scheduler and its results are delivered on the main thread, so
        // the view methods below run on the UI thread.
        mainRetrofit.create(MainNetService.class)
                    .getInfo(spHelper.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JsonObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {}
            
                        @Override
                        public void onNext(JsonObject response) {
                            Log.d(TAG, response.toString());
                            int code = response.get("code").getAsInt();
                
                            // On code 200, days, vip_type and status are each read from
                            // data.vip_info.
                            if (code == 200) {
                                int days = response.get("data")
                                                   .getAsJsonObject()
                                                   .get("vip_info")
                                                   .getAsJsonObject()
                                                   .get("days")
                                                   .getAsInt();
                                int type = response.get("data")
                                                   .getAsJsonObject()
                                                   .get("vip_info")
                                                   .getAsJsonObject()
                                                   .get("vip_type")
                                                   .getAsInt();
                                int status = response.get("data")
                                                  .getAsJsonObject()
                                                  .get("vip_info")
                                                  .getAsJsonObject()
                                                  .get("status")
                                                  .getAsInt();
                                // Only status 1 counts as an active membership and is stored as
                                // sent. Any other status resets the values, so status 0 with type
                                // 2 ends up as the plain-user label and 0 days.
                                if (status == 1) {
                                    spHelper.setVipType(type);
                                    // type 1 is the permanent membership
                                    spHelper.setVipPer(type == 1);
                                    spHelper.setVipDays(days);
                                } else {
                                    spHelper.setVipType(-1);
                                    spHelper.setVipPer(false);
                                    spHelper.setVipDays(0);
                                }
                                // The view is fed from storage rather than from the parsed values,
                                // so it shows exactly what was saved.
                                if (view != null) {
                                    view.showVipLevel(spHelper.getVipType());
                                    view.showVipDays(spHelper.getVipDays());
                                } else {
                                    isInit = false;
                                }
                            } else {
                                // Any other code is treated as an invalid session and cleared the
                                // same way as signOut. isInit stays true here because the screen
                                // is closed.
                                spHelper.setToken("");
                                spHelper.setName("");
                                spHelper.setVipType(-1);
                                spHelper.setVipPer(false);
                                spHelper.setVipDays(0);
                                String msg = response.get("msg").getAsString();
                                if (view != null) {
                                    view.showMessage(msg);
                                    view.close();
                                }
                            }
                        }
            
                        @Override
                        public void onError(Throwable e) {
                            isInit = false;
                            if (view != null) view.showMessage(e.getMessage());
                        }
            
                        @Override
                        public void onComplete() {}
                    });
    }
    
    /**
     * Repaints only avatar and name. Membership is drawn solely from init's answer.
     */
    private void refresh() {
        if (view != null) {
            view.showHeader(spHelper.getHeader());
            view.showName(spHelper.getName());
        }
    }
    
    @Override
    public void setHeader(String uri) {
        // The new path is stored first. Each file in the header directory is then compared by
        // absolute path with uri as a string, so only a uri given as that exact absolute path
        // keeps its own file, and every other file there is deleted.
        spHelper.setHeader(uri);
        // 删除其余文件
        File dir = fileManager.headerDir();
        File[] list = dir.listFiles();
        // listFiles gives null when the directory is missing or unreadable, and in that case
        // nothing is deleted.
        if (list != null) {
            for (File file : list) {
                if (!file.getAbsolutePath().equals(uri)) {
                    FileUtil.deleteFile(file);
                }
            }
        }
        if (view != null) view.showHeader(uri);
    }
    
    @Override
    public void setName(final String name) {
        if (TextUtils.isEmpty(spHelper.getToken())) return;
        MainNetService service = mainRetrofit.create(MainNetService.class);
        
        // If building the JSON throws, text stays empty and that empty body is what gets sent.
        String text = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nick_name", name);
            text = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body has the form {"nick_name": name} and is sent together with the saved token.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), text);
        
        service.editInfo(spHelper.getToken(), body)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Observer<JsonObject>() {
                   @Override
                   public void onSubscribe(Disposable d) {
                       // Loading appears when the request subscribes and is hidden in either
                       // onNext or onError.
                       if (view != null) {
                           view.showLoading();
                       }
                   }
        
                   @Override
                   public void onNext(JsonObject response) {
                       if (view != null) {
                           view.cancelLoading();
                       }
                       int code = response.get("code").getAsInt();
                       if (code == 200) {
                           // The stored name and the label change only on code 200. Otherwise the
                           // server's msg is shown and the old name stays.
                           spHelper.setName(name);
                           if (view != null) {
                               view.showName(name);
                               view.showMessage("已修改");
                           }
                       } else {
                           String msg = response.get("msg").getAsString();
                           if (view != null) {
                               view.showMessage(msg);
                           }
                       }
                   }
        
                   @Override
                   public void onError(Throwable e) {
                       if (view != null) {
                           view.cancelLoading();
                           view.showMessage(e.getMessage());
                       }
                   }
        
                   @Override
                   public void onComplete() {}
               });
    }
    
    @Override
    public void signOut() {
        // Uses the same reset as the rejected-token path in init: empty token and name, type -1,
        // not permanent, 0 days.
        spHelper.setToken("");
        spHelper.setName("");
        spHelper.setVipType(-1);
        spHelper.setVipPer(false);
        spHelper.setVipDays(0);
        if (view != null) view.close();
    }
    
    @Override
    public boolean isYongjiuVip() {
        // Written by init, and true only when status is 1 and vip_type is 1.
        return spHelper.getVipPer();
    }
}
