// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.act.recomment.commentList;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.TsComment.TsComment;

import java.util.List;

public class TSCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public TSCommentAdapter(MyApp mApp, Context context, Activity act, List<TsComment> msgs) {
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
}
