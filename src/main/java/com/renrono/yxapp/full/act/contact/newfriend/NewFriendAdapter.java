// SKELETON: placeholder until contact lands the real class
package com.renrono.yxapp.full.act.contact.newfriend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.phonecontacts.PhoneContact;

import java.util.List;

public class NewFriendAdapter extends BaseAdapter {
    public NewFriendAdapter(MyApp mApp, Context context, List<PhoneContact> list, INewFriendListener listener) {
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

    public interface INewFriendListener {
        void onItemClick(int position, String action, String request);
    }
}
