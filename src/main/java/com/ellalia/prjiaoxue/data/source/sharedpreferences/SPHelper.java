package com.ellalia.prjiaoxue.data.source.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account (token, phone, name, avatar, membership) and app switches, kept in
 * SharedPreferences.
 */
public class SPHelper {
    private static SPHelper instance;

    private final Context context;
    private final SharedPreferences sp;

    private SPHelper(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("prjiaoxue", Context.MODE_PRIVATE);
    }

    public static synchronized SPHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app)
            instance = new SPHelper(app);
        return instance;
    }

    public String getToken() {
        return sp.getString("token", "");
    }

    public void setToken(String token) {
        sp.edit().putString("token", token).apply();
    }

    public String getPhone() {
        return sp.getString("phone", "");
    }

    public void setPhone(String phone) {
        sp.edit().putString("phone", phone).apply();
    }

    public String getName() {
        return sp.getString("name", "");
    }

    public void setName(String name) {
        sp.edit().putString("name", name).apply();
    }

    public String getHeader() {
        return sp.getString("header", "");
    }

    public void setHeader(String header) {
        sp.edit().putString("header", header).apply();
    }

    public int getVipType() {
        return sp.getInt("vip_type", -1);
    }

    public void setVipType(int vipType) {
        sp.edit().putInt("vip_type", vipType).apply();
    }

    public boolean getVipPer() {
        return sp.getBoolean("vip_per", false);
    }

    public void setVipPer(boolean vipPer) {
        sp.edit().putBoolean("vip_per", vipPer).apply();
    }

    public int getVipDays() {
        return sp.getInt("vip_days", 0);
    }

    public void setVipDays(int vipDays) {
        sp.edit().putInt("vip_days", vipDays).apply();
    }

    public boolean getAlreadyPing() {
        return sp.getBoolean("already_ping", false);
    }

    public void setAlreadyPing(boolean alreadyPing) {
        sp.edit().putBoolean("already_ping", alreadyPing).apply();
    }

    /**
     * The pay switch: paid content needs VIP days.
     */
    public boolean exIsPayOpen() {
        return true;
    }

    /**
     * The rating-prompt switch.
     */
    public boolean exIsPingOpen() {
        return true;
    }

    public Ping exGetPingContent() {
        Ping ping = new Ping();
        ping.title = "给个好评";
        ping.msg = "喜欢这个应用吗？去应用市场给我们一个好评吧。";
        ping.left = "以后再说";
        ping.right = "去评价";
        return ping;
    }

    /**
     * Texts of the rating prompt: left is the decline button, right the accept button.
     */
    public static class Ping {
        public String title;
        public String msg;
        public String left;
        public String right;
    }
}
