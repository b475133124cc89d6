/*
 * When the done layout's animator ends, the next stage of the optimize result starts through
 * slideResultView.
 */
package com.calnevio.battery.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * After the done layout is out: slides the result view up.
 */
class DoneLayoutSlideListener extends AnimatorListenerAdapter {
    final OptimizeResultActivity activity;
    final OptimizeResultActivity outer;

    DoneLayoutSlideListener(OptimizeResultActivity activity, OptimizeResultActivity outer) {
        this.activity = activity;
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also runs when the animator is cancelled, because cancel ends the animation too.
        activity.slideResultView();
    }
}
