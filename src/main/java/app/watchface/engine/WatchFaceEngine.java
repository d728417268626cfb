/*
 * Drives a watch face through its lifecycle, host events, touch and drawing. The host calls
 * performCreate, then performStart, performResume, performPause and performStop, and finally
 * performDestroy; each one sets the integer state and returns early if the engine is already in
 * that state. isRunning (states 2–4) gates minute-aligned redraws through EngineHandler, while
 * isInteractive (resumed, uncovered and user-visible) drives updateActiveStatus to play or pause
 * video. Several methods cast this engine to GiltFlowerWatchFaceEngine and other subclasses, so
 * they work only when the runtime engine is of those types. WatchFaceView.onDraw paints the
 * background and the rotated hands from the shared calendar.
 */
package app.watchface.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import app.watchface.giltflower.GiltFlowerWatchFaceEngine;
import app.watchface.module.sdk.runtime.engine.element.HandElement;
import app.watchface.module.sdk.runtime.video.engine.VideoCallbacks;
import app.watchface.module.sdk.runtime.video.engine.VideoWatchFaceEngine;

import com.heytap.wearable.support.watchface.common.log.SdkDebugLog;
import com.heytap.wearable.support.watchface.common.utils.AppExecutors;
import com.heytap.wearable.support.watchface.common.utils.DensityUtil;
import com.heytap.wearable.support.watchface.common.utils.HandUtil;
import com.heytap.wearable.support.watchface.complications.ComplicationAP;
import com.heytap.wearable.support.watchface.complications.ProviderInfoRetriever;
import com.heytap.wearable.support.watchface.complications.rendering.ComplicationDrawable;
import com.heytap.wearable.support.watchface.engine.video.VideoWatchFaceView;
import com.heytap.wearable.support.watchface.runtime.config.ComplicationConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@SuppressLint("HandlerLeak")
public abstract class WatchFaceEngine implements BalanceModeObserver.BalanceModeListener {
    public BalanceModeObserver balanceModeObserver;
    public Context context;
    public View canvasView;
    public View videoView;
    public ComplicationListener listener;
    public Calendar calendar;
    /**
     * Holds the last result of isInteractive applied by updateActiveStatus, so video is played or
     * paused only on transitions.
     */
    public boolean isActive;
    /**
     * Set by cover events (type 4) and cleared when user visibility turns false.
     */
    public boolean covered;
    public boolean userVisible;
    /**
     * One minute by default; EngineHandler aligns its ticks to multiples of this value.
     */
    public long tickIntervalMillis;
    /**
     * Lifecycle code: 0 after construction, then 1 create, 2 start, 3 resume, 4 pause, 5 stop and
     * 6 destroy, as set by the perform methods.
     */
    public int state;
    /**
     * Value 1 means the lock screen is on; it is read from the lockscreen setting at create and
     * updated by event type 5.
     */
    public int lockScreenState;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared on ACTION_MOVE and ACTION_UP.
     */
    public float downRawX;
    public float downRawY;
    public boolean scrolling;
    public final Handler handler;
    /**
     * Makes onFirstFrameDrawn fire at most once, after the first draw that finds a listener.
     */
    public boolean readyNotified;
    /**
     * 1 while the lock screen is on, otherwise 0; pushed to every complication drawable.
     */
    public int uiMode;

    public WatchFaceEngine(Context context) {
        this.calendar = Calendar.getInstance(TimeZone.getDefault());
        this.tickIntervalMillis = TimeUnit.MINUTES.toMillis(1L);
        this.state = 0;
        this.handler = new EngineHandler(this);
        this.context = context;
        this.canvasView = new WatchFaceView(context);
        // The engine must be a VideoWatchFaceEngine at runtime or this cast throws
        // ClassCastException. It runs before any subclass constructor body.
        VideoWatchFaceEngine videoEngine = (VideoWatchFaceEngine) this;
        videoEngine.videoWatchFaceView = new VideoWatchFaceView(videoEngine.context);
        videoEngine.videoWatchFaceView.setOnErrorListener(VideoCallbacks.ERROR_LISTENER);
        videoEngine.videoWatchFaceView.setOnPreparedListener(player -> videoEngine.onVideoPrepared(player));
        videoEngine.videoWatchFaceView.setOnCompletionListener(player -> videoEngine.onVideoCompletion(player));
        videoEngine.videoWatchFaceView.setOnInfoListener(
                (player, what, extra) -> videoEngine.onVideoInfo(player, what, extra));
        // videoView and videoEngine.videoWatchFaceView refer to the same view object.
        this.videoView = videoEngine.videoWatchFaceView;
    }

    /**
     * Applies a host event by type: 1 user visibility, 2 broadcast intent, 3 scroll state, 4 cover
     * change, 5 lock screen state; other types are ignored. Only types 1 and 4 fall through to
     * updateActiveStatus, because they change inputs of isInteractive.
     */
    public void dispatchEvent(int type, Bundle data) {
        switch (type) {
            case 1:
                this.userVisible = data.getBoolean("extra_event_user_visibility");
                // Losing user visibility also clears covered, so isInteractive afterwards depends
                // only on new cover events.
                if (this.covered && !this.userVisible) {
                    this.covered = false;
                }

                SdkDebugLog.d("WatchFaceEngine", this.getClass().getSimpleName() + " user visible " + this.userVisible);
                break;
            case 2:
                Intent intent = data.getParcelable("extra_event_broadcast_data");
                if (intent == null) {
                    return;
                }

                String info = this.getClass().getSimpleName() + " handle broadcast " + intent.getAction();
                SdkDebugLog.d("WatchFaceEngine", info);
                // The intent is handled on the main thread through AppExecutors, so the calendar,
                // drawables and video are touched there rather than on the caller's thread.
                AppExecutors.getInstance().mainThread().execute(() -> {
                    switch (intent.getAction()) {
                        case "android.intent.action.TIME_SET":
                            this.calendar.setTimeInMillis(System.currentTimeMillis());
                            this.invalidateIfActive();
                            break;
                        case "android.intent.action.TIMEZONE_CHANGED":
                            this.calendar.setTimeZone(TimeZone.getDefault());
                            this.invalidateIfActive();
                            break;
                        case "android.intent.action.TIME_TICK":
                            // Only refreshes the time zone; the minute redraw itself comes from
                            // EngineHandler ticks.
                            this.calendar.setTimeZone(TimeZone.getDefault());
                            break;
                        case "android.intent.action.DATE_CHANGED":
                            this.calendar.setTimeInMillis(System.currentTimeMillis());
                            this.invalidateIfActive();
                            break;
                        case "android.intent.action.SCREEN_ON": {
                            GiltFlowerWatchFaceEngine face = (GiltFlowerWatchFaceEngine) this;
                            WatchFaceLog.debug("GiltFlowerWatchFaceEngine", "[onScreenOn]");
                            if (face.isInteractive()) {
                                face.playVideo(true);
                            }
                            break;
                        }
                        case "android.intent.action.LOCALE_CHANGED": {
                            ComplicationWatchFaceEngine complicationEngine = (ComplicationWatchFaceEngine) this;
                            // Relies on performCreate having filled complicationIds and
                            // complicationDrawables together.
                            for (int complicationId : complicationEngine.complicationIds) {
                                complicationEngine.complicationDrawables.get(complicationId).onLocaleChanged();
                            }
                            break;
                        }
                        case "android.intent.action.SCREEN_OFF":
                        default:
                            break;
                    }

                });
                return;
            case 3:
                int state = data.getInt("extra_event_scroll_state");
                // Any nonzero scroll state counts as scrolling. Only a change of that flag acts,
                // pausing the video when scrolling starts and resuming it when scrolling stops,
                // and only while interactive.
                boolean scrolling = state != 0;
                if (this.scrolling != scrolling) {
                    this.scrolling = scrolling;
                    GiltFlowerWatchFaceEngine face = (GiltFlowerWatchFaceEngine) this;
                    WatchFaceLog.debug("GiltFlowerWatchFaceEngine",
                            "[onScrollStateChanged] scrolling + " + scrolling + ", isActive() = " + face.isInteractive());
                    if (!face.isInteractive()) {
                        // The new scrolling value is kept even when not interactive, so the next
                        // event is compared against it.
                        return;
                    }
                    if (scrolling) {
                        face.pauseVideo();
                        return;
                    }
                    face.resumeVideo();
                }
                return;
            case 4:
                int coverType = data.getInt("extra_event_cover_type");
                boolean coverVisible = data.getBoolean("extra_event_cover_visibility");
                SdkDebugLog.d("WatchFaceEngine", this.getClass().getSimpleName() + " is covered by view " + coverType + " " + coverVisible);
                this.covered = coverVisible;
                break;
            case 5:
                int lockScreenState = data.getInt("extra_event_lock_screen_state", 0);
                SdkDebugLog.d("WatchFaceEngine", this.getClass().getSimpleName() + " lock screen state " + lockScreenState);
                if (this.lockScreenState != lockScreenState) {
                    this.lockScreenState = lockScreenState;
                    // uiMode follows the lock screen: lockScreenState 1 gives uiMode 1, anything
                    // else gives 0. Drawables are updated only when uiMode itself changes.
                    int newUiMode = this.isLockScreenOn() ? 1 : 0;
                    if (this.uiMode != newUiMode) {
                        this.uiMode = newUiMode;
                        ComplicationWatchFaceEngine complicationEngine = (ComplicationWatchFaceEngine) this;
                        for (int complicationId : complicationEngine.complicationIds) {
                            complicationEngine.complicationDrawables.get(complicationId).setUiMode(this.uiMode);
                        }
                        this.canvasView.postInvalidate();
                    }
                }
                return;
            default:
                return;
        }

        this.updateActiveStatus();
    }

    /**
     * Sets up the engine on each entry into state 1: registers for balance mode changes, builds
     * one drawable per complication config, records providers, loads style resources, starts the
     * video and asks the complication listener for defaults and data. Any earlier state, including
     * 6, runs the full setup again.
     */
    public final void performCreate() {
        SdkDebugLog.d("WatchFaceEngine", this.getClass().getSimpleName() + "[performCreate] old state=" + this.state);
        if (this.state == 1) {
            return;
        }

        this.state = 1;
        this.lockScreenState = Settings.System.getInt(this.context.getContentResolver(), "lockscreen", 0);
        this.uiMode = this.lockScreenState == 1 ? 1 : 0;
        this.balanceModeObserver = new BalanceModeObserver(this.context);
        BalanceModeObserver observer = this.balanceModeObserver;
        if (observer.listeners == null) {
            observer.listeners = new ArrayList<>();
        }
        // The engine is added to the list before registration, so the first notification already
        // finds it there.
        observer.listeners.add(this);
        observer.context.getContentResolver()
                .registerContentObserver(BalanceModeObserver.balanceModeUri, false, observer);

        GiltFlowerWatchFaceEngine face = (GiltFlowerWatchFaceEngine) this;
        // The arrays are sized from complicationConfigs, and index i of complicationIds holds the
        // id of config i; each drawable is stored under that id.
        face.complicationIds = new int[face.complicationConfigs.size()];
        face.complicationData = new SparseArray<>(face.complicationConfigs.size());
        face.complicationDrawables = new SparseArray<>(face.complicationConfigs.size());
        for (int index = 0; index < face.complicationConfigs.size(); index++) {
            ComplicationConfig config = face.complicationConfigs.get(index);
            face.complicationIds[index] = config.getId();
            SparseArray<ComplicationDrawable> drawables = face.complicationDrawables;
            int complicationId = face.complicationIds[index];
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse,
            // which stops creation at this config.
            ComplicationDrawable drawable = new ComplicationDrawable.Builder(face.context)
                    .setFixedColor(Color.parseColor(config.getFixedColor()))
                    .setChangeStyleEnabled(config.isChangeStyleEnabled())
                    .setChangeProviderEnabled(config.isChangeProviderEnabled())
                    .setBackgroundEnabled(config.isBgEnabled()).setIsStub(config.isStub())
                    .setMode(config.getProviderMode()).build();
            drawable.setBounds(config.getBounds(face.context));
            drawable.setStyle(face.watchFaceConfig.getCurrentStyleConfig().getColor());
            drawable.setUiMode(face.uiMode);
            // With the engine as callback, a drawable's invalidateSelf reaches invalidateDrawable
            // and posts a canvas redraw.
            drawable.setCallback(face);
            drawables.put(complicationId, drawable);
        }
        List<ComplicationAP> providers = new ArrayList<>();
        List<ComplicationConfig> configs = face.complicationConfigs;
        if (configs != null) {
            for (ComplicationConfig config : configs) {
                providers.add(new ComplicationAP(config.getId(), config.getProviderId(), config.getProviderMode()));
            }
        }
        // activeComplicationIds is rebuilt from the whole complicationAps list, in list order,
        // only when this pass found configs; otherwise it keeps its earlier value.
        if (providers.size() != 0) {
            face.complicationAps.addAll(providers);
            List<ComplicationAP> allProviders = face.complicationAps;
            int[] ids;
            if (allProviders == null) {
                ids = new int[0];
            } else {
                ids = new int[allProviders.size()];
                for (int index = 0; index < allProviders.size(); index++) {
                    ids[index] = allProviders.get(index).getComplicationId();
                }
            }
            face.activeComplicationIds = ids;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            face.videoWatchFaceView.setAudioFocusRequest(0);
        }
        WatchFaceLog.debug("GiltFlowerWatchFaceEngine", "[init]");
        face.showBlackBackground = true;
        face.videoStarted = false;
        face.styleIndex = face.watchFaceConfig.getCurrentStyleIndex();
        face.handElement = new HandElement(face.context, face);
        face.loadStyleResources();
        face.playVideo(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            face.videoWatchFaceView.setAudioFocusRequest(0);
        }

        // Every recorded provider is offered as a default, then data is requested for the active
        // ids; both steps are skipped while host.listener is null.
        ComplicationHost host = (ComplicationHost) this;
        List<ComplicationAP> hostProviders = host.complicationAps;
        if (hostProviders != null) {
            for (ComplicationAP provider : hostProviders) {
                int complicationId = provider.getComplicationId();
                int providerId = provider.getProviderId();
                int mode = provider.getMode();
                ComplicationListener hostListener = host.listener;
                if (hostListener != null) {
                    hostListener.setDefaultProvider(complicationId, providerId, mode);
                }
            }
        }
        int[] activeIds = host.activeComplicationIds;
        ComplicationListener hostListener = host.listener;
        if (hostListener != null) {
            hostListener.requestComplicationData(activeIds);
        }
        // The hand element covers the full screen, so its bounds run from 0,0 to the screen width
        // and height.
        int screenWidth = DensityUtil.getScreenWidth(this.context);
        int screenHeight = DensityUtil.getScreenHeight(this.context);
        face.handElement.setBounds(new Rect(0, 0, screenWidth, screenHeight));
    }

    /**
     * Undoes performCreate on each entry into state 6: the engine leaves the balance listener
     * list, the observer is unregistered, complication data is released, and the provider info
     * retriever is released if a tap created one.
     */
    public final void performDestroy() {
        SdkDebugLog.d("WatchFaceEngine", this.getClass().getSimpleName() + "[performDestroy] old state=" + this.state);
        if (this.state == 6) {
            return;
        }

        this.state = 6;
        List<BalanceModeObserver.BalanceModeListener> listeners = this.balanceModeObserver.listeners;
        if (listeners != null) {
            listeners.remove(this);
        }
        BalanceModeObserver observer = this.balanceModeObserver;
        observer.context.getContentResolver().unregisterContentObserver(observer);
        ComplicationHost host = (ComplicationHost) this;
        int[] activeIds = host.activeComplicationIds;
        ComplicationListener hostListener = host.listener;
        // The data release must happen here, before listener is cleared below, because it goes
        // through that same listener.
        if (hostListener != null) {
            hostListener.releaseComplicationData(activeIds);
        }
        ComplicationWatchFaceEngine complicationEngine = (ComplicationWatchFaceEngine) this;
        complicationEngine.listener = null;
        ProviderInfoRetriever retriever = complicationEngine.infoRetriever;
        if (retriever != null) {
            retriever.release();
        }
    }

    public final void performStart() {
        SdkDebugLog.d("WatchFaceEngine", this.getClass().getSimpleName() + "[performStart] old state=" + this.state);
        if (this.state == 2) {
            return;
        }

        this.state = 2;
        // The redraw is posted directly because the unforced tick from scheduleUpdate(false) does
        // not invalidate; it only starts the minute-aligned chain.
        this.canvasView.postInvalidate();
        this.scheduleUpdate(false);
        this.updateActiveStatus();
    }

    public final void performStop() {
        SdkDebugLog.d("WatchFaceEngine", this.getClass().getSimpleName() + "[performStop] old state=" + this.state);
        if (this.state == 5) {
            return;
        }

        // Leaves the running states: pending ticks are removed, the video is stopped and marked as
        // not started, and the black background is restored with a redraw if it was off.
        this.state = 5;
        this.cancelScheduledUpdate();
        GiltFlowerWatchFaceEngine face = (GiltFlowerWatchFaceEngine) this;
        WatchFaceLog.debug("GiltFlowerWatchFaceEngine", "[onStop]");
        face.stopVideo();
        face.videoStarted = false;
        if (!face.showBlackBackground) {
            face.showBlackBackground = true;
            face.canvasView.postInvalidate();
        }
        // State 5 makes isInteractive false, so an active engine pauses its video here.
        this.updateActiveStatus();
    }

    public final void performResume() {
        SdkDebugLog.d("WatchFaceEngine", this.getClass().getSimpleName() + "[performResume] old state=" + this.state);
        if (this.state == 3) {
            return;
        }

        this.state = 3;
        this.updateActiveStatus();
    }

    /**
     * Pausing keeps isRunning true, so ticks continue while updateActiveStatus drops the active
     * status.
     */
    public final void performPause() {
        SdkDebugLog.d("WatchFaceEngine", this.getClass().getSimpleName() + "[performPause] old state=" + this.state);
        if (this.state == 4) {
            return;
        }

        this.state = 4;
        this.updateActiveStatus();
    }

    /**
     * Compares isInteractive with the cached isActive and acts only on a change: becoming active
     * calls playVideo(false), and becoming inactive pauses the video.
     */
    public void updateActiveStatus() {
        boolean active = this.isInteractive();
        if (this.isActive == active) {
            return;
        }

        this.isActive = active;
        SdkDebugLog.d("WatchFaceEngine", this.getClass().getSimpleName() + "[updateActiveStatus] active status changed " + this.isActive);
        if (this.isActive) {
            GiltFlowerWatchFaceEngine face = (GiltFlowerWatchFaceEngine) this;
            WatchFaceLog.debug("GiltFlowerWatchFaceEngine", "[onActive]");
            face.playVideo(false);
        } else {
            VideoWatchFaceEngine videoEngine = (VideoWatchFaceEngine) this;
            WatchFaceLog.debug("GiltFlowerWatchFaceEngine", "[onInActive]");
            videoEngine.pauseVideo();
        }

    }

    /**
     * Redraws only in states 2 to 4, so time broadcasts received before start or after stop do not
     * draw.
     */
    public final void invalidateIfActive() {
        if (this.isRunning()) {
            this.canvasView.postInvalidate();
        }

    }

    public boolean isInteractive() {
        return this.state == 3 && !this.covered && this.userVisible;
    }

    public boolean isLockScreenOn() {
        return this.lockScreenState == 1;
    }

    /**
     * A click is an ACTION_UP at exactly the raw point of the last ACTION_DOWN, within 400 ms of
     * the down time. For example, a down at (120,80) and an up at (120,80) 250 ms later is a
     * click, while any drift of a pixel is not.
     */
    public final void handleTouch(View view, MotionEvent event) {
        boolean click = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                float x = event.getRawX();
                float y = event.getRawY();
                long downTime = event.getDownTime();
                long eventTime = event.getEventTime();
                if (x == this.downRawX && y == this.downRawY && eventTime - downTime < 400L) {
                    click = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getRawX();
                y = event.getRawY();
                // The pending long press is cancelled only when both raw coordinates differ from
                // the down point, so movement along one axis alone keeps it.
                if (x != this.downRawX && y != this.downRawY) {
                    view.cancelLongPress();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
        }

        if (click) {
            // Hit testing uses view-relative coordinates, while click detection above used raw
            // screen coordinates.
            int x0 = (int) event.getX();
            int y0 = (int) event.getY();
            ComplicationWatchFaceEngine complicationEngine = (ComplicationWatchFaceEngine) this;
            String watchFaceId = complicationEngine.getWatchFaceId();
            boolean intercepted = false;
            // The first drawable, in complicationIds order, whose onTap accepts the point claims
            // the click; its provider info is then requested with a WidgetClickCallback.
            for (int complicationId : complicationEngine.complicationIds) {
                if (!complicationEngine.complicationDrawables.get(complicationId).onTap(x0, y0)) {
                    continue;
                }
                int[] tappedIds = {complicationId};
                // The retriever is created and initialised on the first claimed tap and reused
                // until performDestroy releases it.
                if (complicationEngine.infoRetriever == null) {
                    complicationEngine.infoRetriever =
                            new ProviderInfoRetriever(complicationEngine.context, Executors.newCachedThreadPool());
                    complicationEngine.infoRetriever.init();
                }
                complicationEngine.infoRetriever.retrieveProviderInfo(
                        new WidgetClickCallback(complicationEngine, watchFaceId), watchFaceId, tappedIds);
                intercepted = true;
                break;
            }
            if (intercepted) {
                SdkDebugLog.d("WatchFaceEngine", "[dispatchClickEvent] intercept click event");
                return;
            }
            // A click that no complication claims goes to the face, which calls playVideo(true).
            GiltFlowerWatchFaceEngine face = (GiltFlowerWatchFaceEngine) this;
            WatchFaceLog.debug("GiltFlowerWatchFaceEngine", "[onClick]");
            face.playVideo(true);
        }

    }

    /**
     * A forced tick redraws at once and then continues the minute chain.
     */
    public void requestRedraw() {
        this.scheduleUpdate(true);
    }

    public void scheduleUpdate(boolean force) {
        // Removing queued ticks first keeps a single chain of 257 messages; when the engine is not
        // running, this call only cancels them.
        this.handler.removeMessages(257);
        if (this.isRunning()) {
            Message.obtain(this.handler, 257, Boolean.valueOf(force)).sendToTarget();
        }
    }

    public void cancelScheduledUpdate() {
        this.handler.removeMessages(257);
    }

    public boolean isRunning() {
        return this.state == 2 || this.state == 3 || this.state == 4;
    }

    public void onReady() {

    }

    /**
     * Canvas view whose onDraw paints the face: an optional black background, then the hour,
     * minute and second hand bitmaps rotated about the pivot center, then the center bitmap
     * without rotation.
     */
    class WatchFaceView extends View {
        public WatchFaceView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            long time = System.currentTimeMillis();
            // Each frame resets the shared calendar to the current time, in whatever time zone the
            // calendar holds.
            calendar.setTimeInMillis(time);

            GiltFlowerWatchFaceEngine face = (GiltFlowerWatchFaceEngine) WatchFaceEngine.this;
            if (face.showBlackBackground) {
                canvas.drawColor(Color.BLACK);
            }
            HandElement hands = face.handElement;
            // While frozen, the degrees from the last unfrozen frame are drawn again.
            if (!hands.frozen) {
                hands.handDegrees = HandUtil.getHandDegrees(calendar);
            }
            canvas.save();
            if (hands.hourHandBitmap != null) {
                hands.currentDegree = hands.handDegrees[0];
                canvas.rotate(hands.currentDegree, hands.pivotBounds.centerX(), hands.pivotBounds.centerY());
                canvas.drawBitmap(hands.hourHandBitmap, null, hands.drawBounds, null);
            }
            if (hands.minuteHandBitmap == null) {
                WatchFaceLog.error("HandElement", "[drawMinuteHand] MinuteHand Image is null");
            } else {
                // With an hour angle of 90 and a minute angle of 180, the canvas turns 90 for the
                // hour hand, then 180 − 90 = 90 more, so the minute hand sits at 180.
                float minuteDegree = hands.handDegrees[1];
                // Rotation is relative to the hand drawn before it
                canvas.rotate(minuteDegree - hands.currentDegree, hands.pivotBounds.centerX(), hands.pivotBounds.centerY());
                canvas.drawBitmap(hands.minuteHandBitmap, null, hands.drawBounds, null);
                hands.currentDegree = minuteDegree;
            }
            if (hands.secondHandBitmap != null) {
                // If the minute bitmap is missing, currentDegree still holds the hour angle (or
                // 0), so the second hand is still rotated to its absolute angle.
                canvas.rotate(hands.handDegrees[2] - hands.currentDegree, hands.pivotBounds.centerX(), hands.pivotBounds.centerY());
                canvas.drawBitmap(hands.secondHandBitmap, null, hands.drawBounds, null);
            }
            canvas.restore();
            Bitmap centerBitmap = hands.centerBitmap;
            if (centerBitmap != null) {
                canvas.drawBitmap(centerBitmap, null, hands.drawBounds, null);
            }
            // Reset so that the next frame's relative rotations start from an unrotated canvas.
            hands.currentDegree = 0.0F;

            // If no listener is set yet, the flag stays false and the next frame tries again.
            if (!readyNotified) {
                ComplicationListener l = listener;
                if (l != null) {
                    readyNotified = true;
                    l.onFirstFrameDrawn();
                }
            }
        }
    }

}
