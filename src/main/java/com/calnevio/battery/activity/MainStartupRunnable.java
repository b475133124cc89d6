/*
 * Runnable that, unless an ad has been shown, marks the location as ready and ends the scroll
 * container's refresh state.
 */
package com.calnevio.battery.activity;

class MainStartupRunnable implements Runnable
{
    final MainActivity activity;

    MainStartupRunnable(MainActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if(!activity.adShown)
        {
            activity.locationReady = true;
            activity.scrollContainer.onRefreshComplete();
        }
    }
}
