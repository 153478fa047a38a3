// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.publicfunc.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class TripImageGridAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
