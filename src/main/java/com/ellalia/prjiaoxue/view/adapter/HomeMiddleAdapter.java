package com.ellalia.prjiaoxue.view.adapter;

import android.content.Context;

import com.ellalia.prjiaoxue.R;

/**
 * The one-column list of the home page's middle section.
 * Same data, callback and taps as VideoAdapter, in its own item layout.
 */
public class HomeMiddleAdapter extends VideoAdapter {

    public HomeMiddleAdapter(Context context, Callback callback) {
        super(context, callback, R.layout.item_home_middle);
    }
}
