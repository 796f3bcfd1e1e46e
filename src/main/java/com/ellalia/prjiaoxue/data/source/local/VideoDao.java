package com.ellalia.prjiaoxue.data.source.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellalia.prjiaoxue.data.entity.Video;

/**
 * Videos seen or marked as favourite, one row per vid, in the app's SQLite database.
 */
public class VideoDao {
    private static Helper helper;

    private final Helper db;

    public VideoDao(Context context) {
        db = helper(context.getApplicationContext());
    }

    private static synchronized Helper helper(Context app) {
        if (helper == null || helper.app != app)
            helper = new Helper(app);
        return helper;
    }

    /**
     * Inserts the video, replacing the row of the same vid.
     */
    public void insert(Video video) {
        ContentValues values = new ContentValues();
        values.put("vid", video.vid);
        values.put("pid", video.pid);
        values.put("position", video.position);
        values.put("title", video.title);
        values.put("image", video.image);
        values.put("watched", video.watched);
        values.put("is_shou", video.isShou);
        values.put("shou_time", video.shouTime);
        values.put("is_lishi", video.isLishi);
        values.put("lishi_time", video.lishiTime);
        db.getWritableDatabase().insertWithOnConflict("video", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored video of vid, or null.
     */
    public Video query(String vid) {
        try (Cursor c = db.getReadableDatabase().query("video", null, "vid = ?", new String[]{vid}, null, null, null)) {
            if (!c.moveToFirst())
                return null;
            Video v = new Video();
            v.vid = c.getString(c.getColumnIndexOrThrow("vid"));
            v.pid = c.getString(c.getColumnIndexOrThrow("pid"));
            v.position = c.getInt(c.getColumnIndexOrThrow("position"));
            v.title = c.getString(c.getColumnIndexOrThrow("title"));
            v.image = c.getString(c.getColumnIndexOrThrow("image"));
            v.watched = c.getInt(c.getColumnIndexOrThrow("watched"));
            v.isShou = c.getInt(c.getColumnIndexOrThrow("is_shou"));
            v.shouTime = c.getLong(c.getColumnIndexOrThrow("shou_time"));
            v.isLishi = c.getInt(c.getColumnIndexOrThrow("is_lishi"));
            v.lishiTime = c.getLong(c.getColumnIndexOrThrow("lishi_time"));
            return v;
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        final Context app;

        Helper(Context app) {
            super(app, "prjiaoxue.db", null, 1);
            this.app = app;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE video (vid TEXT PRIMARY KEY, pid TEXT, position INTEGER, title TEXT,"
                    + " image TEXT, watched INTEGER, is_shou INTEGER, shou_time INTEGER,"
                    + " is_lishi INTEGER, lishi_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
