/*
 * Draws a stroked ring inset within the drawable bounds and, inside it, a filled wedge whose sweep
 * follows the Drawable level. A single paint serves both passes, with its style switched between
 * stroke and fill. setColor, setBorderWidth and a level change invalidate the drawable so it
 * redraws.
 */
package com.cytetec.application.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A ring with a pie slice filled clockwise from the top. The level is a percentage (0 to 100).
 */
public class PieProgressDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    /**
     * Border width in pixels, converted from dp by setBorderWidth. It is zero until then, which
     * strokes the ring as a hairline.
     */
    private float mBorderWidth;

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    /**
     * The border width is given in dp.
     */
    public void setBorderWidth(float widthDp, DisplayMetrics metrics) {
        mBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, metrics);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A stroke is centred on the oval's edge, so insetting by half the width keeps the whole
        // ring inside the bounds.
        float inset = mBorderWidth / 2;
        mBounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        canvas.drawOval(mBounds, mPaint);
        // Shrinks by twice the width on each side, leaving a gap between ring and wedge. For
        // example, a 4px border on a 0..48 drawable gives a ring oval of 2..46 and a wedge of
        // 10..38.
        mBounds.inset(mBorderWidth * 2, mBorderWidth * 2);
        mPaint.setStyle(Paint.Style.FILL);
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise, with levels above 100 capped.
        // Level 25 gives a 90-degree quarter and level 150 a full circle.
        canvas.drawArc(mBounds, -90, 360f * Math.min(getLevel(), 100) / 100, true, mPaint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
