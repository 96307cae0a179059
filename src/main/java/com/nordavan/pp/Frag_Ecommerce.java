/*
 * Shows a product list. When the view is created, it checks connectivity; if connected, it binds
 * Frag_EcommerceAdapter to productList and fetches a JSON array of products, adding each one's
 * title and slug before refreshing the adapter. Without a connection it shows a Snackbar, and no
 * adapter is set. A list header with a placeholder drives a scroll effect: the sticky title tracks
 * the placeholder, the hero image moves at half speed, and ecommerceLayout is visible only at the
 * very top. The request queue is created with the view and stopped in onDestroyView.
 */
package com.nordavan.pp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.nispok.snackbar.Snackbar;
import com.nordavan.pp.adapter.Frag_EcommerceAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_Ecommerce extends Fragment {

    Context activity;

    ListView listView;

    LinearLayout ecommerceLayout;

    private ImageView heroImageView;

    private TextView stickyView;

    RequestQueue requestQueue;

    private View stickyViewSpacer;

    ConnectionDetector connectionDetector;

    /**
     * Read once in onCreateView and not rechecked later.
     */
    boolean connected = false;

    Frag_EcommerceAdapter adapter;

    ProgressDialog progressDialog;

    View headerView;

    /**
     * Shared with the adapter; responses only append to it, and each onCreateView starts a new
     * empty list.
     */
    ArrayList<HashMap<String, String>> productList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View viewGroup = inflater.inflate(R.layout.frag_ecommerce, container, false);

        activity = getActivity();

        listView = (ListView) viewGroup.findViewById(R.id.list_ecommerce);

        ecommerceLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_ecommerce);

        heroImageView = (ImageView) viewGroup.findViewById(R.id.heroImageView);

        stickyView = (TextView) viewGroup.findViewById(R.id.stickyView);



        // A new queue for each created view, which onDestroyView stops.
        requestQueue = Volley.newRequestQueue(getActivity());
        productList = new ArrayList<HashMap<String, String>>();


        connectionDetector = new ConnectionDetector(activity);
        connected = ConnectionDetector.isConnectingToInternet();


        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_swipe);
        ecommerceLayout.startAnimation(animation);
        Appconstants.Frag_Current_Position = 8;

        // The header is added before setAdapter and becomes list position 0, so row positions in
        // the list are one above indexes in productList.
        headerView = inflater.inflate(R.layout.list_header, null);
        stickyViewSpacer = headerView.findViewById(R.id.stickyViewPlaceholder);

        listView.addHeaderView(headerView);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {

                // Runs only while the header is the first visible row; once it scrolls off, the
                // views keep their last positions. topY is the header's top, which is 0 at rest
                // and negative when scrolled. For example, with the spacer at 200 and a scroll of
                // 40, topY is -40, the layout is hidden, the title sits at 160 and the hero image
                // at -20. Past a scroll of 200 the title stays pinned at 0.
                if (listView.getFirstVisiblePosition() == 0) {
                    View firstChild = listView.getChildAt(0);
                    int topY = 0;
                    // Without a child, topY stays 0, so the title sits at the spacer's top and the
                    // hero image at 0.
                    if (firstChild != null) {
                        topY = firstChild.getTop();

                        if (topY == 0)
                            ecommerceLayout.setVisibility(View.VISIBLE);
                        else
                            ecommerceLayout.setVisibility(View.GONE);
                    }

                    // Parallax: sticky title follows the header placeholder, hero image moves at half speed
                    int heroTopY = stickyViewSpacer.getTop();
                    stickyView.setY(Math.max(0, heroTopY + topY));

                    heroImageView.setY(topY * 0.5f);
                }
            }
        });

        // The adapter is only attached when connected, so the offline list shows just its header.
        if (connected) {
            adapter = new Frag_EcommerceAdapter(activity, productList);
            listView.setAdapter(adapter);
            ws_EcommerceDetails();
        } else {
            Snackbar.with(getContext())
                    .text("No Network Connection")
                    .show(getActivity());
        }


        return viewGroup;
    }

    @Override
    public void onStart() {
        super.onStart();
        Appconstants.WHICH_FRAGMENT = "Frag_Ecommerce";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue's dispatchers, so requests still queued are not processed after the view
        // is gone.
        requestQueue.stop();
    }

    public void ws_EcommerceDetails() {

        // Cancelable, so back can dismiss the spinner; both the response and error listeners also
        // dismiss it.
        progressDialog = new ProgressDialog(activity, R.style.MyTheme);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        String url_ecommerce_list = Appconstants.URL + "get-products?_format=json";


        Log.d("uj", "url under " + url_ecommerce_list);

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url_ecommerce_list,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("uj", "response " + response);
                        progressDialog.dismiss();

                        try {

                            // An empty array skips the loop, but notifyDataSetChanged still runs.
                            if (response.length() != 0) {
                                for (int i = 0; i < response.length(); i++) {
                                    // getString throws when title or slug is missing. Products
                                    // added before the failing element stay in productList, but
                                    // the notifyDataSetChanged below is then skipped.
                                    JSONObject productObject = response.getJSONObject(i);
                                    HashMap<String, String> productDetails = new HashMap<>();
                                    productDetails.put("title", productObject.getString("title"));
                                    productDetails.put("slug", productObject.getString("slug"));
                                    Log.d("uj", "frag " + productObject.getString("slug") + " " + productObject.getString("title"));
                                    productList.add(productDetails);
                                }

                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure dismisses the spinner and shows a toast; nothing is retried.
                progressDialog.dismiss();
                Toast.makeText(activity, "Try Again Later", Toast.LENGTH_SHORT).show();

                NetworkResponse networkResponse = error.networkResponse;

                if (networkResponse != null) {
                    try {

                        int statusCode = networkResponse.statusCode;
                    } catch (Exception jsonException) {

                    }

                }

                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }

            }
        });

        // Volley runs the request in the background and calls the listeners on the main thread.
        requestQueue.add(req);

    }
}
