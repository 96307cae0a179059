/*
 * Supplies the four pages of a swipeable pager and creates a new fragment for a position whenever
 * the pager asks for one. As a FragmentStatePagerAdapter, it lets pages that move far off screen
 * be destroyed, and getItem rebuilds them later.
 */
package com.nordavan.pp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.nordavan.pp.Fragment_Gallery;
import com.nordavan.pp.Fragment_MyLife;
import com.nordavan.pp.Fragment_Video;
import com.nordavan.pp.Fragmnet_Tour;

public class SwipeAdapter extends FragmentStatePagerAdapter {
	FragmentManager fragmentManager;
	int pageCount;

	public SwipeAdapter(FragmentManager fm) {
		super(fm);
	}

	public SwipeAdapter(FragmentManager fm, int pageCount) {
		super(fm);
		this.fragmentManager = fm;
		this.pageCount = pageCount;
	}

	@Override
	public int getCount() {
		// The count is always four, matching the cases in getItem; the pageCount field has no
		// effect on it.
		return 4;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position outside 0 to 3 would leave this null, but the pager never asks for one
		// while getCount returns 4.
		Fragment fragment = null;
		Log.d("uj","position adapter "+position);
		switch (position) {
			case 0:
				fragment = new Fragment_MyLife();
				break;
			case 1:
				fragment = new Fragment_Gallery();
				break;
			case 2:
				fragment = new Fragment_Video();
				break;
			case 3:
				fragment = new Fragmnet_Tour();
				break;
		}

		return fragment;
	}
}
