/*
 * A LinearLayout that animates its own scroll offset to a target, which moves its content rather
 * than the view itself.
 */
package com.calnevio.battery.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds a tab indicator and slides its content to a scroll position.
 */
public class SlidingView extends LinearLayout {

    public SlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void slideTo(int x, int y) {
        // Animates scrollX and scrollY together over 200 ms through their setters; a new call
        // starts another animator alongside any that are still running.
        ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofInt("scrollX", x),
                PropertyValuesHolder.ofInt("scrollY", y)).setDuration(200).start();
    }
}
