/*
 * Serves a fixed list of fragments to a ViewPager and records the tag the FragmentManager gives
 * each page, so that getItemPosition can tell which fragments it has already placed. The
 * constructor flag chooses between resuming only the current fragment and the visible-hint
 * behaviour.
 */
package com.lorrolio.uphoto.ui.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class SmallFragmentsPagerAdapter extends FragmentPagerAdapter {

    // 当前Fragment集合
    public final List<Fragment> fragments;
    // Fragment的标记
    public SparseArray<String/* 标记 */> fragmentTags = new SparseArray<>();

    public SmallFragmentsPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments, boolean useMaxLifecycle) {
        super(fm, useMaxLifecycle ? FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT : FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    /**
     * Left empty, so fragments are never detached when their page leaves the pager's range and
     * they stay in the FragmentManager.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID comes from the fragment instance's identity hash, not its position, so a new
        // fragment at the same position gets its own ID.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(@NonNull Object o) {
        Fragment fragment = (Fragment) o;
        // Fragments whose tag was recorded get the base result; any other fragment is reported as
        // gone.
        if (fragmentTags.indexOfValue(fragment.getTag()) > -1) {
            return super.getItemPosition(o);
        }
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        String tag = f.getTag();
        // Each position keeps only its latest tag, which replaces any older tag at that position.
        fragmentTags.put(position, tag);
        return f;
    }

}
