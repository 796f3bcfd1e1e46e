package com.ellalia.prjiaoxue.view.adapter;

import android.content.Context;

import com.ellalia.prjiaoxue.R;

/**
 * The top row of the question-bank page.
 * Same data, callback and taps as VideoAdapter, in its own item layout.
 */
public class TikuTopAdapter extends VideoAdapter {

    public TikuTopAdapter(Context context, Callback callback) {
        super(context, callback, R.layout.item_tiku_top);
    }
}
