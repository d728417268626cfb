// Stand-in for the client of a statistics service that is not here: writes each event to the log.
package app.analytics.statistics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class StatisticsReporter {
    public static void onCommon(Context context, String logTag, String eventId, Map<String, String> params,
                                boolean realtime) {
        Log.i("StatisticsReporter", "logTag=" + logTag + " eventId=" + eventId + " params=" + params);
    }
}
