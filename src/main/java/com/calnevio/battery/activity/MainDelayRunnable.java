/*
 * Blocks its thread for two seconds, then sends message 2 to the activity's handler. An interrupt
 * cuts the wait short, but the message is still sent.
 */
package com.calnevio.battery.activity;

import android.os.Message;

class MainDelayRunnable
	implements Runnable
{

	final MainActivity activity;

	MainDelayRunnable(MainActivity mainactivity)
	{
		super();
		this.activity = mainactivity;
	}

	@Override
	public void run()
	{
		Message message = new Message();
		message.what = 2;
		try
		{
			Thread.sleep(2000L);
		}
		catch(InterruptedException interruptedexception)
		{
			interruptedexception.printStackTrace();
		}
		activity.handler.sendMessage(message);
	}
}
