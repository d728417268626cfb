/*
 * Watches the system setting balance_mode and tracks whether it equals 1. The constructor reads
 * the starting value. Once the owner registers the observer with the content resolver for
 * balanceModeUri, each onChange rereads the setting. Only when the value differs from the cached
 * one does it update balanceModeOn and walk the listener list.
 */
package app.watchface.engine;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import com.heytap.wearable.support.watchface.common.log.SdkDebugLog;

import java.util.Iterator;
import java.util.List;

public class BalanceModeObserver extends ContentObserver {
    public static final Uri balanceModeUri;
    public Context context;
    public List<BalanceModeListener> listeners;
    public boolean balanceModeOn;

    static {
        balanceModeUri = Settings.System.getUriFor("balance_mode");
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        boolean newStatus = this.isBalanceModeOn();
        SdkDebugLog.d("BalanceModeObserver", "[onChange] Balance Mode = " + newStatus);
        // Repeated notifications with the same value are dropped, so listeners are visited only
        // when the value actually flips.
        if (balanceModeOn != newStatus) {
            this.balanceModeOn = newStatus;
            List<BalanceModeListener> list = this.listeners;
            if (list != null && !list.isEmpty()) {
                Iterator<BalanceModeListener> iterator = this.listeners.iterator();

                while (iterator.hasNext()) {
                    BalanceModeListener listener = iterator.next();
                    if (listener == null) continue;
                    // Listeners are engines that take no action on the change; the cast only checks the type.
                    WatchFaceEngine engine = (WatchFaceEngine) listener;
                }
            }
        }

    }

    public BalanceModeObserver(Context context) {
        super(null);
        this.context = context;
        this.balanceModeOn = this.isBalanceModeOn();
    }

    public interface BalanceModeListener {
    }

    public final boolean isBalanceModeOn() {
        // A missing setting reads as 0, so the mode counts as off; any value other than 1 also
        // counts as off.
        int modeStatus = Settings.System.getInt(this.context.getContentResolver(), "balance_mode", 0);
        return modeStatus == 1;
    }
}
