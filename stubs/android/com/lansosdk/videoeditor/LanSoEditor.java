// Stand-in for the LanSo video SDK's entry point: initSDK only remembers the context whose cache
// dir VideoEditor writes to.
package com.lansosdk.videoeditor;

import android.content.Context;

public class LanSoEditor {
    private static Context context;

    public static void initSDK(Context context, String key) {
        Context app = context.getApplicationContext();
        LanSoEditor.context = app != null ? app : context;
    }

    static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("LanSoEditor.initSDK was not called");
        }
        return context;
    }
}
