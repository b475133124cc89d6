/*
 * A BaseAdapter over a raw list: getView inflates the given layout only when no recycled row is
 * offered, then hands the row and its item to bindView. Subclasses override bindView to show other
 * item types.
 */
package com.calnevio.battery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnevio.battery.bean.BatteryAppBean;
import com.doctor.power.saver.battery.R;

import java.util.List;

/**
 * Lists items in the given row layout; by default running apps, by label and package.
 */
public class ProcessListAdapter extends BaseAdapter {
    private final Context context;
    private final List items;
    private final int layoutId;

    public ProcessListAdapter(Context context, List items, int layoutId) {
        this.context = context;
        // The list is kept by reference, so changes to it show only after notifyDataSetChanged.
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the ListView attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        bindView(convertView, items.get(position));
        return convertView;
    }

    protected void bindView(View view, Object item) {
        BatteryAppBean app = (BatteryAppBean) item;
        ((TextView) view.findViewById(R.id.item_title)).setText(app.appLabel);
        ((TextView) view.findViewById(R.id.item_summary)).setText(app.packageName);
    }
}
