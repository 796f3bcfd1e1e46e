// Stand-in for Matisse's GlideEngine (com.zhihu.matisse.engine.impl): loads the stub picker's
// thumbnails with Glide (a video file shows one of its frames).
package com.zhihu.matisse.engine.impl;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.engine.ImageEngine;

import java.io.File;

public class GlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, ImageView imageView, String path) {
        Glide.with(context).load(new File(path)).centerCrop().into(imageView);
    }
}
