/*
 * Receives the mode chosen in a mode dialog together with its list position.
 */
package com.calnevio.battery.view;

import com.calnevio.battery.bean.SaverModeBean;

public interface ModeSelectedCallback {
    void onModeSelected(SaverModeBean bean, int position);
}
