package com.ellalia.prjiaoxue.data.source.net;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The video server. Answers are {code, msg, data}; code 200 is success.
 */
public interface VideoNetService {
    /** data {pid, list [{vid, title, image, watched}]}, read by VideoUtil.json2data */
    @GET("video/list")
    Observable<JsonObject> getVideoList(@Query("pid") String pid);

    /** data = the play url of vid */
    @GET("video/play")
    Observable<JsonObject> getVideo(@Query("vid") String vid);
}
