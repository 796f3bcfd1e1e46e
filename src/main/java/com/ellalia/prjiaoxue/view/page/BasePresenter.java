/*
 * Base for presenters typed by their view V: the constructor builds the data sources once per
 * presenter, including two Retrofit clients with Gson conversion and RxJava2 call adapters.
 * Subclasses attach and detach their view through takeView and dropView; MoreActivity calls them
 * from onResume and onPause.
 */
package com.ellalia.prjiaoxue.view.page;

import android.content.Context;
import android.text.TextUtils;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.data.source.cache.MediaCacheManager;
import com.ellalia.prjiaoxue.data.source.file.FileManager;
import com.ellalia.prjiaoxue.data.source.local.VideoDao;
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gives every presenter the app's data sources. The servers' base URL is the system property
 * "prjiaoxue.server" when set, else the string resource server_url.
 */
public abstract class BasePresenter<V> {
    protected Context context;
    protected SPHelper spHelper;
    protected Retrofit mainRetrofit;
    protected Retrofit videoRetrofit;
    protected MediaCacheManager mediaCacheManager;
    protected VideoDao videoDao;
    protected FileManager fileManager;

    public BasePresenter(Context context) {
        this.context = context;
        // SPHelper comes from getInstance, while the other sources are new objects for each
        // presenter.
        spHelper = SPHelper.getInstance(context);
        String url = System.getProperty("prjiaoxue.server");
        // An empty property falls back to the resource too, since TextUtils.isEmpty covers both
        // null and empty.
        if (TextUtils.isEmpty(url))
            url = context.getString(R.string.server_url);
        mainRetrofit = retrofit(url);
        // Both clients point at the same base URL but are separate instances.
        videoRetrofit = retrofit(url);
        mediaCacheManager = new MediaCacheManager(context);
        videoDao = new VideoDao(context);
        fileManager = new FileManager(context);
    }

    private static Retrofit retrofit(String url) {
        // Retrofit requires a base URL ending in a slash and throws IllegalArgumentException
        // otherwise, so the property or resource must end with one.
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public abstract void takeView(V view);

    public abstract void dropView();
}
