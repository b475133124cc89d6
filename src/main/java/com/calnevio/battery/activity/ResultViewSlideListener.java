package com.calnevio.battery.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * After the result view is in place: shows the result info and scales it in.
 */
class ResultViewSlideListener extends AnimatorListenerAdapter {
    final OptimizeResultActivity activity;

    ResultViewSlideListener(OptimizeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.resultInfoLayout.setVisibility(View.VISIBLE);
        activity.scaleInResultInfo();
    }
}
