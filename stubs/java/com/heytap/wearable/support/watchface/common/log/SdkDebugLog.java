// Stand-in for the watch SDK's debug log, which no registry serves: writes to android.util.Log.
package com.heytap.wearable.support.watchface.common.log;

import android.util.Log;

public final class SdkDebugLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
