/*
 * Handles moves of the smart-saver seek bar. Each change shifts the progress by 10 into a percent,
 * shows it in both labels, stores it on the fragment, and saves it as smart_mode_percent in the
 * config store.
 */
package com.calnevio.battery.fragment;

import android.widget.SeekBar;

import com.calnevio.battery.charging.AdSourceParser;
import com.doctor.power.saver.battery.R;

class PercentSeekListener implements SeekBar.OnSeekBarChangeListener {
  final SmartSaverFragment owner;
  
  PercentSeekListener(SmartSaverFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // progress 0..40 maps to 10%..50%
    progress += 10;
    this.owner.percentText.setText(progress + "%");
    this.owner.lowerText.setText(this.owner.getString(R.string.Schedule_by_power_lower_than) + ": " + progress + "%");
    this.owner.percent = progress;
    // Saved on every move, not only when tracking stops; SmartSaverFragment reads this key back as
    // its starting percent.
    AdSourceParser.putValue(this.owner.activity, "config", "smart_mode_percent", Integer.valueOf(this.owner.percent));
  }
  
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}
  
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {}
}
