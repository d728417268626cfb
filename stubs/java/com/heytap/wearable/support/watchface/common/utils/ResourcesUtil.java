// Stand-in for the watch SDK's resource lookup, which no registry serves.
package com.heytap.wearable.support.watchface.common.utils;

import android.content.Context;

public final class ResourcesUtil {
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
