/*
 * Keeps one process-wide holder of the application context, created lazily under the class lock.
 */
package app.watchface.module.sdk.runtime.stats;

import android.content.Context;

/**
 * One per process: the application context that statistics are reported with.
 */
public final class ComponentRegistry {
    private static ComponentRegistry instance;
    public final Context context;

    private ComponentRegistry(Context context) {
        this.context = context;
    }

    public static synchronized ComponentRegistry getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used. Keeping its application context means the
            // instance holds on to no activity or service.
            instance = new ComponentRegistry(context.getApplicationContext());
        }
        return instance;
    }
}
