/*
 * A custom view that draws a white battery outline and a fill whose width follows the stored
 * percent, red at 20 or below and green above.
 */
package com.calnevio.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled to the level in percent.
 */
public class BatteryProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public BatteryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate schedules a redraw, so the new level shows on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progress <= 20 ? 0xFFE53935 : 0xFF43A047);
        // The fill sits 6 px inside each edge, within the 4 px stroke. Example: width 112 and
        // progress 50 give a right edge of 6 + 100 * 50 / 100 = 56.
        canvas.drawRect(6, 6, 6 + (getWidth() - 12) * progress / 100f, getHeight() - 6, paint);
    }
}
