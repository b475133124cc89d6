/*
 * A custom view that draws three stacked bars: a faint full-width track, a green fill to the
 * percent, and a lighter band from the left edge to sweep times that fill. startAnimation runs a
 * repeating 0-to-1 animator that updates sweep and redraws; stopAnimation cancels it and clears
 * the band.
 */
package com.calnevio.battery.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A charge bar filled to the level in percent; while charging, a lighter band runs up to the
 * level again and again.
 */
public class ChargingProgressBar extends View implements ValueAnimator.AnimatorUpdateListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private float sweep;
    /**
     * Non-null only between startAnimation and stopAnimation, which is what isAnimating reports.
     */
    private ValueAnimator animator;

    public ChargingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public boolean isAnimating() {
        return animator != null;
    }

    public void startAnimation() {
        // Each pass goes from 0 to 1 in 1.5 s and restarts at 0, so the band grows from the left
        // edge up to the level and then jumps back.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);
        animator.start();
    }

    public void stopAnimation() {
        // Must follow startAnimation, since animator is null otherwise and cancel would throw
        // NullPointerException.
        animator.cancel();
        animator = null;
        // Resetting sweep to 0 removes the band on the redraw.
        sweep = 0;
        invalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        sweep = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 400 and progress 75 give level 300; at sweep 0.5 the band reaches 150.
        float level = getWidth() * progress / 100f;
        paint.setColor(0x33FFFFFF);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFF43A047);
        canvas.drawRect(0, 0, level, getHeight(), paint);
        paint.setColor(0xFFA5D6A7);
        canvas.drawRect(0, 0, level * sweep, getHeight(), paint);
    }
}
