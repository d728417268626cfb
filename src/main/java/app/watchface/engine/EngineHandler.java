/*
 * Handles tick message 257: redraws unless the message carries Boolean false, then, while the
 * engine runs, queues the next tick.
 */
package app.watchface.engine;

import android.os.Handler;
import android.os.Message;

public class EngineHandler extends Handler {
    public final WatchFaceEngine engine;

    @Override
    public void handleMessage(Message msg) {
        Object force = msg.obj;
        if (force == null || (Boolean) force) {
            engine.canvasView.postInvalidate();
        }

        if (engine.isRunning()) {
            long time = System.currentTimeMillis();
            long interval = engine.tickIntervalMillis;
            // With an interval of 60000 and a time of 125000, the delay is 60000 − 5000 = 55000
            // ms, which lands on the minute boundary.
            long nextUpdate = interval - time % interval;
            engine.handler.sendEmptyMessageDelayed(257, nextUpdate);
        }

    }

    public EngineHandler(WatchFaceEngine engine) {
        this.engine = engine;
    }
}
