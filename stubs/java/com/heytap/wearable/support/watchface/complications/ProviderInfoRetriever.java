// Stand-in for the watch SDK's provider-info client, which no registry serves: asks the launcher's
// content provider at AUTHORITY which provider component fills each complication of a watch face.
package com.heytap.wearable.support.watchface.complications;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.concurrent.Executor;

public class ProviderInfoRetriever {
    public static final String AUTHORITY = "com.heytap.wearable.support.watchface.providers";
    public static final Uri PROVIDERS_URI = Uri.parse("content://" + AUTHORITY + "/providers");
    public static final String COLUMN_COMPLICATION_ID = "complication_id";
    public static final String COLUMN_PROVIDER_COMPONENT = "provider_component";
    private final Context context;
    private final Executor executor;
    private ContentProviderClient client;

    public ProviderInfoRetriever(Context context, Executor executor) {
        this.context = context;
        this.executor = executor;
    }

    public void init() {
        client = context.getContentResolver().acquireContentProviderClient(AUTHORITY);
    }

    /** Calls back once for each of the ids that the launcher knows a provider for. */
    public void retrieveProviderInfo(OnProviderInfoReceivedCallback callback, String watchFaceId, int... ids) {
        ContentProviderClient launcher = client;
        executor.execute(() -> {
            if (launcher == null) {
                Log.e("ProviderInfoRetriever", "no launcher at " + AUTHORITY);
                return;
            }
            StringBuilder selection = new StringBuilder("watch_face_id=? AND complication_id IN (");
            String[] args = new String[ids.length + 1];
            args[0] = watchFaceId;
            for (int i = 0; i < ids.length; i++) {
                selection.append(i == 0 ? "?" : ",?");
                args[i + 1] = String.valueOf(ids[i]);
            }
            try (Cursor cursor = launcher.query(PROVIDERS_URI, null, selection.append(")").toString(), args, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    callback.onProviderInfoReceived(
                            cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_COMPLICATION_ID)),
                            new ComplicationProviderInfo(
                                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PROVIDER_COMPONENT))));
                }
            } catch (Exception e) {
                Log.e("ProviderInfoRetriever", "query failed: " + e);
            }
        });
    }

    public void release() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    public abstract static class OnProviderInfoReceivedCallback {
        public abstract void onProviderInfoReceived(int watchFaceComplicationId, ComplicationProviderInfo info);
    }
}
