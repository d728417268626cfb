/*
 * Receives provider info after a complication tap and reports a widget-click statistics event
 * carrying the watch face id and the tapped provider's component. handleTouch creates one callback
 * per claimed tap and passes it to ProviderInfoRetriever.retrieveProviderInfo.
 */
package app.watchface.engine;

import android.annotation.SuppressLint;
import android.content.Context;

import app.analytics.statistics.StatisticsReporter;
import app.watchface.module.sdk.runtime.stats.ComponentRegistry;

import com.heytap.wearable.support.watchface.common.log.SdkDebugLog;
import com.heytap.wearable.support.watchface.complications.ComplicationProviderInfo;
import com.heytap.wearable.support.watchface.complications.ProviderInfoRetriever;

import java.util.HashMap;
import java.util.Map;

public class WidgetClickCallback extends ProviderInfoRetriever.OnProviderInfoReceivedCallback {

    public final ComplicationWatchFaceEngine engine;

    /**
     * The id is captured at tap time and sent as wf_id.
     */
    public final String watchFaceId;

    public WidgetClickCallback(ComplicationWatchFaceEngine engine, String watchFaceId) {
        this.engine = engine;
        this.watchFaceId = watchFaceId;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onProviderInfoReceived(int watchFaceComplicationId,
                                       ComplicationProviderInfo complicationProviderInfo) {
        SdkDebugLog.d("ComplicationWatchFaceEngine",
                "onProviderInfoReceived: " + complicationProviderInfo);
        Context context = engine.context;
        Map<String, String> params = new HashMap<>();
        params.put("wf_id", watchFaceId);
        // providerComponent is read directly, so the received info must be non-null.
        params.put("widget_id", complicationProviderInfo.providerComponent);
        WatchFaceLog.debug("StatisticsUtils",
                new StringBuilder().append("onCommon() logTag =").append("6001004").append(",eventID =")
                        .append("wf_widget_click").toString());
        // Reported with the context held by the ComponentRegistry instance, under log tag 6001004
        // and event id wf_widget_click.
        StatisticsReporter.onCommon(ComponentRegistry.getInstance(context).context, "6001004", "wf_widget_click",
                params, true);
    }
}
