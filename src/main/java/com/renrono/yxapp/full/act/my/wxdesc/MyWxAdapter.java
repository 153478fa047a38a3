// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.act.my.wxdesc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MyWxAdapter extends BaseAdapter {
    public MyWxAdapter(Context act, List<String> images, DisplayImageOptions options) {
    }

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
