// SKELETON: placeholder until contact lands the real class
package com.renrono.yxapp.full.act.follow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.group.SyLR;

import java.util.List;

public class FollowGpListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public FollowGpListAdapter(MyApp mApp, Context context, List<SyLR> list) {
    }

    public void setOnItemClickListener(OnItemOnClickListener listener) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public interface OnItemOnClickListener {
        void onItemOnClick(View view, int pos);

        void onItemLongOnClick(View view, int pos);
    }
}
