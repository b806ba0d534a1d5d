/*
 * Pages a caller-built list of fragments through FragmentStatePagerAdapter, keeping the list
 * object itself. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged makes
 * the pager drop and re-create all its pages.
 */
package com.lorrolio.uphoto.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class LargeFragmentsPagerAdapter extends FragmentStatePagerAdapter {

    public final List<Fragment> fragments;

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public LargeFragmentsPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, false);
    }

    public LargeFragmentsPagerAdapter(@NonNull FragmentManager fm, @NonNull List<Fragment> fragments, boolean setMaxLifecycle) {
        // Passing true limits only the current fragment to the resumed state; passing false uses
        // the setUserVisibleHint behavior.
        super(fm, setMaxLifecycle ? FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT : BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }
}
