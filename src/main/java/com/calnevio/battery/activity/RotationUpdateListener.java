/*
 * The animator must supply Integers, read as degrees: 0 to 360 gives one full clockwise turn of
 * the done mark.
 */
package com.calnevio.battery.activity;

import android.animation.ValueAnimator;

/**
 * Turns the done mark by the animated degrees.
 */
class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final OptimizeResultActivity activity;
    final OptimizeResultActivity outer;

    RotationUpdateListener(OptimizeResultActivity activity, OptimizeResultActivity outer) {
        this.activity = activity;
        this.outer = outer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.rotationView.setRotation((Integer) animation.getAnimatedValue());
    }
}
