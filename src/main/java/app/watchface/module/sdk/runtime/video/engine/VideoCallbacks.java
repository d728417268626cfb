/*
 * Holds the shared error listener for the face's video view, which logs each error's codes and
 * marks the error handled.
 */
package app.watchface.module.sdk.runtime.video.engine;

import android.media.MediaPlayer;

import app.watchface.engine.WatchFaceLog;

public final class VideoCallbacks {
    /**
     * Reports every error handled, so that VideoView opens no dialog from a service.
     */
    public static final MediaPlayer.OnErrorListener ERROR_LISTENER = (player, what, extra) -> {
        WatchFaceLog.error("VideoWatchFaceEngine", "[onError] what = " + what + ", extra = " + extra);
        return true;
    };
}
