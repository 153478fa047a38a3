/*
 * Adapts a list of button states to text cells on a composer page, handing each cell's label and
 * tap to the SendMsgPushFmt it was given. Subclasses override only name and click, which receive
 * the position so the button can be looked up elsewhere.
 */
package com.renrono.yxapp.full.act.chat.send;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.group.MsgBtnState;

import java.util.List;

/**
 * The message-type buttons of one composer page; null entries are blank cells that pad the grid.
 */
public class MsgBtnGridAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * May hold null entries; getCount counts them, so they take up cells.
     */
    protected final List<MsgBtnState> btns;
    protected final SendMsgPushFmt spFmt;

    public MsgBtnGridAdapter(Context context, List<MsgBtnState> btns, SendMsgPushFmt spFmt) {
        this.context = context;
        this.btns = btns;
        this.spFmt = spFmt;
    }

    @Override
    public int getCount() {
        return btns.size();
    }

    @Override
    public Object getItem(int position) {
        return btns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_msg_btn, parent, false));
        final MsgBtnState btn = btns.get(position);
        // A cell is also blank when no fragment was given, since name and click both need it; the
        // listener is cleared so a recycled cell does not keep an old action.
        if (btn == null || spFmt == null) {
            tv.setText("");
            tv.setVisibility(View.INVISIBLE);
            tv.setOnClickListener(null);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(name(position, btn));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(position, btn);
                }
            });
        }
        return tv;
    }

    /**
     * By default the label and the action go through the state itself, and the position is unused.
     */
    protected String name(int position, MsgBtnState btn) {
        return spFmt.btnName(btn);
    }

    protected void click(int position, MsgBtnState btn) {
        spFmt.clickBtn(btn);
    }
}
