/*
 * Gives a ViewPager a fixed list of fragments and an optional titles list indexed by the same
 * position. getCount follows the fragments list only, so a titles list, when given, must be at
 * least as long.
 */
package cn.beldarix.baseframe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面列表, 可带标题
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;
    private final List<String> titles;

    public FragmentAdapter(FragmentManager manager, List<? extends Fragment> fragments) {
        this(manager, fragments, null);
    }

    public FragmentAdapter(FragmentManager manager, List<? extends Fragment> fragments, List<String> titles) {
        super(manager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Needs a non-null list that allows set, from the three-argument constructor;
     * notifyDataSetChanged makes the pager read the titles again.
     */
    public void setPageTitle(int position, String title) {
        titles.set(position, title);
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles.get(position);
    }
}
