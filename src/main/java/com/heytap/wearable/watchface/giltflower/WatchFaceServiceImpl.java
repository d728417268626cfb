/*
 * Hooks the GiltFlowerWatchFaceEngine into the watch face service: each request for a surface
 * yields a new view, and that view supplies a new engine for the context it receives.
 */
package com.heytap.wearable.watchface.giltflower;

import android.content.Context;

import app.watchface.engine.ComplicationHost;
import app.watchface.engine.ComplicationListener;
import app.watchface.giltflower.GiltFlowerWatchFaceEngine;

import com.heytap.wearable.support.watchface.base.WatchFaceService;

public final class WatchFaceServiceImpl extends WatchFaceService {
    @Override
    public ComplicationListener createWatchFaceView(Context context, int surfaceType) {
        return new WatchFaceView(context, surfaceType);
    }

    /**
     * A non-static inner class, so each view holds a reference to the service instance that
     * created it.
     */
    class WatchFaceView extends ServiceWatchFaceView {

        public WatchFaceView(Context context, int surfaceType) {
            super(context, surfaceType);
        }

        @Override
        public ComplicationHost createWatchFaceEngine(Context context) {
            return new GiltFlowerWatchFaceEngine(context);
        }
    }
}
