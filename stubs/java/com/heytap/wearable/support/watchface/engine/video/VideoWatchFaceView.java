// Stand-in for the watch SDK's video view, which no registry serves: a plain VideoView.
package com.heytap.wearable.support.watchface.engine.video;

import android.content.Context;
import android.widget.VideoView;

public class VideoWatchFaceView extends VideoView {
    public VideoWatchFaceView(Context context) {
        super(context);
    }
}
