/*
 * Lists the saved power-saving modes from the ORM database and applies a chosen one to the device.
 * onCreateView inflates the layout, initViews loads the modes and builds the selection callback,
 * and refreshList then binds the adapter and click listener. A tap opens a dialog through
 * ModeItemClickListener, and the dialog's choice comes back through ModeSelectListener to
 * applyMode. applyMode flags the mode with the chosen id as in use, saves the list, and pushes
 * brightness, timeout, vibration, radios and sync through DeviceSettings.
 */
package com.calnevio.battery.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnevio.battery.adapter.SaverModeAdapter;
import com.calnevio.battery.bean.SaverModeBean;
import com.calnevio.battery.database.OrmDBHelper;
import com.calnevio.battery.charging.DeviceSettings;
import com.calnevio.battery.view.ModeSelectedCallback;
import com.doctor.power.saver.battery.R;

import java.util.List;

public class ModeSettingFragment extends BaseFragment {
  Activity activity;
  
  SaverModeAdapter adapter;
  
  private AdapterView.OnItemClickListener itemClickListener = new ModeItemClickListener(this);
  
  private ListView listView;
  
  private List modes;
  
  ModeSelectedCallback modeListener;
  
  public ModeSettingFragment(Activity activity) {
    this.activity = activity;
  }
  
  /**
   * With a null or empty list nothing is bound. The adapter is created once and reused, and
   * setModes gives it the current list.
   */
  private void refreshList() {
    if (this.modes != null && this.modes.size() > 0) {
      if (this.adapter == null)
        this.adapter = new SaverModeAdapter(this.activity, this.modes); 
      this.listView.setAdapter(this.adapter);
      this.listView.setOnItemClickListener(this.itemClickListener);
      this.adapter.setModes(this.modes);
    } 
  }
  
  /**
   * The position is only range-checked; the mode is picked by bean.id. A null or empty list
   * returns before any setting changes.
   */
  final void applyMode(SaverModeBean bean, int position) {
    if (this.modes == null || this.modes.size() <= position || position < 0)
      return; 
    for (int i = 0; i < this.modes.size(); i++) {
      if (((SaverModeBean)this.modes.get(i)).id == bean.id) {
        ((SaverModeBean)this.modes.get(i)).isUsed = true;
      } else {
        ((SaverModeBean)this.modes.get(i)).isUsed = false;
      } 
    } 
    this.adapter.setModes(this.modes);
    // Writes the whole list, with its updated isUsed flags, through the DAO.
    OrmDBHelper.getHelper().getSaverModeBeanDao().insert(this.modes);
    // a lightness of 0 stands for automatic brightness
    if (bean.lightness == 0) {
      DeviceSettings.enableAutoBrightness(this.activity);
    } else {
      DeviceSettings.disableAutoBrightness(this.activity);
      DeviceSettings.prepareBrightness(this.activity);
      // Lightness is a percent scaled to 0–255 with integer division, e.g. 40 gives 255*40/100 =
      // 102.
      DeviceSettings.setBrightness(this.activity, 255 * bean.lightness / 100);
    } 
    // timeOut is in seconds, e.g. 30 becomes 30000 ms.
    DeviceSettings.setScreenTimeout(this.activity, bean.timeOut * 1000);
    boolean isVibrate = bean.isVibrate;
    boolean ringEnabled = !DeviceSettings.isRingerSilent(this.activity);
    DeviceSettings.setVibrate(this.activity, isVibrate, ringEnabled);
    DeviceSettings.setWifiOn(this.activity, bean.isWiFi);
    // Mobile data is switched only up to API level 19 (KitKat).
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
      DeviceSettings.setMobileDataOn(this.activity, bean.isMobileData); 
    DeviceSettings.setBluetoothOn(bean.isBluetooth);
    DeviceSettings.setSyncOn(bean.isAutoSync);
    DeviceSettings.notifyModeChanged(this.activity);
  }
  
  private void initViews(View view) {
    this.listView = (ListView) view.findViewById(R.id.list);
    this.modes = OrmDBHelper.getHelper().getSaverModeBeanDao().getSaverModeBeanList();
    // modeListener must exist before any item click, because ModeItemClickListener hands it to the
    // dialogs.
    this.modeListener = new ModeSelectListener(this, this);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_mode_setting, container, false);
    initViews(view);
    refreshList();
    return view;
  }
  
  @Override
  public void onPause() {
    super.onPause();
    com.umeng.analytics.MobclickAgent.onPageEnd("ModeSettingFragment");
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Starts Umeng page timing, which is paired with onPageEnd in onPause.
    com.umeng.analytics.MobclickAgent.onPageStart("ModeSettingFragment");
  }
}
