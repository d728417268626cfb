// Stand-in for the watch SDK's hand config, which no registry serves: a style's hand drawable names.
package com.heytap.wearable.support.watchface.runtime.config;

import org.json.JSONObject;

public class WatchFaceTimeHandConfig {
    private final JSONObject json;

    public WatchFaceTimeHandConfig(JSONObject json) {
        this.json = json;
    }

    public String getHourHandResName() {
        return json.optString("hourHand");
    }

    public String getMinuteHandResName() {
        return json.optString("minuteHand");
    }

    public String getSecondHandResName() {
        return json.optString("secondHand");
    }
}
