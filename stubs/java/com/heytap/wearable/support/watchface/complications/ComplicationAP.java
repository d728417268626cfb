// Stand-in for the watch SDK's complication/provider pair, which no registry serves.
package com.heytap.wearable.support.watchface.complications;

public class ComplicationAP {
    private final int complicationId;
    private final int providerId;
    private final int mode;

    public ComplicationAP(int complicationId, int providerId, int mode) {
        this.complicationId = complicationId;
        this.providerId = providerId;
        this.mode = mode;
    }

    public int getComplicationId() {
        return complicationId;
    }

    public int getProviderId() {
        return providerId;
    }

    public int getMode() {
        return mode;
    }
}
