// Stand-in for the Trinity SDK's export settings: the output file's path.
package com.trinity.editor;

public class VideoExportInfo {
    private final String path;

    public VideoExportInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
