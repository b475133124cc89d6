/*
 * A dialog that shows one saver mode's name and settings and reports an OK press back with the
 * mode and its position. The constructor picks the title resource, so subclasses reuse the same
 * layout and buttons with another title. Whichever button is pressed, the dialog closes after the
 * callback, if there is one, has run.
 */
package com.calnevio.battery.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnevio.battery.bean.SaverModeBean;
import com.doctor.power.saver.battery.R;

/**
 * Shows a mode's settings for the mode in use; OK hands the mode to the callback, Cancel only
 * closes.
 */
public class ModeEditDialog extends Dialog implements View.OnClickListener {
    private final SaverModeBean bean;
    private final int position;
    private final int titleId;
    /**
     * Optional; it must be set before the user can press OK, because with no callback OK only
     * closes the dialog.
     */
    private ModeSelectedCallback callback;

    public ModeEditDialog(Activity activity, SaverModeBean bean, int position) {
        // Uses the edit title; the protected constructor lets subclasses pass their own.
        this(activity, bean, position, R.string.mode_edit_title);
    }

    protected ModeEditDialog(Activity activity, SaverModeBean bean, int position, int titleId) {
        super(activity);
        this.bean = bean;
        this.position = position;
        this.titleId = titleId;
    }

    public void setCallback(ModeSelectedCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mode);
        ((TextView) findViewById(R.id.dialog_title)).setText(getContext().getString(titleId, bean.modeName));
        // Each on/off setting shows one of these two strings; a lightness of 0 shows the auto
        // label instead of a percent, while 60, for example, shows as 60%.
        String on = getContext().getString(R.string.setting_on);
        String off = getContext().getString(R.string.setting_off);
        ((TextView) findViewById(R.id.dialog_summary)).setText(getContext().getString(R.string.mode_summary,
                bean.lightness == 0 ? getContext().getString(R.string.activity_savemode_auto) : bean.lightness + "%",
                bean.timeOut, bean.isWiFi ? on : off, bean.isBluetooth ? on : off, bean.isAutoSync ? on : off,
                bean.isVibrate ? on : off));
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The id check keeps Cancel from reporting; the callback runs before dismiss, with the
        // position given at construction.
        if (view.getId() == R.id.dialog_ok && callback != null) {
            callback.onModeSelected(bean, position);
        }
        dismiss();
    }
}
