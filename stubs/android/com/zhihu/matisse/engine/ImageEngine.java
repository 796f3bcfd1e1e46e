// Stand-in for Matisse's ImageEngine (com.zhihu.matisse.engine): how the stub picker loads a
// file's thumbnail.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadThumbnail(Context context, ImageView imageView, String path);
}
