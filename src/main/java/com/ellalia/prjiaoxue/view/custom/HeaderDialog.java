/*
 * Shows a titleless dialog pinned to the bottom edge at full width with three choices; onClick
 * dismisses it on any of them, then calls onPaizhao or onXiangce for the first two, while cancel
 * only closes it.
 */
package com.ellalia.prjiaoxue.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ellalia.prjiaoxue.R;

/**
 * Bottom dialog for a new avatar: camera, album or cancel. A choice dismisses the dialog before
 * its callback runs.
 */
public class HeaderDialog extends Dialog implements View.OnClickListener {

    public interface Callback {
        void onPaizhao();

        void onXiangce();
    }

    private final Callback callback;

    public HeaderDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_header);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The width overrides the theme's narrower default so the dialog spans the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_paizhao).setOnClickListener(this);
        findViewById(R.id.tv_xiangce).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // callback must be non-null for the first two choices; the cancel view matches neither id,
        // so it only dismisses.
        dismiss();
        if (v.getId() == R.id.tv_paizhao) {
            callback.onPaizhao();
        } else if (v.getId() == R.id.tv_xiangce) {
            callback.onXiangce();
        }
    }
}
