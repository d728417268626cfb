// Stand-in for the watch SDK's style config, which no registry serves: one entry of the config
// asset's "styles".
package com.heytap.wearable.support.watchface.runtime.config;

import android.graphics.Color;

import org.json.JSONObject;

public class WatchFaceStyleConfig {
    private final JSONObject json;

    public WatchFaceStyleConfig(JSONObject json) {
        this.json = json;
    }

    public int getColor() {
        return Color.parseColor(json.optString("color"));
    }

    public WatchFaceTimeHandConfig getTimeHandConfig() {
        return new WatchFaceTimeHandConfig(json);
    }
}
