/*
 * Lists chats on a share screen, each row showing the chat's icon and name. A row tap reports its
 * position to the listener with the action "CHOOSE". The adapter works on the caller's list in
 * place. The first filter call snapshots that list into all, and every later filter refills the
 * caller's list from the snapshot, so positions index the narrowed rows.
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
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The chats to share to, each its icon and name; a tap tells the listener the row. filter narrows
 * the caller's own list to the chats whose name holds the words, so positions stay the caller's.
 */
public class MyChatAdapter extends BaseAdapter {
    private final Context context;
    private final List<SyLR> list;
    private final IMyChatListener listener;
    /**
     * The full chat list, null until the first filter call; filtering always starts from this
     * snapshot, never from the already narrowed list.
     */
    private List<SyLR> all;

    public interface IMyChatListener {
        void onItemClick(int position, String action);
    }

    public MyChatAdapter(Context context, List<SyLR> list, IMyChatListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    /**
     * Empty words (per StringUtils.isEmpty) bring back every chat. Otherwise the match is a
     * case-sensitive substring test on the name, and chats with no name are skipped. Example: with
     * chats "Trip", "Team" and "trip2", the words "Tri" keep only "Trip".
     */
    public void filter(String words) {
        if (all == null) {
            all = new ArrayList<SyLR>(list);
        }
        list.clear();
        for (SyLR gp : all) {
            if (StringUtils.isEmpty(words) || (gp.getNm() != null && gp.getNm().contains(words))) {
                list.add(gp);
            }
        }
        notifyDataSetChanged();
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
        // The id is just the position, so it changes whenever filter narrows the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a reused view is rebound in full, including a new click listener
        // holding this position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_chat, parent, false);
        }
        SyLR gp = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(gp.getNm());
        ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
        // With no icon URL the default head drawable is set, which also clears a picture left on a
        // recycled row.
        if (StringUtils.isEmpty(gp.getIco())) {
            iv_head.setImageResource(R.drawable.head_no);
        } else {
            ImageLoader.getInstance().displayImage(gp.getIco(), iv_head, ImageUtil.getHeadFOptionsInstance());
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
