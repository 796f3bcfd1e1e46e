/*
 * Implements BaseView for activities: a short Toast per message, and one non-cancelable progress
 * dialog that is created on the first showLoading and reused afterwards.
 */
package com.ellalia.prjiaoxue.view.page;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows messages as a Toast and loading as a progress dialog.
 */
public class BaseActivity extends AppCompatActivity implements BaseView {

    private ProgressDialog loadingDialog;

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            // Not cancelable, so back does not hide it; only cancelLoading does.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    @Override
    public void cancelLoading() {
        // Does nothing if loading was never shown or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
