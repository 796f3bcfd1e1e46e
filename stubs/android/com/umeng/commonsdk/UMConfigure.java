// Stand-in for the Umeng analytics SDK (the real common 9.5.6 fails bytecode verification on the
// host): init only logs that analytics started; nothing is collected or sent.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "analytics stand-in started, device type " + deviceType);
    }
}
