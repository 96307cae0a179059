/*
 * Shows a news list under a collapsing header and loads it once for each view that is created.
 * onCreateView binds the views and sets the scroll listener. When a connection is found, it
 * attaches an adapter over newsItems and calls ws_GetNewsDetails. That method posts to get-news on
 * this view's Volley queue, and its listener appends one map per JSON object and notifies the
 * adapter. The queue is stopped in onDestroyView.
 */
package com.nordavan.pp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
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
import com.nispok.snackbar.Snackbar;
import com.nordavan.pp.adapter.FragmentNews_Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_News extends Fragment {

	ListView newsList;
	ProgressDialog progressDialog;
	Context context;
	FragmentNews_Adapter newsAdapter;
	LinearLayout newsLayout;
	LinearLayout textLayout;
	View header;
	RequestQueue requestQueue;
	/**
	 * The same list object is held by newsAdapter; rows are added here and then announced with
	 * notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> newsItems;
	private ImageView heroImageView;
	ConnectionDetector connectionDetector;
	private TextView stickyView;
	private View stickyViewSpacer;

	boolean isConnected = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_list_news, container, false);
		newsList = (ListView) view.findViewById(R.id.list_news);
		newsLayout = (LinearLayout) view.findViewById(R.id.ll_news);
		textLayout = (LinearLayout) view.findViewById(R.id.ll_text);
		heroImageView = (ImageView) view.findViewById(R.id.heroImageView);
		stickyView = (TextView) view.findViewById(R.id.stickyView);

		context = getActivity();

		requestQueue = Volley.newRequestQueue(context);

		newsItems = new ArrayList<HashMap<String, String>>();

		connectionDetector = new ConnectionDetector(context);

		isConnected = connectionDetector.isConnectingToInternet();

		// Records this screen's value in the shared position that the other fragments also write.
		Appconstants.Frag_Current_Position = 6;


		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_swipe);
		newsLayout.startAnimation(animation);

		header = inflater.inflate(R.layout.list_header, null);
		stickyViewSpacer = header.findViewById(R.id.stickyViewPlaceholder);
		newsList.addHeaderView(header);

		// Uses the same header math as the feed screen. While the header is first visible, ll_news
		// shows only at offset 0, and the sticky title is clamped at 0. The hero image moves at
		// half the scroll, so a topY of -80 puts it at -40.
		newsList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (newsList.getFirstVisiblePosition() == 0) {
					View firstChild = newsList.getChildAt(0);
					int topY = 0;
					if (firstChild != null) {
						topY = firstChild.getTop();
						if (topY == 0) {
							newsLayout.setVisibility(View.VISIBLE);
						} else {
							newsLayout.setVisibility(View.GONE);
						}
					}

					int heroTopY = stickyViewSpacer.getTop();
					stickyView.setY(Math.max(0, heroTopY + topY));
					heroImageView.setY(topY * 0.5f);
				}
			}
		});

		// When offline, no adapter is attached and no request is made.
		if (isConnected) {
			newsAdapter = new FragmentNews_Adapter(context, newsItems);
			newsList.setAdapter(newsAdapter);

			ws_GetNewsDetails();
		} else {
			Snackbar.with(context).text("No Network Connection").show(getActivity());
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		Appconstants.WHICH_FRAGMENT = "Fragment_News";
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requestQueue.stop();
	}




	/**
	 * Needs newsAdapter set first, because the listener notifies it. It shows a cancelable spinner
	 * and sends a userGroup form field plus two headers. Rows are appended without clearing, so
	 * each call adds to the list.
	 */
	public void ws_GetNewsDetails() {


		progressDialog = new ProgressDialog(context, R.style.MyTheme);
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

		String url = Appconstants.URL + "get-news?_format=json";

		StringRequest postRequest = new StringRequest(Request.Method.POST,
				url,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// Dismissed first, so the spinner closes even when parsing fails.
						progressDialog.dismiss();
						try {
							// An empty body adds no rows, but the adapter is still notified below.
							if (response.length() != 0) {


								JSONArray jsonArray = new JSONArray(response);

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);

										HashMap<String, String> map = new HashMap<String, String>();

										// Every key is required here: getString throws
										// JSONException for a missing key. That stops the loop at
										// that object and shows the toast, while rows added
										// earlier stay. Numbers come back as their text, so 12
										// becomes "12".
										map.put("id", jsonObject.getString("id"));
										map.put("title", jsonObject.getString("title"));
										map.put("body", jsonObject.getString("body"));
										map.put("slug", jsonObject.getString("slug"));
										map.put("image", jsonObject.getString("image"));
										map.put("epochDate", jsonObject.getString("epochDate"));
										map.put("like_count", jsonObject.getString("like_count"));
										map.put("comment_count", jsonObject.getString("comment_count"));

											newsItems.add(map);

										newsAdapter.notifyDataSetChanged();

								}
							}
							newsAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "Try Again Later", Toast.LENGTH_SHORT).show();
						}
					}
				},
				new Response.ErrorListener() {
					// A request failure closes the spinner and shows a toast; newsItems is left
					// unchanged.
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						Toast.makeText(context, "Try Again Later", Toast.LENGTH_SHORT).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> param = new HashMap<String, String>();
				param.put("userGroup", "YOUR_USER_GROUP");
				return param;
			}

			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("apiKey", "YOUR_API_KEY");
				headers.put("celebId", "YOUR_CELEB_ID");
				return headers;
			}
		};

		requestQueue.add(postRequest);
	}


}
