/*
 * Serves a fixed list of ready-built views as ViewPager pages. Each page's key object is the view
 * itself, so isViewFromObject compares by identity, and pages are only attached to and detached
 * from the container, never created here.
 */
package com.renrono.yxapp.full.act.publicfunc.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages made of ready views (the button grids of the composer).
 */
public class MyViewPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public MyViewPagerAdapter(List<View> views, Activity act) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        // A view that already has a parent is returned as it is, because addView on a child that
        // has a parent throws IllegalStateException.
        if (v.getParent() == null) {
            container.addView(v);
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
