/*
 * Handles two messages for the main activity on the handler's looper. Message 2 sets the
 * bluetoothToggling flag to 1, and message 18 animates the optimize-count text using the count
 * carried in obj.
 */
package com.calnevio.battery.activity;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class MainMessageHandler extends Handler
{

	final MainActivity activity;

	MainMessageHandler(MainActivity mainactivity)
	{
		super();
		this.activity = mainactivity;
	}

	@Override
	public void handleMessage(Message message)
	{
		// Messages that arrive while the activity is finishing are dropped before
		// super.handleMessage as well, so no views are touched.
		if(this.activity.isFinishing()){
			return;
		}
		switch(message.what)
		{
		case 2:
			this.activity.bluetoothToggling = 1;
			break;
		// obj carries the added count. The text animates from the warnings to warnings + added
		// over 800 ms, and a total of 0 hides it instead.
		case 18:
			int added = (Integer)message.obj;
			int warnings = this.activity.countWarnings();
			// A null text view skips both the animation and the hide.
			if(this.activity.optimizeCountText != null)
				if(warnings + added > 0)
				{
					this.activity.optimizeCountText.setVisibility(View.VISIBLE);
					ValueAnimator valueanimator = ValueAnimator.ofInt(new int[] {
							warnings, warnings + added
					});
					valueanimator.setDuration(800L);
					valueanimator.addUpdateListener(new CountAnimatorListener(this));
					valueanimator.start();
				} else
				{
					this.activity.optimizeCountText.setVisibility(View.GONE);
				}
			break;
		}
		super.handleMessage(message);
	}
}
