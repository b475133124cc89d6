/*
 * Touch listener held by the health-charge screen. It returns false on every event, leaving each
 * touch unconsumed for the view's own click and scroll handling.
 */
package com.calnevio.battery.activity;

import android.view.MotionEvent;
import android.view.View;

class HealthChargeTouchListener implements android.view.View.OnTouchListener {

    final HealthChargeActivity activity;

    HealthChargeTouchListener(HealthChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            view.getId();
        }
        return false;
    }
}
