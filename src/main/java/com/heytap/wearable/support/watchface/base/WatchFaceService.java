/*
 * Abstract Android service that subclasses extend to supply a watch face view; its inner base
 * class reports the concrete service's class name.
 */
package com.heytap.wearable.support.watchface.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.watchface.engine.ComplicationListener;

public abstract class WatchFaceService extends Service {
    /**
     * getClass() gives the runtime subclass, so this names the concrete service.
     */
    public String className = getClass().getName();

    public abstract ComplicationListener createWatchFaceView(Context context, int surfaceType);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is offered, so binding clients get null.
        return null;
    }

    public abstract class ServiceWatchFaceView extends ComplicationListener {
        public ServiceWatchFaceView(Context context, int surfaceType) {
            super(context, surfaceType);
        }

        @Override
        public String getWatchFaceServiceClassName() {
            return WatchFaceService.this.className;
        }
    }
}
