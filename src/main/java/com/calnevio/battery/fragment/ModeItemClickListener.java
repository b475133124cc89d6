/*
 * Opens a dialog for the tapped saver mode in the settings list: the mode in use gets an edit
 * dialog, any other mode a create dialog. Both dialogs get the row position and the fragment's
 * modeListener. That listener applies whichever mode the dialog reports back.
 */
package com.calnevio.battery.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.calnevio.battery.bean.SaverModeBean;
import com.calnevio.battery.view.ModeCreateDialog;
import com.calnevio.battery.view.ModeEditDialog;

class ModeItemClickListener implements AdapterView.OnItemClickListener {
  final ModeSettingFragment owner;
  
  ModeItemClickListener(ModeSettingFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    SaverModeBean saverModeBean = this.owner.adapter.getMode(position);
    if (saverModeBean.isUsed) {
      ModeEditDialog modeEditDialog = new ModeEditDialog(this.owner.activity, saverModeBean, position);
      modeEditDialog.setCallback(this.owner.modeListener);
      modeEditDialog.show();
    } else {
      ModeCreateDialog modeCreateDialog = new ModeCreateDialog(this.owner.activity, saverModeBean, position);
      modeCreateDialog.setCallback(this.owner.modeListener);
      modeCreateDialog.show();
    } 
  }
}
