/*
 * The constructor fixes the order of setup. The engine is made, given this view as its listener,
 * and then its video and canvas views are added. The engine's calls for default providers, data
 * requests, releases and the first frame reach the launcher only while callback is set. Until then
 * each call is dropped, not queued.
 */
package app.watchface.engine;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view handed to the launcher: the video under the canvas of its engine. It builds the engine
 * and joins it, and hands the engine's complication calls on to the launcher's callback.
 */
public abstract class ComplicationListener extends FrameLayout {
    public final ComplicationHost engine;
    public Callback callback;

    public ComplicationListener(Context context, int surfaceType) {
        super(context);
        // createWatchFaceEngine runs inside this constructor, before the subclass's own field
        // initialisers, so an override must not rely on them.
        this.engine = createWatchFaceEngine(context);
        this.engine.listener = this;
        // FrameLayout draws its children in the order they are added, so the video goes first and
        // the canvas is drawn over it.
        addView(this.engine.videoView);
        addView(this.engine.canvasView);
        this.engine.canvasView.setOnTouchListener((view, event) -> {
            this.engine.handleTouch(view, event);
            // Returning true claims the whole gesture for the canvas, so the engine also gets the
            // move and up events that follow a down.
            return true;
        });
    }

    public abstract ComplicationHost createWatchFaceEngine(Context context);

    public abstract String getWatchFaceServiceClassName();

    public void setDefaultProvider(int complicationId, int providerId, int mode) {
        if (this.callback != null) {
            this.callback.setDefaultProvider(complicationId, providerId, mode);
        }
    }

    public void requestComplicationData(int[] complicationIds) {
        if (this.callback != null) {
            this.callback.requestComplicationData(complicationIds);
        }
    }

    public void releaseComplicationData(int[] complicationIds) {
        if (this.callback != null) {
            this.callback.releaseComplicationData(complicationIds);
        }
    }

    public void onFirstFrameDrawn() {
        if (this.callback != null) {
            this.callback.onFirstFrameDrawn();
        }
    }

    /**
     * Set by the launcher.
     */
    public interface Callback {
        void setDefaultProvider(int complicationId, int providerId, int mode);

        void requestComplicationData(int[] complicationIds);

        void releaseComplicationData(int[] complicationIds);

        void onFirstFrameDrawn();
    }
}
