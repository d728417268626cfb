/*
 * Picks a raw video by styleIndex, turns its resource id into an android.resource URI, hands it to
 * the inherited video view and plays it while interactive. playVideo depends on videoUriSet: until
 * the main-thread task it posts has run, each call posts another setup task, and after that calls
 * only rewind and play. loadStyleResources reads the current style's hand resource names from
 * watchFaceConfig and decodes them into bitmaps on handElement.
 */
package app.watchface.giltflower;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.util.log.StringUtil;
import app.watchface.engine.WatchFaceLog;
import app.watchface.module.sdk.runtime.engine.element.HandElement;
import app.watchface.module.sdk.runtime.video.engine.VideoWatchFaceEngine;

import com.heytap.wearable.support.watchface.common.log.SdkDebugLog;
import com.heytap.wearable.support.watchface.common.utils.AppExecutors;
import com.heytap.wearable.support.watchface.common.utils.ResourcesUtil;
import com.heytap.wearable.support.watchface.runtime.config.WatchFaceTimeHandConfig;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Video watch face that plays one of three raw clips chosen by styleIndex, with bitmap clock hands
 * held in handElement.
 */
public class GiltFlowerWatchFaceEngine extends VideoWatchFaceEngine {
    /**
     * Indexed by styleIndex, so styleIndex must stay 0 to 2 or the task posted by playVideo
     * throws.
     */
    public static final int[] GILT_FLOWER_IDS = new int[]{GiltFlowerIds.gilt_flower_0, GiltFlowerIds.gilt_flower_1, GiltFlowerIds.gilt_flower_2};
    /**
     * 1000 ms; the constructor stores it as the inherited tick interval.
     */
    public static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);
    public int styleIndex;
    public boolean videoPrepared;
    /**
     * Set only at the end of the main-thread task in playVideo, and never cleared in this class.
     */
    public boolean videoUriSet;

    public GiltFlowerWatchFaceEngine(Context context) {
        super(context);
        // Assigned before initWatchFace, so the interval is already in place when initialisation
        // runs.
        tickIntervalMillis = ONE_SECOND_MILLIS;
        initWatchFace();
    }

    /**
     * The first call posts URI setup to the main thread. Later calls rewind to the start when
     * restart is true, and play only while active.
     */
    public final void playVideo(boolean restart) {
        WatchFaceLog.debug("GiltFlowerWatchFaceEngine", "[playVideoInitNeeded] restart = " + restart + ", mSetVideoURI = " + this.videoUriSet + ", isActive() = " + isInteractive());
        if (!this.videoUriSet) {
            // Resolve the raw video for the current style on the main thread
            AppExecutors.getInstance().mainThread().execute(() -> {
                WatchFaceLog.debug("GiltFlowerWatchFaceEngine", StringUtil.newBuilder("[getVideoUri] mStyleIndex = ").append(this.styleIndex).toString());
                int videoResId = GILT_FLOWER_IDS[this.styleIndex];
                Uri newUri = Uri.parse("android.resource://" + this.context.getPackageName() + File.separator + videoResId);
                // An unchanged URI is not set again, so duplicate tasks posted before videoUriSet
                // flips don't reload the view.
                if (this.videoUri == null || !this.videoUri.equals(newUri)) {
                    this.videoUri = newUri;
                    try {
                        this.videoWatchFaceView.setVideoURI(this.videoUri);
                    } catch (Exception e) {
                        SdkDebugLog.e("VideoWatchFaceEngine", StringUtil.newBuilder("[setVideoURI] occurred exception:").append(e.getMessage()).toString());
                    }
                }
                if (isInteractive()) {
                    play();
                }
                this.videoUriSet = true;
            });
        } else {
            if (restart) {
                try {
                    // A rewind failure is logged and playback is still attempted.
                    this.videoWatchFaceView.seekTo(0);
                } catch (Exception e) {
                    SdkDebugLog.e("VideoWatchFaceEngine", StringUtil.newBuilder("[seekTo] occurred exception:").append(e.getMessage()).toString());
                }
            }
            if (isInteractive()) {
                play();
            }
        }
    }

    /**
     * Resolves the current style's hour, minute and second hand names to drawable ids and decodes
     * each into handElement; decodeResource gives null when it can't decode, which the checks
     * below guard against.
     */
    public final void loadStyleResources() {
        WatchFaceTimeHandConfig timeHandConfig = this.watchFaceConfig.getCurrentStyleConfig().getTimeHandConfig();
        int hourHandResId = ResourcesUtil.getIdentifier(this.context, timeHandConfig.getHourHandResName(), "drawable");
        int minuteHandResId = ResourcesUtil.getIdentifier(this.context, timeHandConfig.getMinuteHandResName(), "drawable");
        int secondHandResId = ResourcesUtil.getIdentifier(this.context, timeHandConfig.getSecondHandResName(), "drawable");
        HandElement hands = this.handElement;
        hands.hourHandBitmap = BitmapFactory.decodeResource(hands.context.getResources(), hourHandResId);
        // Without a center bitmap the pivot is half the hand's width; the minute hand is handled
        // second and wins, so a 20 px wide minute hand gives pivotX 10.0 whatever the hour hand's
        // width.
        if (hands.hourHandBitmap != null && hands.centerBitmap == null) {
            hands.pivotX = hands.hourHandBitmap.getWidth() / 2.0f;
        }
        hands.minuteHandBitmap = BitmapFactory.decodeResource(hands.context.getResources(), minuteHandResId);
        if (hands.minuteHandBitmap != null && hands.centerBitmap == null) {
            hands.pivotX = hands.minuteHandBitmap.getWidth() / 2.0f;
        }
        // The second hand never changes pivotX.
        hands.secondHandBitmap = BitmapFactory.decodeResource(hands.context.getResources(), secondHandResId);
    }
}
