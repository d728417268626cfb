// Stand-in for the watch SDK's complication data, which no registry serves: one value from the launcher.
package com.heytap.wearable.support.watchface.complications;

public class ComplicationData {
    public final String value;

    public ComplicationData(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ComplicationData{" + value + "}";
    }
}
