// Stand-in for the watch SDK's provider info, which no registry serves.
package com.heytap.wearable.support.watchface.complications;

public class ComplicationProviderInfo {
    public final String providerComponent;

    public ComplicationProviderInfo(String providerComponent) {
        this.providerComponent = providerComponent;
    }

    @Override
    public String toString() {
        return "ComplicationProviderInfo{" + providerComponent + "}";
    }
}
