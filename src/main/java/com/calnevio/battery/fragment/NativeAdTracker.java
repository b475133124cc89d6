package com.calnevio.battery.fragment;

import java.util.HashMap;
import java.util.List;

class NativeAdTracker {
  final ChargeFragment owner;
  
  NativeAdTracker(ChargeFragment owner) {
    this.owner = owner;
  }
  
  /**
   * Sends the error code as a string, together with the owner's country, under a fixed event name.
   */
  public void onNativeAdError(int errorCode) {
    HashMap hashMap = new HashMap<>();
    hashMap.put("adError", "" + errorCode);
    hashMap.put("country", this.owner.locationInfo.getCountry());
    com.umeng.analytics.MobclickAgent.onEvent(this.owner.getActivity(), "screenactivity_applovin_native_error_count", hashMap);
  }
  
  public void onNativeAdLoaded(List ads) {
    HashMap hashMap = new HashMap<>();
    hashMap.put("country", this.owner.locationInfo.getCountry());
    com.umeng.analytics.MobclickAgent.onEvent(this.owner.getActivity(), "screenactivity_applovin_native_show_count", hashMap);
    // getActivity() is null once the fragment is detached; the ads are then dropped. Otherwise the
    // ad request runs on the UI thread.
    if (this.owner.getActivity() != null)
      this.owner.getActivity().runOnUiThread(new NativeAdLoadRunnable(this, ads));
  }
}
