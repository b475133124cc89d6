package com.calnevio.battery.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * After the slide-up: shows the result info and scales it in.
 */
class ResultAnimationEndListener extends AnimatorListenerAdapter {
    final CoolerResultActivity activity;

    ResultAnimationEndListener(CoolerResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.resultInfoLayout.setVisibility(View.VISIBLE);
        activity.animateInfoIn();
    }
}
