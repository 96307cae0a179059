/*
 * Reuses Fragment_Myprofile's entire view and behaviour, then hides the profile section once the
 * parent has built it, so only the rest, including the language spinner, stays visible.
 */
package com.nordavan.pp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "App Settings" page of Fragment_Settings: the app's one setting, the language, through
 * Fragment_Myprofile's own spinner, without the profile part.
 */
public class Settings extends Fragment_Myprofile {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// This depends on the parent's layout containing R.id.profile_info. If it does not,
		// findViewById returns null and this line throws.
		rootView.findViewById(R.id.profile_info).setVisibility(View.GONE);
		return rootView;
	}
}
