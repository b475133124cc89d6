/*
 * Runnable that ends the whole process with System.exit(0) when run.
 */
package com.calnevio.battery.activity;

class MainExitRunnable
	implements Runnable
{

	final MainActivity activity;

	MainExitRunnable(MainActivity mainactivity)
	{
		super();
		this.activity = mainactivity;
	}

	@Override
	public void run()
	{
		System.exit(0);
	}
}
