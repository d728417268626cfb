// Stand-in for the watch SDK's screen metrics, which no registry serves.
package com.heytap.wearable.support.watchface.common.utils;

import android.content.Context;

public final class DensityUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
