/*
 * Holds the owning ChargeFragment and accepts named events, with or without an integer value.
 */
package com.calnevio.battery.fragment;

class EventTracker {
  final ChargeFragment owner;
  
  EventTracker(ChargeFragment owner) {
    this.owner = owner;
  }
  
  public void trackEvent(String event) {}
  
  public void trackEventWithValue(String event, int value) {}
}
