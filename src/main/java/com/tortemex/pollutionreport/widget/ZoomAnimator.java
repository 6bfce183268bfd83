/*
 * Animates a ZoomImageView's shared matrix toward a target scale around a focus point. Each run
 * applies one multiplicative step and reposts itself every 16 ms until the target is passed. It
 * then snaps exactly to the target and clears isAnimating.
 */
package com.tortemex.pollutionreport.widget;

class ZoomAnimator implements Runnable {

    final ZoomImageView zoomView;

    public ZoomAnimator(ZoomImageView zoomView, float targetScale, float x, float y) {
        this.zoomView = zoomView;
        this.targetScale = targetScale;
        this.focusX = x;
        this.focusY = y;
        if (zoomView.getScale() < targetScale) {
            stepFactor = zoomInFactor;
        }
        if (zoomView.getScale() > targetScale) {
            stepFactor = zoomOutFactor;
        }
    }

    private final float zoomInFactor = 1.07f;
    private final float zoomOutFactor = 0.93f;

    private float targetScale;
    private float focusX;
    private float focusY;
    private float stepFactor;

    @Override
    public void run() {
        zoomView.imageMatrix.postScale(stepFactor, stepFactor, focusX, focusY);
        zoomView.checkBounds(false);
        zoomView.setImageMatrix(zoomView.imageMatrix);
        final float currentScale = zoomView.getScale();
        if ((stepFactor > 1.0f && currentScale < targetScale)
                || (stepFactor < 1.0f && currentScale > targetScale)) {
            zoomView.postDelayed(this, 16);
        } else {
            // Snaps to the exact target. For example, a target of 2.0 overshot to 2.09 by a 1.07
            // step gives a correction of about 0.957.
            final float scale = targetScale / currentScale;
            zoomView.imageMatrix.postScale(scale, scale, focusX, focusY);
            zoomView.checkBounds(false);
            zoomView.setImageMatrix(zoomView.imageMatrix);
            zoomView.isAnimating = false;
        }
    }
}
