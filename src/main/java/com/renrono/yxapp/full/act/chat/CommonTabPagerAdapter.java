/*
 * Gives a view pager a fixed number of pages, with titles taken from the given list, and asks the
 * listener for each page's fragment.
 */
package com.renrono.yxapp.full.act.chat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The tabs of the live room: the host (TabPagerListener) builds the fragment of each position.
 */
public class CommonTabPagerAdapter extends FragmentPagerAdapter {

    public interface TabPagerListener {
        Fragment getFragment(int position);
    }

    private final int count;
    private final List<String> titles;
    /**
     * Must be set before the pager first asks for a page, since getItem calls it without a check.
     */
    private TabPagerListener listener;

    public CommonTabPagerAdapter(FragmentManager fm, int count, List<String> titles, Context context) {
        super(fm);
        this.count = count;
        this.titles = titles;
    }

    public void setListener(TabPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return listener.getFragment(position);
    }

    @Override
    public int getCount() {
        // Fixed at construction; titles must hold at least this many entries, because getPageTitle
        // reads titles by position.
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
