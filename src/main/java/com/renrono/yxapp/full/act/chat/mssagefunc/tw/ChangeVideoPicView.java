/*
 * Holds one thumbnail ImageView and shows a frame bitmap in it, switching between two color
 * resources as the background to mark whether the frame is the selected one.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.tw;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.renrono.yxapp.full.R;

public class ChangeVideoPicView extends RecyclerView.ViewHolder {
    private ImageView imageView;

    public ChangeVideoPicView(View view) {
        super(view);
        imageView = (ImageView) view.findViewById(R.id.iv_chooose_pic);
    }

    public void fillData(Context context, Bitmap bitmap, boolean choose) {
        imageView.setImageBitmap(bitmap);

        if (choose) {
            imageView.setBackgroundColor(context.getResources().getColor(R.color.color_0074D1));
        } else {
            imageView.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }
    }
}
