/*
 * Shows its image pushed toward the right edge, with its left side starting overlayOffset pixels
 * in from that edge and clipped to the view's bounds. Registered overlays are told through
 * onBackgroundDraw at the start of every draw pass, before the image is drawn. Changing the offset
 * triggers a redraw, and onDraw rebuilds the image matrix each time from the current width and
 * offset.
 */
package com.cytetec.mgoui.ImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

public class BackgroundOverlayView extends ImageView {
    private Matrix matrix;
    /**
     * At the default of 0 the translation equals the full width, so the image starts at the right
     * edge and falls outside the clip.
     */
    private int overlayOffset;
    /**
     * Stays null until the first addOverlay, which is why every use checks for null.
     */
    private ArrayList<Overlay> overlays;

    public BackgroundOverlayView(Context context) {
        super(context);
        initMatrix();
    }

    public BackgroundOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMatrix();
    }

    public BackgroundOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMatrix();
    }

    private void initMatrix() {
        this.matrix = new Matrix();
    }

    public void addOverlay(Overlay overlay) {
        if (this.overlays == null) {
            this.overlays = new ArrayList<>();
        }
        // The same overlay can be added twice and is then notified twice; removeOverlay drops only
        // the first occurrence.
        this.overlays.add(overlay);
    }

    public void removeOverlay(Overlay overlay) {
        if (this.overlays != null) {
            this.overlays.remove(overlay);
        }
    }

    private void drawOverlays() {
        if (this.overlays != null) {
            for (Overlay overlay : this.overlays) {
                overlay.onBackgroundDraw();
            }
        }
    }

    public void setOverlayOffset(int xOffset) {
        this.overlayOffset = xOffset;
        // The offset is read only in onDraw, so the redraw is what makes the change visible.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Overlays run before the image is drawn, on every pass.
        drawOverlays();
        canvas.save();
        // The reset stops translations from piling up across frames.
        this.matrix.reset();
        // ImageView applies setImageMatrix only under the MATRIX scale type; other types compute
        // their own matrix.
        setScaleType(ScaleType.MATRIX);
        // Offset is how much of the drawable shows from the right edge: with width at 1080 and
        // offset 300, the image starts at x 780.
        int drawableWidth = getWidth() - this.overlayOffset;
        this.matrix.postTranslate((float) drawableWidth, 0.0f);
        setImageMatrix(this.matrix);
        // The clip sits between save and restore, so it does not carry over to later drawing on
        // the same canvas.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        super.onDraw(canvas);
        canvas.restore();
    }
}
