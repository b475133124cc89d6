/*
 * Completes the cooler result sequence by setting resultShown when the final scale animator ends
 * or is cancelled.
 */
package com.calnevio.battery.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The last step: the result is fully shown.
 */
class ScaleAnimListener extends AnimatorListenerAdapter {
    final CoolerResultActivity activity;

    ScaleAnimListener(CoolerResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.resultShown = true;
    }
}
