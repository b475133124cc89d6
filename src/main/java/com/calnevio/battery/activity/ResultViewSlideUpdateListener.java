/*
 * Turns the animated target top into a translation for the optimize result view: target 120 with
 * layout top 400 gives translationY -280, 280 pixels up.
 */
package com.calnevio.battery.activity;

import android.animation.ValueAnimator;

/**
 * The animated value is the result view's top on screen.
 */
class ResultViewSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final OptimizeResultActivity activity;

    ResultViewSlideUpdateListener(OptimizeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.resultView.setTranslationY((Integer) animation.getAnimatedValue() - activity.resultView.getTop());
    }
}
