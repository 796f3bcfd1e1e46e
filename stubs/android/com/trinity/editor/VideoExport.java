// Stand-in for the Trinity SDK's exporter: a plain renderer that writes the output file from the editor's
// clip on a worker thread (a copy of its bytes), with progress; fails when there is no clip.
package com.trinity.editor;

import com.trinity.listener.OnExportListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoExport {
    public static final int ERROR_NO_CLIP = -1;
    public static final int ERROR_IO = -2;

    private final String clip;

    public VideoExport(String clip) {
        this.clip = clip;
    }

    public void export(VideoExportInfo info, OnExportListener listener) {
        new Thread(() -> run(info, listener), "TrinityExport").start();
    }

    private void run(VideoExportInfo info, OnExportListener listener) {
        if (clip == null) {
            listener.onExportFailed(ERROR_NO_CLIP);
            return;
        }
        try (InputStream in = new FileInputStream(clip); OutputStream out = new FileOutputStream(info.getPath())) {
            long total = Math.max(1, in.available());
            long written = 0;
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                written += n;
                listener.onExportProgress(Math.min(100f, 100f * written / total));
            }
        } catch (Exception e) {
            listener.onExportFailed(ERROR_IO);
            return;
        }
        listener.onExportComplete();
    }
}
