/*
 * Lists each SaverModeBean by name and shows the icon only for modes with isUsed set; setModes
 * swaps in a new list and refreshes the view. Item ids come from the bean's stored id, not from
 * the position.
 */
package com.calnevio.battery.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnevio.battery.bean.SaverModeBean;
import com.doctor.power.saver.battery.R;

import java.util.List;

/**
 * The saver modes by name, the one in use marked.
 */
public class SaverModeAdapter extends BaseAdapter {
    private final Activity activity;
    private List modes;

    public SaverModeAdapter(Activity activity, List modes) {
        this.activity = activity;
        this.modes = modes;
    }

    public SaverModeBean getMode(int position) {
        return (SaverModeBean) modes.get(position);
    }

    /**
     * Replaces the list reference, then notifies so the list redraws with the new modes.
     */
    public void setModes(List modes) {
        this.modes = modes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modes.size();
    }

    @Override
    public Object getItem(int position) {
        return getMode(position);
    }

    @Override
    public long getItemId(int position) {
        return getMode(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_saver_mode, parent, false);
        }
        SaverModeBean mode = getMode(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(mode.modeName);
        // INVISIBLE keeps the icon's space, so names stay aligned, and a recycled row is reset
        // whichever way isUsed goes.
        convertView.findViewById(R.id.item_icon).setVisibility(mode.isUsed ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
