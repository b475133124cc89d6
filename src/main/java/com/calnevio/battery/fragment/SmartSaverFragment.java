/*
 * Settings screen for the smart saver: an on/off switch and a threshold seek bar, both saved
 * through AdSourceParser in the config store. initViews restores the switch, which defaults to
 * off, and the percent, which defaults to 40. The cover layout is visible while the switch is off
 * and gone while it is on. Tapping the switch toggles it, saves it and broadcasts the new state;
 * seek bar moves go to PercentSeekListener.
 */
package com.calnevio.battery.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnevio.battery.charging.AdSourceParser;
import com.doctor.power.saver.battery.R;

public class SmartSaverFragment extends BaseFragment implements View.OnClickListener {
  Activity activity;
  
  private boolean isOn = false;
  
  private LinearLayout coverLayout;
  
  int percent;
  
  TextView percentText;
  
  private SeekBar percentSeekBar;
  
  private RelativeLayout powerSwitchLayout;
  
  private ImageView switchIcon;
  
  private TextView higherText;
  
  TextView lowerText;
  
  /**
   * The activity given here is used for every preference read and write and for sending the toggle
   * broadcast.
   */
  public SmartSaverFragment(Activity activity) {
    this.activity = activity;
  }
  
  private void initViews(View view) {
    this.powerSwitchLayout = (RelativeLayout) view.findViewById(R.id.power_relat_off_on);
    this.switchIcon = (ImageView) view.findViewById(R.id.img_off_on);
    this.percentSeekBar = (SeekBar) view.findViewById(R.id.mySeekBar);
    this.percentText = (TextView) view.findViewById(R.id.mySeekBar_text);
    this.lowerText = (TextView) view.findViewById(R.id.tv_power_lower);
    this.higherText = (TextView) view.findViewById(R.id.tv_power_higher);
    this.coverLayout = (LinearLayout) view.findViewById(R.id.linear_Cover);
    this.powerSwitchLayout.setOnClickListener(this);
    this.isOn = (Boolean)AdSourceParser.getValue(this.activity, "config", "smart_mode_off_on", Boolean.class, false);
    if (this.isOn) {
      this.switchIcon.setImageResource(R.drawable.setting_on);
      this.coverLayout.setVisibility(View.GONE);
    } else {
      this.switchIcon.setImageResource(R.drawable.setting_off);
      this.coverLayout.setVisibility(View.VISIBLE);
    } 
    this.percent = (Integer)AdSourceParser.getValue(this.activity, "config", "smart_mode_percent", Integer.class, 40);
    // the seek bar covers 10% to 50%
    this.percentSeekBar.setMax(40);
    // Inverse of PercentSeekListener's +10, e.g. the default 40 sets progress 30.
    this.percentSeekBar.setProgress(this.percent - 10);
    this.percentText.setText(this.percent + "%");
    this.lowerText.setText(getString(R.string.Schedule_by_power_lower_than) + ": " + this.percent + "%");
    // The higher threshold label is always 80% and is not read from storage.
    this.higherText.setText(getString(R.string.Schedule_by_power_higher_than) + ": " + 80 + "%");
    // Attached after setProgress, so restoring the stored value does not fire the listener and
    // rewrite the setting.
    this.percentSeekBar.setOnSeekBarChangeListener(new PercentSeekListener(this));
  }
  
  @Override
  public void onClick(View view) {
    String str;
    // Only the switch layout registers this listener, so other ids fall through and do nothing.
    switch (view.getId()) {
      case R.id.power_relat_off_on:
        this.isOn = !this.isOn;
        if (this.isOn) {
          str = "broadcast_smart_mode_on";
          this.switchIcon.setImageResource(R.drawable.setting_on);
          this.coverLayout.setVisibility(View.GONE);
        } else {
          str = "broadcast_smart_mode_off";
          this.switchIcon.setImageResource(R.drawable.setting_off);
          this.coverLayout.setVisibility(View.VISIBLE);
        } 
        // Saves the toggled state, then broadcasts broadcast_smart_mode_on or
        // broadcast_smart_mode_off.
        AdSourceParser.putValue(this.activity, "config", "smart_mode_off_on", Boolean.valueOf(this.isOn));
        this.activity.sendBroadcast(new Intent(str));
        return;
    } 
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_smart_saver, container, false);
    initViews(view);
    return view;
  }
  
  @Override
  public void onPause() {
    super.onPause();
    com.umeng.analytics.MobclickAgent.onPageEnd("SmartSaverFragment");
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Starts Umeng page timing, which is paired with onPageEnd in onPause.
    com.umeng.analytics.MobclickAgent.onPageStart("SmartSaverFragment");
  }
}
