/*
 * Fetches the list of videos from a web service and shows it in a list that sits under a parallax
 * header. onCreateView builds the views and the scroll effect, then checks connectivity once. Only
 * when a connection is present does it attach the adapter and call ws_GetVideoDetails. That method
 * posts a Volley request whose response is parsed into maps appended to videoItems. Because the
 * adapter holds the same list, the new rows appear once it is notified. The request queue lives
 * with the view and is stopped in onDestroyView.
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
import com.nordavan.pp.adapter.FragVideoGallery_Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Video extends Fragment {

    ListView videoListView;
    Context context;
    LinearLayout videoLayout;
    private TextView stickyView;
    private ImageView heroImageView;
    View stickyViewSpacer,headerView;
    ConnectionDetector connectionDetector;
    boolean isConnected = false;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    /**
     * Each map holds one video's fields under fixed string keys, and the adapter reads this very
     * list, so rows are added by appending here and notifying the adapter.
     */
    ArrayList<HashMap<String, String>> videoItems;
    FragVideoGallery_Adapter videoAdapter;
    private TextView notify_video;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        context = getActivity();
        videoListView = (ListView) view.findViewById(R.id.list_video);
        videoLayout = (LinearLayout) view.findViewById(R.id.ll_video);
        heroImageView = (ImageView) view.findViewById(R.id.heroImageView);
        stickyView = (TextView) view.findViewById(R.id.stickyView);
        notify_video  =(TextView)view.findViewById(R.id.notify_video);

        connectionDetector = new ConnectionDetector(context);
        // Connectivity is sampled only here; the fragment never checks it again, so a connection
        // gained later is not picked up until the view is rebuilt.
        isConnected = connectionDetector.isConnectingToInternet();

        Animation animationLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.left_swipe);
        videoLayout.startAnimation(animationLeft);

        requestQueue = Volley.newRequestQueue(context);
        videoItems = new ArrayList<HashMap<String, String>>();
        // Stores 2 in a shared static so other code can tell which page is showing.
        Appconstants.Frag_Current_Position = 2;

        notify_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Video", Toast.LENGTH_SHORT).show();
            }
        });

        // The header is inflated without a parent, and its placeholder child marks the spot the
        // sticky title tracks while scrolling.
        headerView = inflater.inflate(R.layout.list_header, null);
        stickyViewSpacer = headerView.findViewById(R.id.stickyViewPlaceholder);
        videoListView.addHeaderView(headerView);
        videoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Work is done only while the header (row 0) is on screen, so once it scrolls away
                // the sticky title and hero image keep their last positions.
                if (videoListView.getFirstVisiblePosition() == 0) {
                    View firstChild = videoListView.getChildAt(0);
                    int topY = 0;
                    if (firstChild != null) {
                        // topY is the header's top edge: 0 at rest and negative as the list
                        // scrolls up.
                        topY = firstChild.getTop();
                        // The animated layout shows only when the header is exactly at the top, so
                        // any scroll at all hides it.
                        if (topY == 0) {
                            videoLayout.setVisibility(View.VISIBLE);
                        } else {
                            videoLayout.setVisibility(View.GONE);
                        }
                    }
                    int heroTopY = stickyViewSpacer.getTop();
                    // The title follows the placeholder but is clamped at 0 so it pins to the top.
                    // For example, with the placeholder at 300 and topY -120 it sits at 180, and
                    // with topY -400 it sits at max(0, -100) = 0.
                    stickyView.setY(Math.max(0, heroTopY + topY));
                    // The hero image moves at half the scroll speed, so topY -120 puts it at -60,
                    // which gives the parallax effect.
                    heroImageView.setY(topY * 0.5f);
                }
            }
        });


        // Without a connection no adapter is set and no request is sent, so the list holds only
        // the header and a snackbar explains why.
        if (isConnected) {
            videoAdapter = new FragVideoGallery_Adapter(context, videoItems);
            videoListView.setAdapter(videoAdapter);
            ws_GetVideoDetails();
        } else {
            Snackbar.with(context)
                    .text("No Network Connection")
                    .show(getActivity()); // Activty, where it is designed to appear
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Appconstants.WHICH_FRAGMENT = "Fragment_Video";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue halts its dispatchers so queued requests are not processed after the
        // view is gone; a new queue is made when the view is rebuilt.
        requestQueue.stop();
    }

//  WebService call to Get Video Details
    public void ws_GetVideoDetails() {
        // The spinner is shown before the request goes out, and both the success and error
        // listeners dismiss it. Being cancelable, it can be closed by the user while the request
        // still runs.
        progressDialog = new ProgressDialog(context, R.style.MyTheme);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // The endpoint path and the JSON format flag are appended to the shared base URL.
        String Url = Appconstants.URL + "get-videos?_format=json";

        // Volley calls both listeners on the main thread, which is why they can touch the dialog,
        // toast and adapter directly.
        StringRequest getVideoItems = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // The body must be a top-level JSON array. getString throws if any object
                    // lacks one of the listed keys, which ends the loop: earlier items stay in
                    // videoItems, but notifyDataSetChanged is skipped.
                    JSONArray videoArray = new JSONArray(response);
                    for (int i = 0; i < videoArray.length(); i++) {
                        JSONObject jsonObject = videoArray.getJSONObject(i);

                        HashMap<String, String> video_details = new HashMap<>();

                        video_details.put("id", jsonObject.getString("id"));
                        video_details.put("title", jsonObject.getString("title"));
                        video_details.put("description", jsonObject.getString("description"));
                        video_details.put("like_count", jsonObject.getString("like_count"));
                        video_details.put("comment_count", jsonObject.getString("comment_count"));
                        video_details.put("embed", jsonObject.getString("embed"));
                        // The same id value is stored a second time under the "vid" key.
                        video_details.put("vid", jsonObject.getString("id"));
                        video_details.put("epochDate", jsonObject.getString("epochDate"));
                        video_details.put("player_type", jsonObject.getString("player_type"));
                        video_details.put("image", jsonObject.getString("image"));
                        // Items are appended, so calling this method again adds a second copy of
                        // each video instead of replacing the list.
                        videoItems.add(video_details);

                    }
                    videoAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // On failure only a toast is shown, and videoItems is left as it was.
                Toast.makeText(context, "Try Again Later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These values are sent form-encoded as the POST body.
                Map<String, String> video_param = new HashMap<String, String>();
                video_param.put("userGroup", "YOUR_USER_GROUP");
                return video_param;
            }

            @Override
            public Map<String, String> getHeaders() {
                // These headers are attached each time Volley sends this request.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("apiKey", "YOUR_API_KEY");
                headers.put("celebId", "YOUR_CELEB_ID");
                return headers;
            }

        };
        requestQueue.add(getVideoItems);
    }
}
