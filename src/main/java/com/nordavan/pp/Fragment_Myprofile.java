/*
 * Shows the user's name, mail and picture, plus a spinner that picks one of two languages. The
 * name and mail are read from Appconstants, which Fragment_MyLife fills from saved preferences;
 * when the name is empty, the views are left as laid out. A spinner choice is stored both in
 * Appconstants.language_code and under "lng_code" in "MyPrefs". Either back image replaces the
 * content container with a new Fragment_Swipe.
 */
package com.nordavan.pp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Myprofile extends Fragment implements AdapterView.OnItemSelectedListener {

	Context context;
	ImageView userPicView,settingBackView,backView;
	TextView userNameView,userEmailView;

	Spinner languageSpinner;



	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_myprofile, container, false);

		context = getActivity();


		userNameView = (TextView)rootView.findViewById(R.id.user_name);

		userEmailView = (TextView)rootView.findViewById(R.id.user_email);

		userPicView =(ImageView) rootView.findViewById(R.id.user_pic);

		backView = (ImageView) rootView.findViewById(R.id.imgBack);

		settingBackView = (ImageView) rootView.findViewById(R.id.setting_back);

		languageSpinner = (Spinner) rootView.findViewById(R.id.spn_lng);

		languageSpinner.setOnItemSelectedListener(this);


		Appconstants.Frag_Current_Position = 9;

		// An empty name means no saved user, so nothing is loaded. The picture URL is built from
		// USER_PIC, and the memory and network cache policies are turned off, so each new view
		// fetches the image again.
		if (!Appconstants.USER_NAME.equals(""))
		{
			userNameView.setText(Appconstants.USER_NAME);
			userEmailView.setText(Appconstants.USER_MAILID);
			Picasso.with(context)
					.load("https://graph.facebook.com/" + Appconstants.USER_PIC + "/picture?type=large")
					.placeholder(R.drawable.ic_user)   // optional
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.networkPolicy(NetworkPolicy.NO_CACHE)
					.into(userPicView);
		}

		// The editor is assigned here so that onItemSelected has one to write with; it is the
		// shared Appconstants editor, not one owned by this fragment.
		Appconstants.SHAREDPREFERENCE = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();

		// List order fixes the codes: position 0 is English and position 1 is Hindi.
		List<String> list = new ArrayList<String>();
		list.add("English");
		list.add("हिंदी");

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		languageSpinner.setAdapter(dataAdapter);

		// language_code is used directly as the spinner position, so it must be 0 or 1 for this
		// two-item list.
		languageSpinner.setSelection(Appconstants.language_code);



		// Resets the shared position to 0 and swaps in a fresh Fragment_Swipe; nothing is added to
		// the back stack.
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Appconstants.Frag_Current_Position = 0;

				Fragment_Swipe frag = new Fragment_Swipe();
				FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.load_fragment, frag);
				ft.commit();
			}
		});

		// Does the same as the back image above.
		settingBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Appconstants.Frag_Current_Position = 0;

				Fragment_Swipe frag = new Fragment_Swipe();
				FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.load_fragment, frag);
				ft.commit();

			}
		});






		return rootView;
	}

	/**
	 * Positions 0 and 1 both store their index in memory and in preferences, with a synchronous
	 * commit; any other index does nothing.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

		String item = adapterView.getItemAtPosition(i).toString();

		switch (i) {
			case 0: {
				Appconstants.language_code = i;

				Appconstants.SHAREDPREFERENCE_EDITOR.putInt("lng_code", i);
				Appconstants.SHAREDPREFERENCE_EDITOR.commit();

				break;
			}
			case 1: {
				Appconstants.language_code =i;

				Appconstants.SHAREDPREFERENCE_EDITOR.putInt("lng_code", i);
				Appconstants.SHAREDPREFERENCE_EDITOR.commit();

			}
			break;
			default:
				break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	@Override
	public void onStart() {
		super.onStart();
		Appconstants.WHICH_FRAGMENT = "Fragment_Myprofile";
	}

}
