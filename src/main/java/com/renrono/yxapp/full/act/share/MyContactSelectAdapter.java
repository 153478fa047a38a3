// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renrono.yxapp.full.model.contacts.Contact;

import java.util.List;

public class MyContactSelectAdapter extends BaseAdapter {
    public MyContactSelectAdapter(Context context, List<Contact> list, IMyContactSelectListener listener) {
    }

    public int getPositionForSection(int section) {
        return 0;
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

    public interface IMyContactSelectListener {
        void onItemClick(int position, String action);
    }
}
