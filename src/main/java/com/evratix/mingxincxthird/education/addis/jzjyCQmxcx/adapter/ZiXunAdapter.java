/*
 * Supplies a view pager with its pages from a list of fragments given by the caller. Position i
 * shows list element i, and the page count follows the size of the list.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per news category tab.
 */
public class ZiXunAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> list;

    public ZiXunAdapter(FragmentManager fm, List<? extends Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager never asks getItem for a page.
        return list == null ? 0 : list.size();
    }
}
