// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.act.chat.send;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renrono.yxapp.full.model.group.MsgBtnState;

import java.util.List;

public class MsgBtnGridAdapter extends BaseAdapter {
    public MsgBtnGridAdapter(Context context, List<MsgBtnState> btns, SendMsgPushFmt spFmt) {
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
