package com.ellalia.prjiaoxue.data.source.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * Holds the one media cache server of the app.
 */
public class MediaCacheManager {
    private static HttpProxyCacheServer server;
    private static Context serverContext;

    private final Context context;

    public MediaCacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public HttpProxyCacheServer getServer() {
        synchronized (MediaCacheManager.class) {
            if (server == null || serverContext != context) {
                server = new HttpProxyCacheServer(context);
                serverContext = context;
            }
            return server;
        }
    }
}
