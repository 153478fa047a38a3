/*
 * Binds the friend search results, but keeps no pick state of its own. On each bind the check mark
 * asks the activity's isSelected for the contact's oid, and a tap calls the activity's
 * selectOrCancel, so the activity owns the picks. The list is kept as passed in, so the activity
 * changes it and calls notifyDataSetChanged to redraw.
 */
package com.renrono.yxapp.full.act.chat.setting.gpsetting.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.List;

/**
 * Friends found by AddSearchContactAct: avatar, name and a check mark on the picked ones; a tap
 * picks or unpicks.
 */
public class AddContactSearchAdapter extends BaseAdapter {
    private final AddSearchContactAct act;
    /**
     * The caller's list itself, not a copy; positions follow whatever it holds at bind time.
     */
    private final List<Contact> list;

    public AddContactSearchAdapter(MyApp mApp, AddSearchContactAct act, List<Contact> list) {
        this.act = act;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row keeps its old content, so every field below is set on each bind,
            // including the mark and the click listener, or the row would show the previous
            // contact.
            view = LayoutInflater.from(act).inflate(R.layout.item_remove_mem, parent, false);
        }
        final Contact c = list.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(!StringUtils.isEmpty(c.getNote()) ? c.getNote() : c.getNm());
        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
        // An empty image address shows the default head instead of a load.
        if (StringUtils.isEmpty(c.getImg())) {
            iv_head.setImageResource(R.drawable.head_no);
        } else {
            ImageLoader.getInstance().displayImage(c.getImg(), iv_head, ImageUtil.getHeadFOptionsInstance());
        }
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_mark);
        iv_mark.setImageResource(R.drawable.chat_check);
        // INVISIBLE rather than GONE keeps the row layout the same whether or not it is picked.
        iv_mark.setVisibility(act.isSelected(c.getOid()) ? View.VISIBLE : View.INVISIBLE);
        // The listener is replaced on each bind so it carries the contact now shown in the row.
        view.findViewById(R.id.ll_contact_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.selectOrCancel(c);
            }
        });
        return view;
    }
}
