/*
 * Hosts two tabs, My Profile and App Settings, over a ViewPager whose pages come from
 * FragmentSettingAdapter. The adapter receives the tab count, here 2, so there is one page per
 * tab. The two listeners keep the pair in step: swiping the pager moves the selected tab, and
 * tapping a tab moves the pager.
 */
package com.nordavan.pp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordavan.pp.adapter.FragmentSettingAdapter;

public class Fragment_Settings extends Fragment {


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.frag_settingsmy, container, false);


		final TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
		tabLayout.addTab(tabLayout.newTab().setText("My Profile"));
		tabLayout.addTab(tabLayout.newTab().setText("App Settings"));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		// Records this screen's value in the shared position field.
		Appconstants.Frag_Current_Position = 15;

		final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		// Uses the child fragment manager because the pages live inside this fragment.
		final FragmentSettingAdapter adapter = new FragmentSettingAdapter
				(getChildFragmentManager(), tabLayout.getTabCount());



		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});



		return rootView;
	}



}
