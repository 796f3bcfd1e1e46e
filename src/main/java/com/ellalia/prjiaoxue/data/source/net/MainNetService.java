package com.ellalia.prjiaoxue.data.source.net;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The account and shop server. Every answer is {code, msg, data}; code 200 is success. The session
 * token travels in the "token" header.
 */
public interface MainNetService {
    /** body {account, password} -> data.token */
    @POST("user/signIn")
    Observable<JsonObject> signIn(@Body RequestBody body);

    /** body {phone, code, password} */
    @POST("user/signUp")
    Observable<JsonObject> signUp(@Body RequestBody body);

    /** body {phone} */
    @POST("user/sendCode")
    Observable<JsonObject> sendCode(@Body RequestBody body);

    /** body {phone, code, password} */
    @POST("user/resetPwd")
    Observable<JsonObject> resetPwd(@Body RequestBody body);

    /** data {user_name, nick_name, vip_info {days, vip_type, status}} */
    @GET("user/info")
    Observable<JsonObject> getInfo(@Header("token") String token);

    /** body {nick_name} */
    @POST("user/edit")
    Observable<JsonObject> editInfo(@Header("token") String token, @Body RequestBody body);

    /** data.list [{id, goods_name, goods_price, original_price, status}] */
    @GET("goods/list")
    Observable<JsonObject> getGoods(@Header("token") String token, @Query("type") int type);

    /** body {channel, goods_id, app_id}; channel 2 -> data.order_string, channel 1 -> pay request */
    @POST("order/pre")
    Observable<JsonObject> preOrder(@Header("token") String token, @Body RequestBody body);
}
