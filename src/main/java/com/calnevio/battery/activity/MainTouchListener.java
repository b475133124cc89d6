/*
 * Touch listener bound to the main activity. Its onTouch returns false on every event, leaving
 * each touch unconsumed so the view's own handling still runs.
 */
package com.calnevio.battery.activity;

import android.view.MotionEvent;
import android.view.View;

class MainTouchListener
	implements android.view.View.OnTouchListener
{

	final MainActivity activity;

	MainTouchListener(MainActivity mainactivity)
	{
		super();
		this.activity = mainactivity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent)
	{
		if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
		{
			view.getId();
		}
		return false;
	}


}
