// Stand-in for the Trinity SDK's entry point: hands out the preview editor and the exporter; the exporter
// renders from the clip that the last created editor holds.
package com.trinity.core;

import android.content.Context;

import com.trinity.editor.TrinityVideoEditor;
import com.trinity.editor.VideoExport;

public class TrinityCore {
    private static TrinityVideoEditor lastEditor;

    public static TrinityVideoEditor createEditor(Context context) {
        lastEditor = new TrinityVideoEditor();
        return lastEditor;
    }

    public static VideoExport createExport(Context context) {
        return new VideoExport(lastEditor == null ? null : lastEditor.getClip());
    }
}
