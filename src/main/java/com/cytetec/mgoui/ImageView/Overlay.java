package com.cytetec.mgoui.ImageView;

/**
 * Drawn along with a BackgroundOverlayView: told before each frame of its background is drawn.
 */
public interface Overlay {
    void onBackgroundDraw();
}
