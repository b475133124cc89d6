/*
 * Each animated Integer becomes the cooler result view's translationY as it is, so the animator
 * must yield int values; a float animator would throw ClassCastException here.
 */
package com.calnevio.battery.activity;

import android.animation.ValueAnimator;

/**
 * Moves the result view down by the pull-down value.
 */
class ResultValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CoolerResultActivity activity;
    final CoolerResultActivity outer;

    ResultValueUpdateListener(CoolerResultActivity activity, CoolerResultActivity outer) {
        this.activity = activity;
        this.outer = outer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.resultView.setTranslationY((Integer) animation.getAnimatedValue());
    }
}
