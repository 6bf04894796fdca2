package com.raltadex.test;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the reading test: the content and answer-card pages of ReadActivity, and one answer
 * page a question inside ReadContentFragment. The list is filled before the pager asks for a page.
 */
public class ReadAdapter extends FragmentPagerAdapter {

    /**
     * The list is used as given, and positions index it directly. A change to it needs
     * notifyDataSetChanged.
     */
    private final List<Fragment> mFragments;

    public ReadAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
