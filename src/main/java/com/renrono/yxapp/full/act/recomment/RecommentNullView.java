/*
 * Placeholder row holder for the recommendation list: it only looks up its separator view, and
 * fillData binds nothing.
 */
package com.renrono.yxapp.full.act.recomment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrono.yxapp.full.R;

public class RecommentNullView extends RecyclerView.ViewHolder {

    public View v_line_s;

    public RecommentNullView(View v) {
        super(v);
        v_line_s = v.findViewById(R.id.v_line_s);
    }

    public void fillData(){

    }
}
