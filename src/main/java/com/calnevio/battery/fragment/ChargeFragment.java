/*
 * Builds the charging page's views on each view creation, labels the three charge stage rows, and
 * listens for battery, countdown, trickle stop and minute tick broadcasts only between onResume
 * and onPause. The receiver gets this fragment when it is constructed, and the package-private
 * views and methods are reachable from it within the package. setChargeMode, updateClock and
 * requestAd each change only their own part of the page.
 */
package com.calnevio.battery.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevio.battery.bean.LocationInfoBean;
import com.calnevio.battery.view.ChargingProgressBar;
import com.calnevio.battery.view.StarTwinkleView;
import com.doctor.power.saver.battery.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * The charging screen saver's page: battery level, time to full, charge stage and a clock, kept up
 * to date by BatteryChangeReceiver while the page is in front.
 */
public class ChargeFragment extends BaseFragment {
    /**
     * Package-private like the views below, so other code in this package can write to them; all
     * of them are null until onCreateView runs.
     */
    TextView powerPercentText;
    ChargingProgressBar chargeProgressBar;
    TextView pluggedText;
    TextView remainTimeText;
    LinearLayout timeLayout;
    TextView chargeCompleteText;
    TextView timeHourText;
    TextView timeHourNameText;
    TextView timeMinuteText;
    /**
     * Made again from the activity in each onCreateView.
     */
    LocationInfoBean locationInfo;
    private TextView clockText;
    /**
     * The order matches the stage numbers setChargeMode takes, so reordering the lookups below
     * changes which row lights up.
     */
    private View[] stepViews;
    private View nativeAdLayout;
    private View fallbackAdLayout;
    /**
     * Created once with the fragment, so the same instance is registered in onResume and
     * unregistered in onPause.
     */
    private final BroadcastReceiver batteryReceiver = new BatteryChangeReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_charge, container, false);
        locationInfo = new LocationInfoBean(getActivity());
        powerPercentText = (TextView) view.findViewById(R.id.tv_power_percent);
        chargeProgressBar = (ChargingProgressBar) view.findViewById(R.id.charge_progress_bar);
        pluggedText = (TextView) view.findViewById(R.id.tv_charge_pluged);
        remainTimeText = (TextView) view.findViewById(R.id.tv_remaind_time);
        timeLayout = (LinearLayout) view.findViewById(R.id.ll_time);
        chargeCompleteText = (TextView) view.findViewById(R.id.tv_charge_complete);
        timeHourText = (TextView) view.findViewById(R.id.tv_time_hour);
        timeHourNameText = (TextView) view.findViewById(R.id.tv_time_hour_name);
        timeMinuteText = (TextView) view.findViewById(R.id.tv_time_minute);
        clockText = (TextView) view.findViewById(R.id.tv_clock);
        nativeAdLayout = view.findViewById(R.id.ll_fb_ads);
        fallbackAdLayout = view.findViewById(R.id.fl_admob);
        // The three rows use the same stage layout, so each child is found again inside its row by
        // the same id; the first row keeps the layout's own text and icon, and only the continuous
        // and trickle rows are relabelled below.
        stepViews = new View[]{view.findViewById(R.id.include_charge_step_speed),
                view.findViewById(R.id.include_charge_step_continues),
                view.findViewById(R.id.include_charge_step_trickle)};
        ((TextView) stepViews[1].findViewById(R.id.text_charge_mode_des)).setText(R.string.activity_charge_mode_continuous);
        stepViews[1].findViewById(R.id.view_mode_charge_icon).setBackgroundResource(R.drawable.continuous_icon);
        ((TextView) stepViews[2].findViewById(R.id.text_charge_mode_des)).setText(R.string.activity_charge_mode_trickle);
        stepViews[2].findViewById(R.id.view_mode_charge_icon).setBackgroundResource(R.drawable.trickle_icon);
        // Only the last row hides its indicator.
        stepViews[2].findViewById(R.id.view_mode_charge_indicator).setVisibility(View.GONE);
        // -1 matches no index, so every row gets the plain color and a stopped twinkle.
        setChargeMode(-1);
        // Shows the time at once instead of waiting for the first minute tick.
        updateClock();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery state right
        // away and the page fills in without waiting for a change.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // These custom action strings must match exactly what the senders put in their intents.
        filter.addAction("update_countdown_action");
        filter.addAction("stop_trickle_action");
        // ACTION_TIME_TICK arrives once a minute, and only to receivers registered in code, as
        // here.
        filter.addAction(Intent.ACTION_TIME_TICK);
        getActivity().registerReceiver(batteryReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This must pair with the register in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(batteryReceiver);
    }

    /**
     * As HealthChargeActivity.updateChargeModeColors: -1 none, 0 speed, 1 continuous, 2 trickle;
     * the selected stage is highlighted and twinkles.
     */
    void setChargeMode(int mode) {
        // Example: mode 1 colors row 1 whitesmoke and starts its twinkle, while rows 0 and 2 take
        // the plain font color and stop; a mode of 3 or more selects no row, just like -1.
        for (int i = 0; i < stepViews.length; i++) {
            ((TextView) stepViews[i].findViewById(R.id.text_charge_mode_des)).setTextColor(
                    getResources().getColor(i == mode ? R.color.whitesmoke : R.color.charging_font_color));
            StarTwinkleView twinkle = (StarTwinkleView) stepViews[i].findViewById(R.id.include_TwinkleRound);
            if (i == mode) {
                twinkle.startTwinkle();
            } else {
                twinkle.stopTwinkle();
            }
        }
    }

    void updateClock() {
        // The SHORT time format follows the default locale and shows hours and minutes without
        // seconds.
        clockText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
    }

    /**
     * The screens' first ad step: the native ad area when it loaded, the fallback otherwise.
     */
    void requestAd(boolean isSuccess, boolean beforeTime) {
        // The two areas are always set opposite, so exactly one of them shows.
        nativeAdLayout.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        fallbackAdLayout.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
    }
}
