/*
 * Drives a GiltFlower face through a test Launcher under Robolectric. Each test opens a fresh face
 * and sends it lifecycle calls, launcher events and taps. It then checks the canvas pixels, the
 * ShadowVideoView state, the calls the launcher recorded in heard, and the log. Work the face
 * posts to the main looper runs only when a test idles it.
 */
package app.watchface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import app.watchface.engine.BalanceModeObserver;
import app.watchface.engine.ComplicationListener;
import app.watchface.engine.WatchFaceLog;
import app.watchface.giltflower.GiltFlowerIds;
import app.watchface.giltflower.GiltFlowerWatchFaceEngine;

import com.heytap.wearable.support.watchface.complications.ComplicationData;
import com.heytap.wearable.support.watchface.complications.rendering.ComplicationDrawable;
import com.heytap.wearable.watchface.giltflower.WatchFaceServiceImpl;

import launcher.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives drawCanvas real pixels, so getPixel can check the hands and the black
 * background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {
    private final Launcher launcher = new Launcher();
    private GiltFlowerWatchFaceEngine face;
    private ShadowVideoView video;

    @Before
    public void setUp() {
        // open() returns the engine of the view the launcher holds. The shadow of its video view
        // reports the current and previous playback states.
        face = (GiltFlowerWatchFaceEngine) launcher.open();
        video = shadowOf(face.videoWatchFaceView);
    }

    private static void idle() {
        // Robolectric's paused looper runs posted work only when it is idled, so tests call this
        // after anything the face hands off to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(String action) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_event_broadcast_data", new Intent(action));
        // Each broadcast is sent as event type 2 with the intent under extra_event_broadcast_data,
        // then the looper is idled so any posted handling has run.
        face.dispatchEvent(2, bundle);
        idle();
    }

    private List<ComplicationDrawable> drawables() {
        List<ComplicationDrawable> list = new ArrayList<>();
        // Keeps the order of complicationIds, so lists of drawables can be compared element by
        // element, as the locale check does.
        for (int id : face.complicationIds) {
            list.add(face.complicationDrawables.get(id));
        }
        return list;
    }

    @Test
    public void serviceHandsOutAViewJoinedToANewFace() {
        // A second view from the service gets its own engine, separate from the launcher's one,
        // joined back to that view and named by the service class.
        WatchFaceServiceImpl service = Robolectric.setupService(WatchFaceServiceImpl.class);
        ComplicationListener other = service.createWatchFaceView(service, 0);
        assertSame(other, other.engine.listener);
        assertTrue(other.engine instanceof GiltFlowerWatchFaceEngine);
        assertNotSame(launcher.view.engine, other.engine);
        assertEquals(WatchFaceServiceImpl.class.getName(), other.engine.getWatchFaceId());
    }

    @Test
    public void createBuildsComplicationsAsksTheLauncherAndSetsTheStyleClip() {
        // Set before performCreate so the drawables are built with uiMode 1.
        Settings.System.putInt(face.context.getContentResolver(), "lockscreen", 1);
        face.performCreate();
        idle();
        int width = face.context.getResources().getDisplayMetrics().widthPixels;
        int height = face.context.getResources().getDisplayMetrics().heightPixels;
        assertArrayEquals(new int[]{1, 2}, face.complicationIds);
        // Complication 1's bounds are fractions of the screen: on a 454 by 454 screen they round
        // to 159, 54, 295, 145.
        Rect expected = new Rect(Math.round(0.35f * width), Math.round(0.12f * height),
                Math.round(0.65f * width), Math.round(0.32f * height));
        assertEquals(expected, face.complicationDrawables.get(1).getBounds());
        for (ComplicationDrawable drawable : drawables()) {
            assertEquals(1, drawable.uiMode);
        }
        // Both default providers are set before the single request for data on both ids.
        assertEquals(List.of("setDefaultProvider 1 101 1", "setDefaultProvider 2 102 1",
                "requestComplicationData [1, 2]"), launcher.heard);
        assertNotNull(face.handElement.hourHandBitmap);
        assertNotNull(face.handElement.minuteHandBitmap);
        assertNotNull(face.handElement.secondHandBitmap);
        assertEquals("android.resource://com.heytap.wearable.watchface.giltflower/" + GiltFlowerIds.gilt_flower_0,
                video.getVideoURIString());
    }

    @Test
    public void drawIsBlackUntilTheFirstVideoFrameAndTurnsTheHands() {
        launcher.show();
        int cx = face.canvasView.getWidth() / 2;
        int cy = face.canvasView.getHeight() / 2;
        // Before the first video frame the corner pixel is black rather than showing the clip
        // through.
        Bitmap black = launcher.drawCanvas();
        assertEquals(Color.BLACK, black.getPixel(2, 2));
        Calendar calendar = face.calendar;
        // Angles grow six degrees a second and six a minute, and the minute hand also moves within
        // its minute. At 10:15:30 the second hand is at 180 and the minute hand at 93.
        assertEquals(calendar.get(Calendar.SECOND) * 6f, face.handElement.handDegrees[2], 0.01f);
        assertEquals((calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND) / 60f) * 6f,
                face.handElement.handDegrees[1], 0.01f);

        launcher.firstVideoFrame();
        // Frozen hands keep the angles set here through the draw. 90 puts the hour hand at three,
        // sampled right of centre; 180 puts the minute hand below, and 270 puts the second hand to
        // the left.
        face.handElement.frozen = true;
        face.handElement.handDegrees = new float[]{90f, 180f, 270f};
        Bitmap clear = launcher.drawCanvas();
        // Once the first frame is rendered the background is transparent over the video.
        assertEquals(Color.TRANSPARENT, clear.getPixel(2, 2));
        assertEquals(Color.rgb(255, 193, 7), clear.getPixel(cx + 40, cy + 3));
        assertEquals(Color.WHITE, clear.getPixel(cx + 2, cy + 60));
        assertEquals(Color.rgb(244, 67, 54), clear.getPixel(cx - 60, cy));
        assertEquals(1, launcher.heard.stream().filter("onFirstFrameDrawn"::equals).count());
    }

    @Test
    public void ticksRedrawEachSecondUntilStop() {
        launcher.show();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        View canvas = face.canvasView;
        // Each simulated second must invalidate the canvas. After stop, two idle seconds bring no
        // redraw, so stop ends the tick.
        for (int second = 0; second < 3; second++) {
            shadowOf(canvas).clearWasInvalidated();
            looper.idleFor(Duration.ofSeconds(1));
            assertTrue(shadowOf(canvas).wasInvalidated());
        }
        face.performStop();
        idle();
        shadowOf(canvas).clearWasInvalidated();
        looper.idleFor(Duration.ofSeconds(2));
        assertFalse(shadowOf(canvas).wasInvalidated());
    }

    @Test
    public void activeStatusPlaysPausesStopsAndDestroyReleases() {
        launcher.show();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Cover and user visibility events pause and restart the clip, and pausing the face pauses
        // it even while it is visible.
        face.dispatchEvent(4, Launcher.event("extra_event_cover_visibility", true));
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        face.dispatchEvent(4, Launcher.event("extra_event_cover_visibility", false));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        face.dispatchEvent(1, Launcher.event("extra_event_user_visibility", false));
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        face.dispatchEvent(1, Launcher.event("extra_event_user_visibility", true));
        face.performPause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());

        launcher.firstVideoFrame();
        // After a stop the clip is released and the background turns black again until the next
        // first frame.
        face.performStop();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(Color.BLACK, launcher.drawCanvas().getPixel(2, 2));
        face.performStart();
        face.performResume();
        // Starting again goes through resume before start, which reopens the released clip.
        assertEquals(ShadowVideoView.RESUME, video.getPrevVideoState());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        Rect bounds = face.complicationDrawables.get(1).getBounds();
        launcher.tap(bounds.centerX(), bounds.centerY(), bounds.centerX(), 10);
        // The client is read before destroy because release() sets that field to null.
        Object client = ReflectionHelpers.getField(face.infoRetriever, "client");
        face.performDestroy();
        // Destroy unregisters the balance-mode observer, releases data for both ids and closes the
        // provider client.
        assertTrue(shadowOf(face.context.getContentResolver())
                .getContentObservers(BalanceModeObserver.balanceModeUri).isEmpty());
        assertTrue(launcher.heard.contains("releaseComplicationData [1, 2]"));
        assertTrue(shadowOf((android.content.ContentProviderClient) client).isReleased());
    }

    @Test
    public void broadcastsUpdateTheCalendarReplayTheClipAndReachTheDrawables() {
        launcher.show();
        // Zeroing the calendar first shows that a time change and a date change each reset it to
        // now, within five seconds.
        face.calendar.setTimeInMillis(0);
        broadcast(Intent.ACTION_TIME_CHANGED);
        assertTrue(Math.abs(face.calendar.getTimeInMillis() - System.currentTimeMillis()) < 5000);
        face.calendar.setTimeInMillis(0);
        broadcast(Intent.ACTION_DATE_CHANGED);
        assertTrue(Math.abs(face.calendar.getTimeInMillis() - System.currentTimeMillis()) < 5000);
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            broadcast(Intent.ACTION_TIMEZONE_CHANGED);
            assertEquals("Asia/Kolkata", face.calendar.getTimeZone().getID());
        } finally {
            TimeZone.setDefault(zone);
        }

        face.videoWatchFaceView.seekTo(500);
        // Screen on replays the clip from zero while the cover is hidden, and leaves it at 500
        // while the cover is shown.
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(0, face.videoWatchFaceView.getCurrentPosition());
        face.dispatchEvent(4, Launcher.event("extra_event_cover_visibility", true));
        face.videoWatchFaceView.seekTo(500);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(500, face.videoWatchFaceView.getCurrentPosition());

        List<Drawable> invalidated = new ArrayList<>();
        Drawable.Callback recorder = new Drawable.Callback() {
            public void invalidateDrawable(Drawable who) {
                invalidated.add(who);
            }

            public void scheduleDrawable(Drawable who, Runnable what, long when) {
            }

            public void unscheduleDrawable(Drawable who, Runnable what) {
            }
        };
        for (ComplicationDrawable drawable : drawables()) {
            drawable.setCallback(recorder);
        }
        broadcast(Intent.ACTION_LOCALE_CHANGED);
        assertEquals(drawables(), invalidated);

        // A broadcast event without an intent posts nothing, so the looper is already idle.
        face.dispatchEvent(2, new Bundle());
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void scrollingPausesTheClipOnlyWhileInteractive() {
        launcher.show();
        // Scroll state 1 pauses the clip and 0 restarts it while the face is active.
        face.dispatchEvent(3, scroll(1));
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        face.dispatchEvent(3, scroll(0));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        face.dispatchEvent(4, Launcher.event("extra_event_cover_visibility", true));
        face.dispatchEvent(4, Launcher.event("extra_event_cover_visibility", false));
        // After the face is paused the clip is started by hand, and scrolling no longer pauses it.
        face.performPause();
        face.videoWatchFaceView.start();
        face.dispatchEvent(3, scroll(1));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    private static Bundle scroll(int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_event_scroll_state", state);
        return bundle;
    }

    @Test
    public void lockScreenStateOneSetsUiModeAndRedraws() {
        launcher.show();
        View canvas = face.canvasView;
        // Each step is {lock-screen state, expected uiMode, expected redraw}. Only state 1 gives
        // uiMode 1, and the canvas redraws only when uiMode changes: 1 to 0 and 0 to 1 redraw,
        // while 0 to 0 and 1 to 1 do not.
        int[][] steps = {{1, 1, 1}, {2, 0, 1}, {0, 0, 0}, {1, 1, 1}, {1, 1, 0}};
        for (int[] step : steps) {
            shadowOf(canvas).clearWasInvalidated();
            Bundle bundle = new Bundle();
            bundle.putInt("extra_event_lock_screen_state", step[0]);
            face.dispatchEvent(5, bundle);
            idle();
            for (ComplicationDrawable drawable : drawables()) {
                assertEquals("state " + step[0], step[1], drawable.uiMode);
            }
            assertEquals("state " + step[0], step[2] == 1, shadowOf(canvas).wasInvalidated());
        }
    }

    @Test
    public void touchReportsComplicationClicksAndReplaysOtherwise() throws Exception {
        launcher.show();
        Rect bounds = face.complicationDrawables.get(2).getBounds();
        // A tap inside complication 2 reports a widget click carrying its provider component and
        // the face id; awaitLog waits for that log line.
        launcher.tap(bounds.centerX(), bounds.centerY(), bounds.centerX(), 100);
        ShadowLog.LogItem report = Launcher.awaitLog("StatisticsReporter");
        assertNotNull(report);
        assertTrue(report.msg, report.msg.contains("eventId=wf_widget_click"));
        assertTrue(report.msg, report.msg.contains("widget_id=launcher.providers/.Provider102"));
        assertTrue(report.msg, report.msg.contains("wf_id=" + WatchFaceServiceImpl.class.getName()));

        face.videoWatchFaceView.seekTo(500);
        // Away from the complications, a tap that moves one pixel, or whose last value is 400,
        // leaves the clip at 500. A still tap with 399 replays it from zero and keeps it playing.
        launcher.tap(5, 5, 6, 100);
        launcher.tap(5, 5, 5, 400);
        assertEquals(500, face.videoWatchFaceView.getCurrentPosition());
        launcher.tap(5, 5, 5, 399);
        assertEquals(0, face.videoWatchFaceView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void complicationDataIsKeptOnlyForDeclaredIds() {
        face.performCreate();
        ComplicationData data = new ComplicationData("steps");
        face.onComplicationDataUpdate(1, data);
        // Data for the declared id 1 is kept and passed to its drawable. A null update keeps the
        // old data, and data for the undeclared id 7 is dropped.
        assertSame(data, face.complicationData.get(1));
        assertSame(data, face.complicationDrawables.get(1).complicationData);
        face.onComplicationDataUpdate(1, null);
        assertSame(data, face.complicationData.get(1));
        face.onComplicationDataUpdate(7, new ComplicationData("other"));
        assertNull(face.complicationData.get(7));
    }

    @Test
    public void balanceModeFollowsTheSetting() {
        face.performCreate();
        Settings.System.putInt(face.context.getContentResolver(), "balance_mode", 1);
        face.context.getContentResolver().notifyChange(BalanceModeObserver.balanceModeUri, null);
        // A balance_mode of 1 turns the mode on, a repeated notification keeps it on, and 2 turns
        // it off.
        assertTrue(face.balanceModeObserver.balanceModeOn);
        face.context.getContentResolver().notifyChange(BalanceModeObserver.balanceModeUri, null);
        assertTrue(face.balanceModeObserver.balanceModeOn);
        Settings.System.putInt(face.context.getContentResolver(), "balance_mode", 2);
        face.context.getContentResolver().notifyChange(BalanceModeObserver.balanceModeUri, null);
        assertFalse(face.balanceModeObserver.balanceModeOn);
    }

    @Test
    public void clipErrorsAreHandledWithoutADialog() {
        // The listener never touches the player, so a null one is enough to show that it claims
        // the error.
        assertTrue(video.getOnErrorListener().onError(null, 1, 0));
    }

    @Test
    public void errorsAlwaysLogUnderWfAndDebugStaysOff() {
        // Clearing first means only these two calls count: the error appears under the
        // WF.-prefixed tag, and the debug line does not appear at all.
        ShadowLog.clear();
        WatchFaceLog.error("Tag", "broken");
        WatchFaceLog.debug("Tag", "detail");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WF.Tag");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("broken", logs.get(0).msg);
    }
}
