/*
 * Shows reply records as rows. Each row carries the replier's head picture, name, reply text and
 * time. The adapter reads the caller's list directly, so after changing that list the caller must
 * send a notify call for the rows to update. Rows are inflated from item_ts_comment, and Holder
 * looks up their views once.
 */
package com.renrono.yxapp.full.act.recomment.commentList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.TsComment.TsComment;
import com.renrono.yxapp.full.utils.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the reply list: the replier's head and name, the reply, its time.
 */
public class TSCommentAdapter extends RecyclerView.Adapter<TSCommentAdapter.Holder> {
    private final Context context;
    /**
     * The caller's own list, read by position on every bind; the adapter keeps no copy, so changes
     * to it show on the next bind.
     */
    private final List<TsComment> msgs;

    public TSCommentAdapter(MyApp app, TripShareCommentFmt act, Context context, List<TsComment> msgs) {
        this.context = context;
        this.msgs = msgs;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_ts_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TsComment c = msgs.get(position);
        // The head picture loads asynchronously through the shared ImageLoader with the head
        // display options.
        ImageLoader.getInstance().displayImage(c.getImg(), holder.iv_head, ImageUtil.getHeadFOptionsInstance());
        holder.tv_name.setText(c.getNm());
        holder.tv_txt.setText(c.getTxt());
        // A time of 0 or less shows empty text rather than the epoch. Otherwise Date takes the
        // value as milliseconds and formats it as two-digit month-day, then 24-hour hour:minute.
        holder.tv_time.setText(c.getLts() > 0
                ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(c.getLts())) : "");
    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }

    /**
     * Finds the four views once per inflated row, so binding a recycled row does no tree search.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView iv_head;
        final TextView tv_name, tv_txt, tv_time;

        Holder(View v) {
            super(v);
            iv_head = (ImageView) v.findViewById(R.id.iv_head);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_txt = (TextView) v.findViewById(R.id.tv_txt);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
        }
    }
}
