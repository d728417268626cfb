// Stand-in for the watch SDK's executors, which no registry serves: mainThread() posts to the main looper.
package com.heytap.wearable.support.watchface.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor mainThread() {
        return mainHandler::post;
    }
}
