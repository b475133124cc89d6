/*
 * A custom view that animates six snowflakes by redrawing itself each frame until a fixed 3 second
 * drop ends. Time comes from SystemClock uptime, measured from the start mark that resetDrop sets,
 * and nothing is drawn unless started is true.
 */
package com.calnevio.battery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.doctor.power.saver.battery.R;

/**
 * Snowflakes that fall once from the top to the bottom. Setting resetDrop and invalidating starts
 * the drop over.
 */
public class SnowDownView extends View {
    private static final int FLAKES = 6;
    private static final long DROP_DURATION = 3000;
    public Bitmap snowBitmap;
    public boolean started;
    public boolean resetDrop;
    /**
     * The uptime in ms at which the current drop began.
     */
    private long dropStart;

    public SnowDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        snowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snow_flake);
    }

    public long getAnimationDuration() {
        return DROP_DURATION;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The reset is used up on the next draw, so the drop starts at the first frame after the
        // request, even while started is false.
        if (resetDrop) {
            resetDrop = false;
            dropStart = SystemClock.uptimeMillis();
        }
        if (!started) {
            return;
        }
        // Example: 1500 ms in gives a fraction of 0.5, and the clamp holds it at 1 from 3000 ms
        // on.
        float fraction = Math.min(1f, (SystemClock.uptimeMillis() - dropStart) / (float) DROP_DURATION);
        // Example with view height 600 and flake height 50: at fraction 0, flake i sits at -50 *
        // (i + 1), above the view; at fraction 1 the base is 900, so flake 0 ends at 850 and flake
        // 5 at 600, both at or below the bottom.
        for (int i = 0; i < FLAKES; i++) {
            // Flakes start one above another, so they reach the bottom in turn.
            float y = (getHeight() + snowBitmap.getHeight() * FLAKES) * fraction - snowBitmap.getHeight() * (i + 1);
            // Each flake's left edge is at the middle of one of six equal columns across the
            // width.
            canvas.drawBitmap(snowBitmap, getWidth() * (i + 0.5f) / FLAKES, y, null);
        }
        if (fraction < 1f) {
            // Asks for another frame only while the drop runs, so redrawing stops once the drop
            // ends.
            postInvalidateOnAnimation();
        }
    }
}
