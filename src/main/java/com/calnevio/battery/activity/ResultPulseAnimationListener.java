/*
 * Joins the cooler result's pull-down stage to the next: when that animator ends, animateSlideUp
 * starts.
 */
package com.calnevio.battery.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * After the pull-down: slides the result view up.
 */
class ResultPulseAnimationListener extends AnimatorListenerAdapter {
    final CoolerResultActivity activity;
    final CoolerResultActivity outer;

    ResultPulseAnimationListener(CoolerResultActivity activity, CoolerResultActivity outer) {
        this.activity = activity;
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Runs on cancel as well as on a normal end.
        activity.animateSlideUp();
    }
}
