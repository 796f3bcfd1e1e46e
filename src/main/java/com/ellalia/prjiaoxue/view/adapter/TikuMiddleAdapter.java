package com.ellalia.prjiaoxue.view.adapter;

import android.content.Context;

import com.ellalia.prjiaoxue.R;

/**
 * The middle row of the question-bank page.
 * Same data, callback and taps as VideoAdapter, in its own item layout.
 */
public class TikuMiddleAdapter extends VideoAdapter {

    public TikuMiddleAdapter(Context context, Callback callback) {
        super(context, callback, R.layout.item_tiku_middle);
    }
}
