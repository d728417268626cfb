/*
 * Keeps the video face's playback state on top of the complication engine. initWatchFace loads the
 * config and its complication list, and play, pause, resume and stop drive the video view. The
 * player's info callback clears the black background on the first rendered frame.
 */
package app.watchface.module.sdk.runtime.video.engine;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import app.watchface.engine.ComplicationWatchFaceEngine;
import app.watchface.engine.WatchFaceLog;
import app.watchface.module.sdk.runtime.engine.element.HandElement;

import com.heytap.wearable.support.watchface.engine.video.VideoWatchFaceView;
import com.heytap.wearable.support.watchface.runtime.config.ComplicationConfig;
import com.heytap.wearable.support.watchface.runtime.config.WatchFaceConfig;

import java.util.List;

/**
 * A face whose background is a clip in videoWatchFaceView, shown black until the clip's first
 * frame is rendered, with its config read from the app's asset.
 */
public abstract class VideoWatchFaceEngine extends ComplicationWatchFaceEngine {
    public static final String CONFIG_ASSET = "watchface_config.json";
    /**
     * Set by WatchFaceEngine's constructor, which runs before this class's field initialisers, so
     * it has none.
     */
    public VideoWatchFaceView videoWatchFaceView;
    public Uri videoUri;
    public boolean videoStarted;
    /**
     * While true the canvas draws black; the tests see it black before the first frame and again
     * after a stop.
     */
    public boolean showBlackBackground;
    public HandElement handElement;
    public WatchFaceConfig watchFaceConfig;
    public List<ComplicationConfig> complicationConfigs;

    public VideoWatchFaceEngine(Context context) {
        super(context);
    }

    public void initWatchFace() {
        // initWatchFace must run before complicationConfigs is read, since that field stays null
        // until then.
        this.watchFaceConfig = WatchFaceConfig.fromAsset(this.context, CONFIG_ASSET);
        this.complicationConfigs = this.watchFaceConfig.getComplicationConfigs();
    }

    /**
     * The first play after create or stop opens the clip again, since a stop releases the player.
     */
    public void play() {
        if (!this.videoStarted) {
            this.videoStarted = true;
            // VideoView.resume reopens the clip from the URI the view holds, and the start that
            // follows plays it once it is prepared.
            this.videoWatchFaceView.resume();
        }
        this.videoWatchFaceView.start();
    }

    public void pauseVideo() {
        this.videoWatchFaceView.pause();
    }

    public void resumeVideo() {
        this.videoWatchFaceView.start();
    }

    public void stopVideo() {
        // stopPlayback releases the player, which is why play must reopen the clip before it
        // starts again.
        this.videoWatchFaceView.stopPlayback();
    }

    public void onVideoPrepared(MediaPlayer player) {
        WatchFaceLog.debug("VideoWatchFaceEngine", "[onVideoPrepared]");
    }

    /**
     * The first rendered frame replaces the black background with the clip.
     */
    public boolean onVideoInfo(MediaPlayer player, int what, int extra) {
        WatchFaceLog.debug("VideoWatchFaceEngine", "[onVideoInfo] what = " + what);
        // The flag is cleared the first time, so later rendering-start events cause no redraw.
        // postInvalidate may be called from any thread.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && this.showBlackBackground) {
            this.showBlackBackground = false;
            this.canvasView.postInvalidate();
        }
        return false;
    }

    public void onVideoCompletion(MediaPlayer player) {
        WatchFaceLog.debug("VideoWatchFaceEngine", "[onVideoCompletion]");
    }
}
