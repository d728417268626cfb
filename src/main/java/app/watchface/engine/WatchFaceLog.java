/*
 * Wraps android.util.Log for the watch face: every tag gets a "WF." prefix, and debug output
 * appears only when a boolean system property read once at class load is true. In that case
 * messages also get the current thread name in parentheses. Errors are always logged.
 */
package app.watchface.engine;

import android.util.Log;

import app.util.log.StringUtil;

import java.lang.reflect.Method;

public class WatchFaceLog {
    public static final boolean debugEnabled;
    public static final boolean verboseEnabled;

    public static void error(String tag, String message) {
        if (verboseEnabled) {
            tag = StringUtil.concatStrings("WF.", tag);
            // On the main thread, tag "HandElement" and message "[onClick]" become
            // "WF.HandElement" and "(main)[onClick]".
            message = StringUtil.newBuilder("(").append(Thread.currentThread().getName()).append(")").append(message).toString();
        } else {
            tag = StringUtil.concatStrings("WF.", tag);
        }
        Log.e(tag, message);
    }

    public static void debug(String tag, String message) {
        if (!debugEnabled) {
            return;
        }

        if (verboseEnabled) {
            tag = StringUtil.concatStrings("WF.", tag);
            message = StringUtil.newBuilder("(").append(Thread.currentThread().getName()).append(")").append(message).toString();
        } else {
            tag = StringUtil.concatStrings("WF.", tag);
        }
        Log.d(tag, message);
    }

    static {
        boolean isDebugEnabled = false;
        try {
            // SystemProperties is reached by reflection; if the lookup or the call fails, the flag
            // stays false.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("getBoolean", String.class, Boolean.TYPE);
            isDebugEnabled = (Boolean) m.invoke(null, "persist.sys.assert.panic", false);
        } catch (Exception e) {
            Log.e("WF.", StringUtil.newBuilder("isDebugEnabled e: ").append(e.getMessage()).toString());
        }
        debugEnabled = isDebugEnabled;
        verboseEnabled = debugEnabled;
    }
}
