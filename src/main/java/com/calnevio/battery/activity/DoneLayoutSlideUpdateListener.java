package com.calnevio.battery.activity;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Moves the done layout, the done mark's parent, up by the animated value.
 */
class DoneLayoutSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final OptimizeResultActivity activity;
    final OptimizeResultActivity outer;

    DoneLayoutSlideUpdateListener(OptimizeResultActivity activity, OptimizeResultActivity outer) {
        this.activity = activity;
        this.outer = outer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ((View) activity.rotationView.getParent()).setTranslationY((Integer) animation.getAnimatedValue());
    }
}
