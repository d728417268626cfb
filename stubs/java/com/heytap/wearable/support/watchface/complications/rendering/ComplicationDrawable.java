// Stand-in for the watch SDK's complication drawable, which no registry serves: keeps its settings
// and data, draws its bounds in its colour, and tells whether a tap falls in them.
package com.heytap.wearable.support.watchface.complications.rendering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.heytap.wearable.support.watchface.complications.ComplicationData;

public class ComplicationDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int fixedColor;
    public boolean changeStyleEnabled;
    public boolean changeProviderEnabled;
    public boolean backgroundEnabled;
    public boolean isStub;
    public int mode;
    public int styleColor;
    public int uiMode;
    public ComplicationData complicationData;

    public void setStyle(int color) {
        styleColor = color;
    }

    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    /** Text follows the locale, so a locale change redraws. */
    public void onLocaleChanged() {
        invalidateSelf();
    }

    public void setComplicationData(ComplicationData complicationData) {
        this.complicationData = complicationData;
        invalidateSelf();
    }

    public boolean onTap(int x, int y) {
        return getBounds().contains(x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        // The lock screen (uiMode 1) shows the fixed colour, otherwise the style's.
        paint.setColor(uiMode == 1 ? fixedColor : styleColor);
        paint.setStyle(backgroundEnabled ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawOval(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private final ComplicationDrawable drawable = new ComplicationDrawable();

        public Builder(Context context) {
        }

        public Builder setFixedColor(int color) {
            drawable.fixedColor = color;
            return this;
        }

        public Builder setChangeStyleEnabled(boolean enabled) {
            drawable.changeStyleEnabled = enabled;
            return this;
        }

        public Builder setChangeProviderEnabled(boolean enabled) {
            drawable.changeProviderEnabled = enabled;
            return this;
        }

        public Builder setBackgroundEnabled(boolean enabled) {
            drawable.backgroundEnabled = enabled;
            return this;
        }

        public Builder setIsStub(boolean isStub) {
            drawable.isStub = isStub;
            return this;
        }

        public Builder setMode(int mode) {
            drawable.mode = mode;
            return this;
        }

        public ComplicationDrawable build() {
            return drawable;
        }
    }
}
