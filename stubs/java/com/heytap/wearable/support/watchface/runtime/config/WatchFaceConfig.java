// Stand-in for the watch SDK's watch-face config, which no registry serves: read from a JSON asset
// of the app with its styles, current style index and complications.
package com.heytap.wearable.support.watchface.runtime.config;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WatchFaceConfig {
    private final JSONObject json;

    public WatchFaceConfig(JSONObject json) {
        this.json = json;
    }

    public static WatchFaceConfig fromAsset(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return new WatchFaceConfig(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read watch-face config " + assetName, e);
        }
    }

    public int getCurrentStyleIndex() {
        return json.optInt("currentStyleIndex");
    }

    public WatchFaceStyleConfig getCurrentStyleConfig() {
        return new WatchFaceStyleConfig(json.optJSONArray("styles").optJSONObject(getCurrentStyleIndex()));
    }

    public List<ComplicationConfig> getComplicationConfigs() {
        List<ComplicationConfig> configs = new ArrayList<>();
        JSONArray complications = json.optJSONArray("complications");
        for (int i = 0; complications != null && i < complications.length(); i++) {
            configs.add(new ComplicationConfig(complications.optJSONObject(i)));
        }
        return configs;
    }
}
