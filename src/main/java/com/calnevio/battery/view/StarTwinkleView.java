/*
 * Animates a star image: startTwinkle makes it visible and loops its alpha between 1 and 0.2, and
 * stopTwinkle cancels the loop, restores full alpha and hides it. The twinkle field doubles as the
 * running flag, so a second start is ignored and stop works whether or not a loop runs.
 */
package com.calnevio.battery.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A star that shows and fades in and out while twinkling, and hides when stopped.
 */
public class StarTwinkleView extends ImageView {
    private ObjectAnimator twinkle;

    public StarTwinkleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTwinkle() {
        if (twinkle != null) {
            return;
        }
        setVisibility(VISIBLE);
        twinkle = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.2f);
        twinkle.setDuration(600);
        twinkle.setRepeatCount(ValueAnimator.INFINITE);
        twinkle.setRepeatMode(ValueAnimator.REVERSE);
        twinkle.start();
    }

    public void stopTwinkle() {
        if (twinkle != null) {
            twinkle.cancel();
            twinkle = null;
        }
        setAlpha(1f);
        setVisibility(INVISIBLE);
    }
}
