/*
 * Static helpers that join a prefix, a value and an optional suffix by string concatenation, start
 * or fill a StringBuilder, and send the joined text to android.util.Log at error or verbose level.
 */
package app.util.log;

import android.util.Log;

public class StringUtil {
    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    public static String concatWithSuffix(String prefix, Object value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static void logError(String prefix, Object value, String suffix, String tag, Throwable throwable) {
        Log.e(tag, prefix + value + suffix, throwable);
    }

    /**
     * Appends first, then the separator, then second, so "a", ':', "b" adds "a:b".
     */
    public static void appendAll(StringBuilder builder, String first, char separator, String second) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);
    }

    public static void logVerbose(String prefix, Object value, String tag) {
        Log.v(tag, prefix + value);
    }
}
