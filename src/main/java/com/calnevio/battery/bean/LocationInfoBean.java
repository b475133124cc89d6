package com.calnevio.battery.bean;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The user's country: the SIM's country when there is one, else the locale's.
 */
public class LocationInfoBean {
    private final String country;

    public LocationInfoBean(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = telephony == null ? null : telephony.getSimCountryIso();
        country = (sim == null || sim.length() == 0 ? Locale.getDefault().getCountry() : sim).toUpperCase(Locale.US);
    }

    public String getCountry() {
        return country;
    }
}
