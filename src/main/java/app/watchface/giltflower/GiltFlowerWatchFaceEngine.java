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
    public static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);
    public int styleIndex;
    public boolean videoPrepared;
    public boolean videoUriSet;

    public GiltFlowerWatchFaceEngine(Context context2) {
        super(context2);
        tickIntervalMillis = ONE_SECOND_MILLIS;
        initWatchFace();
    }

    /**
     * The first call posts URI setup to the main thread. Later calls rewind to the start when z is
     * true, and play only while active.
     */
    public final void playVideo(boolean z) {
        WatchFaceLog.debug("GiltFlowerWatchFaceEngine", "[playVideoInitNeeded] restart = " + z + ", mSetVideoURI = " + this.videoUriSet + ", isActive() = " + isInteractive());
        if (!this.videoUriSet) {
            // Resolve the raw video for the current style on the main thread
            AppExecutors.getInstance().mainThread().execute(() -> {
                WatchFaceLog.debug("GiltFlowerWatchFaceEngine", StringUtil.newBuilder("[getVideoUri] mStyleIndex = ").append(this.styleIndex).toString());
                int i = GILT_FLOWER_IDS[this.styleIndex];
                Uri parse = Uri.parse("android.resource://" + this.context.getPackageName() + File.separator + i);
                Uri uri = this.videoUri;
                // Skipping an unchanged URI keeps tasks posted again before videoUriSet flips from
                // reloading the same clip.
                if (uri == null || !uri.equals(parse)) {
                    this.videoUri = parse;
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
            if (z) {
                try {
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

    public final void loadStyleResources() {
        WatchFaceTimeHandConfig timeHandConfig = this.watchFaceConfig.getCurrentStyleConfig().getTimeHandConfig();
        int identifier = ResourcesUtil.getIdentifier(this.context, timeHandConfig.getHourHandResName(), "drawable");
        int identifier2 = ResourcesUtil.getIdentifier(this.context, timeHandConfig.getMinuteHandResName(), "drawable");
        int identifier3 = ResourcesUtil.getIdentifier(this.context, timeHandConfig.getSecondHandResName(), "drawable");
        HandElement clockHands = this.handElement;
        clockHands.hourHandBitmap = BitmapFactory.decodeResource(clockHands.context.getResources(), identifier);
        // Without a center bitmap the pivot is half the hand width, e.g. a 24 px hand gives 12.0.
        // The minute hand's value overwrites the hour hand's.
        if (clockHands.hourHandBitmap != null && clockHands.centerBitmap == null) {
            clockHands.pivotX = ((float) clockHands.hourHandBitmap.getWidth()) / 2.0f;
        }
        HandElement clockHands3 = this.handElement;
        clockHands3.minuteHandBitmap = BitmapFactory.decodeResource(clockHands3.context.getResources(), identifier2);
        if (clockHands3.minuteHandBitmap != null && clockHands3.centerBitmap == null) {
            clockHands3.pivotX = ((float) clockHands3.minuteHandBitmap.getWidth()) / 2.0f;
        }
        HandElement clockHands5 = this.handElement;
        // The second hand never updates pivotX. An undecodable drawable leaves its bitmap null.
        clockHands5.secondHandBitmap = BitmapFactory.decodeResource(clockHands5.context.getResources(), identifier3);
    }
}
