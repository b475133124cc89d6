/*
 * Forwards a mode chosen in an edit or create dialog, with its list position, to
 * ModeSettingFragment.applyMode. The fragment passes itself as both constructor arguments, and
 * onModeSelected calls the second one.
 */
package com.calnevio.battery.fragment;

import com.calnevio.battery.bean.SaverModeBean;
import com.calnevio.battery.view.ModeSelectedCallback;

class ModeSelectListener implements ModeSelectedCallback {
  final ModeSettingFragment outerFragment;
  
  final ModeSettingFragment fragment;
  
  ModeSelectListener(ModeSettingFragment outerFragment, ModeSettingFragment fragment) {
    this.outerFragment = outerFragment;
    this.fragment = fragment;
  }
  
  @Override
  public void onModeSelected(SaverModeBean bean, int position) {
    this.fragment.applyMode(bean, position);
  }
}
