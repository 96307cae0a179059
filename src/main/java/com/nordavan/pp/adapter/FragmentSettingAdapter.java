/*
 * Supplies the pages of a settings pager: position 0 is a profile fragment and position 1 is a
 * Settings fragment, and the caller fixes the page count.
 */
package com.nordavan.pp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nordavan.pp.Fragment_Myprofile;
import com.nordavan.pp.Settings;

public class FragmentSettingAdapter extends FragmentStatePagerAdapter {

    /**
     * Should be at most 2, because getItem returns null for any position beyond 1.
     */
    int pageCount;

    public FragmentSettingAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentStatePagerAdapter calls this again whenever it recreates a page, so each call
        // builds a fresh instance.
        Fragment frag = null;
        switch (position) {
            case 0:
                frag = new Fragment_Myprofile();
                break;
            case 1:
                frag = new Settings();
                break;
            default:
                break;

        }
        return frag;
    }
}
