/*
 * Copies each integer a ValueAnimator produces into the main activity's optimize-count text,
 * reaching the activity through the message handler passed in at construction.
 */
package com.calnevio.battery.activity;

import android.animation.ValueAnimator;

class CountAnimatorListener
	implements android.animation.ValueAnimator.AnimatorUpdateListener
{

	final MainMessageHandler handler;

	CountAnimatorListener(MainMessageHandler mainmessagehandler)
	{
		super();
		this.handler = mainmessagehandler;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueanimator)
	{
		// A null text view skips the update.
		if(this.handler.activity.optimizeCountText != null)
		{
			int count = (Integer)valueanimator.getAnimatedValue();
			this.handler.activity.optimizeCountText.setText("" + count);
		}
	}
}
