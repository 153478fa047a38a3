// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.act.publicfunc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
    public MyViewPagerAdapter(List<View> views, Context context) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return false;
    }
}
