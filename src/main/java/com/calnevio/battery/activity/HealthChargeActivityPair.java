/*
 * Immutable holder for two HealthChargeActivity references, both fixed at construction through
 * final fields.
 */
package com.calnevio.battery.activity;

class HealthChargeActivityPair {

    final HealthChargeActivity activity;

    final HealthChargeActivity otherActivity;

    HealthChargeActivityPair(HealthChargeActivity activity, HealthChargeActivity otherActivity) {
        this.activity = activity;
        this.otherActivity = otherActivity;
    }
}
