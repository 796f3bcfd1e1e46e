// Stand-in for the Trinity SDK's export callback.
package com.trinity.listener;

public interface OnExportListener {
    void onExportProgress(float progress);

    void onExportFailed(int code);

    void onExportCanceled();

    void onExportComplete();
}
