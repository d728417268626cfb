// Stand-in for the watch SDK's complication config, which no registry serves: one entry of the
// config asset's "complications".
package com.heytap.wearable.support.watchface.runtime.config;

import android.content.Context;
import android.graphics.Rect;

import com.heytap.wearable.support.watchface.common.utils.DensityUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplicationConfig {
    private final JSONObject json;

    public ComplicationConfig(JSONObject json) {
        this.json = json;
    }

    public int getId() {
        return json.optInt("id");
    }

    public int getProviderId() {
        return json.optInt("providerId");
    }

    public int getProviderMode() {
        return json.optInt("providerMode");
    }

    public String getFixedColor() {
        return json.optString("fixedColor");
    }

    public boolean isChangeStyleEnabled() {
        return json.optBoolean("changeStyleEnabled");
    }

    public boolean isChangeProviderEnabled() {
        return json.optBoolean("changeProviderEnabled");
    }

    public boolean isBgEnabled() {
        return json.optBoolean("bgEnabled");
    }

    public boolean isStub() {
        return json.optBoolean("stub");
    }

    /** The configured bounds are fractions of the screen: left, top, right, bottom. */
    public Rect getBounds(Context context) {
        JSONArray bounds = json.optJSONArray("bounds");
        int width = DensityUtil.getScreenWidth(context);
        int height = DensityUtil.getScreenHeight(context);
        return new Rect((int) Math.round(bounds.optDouble(0) * width), (int) Math.round(bounds.optDouble(1) * height),
                (int) Math.round(bounds.optDouble(2) * width), (int) Math.round(bounds.optDouble(3) * height));
    }
}
