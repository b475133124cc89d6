/*
 * Reuses ProcessListAdapter's inflating and row recycling and overrides only bindView, so each row
 * of the given layout shows a LeftMenuItem's icon resource and title.
 */
package com.calnevio.battery.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.battery.adapter.ProcessListAdapter;
import com.calnevio.battery.bean.LeftMenuItem;
import com.doctor.power.saver.battery.R;

import java.util.List;

/**
 * The drawer's menu: an icon and a title a row.
 */
class LeftMenuAdapter extends ProcessListAdapter {

    LeftMenuAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    protected void bindView(View view, Object item) {
        // Every item must be a LeftMenuItem; any other type throws ClassCastException when its row
        // is bound.
        LeftMenuItem menuItem = (LeftMenuItem) item;
        ((ImageView) view.findViewById(R.id.item_icon)).setImageResource(menuItem.iconId);
        ((TextView) view.findViewById(R.id.item_title)).setText(menuItem.title);
    }
}
