// Stand-in for the watch's launcher, which is not here: the program's start. It creates the
// service as Android would, takes its view, answers the face's complication calls and its provider
// queries, drives the face through its lifecycle and events, writes the face to
// target/watchface.png and prints what it heard. Run by the README's start command, not its tests.
package launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.watchface.engine.ComplicationHost;
import app.watchface.engine.ComplicationListener;
import app.watchface.engine.ComplicationWatchFaceEngine;

import com.heytap.wearable.support.watchface.common.utils.AppExecutors;
import com.heytap.wearable.support.watchface.complications.ComplicationData;
import com.heytap.wearable.support.watchface.complications.ProviderInfoRetriever;
import com.heytap.wearable.watchface.giltflower.WatchFaceServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp")
public class Launcher implements ComplicationListener.Callback {
    public final List<String> heard = new ArrayList<>();
    public final Map<Integer, Integer> defaultProviders = new LinkedHashMap<>();
    public ComplicationListener view;

    /** Creates the service and its view, joined to this launcher and to its provider at AUTHORITY. */
    public ComplicationHost open() {
        WatchFaceServiceImpl service = Robolectric.setupService(WatchFaceServiceImpl.class);
        Robolectric.buildContentProvider(Providers.class).create(ProviderInfoRetriever.AUTHORITY).get().launcher = this;
        this.view = service.createWatchFaceView(service, 0);
        this.view.callback = this;
        service.getSystemService(WindowManager.class).addView(this.view, new WindowManager.LayoutParams());
        shadowOf(Looper.getMainLooper()).idle();
        return this.view.engine;
    }

    /** Created, started, visible to the user and resumed, as the launcher shows a face. */
    public void show() {
        ComplicationHost engine = this.view.engine;
        engine.performCreate();
        engine.performStart();
        engine.dispatchEvent(1, event("extra_event_user_visibility", true));
        engine.performResume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Bundle event(String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        return bundle;
    }

    /** The clip's first rendered frame, as the media player reports it. */
    public void firstVideoFrame() {
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(this.view.engine.videoView, "mOnInfoListener");
        info.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    public Bitmap drawCanvas() {
        View canvasView = this.view.engine.canvasView;
        Bitmap bitmap = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        canvasView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A down and an up at one point, the up after upDelayMillis. */
    public void tap(float x, float y, float upX, long upDelayMillis) {
        long down = SystemClock.uptimeMillis();
        View canvasView = this.view.engine.canvasView;
        canvasView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        canvasView.dispatchTouchEvent(MotionEvent.obtain(down, down + upDelayMillis, MotionEvent.ACTION_UP, upX, y, 0));
    }

    /** Waits for the retriever's thread to log under tag. */
    public static ShadowLog.LogItem awaitLog(String tag) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                return item;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Override
    public void setDefaultProvider(int complicationId, int providerId, int mode) {
        this.heard.add("setDefaultProvider " + complicationId + " " + providerId + " " + mode);
        this.defaultProviders.put(complicationId, providerId);
    }

    /** Answers on the main thread with data from each id's default provider. */
    @Override
    public void requestComplicationData(int[] complicationIds) {
        this.heard.add("requestComplicationData " + Arrays.toString(complicationIds));
        ComplicationHost engine = this.view.engine;
        AppExecutors.getInstance().mainThread().execute(() -> {
            for (int id : complicationIds) {
                engine.onComplicationDataUpdate(id, new ComplicationData("provider " + this.defaultProviders.get(id)));
            }
        });
    }

    @Override
    public void releaseComplicationData(int[] complicationIds) {
        this.heard.add("releaseComplicationData " + Arrays.toString(complicationIds));
    }

    @Override
    public void onFirstFrameDrawn() {
        this.heard.add("onFirstFrameDrawn");
    }

    /** The launcher's provider: which provider component fills each complication of a watch face. */
    public static class Providers extends ContentProvider {
        public Launcher launcher;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ProviderInfoRetriever.COLUMN_COMPLICATION_ID,
                    ProviderInfoRetriever.COLUMN_PROVIDER_COMPONENT});
            if (!args[0].equals(this.launcher.view.getWatchFaceServiceClassName())) {
                return cursor;
            }
            for (int i = 1; i < args.length; i++) {
                Integer providerId = this.launcher.defaultProviders.get(Integer.parseInt(args[i]));
                if (providerId != null) {
                    cursor.addRow(new Object[]{args[i], "launcher.providers/.Provider" + providerId});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void run() throws Exception {
        ComplicationHost engine = open();
        show();
        firstVideoFrame();
        shadowOf(Looper.getMainLooper()).idle();
        try (FileOutputStream out = new FileOutputStream("target/watchface.png")) {
            // Robolectric renders no clip: the picture shows the canvas over a black video layer.
            Bitmap face = drawCanvas();
            Bitmap screen = Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888);
            screen.eraseColor(Color.BLACK);
            new Canvas(screen).drawBitmap(face, 0, 0, null);
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Rect bounds = ((ComplicationWatchFaceEngine) engine).complicationDrawables.valueAt(0).getBounds();
        tap(bounds.exactCenterX(), bounds.exactCenterY(), bounds.exactCenterX(), 100);
        awaitLog("StatisticsReporter");
        tap(5, 5, 5, 100);
        shadowOf(Looper.getMainLooper()).idle();
        engine.performStop();
        engine.performDestroy();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log " + item.tag + ": " + item.msg);
        }
        for (String line : this.heard) {
            System.out.println("launcher heard " + line);
        }
        System.out.println("wrote target/watchface.png");
    }
}
