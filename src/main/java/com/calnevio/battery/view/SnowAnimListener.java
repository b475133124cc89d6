package com.calnevio.battery.view;

import android.animation.Animator;

/**
 * A screen that plays SnowDownView's drop and follows the animations around it.
 */
public interface SnowAnimListener extends Animator.AnimatorListener {
}
