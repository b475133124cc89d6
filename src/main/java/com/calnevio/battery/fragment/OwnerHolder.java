package com.calnevio.battery.fragment;

/**
 * Keeps a reference to the owning ChargeFragment and nothing else.
 */
class OwnerHolder {
  final ChargeFragment owner;
  
  OwnerHolder(ChargeFragment owner) {
    this.owner = owner;
  }
}
