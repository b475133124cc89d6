/*
 * Counts the activity's killable processes and posts the count to the activity's handler as
 * message 18, where it drives the optimize-count animation.
 */
package com.calnevio.battery.activity;

import android.os.Message;

class MainCountRunnable
	implements Runnable
{

	final MainActivity activity;

	MainCountRunnable(MainActivity mainactivity)
	{
		super();
		this.activity = mainactivity;
	}

	@Override
	public void run()
	{
		Message message = new Message();
		message.what = 18;
		message.obj = Integer.valueOf(activity.findKillableProcesses().size());
		activity.handler.sendMessage(message);
	}
}
