/*
 * Holds the hand and centre bitmaps, their current angles and the two rectangles the canvas places
 * them with. setBounds derives drawBounds from the face's bounds and whichever hand bitmap is
 * loaded.
 */
package app.watchface.module.sdk.runtime.engine.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The clock hands that the face's canvas draws. All hand bitmaps share one size and are drawn in
 * drawBounds, turned about the centre of pivotBounds.
 */
public class HandElement {
    public final Context context;
    public final Drawable.Callback callback;
    public Bitmap hourHandBitmap;
    public Bitmap minuteHandBitmap;
    public Bitmap secondHandBitmap;
    public Bitmap centerBitmap;
    public float[] handDegrees = new float[3];
    public float currentDegree;
    public boolean frozen;
    public float pivotX;
    public final Rect pivotBounds = new Rect();
    public final Rect drawBounds = new Rect();

    public HandElement(Context context, Drawable.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Each hand turns about the centre of bounds: a hand's pivot is pivotX across and half its
     * height down, and drawBounds puts that point at the centre.
     */
    public void setBounds(Rect bounds) {
        this.pivotBounds.set(bounds);
        // Call this after the bitmaps are loaded. With neither a minute nor an hour hand present,
        // drawBounds is just the bounds and stays so until the next call.
        Bitmap hand = this.minuteHandBitmap != null ? this.minuteHandBitmap : this.hourHandBitmap;
        if (hand == null) {
            this.drawBounds.set(bounds);
            return;
        }
        int left = Math.round(bounds.exactCenterX() - this.pivotX);
        int top = Math.round(bounds.exactCenterY() - hand.getHeight() / 2f);
        // Example: bounds 0,0,400,400, pivotX 20 and a 40 by 200 hand give left 180 and top 100.
        // drawBounds is then 180,100,220,300, and the bitmap point (20, 100) lands on (200, 200).
        this.drawBounds.set(left, top, left + hand.getWidth(), top + hand.getHeight());
    }
}
