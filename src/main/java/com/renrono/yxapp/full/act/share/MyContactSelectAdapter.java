/*
 * Lists friends on a share screen, grouped under the upper-case first letter of each friend's sort
 * letters, or '#' when there are none. A row tap reports its position with "CHOOSE". A row shows
 * its letter heading only when getPositionForSection finds that row first for its letter. The list
 * must therefore be sorted by letter for each letter to head one run. filter snapshots the
 * caller's list on first use and refills that same list from the snapshot each time.
 */
package com.renrono.yxapp.full.act.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends to share to, under the letter each one's name sorts by; a tap tells the listener the
 * row. getPositionForSection finds a letter's first friend (-1: none). filter narrows the caller's
 * own list to the friends whose note or name holds the words.
 */
public class MyContactSelectAdapter extends BaseAdapter {
    private final Context context;
    private final List<Contact> list;
    private final IMyContactSelectListener listener;
    /**
     * Snapshot of every friend, null until the first filter call.
     */
    private List<Contact> all;

    public interface IMyContactSelectListener {
        void onItemClick(int position, String action);
    }

    public MyContactSelectAdapter(Context context, List<Contact> list, IMyContactSelectListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    /**
     * Linear scan, called once for each row getView binds. The section is upper-cased first, so
     * 'a' and 'A' both find the first 'A' friend. Returns -1 when no friend has the letter.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            if (letter(list.get(i)) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    public void filter(String words) {
        if (all == null) {
            all = new ArrayList<Contact>(list);
        }
        list.clear();
        for (Contact c : all) {
            // Matches against the shown name (the note when there is one), case-sensitive; empty
            // words restore all friends.
            if (StringUtils.isEmpty(words) || name(c).contains(words)) {
                list.add(c);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Example: sort letters "zhang" give 'Z'; null or empty sort letters give '#'.
     */
    private static char letter(Contact c) {
        return StringUtils.isEmpty(c.getSortLetters()) ? '#' : Character.toUpperCase(c.getSortLetters().charAt(0));
    }

    private static String name(Contact c) {
        // A non-empty note wins, so a friend with a note is shown and searched only by that note.
        // The result is never null, so contains in filter can't throw.
        String nm = !StringUtils.isEmpty(c.getNote()) ? c.getNote() : c.getNm();
        return nm == null ? "" : nm;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_contact, parent, false);
        }
        Contact c = list.get(position);
        TextView tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
        tv_catalog.setText(String.valueOf(letter(c)));
        // Example: with rows lettered A, A, B, the headings show at positions 0 and 2 only; rows 1
        // and recycled rows get GONE.
        tv_catalog.setVisibility(getPositionForSection(letter(c)) == position ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(name(c));
        ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
        // With no picture URL the default head drawable is set, replacing any picture left on a
        // recycled row.
        if (StringUtils.isEmpty(c.getImg())) {
            iv_head.setImageResource(R.drawable.head_no);
        } else {
            ImageLoader.getInstance().displayImage(c.getImg(), iv_head, ImageUtil.getHeadFOptionsInstance());
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, "CHOOSE");
            }
        });
        return convertView;
    }
}
