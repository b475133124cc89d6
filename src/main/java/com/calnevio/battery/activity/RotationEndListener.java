/*
 * Chains the optimize result from the done mark's rotation to the next stage, slideDoneLayout,
 * once the rotation animator ends or is cancelled.
 */
package com.calnevio.battery.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * After the turn: slides the done layout out.
 */
class RotationEndListener extends AnimatorListenerAdapter {
    final OptimizeResultActivity activity;
    final OptimizeResultActivity outer;

    RotationEndListener(OptimizeResultActivity activity, OptimizeResultActivity outer) {
        this.activity = activity;
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.slideDoneLayout();
    }
}
