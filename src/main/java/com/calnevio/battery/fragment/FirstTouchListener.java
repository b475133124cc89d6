/*
 * Touch listener holding the owning ChargeFragment. It returns false for every event, so the touch
 * is not consumed and the view's own handling still runs.
 */
package com.calnevio.battery.fragment;

import android.view.MotionEvent;
import android.view.View;

class FirstTouchListener implements View.OnTouchListener {
  final ChargeFragment owner;
  
  FirstTouchListener(ChargeFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      view.getId();
    }
    return false;
  }
}
