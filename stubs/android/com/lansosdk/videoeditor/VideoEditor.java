// Stand-in for the LanSo video SDK's editor (a plain video engine, no codecs): each execute* writes
// a new file in the cache dir from its inputs' bytes, reports progress 0..100 and returns its path.
package com.lansosdk.videoeditor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class VideoEditor {
    private onVideoEditorProgressListener listener;

    public VideoEditor() {
    }

    public void setOnProgessListener(onVideoEditorProgressListener listener) {
        this.listener = listener;
    }

    /** Crops the area (x, y, width, height) of the clip: the stand-in copies the input. */
    public String executeCutCrop(String videoFile, float startTimeS, long durationS,
                                 int cropX, int cropY, int cropWidth, int cropHeight) throws IOException {
        return write("crop", false, videoFile);
    }

    /** Joins the videos in list order. */
    public String executeConcatMP4(List<String> videos) throws IOException {
        return write("concat", false, videos.toArray(new String[0]));
    }

    /** Changes the playback speed: the stand-in copies the input. */
    public String executeAdjustVideoSpeed(String srcPath, float speed) throws IOException {
        return write("speed", false, srcPath);
    }

    /** Puts the picture over the video from startTimeS to endTimeS: the picture's bytes, then the video's. */
    public String executeAddPitureAtTime(String srcPath, String picturePath, float startTimeS,
                                         float endTimeS) throws IOException {
        return write("picture", false, picturePath, srcPath);
    }

    /** Cuts durationS seconds from startS: the stand-in copies the input. */
    public String executeCutVideoExact(String videoFile, float startS, float durationS) throws IOException {
        return write("cut", false, videoFile);
    }

    /** Plays the clip backwards: the stand-in writes the input's bytes in reverse order. */
    public String executeVideoReverse(String srcPath) throws IOException {
        return write("reverse", true, srcPath);
    }

    /** Reads each input in order (a missing or unreadable one throws) into a new cache file. */
    private String write(String name, boolean reverse, String... inputs) throws IOException {
        if (inputs.length == 0) {
            throw new IOException("no input");
        }
        progress(0);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i < inputs.length; i++) {
            try (InputStream in = new FileInputStream(new File(inputs[i]))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    data.write(buffer, 0, n);
                }
            }
            progress((i + 1) * 90 / inputs.length);
        }
        byte[] bytes = data.toByteArray();
        if (reverse) {
            for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
                byte b = bytes[i];
                bytes[i] = bytes[j];
                bytes[j] = b;
            }
        }
        File out = File.createTempFile(name + "_", ".mp4", LanSoEditor.getContext().getCacheDir());
        try (OutputStream os = new FileOutputStream(out)) {
            os.write(bytes);
        }
        progress(100);
        return out.getAbsolutePath();
    }

    private void progress(int percent) {
        if (listener != null) {
            listener.onProgress(this, percent);
        }
    }
}
