/*
 * Ends the optimize result sequence: isLoaded is set once the result info's scale animator ends, a
 * cancelled animator included.
 */
package com.calnevio.battery.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The last step: the result is fully shown.
 */
class ResultInfoScaleListener extends AnimatorListenerAdapter {
    final OptimizeResultActivity activity;

    ResultInfoScaleListener(OptimizeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.isLoaded = true;
    }
}
