/*
 * A custom view that draws a phone image centered and, once startScan is called, a scan line image
 * moving between the phone's top and bottom. A repeating, reversing animator feeds a 0-to-1
 * position, and each update redraws the view.
 */
package com.calnevio.battery.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.doctor.power.saver.battery.R;

/**
 * A phone with a scan line that runs up and down it while scanning.
 */
public class PhoneScanView extends View implements ValueAnimator.AnimatorUpdateListener {
    public boolean isScanning;
    public ValueAnimator scanAnimator;
    public Bitmap scanBitmap;
    public Bitmap phoneBitmap;
    /**
     * 0 puts the line at the phone's top; 1 puts the line's bottom on the phone's bottom.
     */
    private float scanPosition;

    public PhoneScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both images are decoded once per view, here in the constructor rather than in onDraw.
        phoneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_phone);
        scanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_line);
    }

    public void startScan() {
        isScanning = true;
        scanAnimator = ValueAnimator.ofFloat(0, 1);
        scanAnimator.setDuration(1500);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE runs the value back from 1 to 0 on every other pass, so the line goes down and
        // up instead of jumping back to the top.
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.addUpdateListener(this);
        scanAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        scanPosition = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division centers the phone, and an odd leftover rounds down.
        int left = (getWidth() - phoneBitmap.getWidth()) / 2;
        int top = (getHeight() - phoneBitmap.getHeight()) / 2;
        canvas.drawBitmap(phoneBitmap, left, top, null);
        if (isScanning) {
            canvas.drawBitmap(scanBitmap, (getWidth() - scanBitmap.getWidth()) / 2,
                    top + (phoneBitmap.getHeight() - scanBitmap.getHeight()) * scanPosition, null);
        }
    }
}
