// Stand-in for the LanSo video SDK's progress callback (plain stand-in, see VideoEditor).
package com.lansosdk.videoeditor;

public interface onVideoEditorProgressListener {
    void onProgress(VideoEditor v, int percent);
}
