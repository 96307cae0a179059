/*
 * Shows a feed list under a collapsing header, with a walkthrough overlay and a notifications
 * dialog. onCreateView binds the views and loads the saved user details from "MyPrefs" into
 * Appconstants. It then wires the click and scroll listeners and, when a connection is found,
 * attaches an adapter over feedItems before calling ws_getFeeds. ws_getFeeds posts to get-feeds on
 * this view's Volley queue, and its listener fills feedItems in place, so the adapter has to be
 * set before the request is queued. The fragment is also the overlay's click listener: onClick
 * steps a counter through four targets, and on the fifth click it stores the walkthrough as done.
 */
package com.nordavan.pp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.nispok.snackbar.Snackbar;
import com.nordavan.pp.adapter.Frag_MyLifeNotifiyAdapter;
import com.nordavan.pp.adapter.Fragment_home_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_MyLife extends Fragment implements View.OnClickListener {



	/**
	 * Shown by ws_getFeeds and dismissed by both its success and error listeners.
	 */
	ProgressDialog progressDialog;
	Context context;
	private ListView list_mylife;
	Frag_MyLifeNotifiyAdapter notifyAdapter;
	Fragment_home_adapter homeAdapter;
	/**
	 * The same list object is handed to homeAdapter, so rows are appended here and then announced
	 * with notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> feedItems;
	RequestQueue requestQueue;
	ConnectionDetector connectionDetector;
	private TextView stickyView;
	ImageView swipeLeftView,swipeRightView;
	private ImageView heroImageView;
	private View stickyViewSpacer;
	LinearLayout mylifeLayout;
	private TextView notify_mylife,recent_mylife;
	View header;
	boolean isConnected = false;
	/**
	 * Rebuilt on every tap of notify_mylife, so the dialog always lists exactly one drawable.
	 */
	ArrayList<Integer> notifyImages;

	private ShowcaseView showcaseView;

	/**
	 * Walkthrough step index: onClick reads it and then adds one, so values 0 to 3 pick a target
	 * and 4 ends the walkthrough.
	 */
	private int countshow=0;

	Boolean showHints = true;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		((AppCompatActivity) getActivity()).getSupportActionBar().hide();
		View rootView = inflater.inflate(R.layout.fragment_mylife, container, false);

		context = getActivity();

		list_mylife = (ListView) rootView.findViewById(R.id.list_mylife);

		mylifeLayout = (LinearLayout) rootView.findViewById(R.id.ll_mylife);

		heroImageView = (ImageView) rootView.findViewById(R.id.heroImageView);

		stickyView = (TextView) rootView.findViewById(R.id.stickyView);

		recent_mylife = (TextView) rootView.findViewById(R.id.recent_mylife);

		notify_mylife = (TextView) rootView.findViewById(R.id.notify_mylife);

		swipeLeftView = (ImageView) rootView.findViewById(R.id.swipe_left);

		swipeRightView = (ImageView) rootView.findViewById(R.id.swipe_right);

		requestQueue = Volley.newRequestQueue(context);

		feedItems = new ArrayList<HashMap<String, String>>();

		connectionDetector = new ConnectionDetector(context);

		isConnected = connectionDetector.isConnectingToInternet();

		Appconstants.SHAREDPREFERENCE = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

		Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();

		// The stored "sp_mylife" flag reads false when the key was never written, and onClick
		// writes false after the last step, so the overlay is only built while a true value is
		// stored.
		Appconstants.UNIQUE_SHOWCASEKEY_MYLIFE=Appconstants.SHAREDPREFERENCE.getBoolean("sp_mylife",false);
		// Only the feed page that the pager shows builds the walkthrough: not one made off screen,
		// nor one that the fragment manager restores from saved state after a rotation.
		if (Appconstants.UNIQUE_SHOWCASEKEY_MYLIFE && getUserVisibleHint() && savedInstanceState == null) {
			showcaseView = new ShowcaseView.Builder(getActivity()).setOnClickListener(this).build();
		}
		// Records this page's value in the shared Appconstants position; the other screens write
		// their own values to the same field.
		Appconstants.Frag_Current_Position = 0;

		// Copies the saved user name and mail into Appconstants; both default to an empty string,
		// which Fragment_Myprofile treats as no signed-in user.
		Appconstants.SHAREDPREFERENCE = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();
		Appconstants.USER_NAME = Appconstants.SHAREDPREFERENCE.getString("fb_username", "");
		Appconstants.USER_MAILID = Appconstants.SHAREDPREFERENCE.getString("fb_mailid", "");



		recent_mylife.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Marks the video screen as the caller in IntegrationCheck, then starts the player
				// with a fixed id in the "vii" extra.
				Appconstants.IntegrationCheck ="Fragment_Video";

				Intent i = new Intent (context,CustomPlayerControlActivity.class);
				i.putExtra("vii","FFuSbsd-xoA");
				context.startActivity(i);
			}
		});



		list_mylife.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {


			}
		});

		notify_mylife.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new dialog is built on each tap, with a one-item list and a back image that
				// dismisses it.
				final Dialog dialog = new Dialog(context, android.R.style.DeviceDefault_Light_ButtonBar);
				dialog.setContentView(R.layout.mylife_notification);

				ListView list=(ListView)dialog.findViewById(R.id.notify_mylifelist);

				notifyImages = new ArrayList<>();
				notifyImages.add(R.drawable.bioimg);
				notifyAdapter = new Frag_MyLifeNotifiyAdapter(context, notifyImages);
				list.setAdapter(notifyAdapter);

				ImageView img=(ImageView)dialog.findViewById(R.id.imgBack);

				dialog.show();
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}
		});

		// Plays the left_swipe animation on the top layout each time the view is created.
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_swipe);
		mylifeLayout.startAnimation(animation);

		// The header's placeholder gives the scroll listener the position at which the sticky
		// title should sit.
		header = inflater.inflate(R.layout.list_header, null);
		stickyViewSpacer = header.findViewById(R.id.stickyViewPlaceholder);
		list_mylife.addHeaderView(header);

		list_mylife.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Acts only while the header row is the first visible item. topY is the header's
				// offset from the list top: 0 at rest, and negative as the list scrolls up. The
				// top layout shows only at exactly 0. The title follows the placeholder but stops
				// at 0, and the hero image moves at half speed: with the placeholder at 300 and
				// topY at -120, the title sits at 180 and the image at -60.
				if (list_mylife.getFirstVisiblePosition() == 0) {
					View firstChild = list_mylife.getChildAt(0);
					// Stays 0 when the list has no child yet, so the title is then placed from the
					// placeholder alone.
					int topY = 0;
					if (firstChild != null) {
						topY = firstChild.getTop();
						if (topY == 0) {
							mylifeLayout.setVisibility(View.VISIBLE);
						} else {
							mylifeLayout.setVisibility(View.GONE);
						}
					}

					int heroTopY = stickyViewSpacer.getTop();
					stickyView.setY(Math.max(0, heroTopY + topY));
					heroImageView.setY(topY * 0.5f);
				}

			}
		});

		// When offline, no adapter is set and no request is sent; only a snackbar is shown, and
		// this fragment does not try again.
		if (isConnected) {
			homeAdapter = new Fragment_home_adapter(context, feedItems);
			list_mylife.setAdapter(homeAdapter);

			ws_getFeeds();
		} else {
			Snackbar.with(context).text("No Network Connection").show(getActivity());
		}

		return rootView;
	}
	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each view made has its own queue; its threads end with the view.
		requestQueue.stop();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so WHICH_FRAGMENT names whichever of these fragments started most
		// recently.
		Appconstants.WHICH_FRAGMENT = "Fragment_MyLife";
	}



	/**
	 * Posts to get-feeds with a limit of 30, a userGroup form field and two headers, and shows a
	 * cancelable spinner until a reply or an error arrives. homeAdapter must already be set,
	 * because the success listener notifies it. Rows are appended without clearing feedItems, so a
	 * second call adds a second copy of the feed.
	 */
	public void ws_getFeeds() {

		progressDialog = new ProgressDialog(context, R.style.MyTheme);
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

		String url = Appconstants.URL + "get-feeds?_format=json&limit=30";

		StringRequest postRequest = new StringRequest(Request.Method.POST,
				url,
				new Response.Listener<String>() {
					@RequiresApi(api = Build.VERSION_CODES.KITKAT)
					@Override
					public void onResponse(String response) {

						try {
							// Dismissed before parsing, so the spinner closes even when the body
							// is not a JSON array.
							if (progressDialog != null) {
								progressDialog.dismiss();
							}

							// The body must be a top-level JSON array. Any exception is caught
							// below and only logged, so the user sees no message and the list
							// keeps the rows added before the failure.
							JSONArray jsonArray = new JSONArray(response);

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();

								// Each field is copied as text, with "NA" written when the key is
								// absent or JSON null; for example {"id":5,"title":null} gives id
								// "5" and title "NA".
								if (jsonObject.has("id") && !jsonObject.isNull("id")) {
									map.put("id", jsonObject.getString("id"));
								} else {
									map.put("id", "NA");
								}
								if (jsonObject.has("title") && !jsonObject.isNull("title")) {
									map.put("title", jsonObject.getString("title"));
								} else {
									map.put("title", "NA");
								}
								if (jsonObject.has("body") && !jsonObject.isNull("body")) {
									map.put("body", jsonObject.getString("body"));
								} else {
									map.put("body", "NA");
								}
								if (jsonObject.has("type") && !jsonObject.isNull("type")) {
									map.put("type", jsonObject.getString("type"));
								} else {
									map.put("type", "NA");
								}
								if (jsonObject.has("published") && !jsonObject.isNull("published")) {
									map.put("published", jsonObject.getString("published"));
								} else {
									map.put("published", "NA");
								}
								// picture gets no "NA" default: when it is absent or null, the map
								// has no picture key at all.
								if (jsonObject.has("picture") && !jsonObject.isNull("picture")) {
									map.put("picture", jsonObject.getString("picture"));
								}

								if (jsonObject.has("v_id") && !jsonObject.isNull("v_id")) {
									map.put("v_id", jsonObject.getString("v_id"));
								} else {
									map.put("v_id", "NA");
								}
								if (jsonObject.has("like_count") && !jsonObject.isNull("like_count")) {
									map.put("like_count", jsonObject.getString("like_count"));
								} else {
									map.put("like_count", "NA");
								}
								if (jsonObject.has("comment_count") && !jsonObject.isNull("comment_count")) {
									map.put("comment_count", jsonObject.getString("comment_count"));
								} else {
									map.put("comment_count", "NA");
								}

								if (jsonObject.has("epochDate") && !jsonObject.isNull("epochDate")) {
									map.put("epochDate", jsonObject.getString("epochDate"));
								} else {
									map.put("epochDate", "NA");
								}
								feedItems.add(map);

								// The adapter is notified after each row and once more after the
								// loop, which also covers an empty array.
								homeAdapter.notifyDataSetChanged();
							}
							homeAdapter.notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or server error closes the spinner and shows a short toast;
						// feedItems is left unchanged.
						progressDialog.dismiss();
						Toast.makeText(context, "Try Again Later", Toast.LENGTH_SHORT).show();
					}
				}) {

			// The POST form body holds a single userGroup field.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> MyData = new HashMap<String, String>();
				MyData.put("userGroup", "YOUR_USER_GROUP");
				return MyData;
			}
			@Override public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("apiKey", "YOUR_API_KEY");
				headers.put("celebId", "YOUR_CELEB_ID");
				return headers;
			}
		};

		requestQueue.add(postRequest);
	}

	/**
	 * Handles clicks on the walkthrough overlay. Steps 0 to 3 move the highlight to the menu
	 * button, the left arrow, the right arrow and the swipe-up view, in that order. Step 4 stores
	 * false under "sp_mylife", then hides the overlay and both swipe arrows. Any later click
	 * matches no case and only raises the counter.
	 */
	@Override
	public void onClick(View view) {

		switch (countshow)
		{
			case 0:
				showcaseView.setTarget(new ViewTarget(R.id.open_nav, getActivity ()));
				showcaseView.setContentTitle("Open Menu");
				showcaseView.setContentText("");

				break;
			case 1:
				showcaseView.setTarget(new ViewTarget(R.id.swipe_left, getActivity ()));
				showcaseView.setContentTitle("Swipe Left");
				showcaseView.setContentText("");

				break;
			case 2:
				showcaseView.setTarget(new ViewTarget(R.id.swipe_right, getActivity ()));
				showcaseView.setContentTitle("Swipe Right");
				showcaseView.setContentText("");

				break;
			case 3:
				showcaseView.setTarget(new ViewTarget(R.id.swipe_up, getActivity ()));
				showcaseView.setContentTitle("Swipe Up");
				showcaseView.setContentText("");

				break;
			case 4:
				Appconstants.SHAREDPREFERENCE_EDITOR.putBoolean("sp_mylife", false);
				// commit writes synchronously, so the flag is saved before the overlay is hidden.
				Appconstants.SHAREDPREFERENCE_EDITOR.commit();

				showcaseView.hide();
				swipeLeftView.setVisibility(View.GONE);
				swipeRightView.setVisibility(View.GONE);
				break;
		}
		countshow++;
	}
}
