/*
 * Adds complication state to the face engine: the complication and provider pairs it declares, the
 * ids now active, and an abstract hook that a subclass implements to take each data update for a
 * complication id.
 */
package app.watchface.engine;

import android.content.Context;

import com.heytap.wearable.support.watchface.complications.ComplicationAP;
import com.heytap.wearable.support.watchface.complications.ComplicationData;

import java.util.ArrayList;
import java.util.List;

/**
 * The face as its view and the launcher see it: the complications it declares and the data the
 * launcher sends for them.
 */
public abstract class ComplicationHost extends WatchFaceEngine {
    public List<ComplicationAP> complicationAps = new ArrayList<>();
    /**
     * Starts empty rather than null, so code that loops over the active ids before any are set
     * simply sees none.
     */
    public int[] activeComplicationIds = new int[0];

    public ComplicationHost(Context context) {
        super(context);
    }

    public abstract void onComplicationDataUpdate(int complicationId, ComplicationData complicationData);

    /**
     * The face is known by its service's class name, as its view names it.
     */
    public String getWatchFaceId() {
        // Gives null whenever listener is unset, so a caller must allow for a face that has no id
        // yet.
        return this.listener == null ? null : this.listener.getWatchFaceServiceClassName();
    }
}
