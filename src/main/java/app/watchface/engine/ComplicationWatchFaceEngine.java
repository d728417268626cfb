/*
 * Holds complication state for an engine: complicationIds lists the accepted ids, and
 * complicationData and complicationDrawables are keyed by those ids. Incoming provider data is
 * checked against the ids, stored, handed to the matching drawable and followed by a canvas
 * redraw. As the drawables' callback, the engine also redraws when a drawable invalidates itself.
 */
package app.watchface.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.heytap.wearable.support.watchface.common.log.SdkDebugLog;
import com.heytap.wearable.support.watchface.complications.ComplicationData;
import com.heytap.wearable.support.watchface.complications.ProviderInfoRetriever;
import com.heytap.wearable.support.watchface.complications.rendering.ComplicationDrawable;

public abstract class ComplicationWatchFaceEngine extends ComplicationHost implements Drawable.Callback {
    public ProviderInfoRetriever infoRetriever;
    /**
     * Starts empty, so any data update that arrives before the ids are filled in is rejected as
     * illegal.
     */
    public int[] complicationIds = new int[0];
    public SparseArray<ComplicationData> complicationData = new SparseArray<>();
    public SparseArray<ComplicationDrawable> complicationDrawables = new SparseArray<>();

    public ComplicationWatchFaceEngine(Context context) {
        super(context);
    }

    @Override
    public void onComplicationDataUpdate(int complicationId, ComplicationData complicationData) {
        boolean found = false;
        SdkDebugLog.d("WatchFaceEngine", this.getClass().getSimpleName() + "[onComplicationDataUpdate] complicationId=" + complicationId + "  complicationData=" + complicationData);
        if (complicationData == null) {
            SdkDebugLog.d("ComplicationWatchFaceEngine", this.getClass().getSimpleName() + "[onComplicationDataUpdate] complicationData is null");
            return;
        }

        int[] ids = this.complicationIds;
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == complicationId) {
                    found = true;
                    break;
                }
            }
        }

        if (!found) {
            SdkDebugLog.d("ComplicationWatchFaceEngine", this.getClass().getSimpleName() + "[onComplicationDataUpdate] complication id is illegal");
            return;
        }
        this.complicationData.put(complicationId, complicationData);
        // Assumes a drawable exists for every accepted id; get returns null otherwise and this
        // call would throw, so ids and drawables must be filled together.
        this.complicationDrawables.get(complicationId).setComplicationData(complicationData);
        this.canvasView.postInvalidate();
    }

    /**
     * Scheduling requests from drawables are not acted on; only invalidation triggers a redraw.
     */
    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        SdkDebugLog.d("ComplicationWatchFaceEngine", this.getClass().getSimpleName() + "[invalidateDrawable]");
        this.canvasView.postInvalidate();
    }
}
