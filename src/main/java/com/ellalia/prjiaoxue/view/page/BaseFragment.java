/*
 * Implements BaseView for fragments; showMessage and showLoading first check getActivity, which is
 * null while the fragment is detached, and drop the call then.
 */
package com.ellalia.prjiaoxue.view.page;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Shows messages as a Toast and loading as a progress dialog, both only while attached.
 */
public class BaseFragment extends Fragment implements BaseView {

    private ProgressDialog loadingDialog;

    @Override
    public void showMessage(String msg) {
        if (getActivity() != null)
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        if (getActivity() == null)
            return;
        if (loadingDialog == null) {
            // The dialog is bound to the activity present at its first creation and reused
            // afterwards, never rebuilt for a later one.
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    @Override
    public void cancelLoading() {
        // No activity check is needed here, since this only touches an existing dialog.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
