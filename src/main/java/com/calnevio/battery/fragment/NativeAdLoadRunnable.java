package com.calnevio.battery.fragment;

import java.util.List;

/**
 * Runs on the UI thread once native ads load, and has the charge fragment request an ad with
 * arguments false and true.
 */
class NativeAdLoadRunnable implements Runnable {
  final NativeAdTracker owner;
  
  private final List list;
  
  NativeAdLoadRunnable(NativeAdTracker owner, List list) {
    this.owner = owner;
    this.list = list;
  }
  
  @Override
  public void run() {
    this.owner.owner.requestAd(false, true);
  }
}
