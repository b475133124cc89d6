package com.calnevio.battery.view;

import android.app.Activity;

import com.calnevio.battery.bean.SaverModeBean;
import com.doctor.power.saver.battery.R;

/**
 * The mode dialog for a mode not in use: OK switches to it.
 */
public class ModeCreateDialog extends ModeEditDialog {

    public ModeCreateDialog(Activity activity, SaverModeBean bean, int position) {
        super(activity, bean, position, R.string.mode_switch_title);
    }
}
