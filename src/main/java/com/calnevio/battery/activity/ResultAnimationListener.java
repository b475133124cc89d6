/*
 * Joins two stages of the cooler result: the end of the cool layout's exit animator starts
 * CoolerResultActivity.animateOvershoot.
 */
package com.calnevio.battery.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * After the cool layout is out: pulls the result down.
 */
class ResultAnimationListener extends AnimatorListenerAdapter {
    final CoolerResultActivity activity;
    final CoolerResultActivity outer;

    ResultAnimationListener(CoolerResultActivity activity, CoolerResultActivity outer) {
        this.activity = activity;
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.animateOvershoot();
    }
}
