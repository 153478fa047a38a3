/*
 * Binds a caller-owned list of frame bitmaps to a RecyclerView, giving the row at index choose the
 * selected look and passing taps to the listener set with setOnItemClickListener. The adapter does
 * not watch the list or the selection. After changing either, the caller calls setChoose and
 * notifyDataSetChanged so that rows redraw.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.tw;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.login.LoginUser;

import java.util.List;

public class ChangeVideoPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private MyApp mApp;
    private LoginUser user;
    private String myOpenId;
    private List<Bitmap> list = null;
    private ChangeVideoPicAdapter.OnItemOnClickListener addOnItemOnClickListener;
    private int choose;

    /**
     * Stores the caller's list reference itself, so getItemCount follows frames the activity adds
     * to it later.
     */
    public ChangeVideoPicAdapter(MyApp mApp, Context context, List<Bitmap> list, int choose) {
        this.mContext = context;
        this.mApp = mApp;
        this.user = UserProfileDao.getLoginUserInfo(mApp.db);
        this.list = list;
        this.choose = choose;
    }

    public void setChoose(int choose) {
        this.choose = choose;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ChangeVideoPicView picHolder = (ChangeVideoPicView) holder;
        // Only the row whose position equals choose is drawn as selected; a choose outside 0 to
        // size-1 highlights nothing.
        if (choose == position) {
            picHolder.fillData(mContext, list.get(position), true);
        } else {
            picHolder.fillData(mContext, list.get(position), false);
        }

        // Handlers are attached again on every bind and capture this bind's position, so a full
        // refresh keeps them matching the list. With no listener set, no handlers are attached.
        if (addOnItemOnClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addOnItemOnClickListener.onItemOnClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    addOnItemOnClickListener.onItemLongOnClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed, so the view's normal click
                    // also fires when the finger lifts.
                    return false;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same cover layout, in line with the single view type 0.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_video_change_cover, parent, false);
        RecyclerView.ViewHolder holder = new ChangeVideoPicView(view);
        return holder;
    }

    public void setOnItemClickListener(OnItemOnClickListener listener) {
        addOnItemOnClickListener = listener;
    }

    public interface OnItemOnClickListener {
        public void onItemOnClick(View view, int pos);

        public void onItemLongOnClick(View view, int position);
    }
}
