/*
 * Shows one text cell per given title and marks the cell at the selected index with both the
 * selected state and a colour; setSelected redraws every cell.
 */
package com.renrono.yxapp.full.act.chat.send;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrono.yxapp.full.R;

/**
 * The tabs over the composer's button pages; the selected one is highlighted.
 */
public class MsgTypeGridAdapter extends BaseAdapter {
    private final Context context;
    private final String[] types;
    /**
     * Starts at 0, so the first tab is highlighted until setSelected is called; an index outside
     * the array highlights nothing.
     */
    private int selected;

    public MsgTypeGridAdapter(Context context, String[] types) {
        this.context = context;
        this.types = types;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.length;
    }

    @Override
    public Object getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell; the selected state and colour are set on every bind so a reused
        // cell does not keep an old highlight.
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_msg_type, parent, false));
        tv.setText(types[position]);
        tv.setSelected(position == selected);
        tv.setTextColor(context.getResources().getColor(position == selected ? R.color.chat_tab_selected : R.color.chat_tab_normal));
        return tv;
    }
}
