/*
 * Turns a target top into a translation by subtracting the view's layout top: a value of 200 with
 * top 500 sets translationY to -300.
 */
package com.calnevio.battery.activity;

import android.animation.ValueAnimator;

/**
 * The animated value is the result view's top on screen.
 */
class ResultSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CoolerResultActivity activity;

    ResultSlideUpdateListener(CoolerResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.resultView.setTranslationY((Integer) animation.getAnimatedValue() - activity.resultView.getTop());
    }
}
