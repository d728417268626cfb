package app.watchface.giltflower;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.util.log.StringUtil;
import app.watchface.engine.WatchFaceLog;
import app.watchface.engine.render.ClockHands;
import app.watchface.video.VideoWatchFaceEngine;

import com.heytap.wearable.support.watchface.common.log.SdkDebugLog;
import com.heytap.wearable.support.watchface.common.utils.AppExecutors;
import com.heytap.wearable.support.watchface.common.utils.ResourcesUtil;
import com.heytap.wearable.support.watchface.runtime.config.WatchFaceTimeHandConfig;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Video watch face that plays one of three raw clips chosen by styleIndex, with bitmap clock hands
 * held in handRenderer.
 */
public class GiltFlowerWatchFaceEngine extends VideoWatchFaceEngine {
    /**
     * Indexed by styleIndex, so styleIndex must stay 0 to 2 or the task posted by playVideoInit
     * throws.
     */
    public static final int[] GILT_FLOWER_IDS = new int[]{GiltFlowerIds.gilt_flower_0, GiltFlowerIds.gilt_flower_1, GiltFlowerIds.gilt_flower_2};
    public static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);
    public ClockHands handRenderer;
    public int styleIndex;
    public boolean videoPrepared;
    public boolean videoUriSet;

    public GiltFlowerWatchFaceEngine(Context context2) {
        super(context2);
        initRenderer();
        frameIntervalMillis = ONE_SECOND_MILLIS;
        initWatchFace();
    }

    /**
     * The first call posts URI setup to the main thread. Later calls rewind to the start when z is
     * true, and play only while active.
     */
    public final void playVideoInit(boolean z) {
        WatchFaceLog.debug("GiltFlowerWatchFaceEngine", "[playVideoInitNeeded] restart = " + z + ", mSetVideoURI = " + this.videoUriSet + ", isActive() = " + isActive());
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
                        this.videoView.setVideoURI(this.videoUri);
                    } catch (Exception e) {
                        SdkDebugLog.e("VideoWatchFaceEngine", StringUtil.newBuilder("[setVideoURI] occurred exception:").append(e.getMessage()).toString());
                    }
                }
                if (isActive()) {
                    play();
                }
                this.videoUriSet = true;
            });
        } else {
            if (z) {
                try {
                    this.videoView.seekTo(0);
                } catch (Exception e) {
                    SdkDebugLog.e("VideoWatchFaceEngine", StringUtil.newBuilder("[seekTo] occurred exception:").append(e.getMessage()).toString());
                }
            }
            if (isActive()) {
                play();
            }
        }
    }

    public final void loadHandBitmaps() {
        WatchFaceTimeHandConfig timeHandConfig = this.styleManager.getCurrentStyleConfig().getTimeHandConfig();
        int identifier = ResourcesUtil.getIdentifier(this.context, timeHandConfig.getHourHandResName(), "drawable");
        int identifier2 = ResourcesUtil.getIdentifier(this.context, timeHandConfig.getMinuteHandResName(), "drawable");
        int identifier3 = ResourcesUtil.getIdentifier(this.context, timeHandConfig.getSecondHandResName(), "drawable");
        ClockHands clockHands = this.handRenderer;
        clockHands.hourBitmap = BitmapFactory.decodeResource(clockHands.context, identifier);
        // Without a center bitmap the pivot is half the hand width, e.g. a 24 px hand gives 12.0.
        // The minute hand's value overwrites the hour hand's.
        if (clockHands.hourBitmap != null && clockHands.centerBitmap == null) {
            clockHands.pivotX = ((float) clockHands.hourBitmap.getWidth()) / 2.0f;
        }
        ClockHands clockHands3 = this.handRenderer;
        clockHands3.minuteBitmap = BitmapFactory.decodeResource(clockHands3.context, identifier2);
        if (clockHands3.minuteBitmap != null && clockHands3.centerBitmap == null) {
            clockHands3.pivotX = ((float) clockHands3.minuteBitmap.getWidth()) / 2.0f;
        }
        ClockHands clockHands5 = this.handRenderer;
        // The second hand never updates pivotX. An undecodable drawable leaves its bitmap null.
        clockHands5.secondBitmap = BitmapFactory.decodeResource(clockHands5.context, identifier3);
    }
}
