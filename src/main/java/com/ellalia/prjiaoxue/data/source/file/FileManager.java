package com.ellalia.prjiaoxue.data.source.file;

import android.content.Context;

import java.io.File;

/**
 * The app's own folders.
 */
public class FileManager {
    private final Context context;

    public FileManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The avatar folder, created when missing.
     */
    public File headerDir() {
        File dir = new File(context.getFilesDir(), "header");
        dir.mkdirs();
        return dir;
    }
}
