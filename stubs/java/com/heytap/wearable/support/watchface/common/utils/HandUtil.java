// Stand-in for the watch SDK's hand angles, which no registry serves.
package com.heytap.wearable.support.watchface.common.utils;

import java.util.Calendar;

public final class HandUtil {
    /** {hour, minute, second} in degrees clockwise from twelve. */
    public static float[] getHandDegrees(Calendar calendar) {
        int second = calendar.get(Calendar.SECOND);
        float minutes = calendar.get(Calendar.MINUTE) + second / 60f;
        float hours = calendar.get(Calendar.HOUR) + minutes / 60f;
        return new float[]{hours * 30f, minutes * 6f, second * 6f};
    }
}
