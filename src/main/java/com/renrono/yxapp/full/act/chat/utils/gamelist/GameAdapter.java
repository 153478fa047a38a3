// SKELETON: placeholder until chatB lands the real class
package com.renrono.yxapp.full.act.chat.utils.gamelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public GameAdapter(Context context, List<Map<String, String>> funcExt) {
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
