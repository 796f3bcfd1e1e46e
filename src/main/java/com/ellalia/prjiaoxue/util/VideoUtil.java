package com.ellalia.prjiaoxue.util;

import android.content.Context;
import android.content.Intent;

import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.view.page.video.VideoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class VideoUtil {
    /**
     * Plays item position of playlist pid.
     */
    public static void toVideo(Context context, String pid, int position) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Reads a playlist answer {code, data {pid, list [{vid, title, image, watched}]}}. Each video
     * gets the playlist's pid and its index in the list as position. limit -1 takes the whole list,
     * n the first n. A non-200 answer reads as an empty list.
     */
    public static List<Video> json2data(JsonObject json, int limit) {
        List<Video> videos = new ArrayList<>();
        if (json.get("code").getAsInt() != 200)
            return videos;
        JsonObject data = json.get("data").getAsJsonObject();
        String pid = data.get("pid").getAsString();
        JsonArray list = data.get("list").getAsJsonArray();
        int count = limit < 0 ? list.size() : Math.min(limit, list.size());
        for (int i = 0; i < count; i++) {
            JsonObject item = list.get(i).getAsJsonObject();
            Video video = new Video();
            video.pid = pid;
            video.position = i;
            video.vid = item.get("vid").getAsString();
            video.title = item.get("title").getAsString();
            video.image = item.get("image").getAsString();
            video.watched = item.get("watched").getAsInt();
            videos.add(video);
        }
        return videos;
    }
}
