package com.nordavan.pp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nispok.snackbar.Snackbar;
import com.nordavan.pp.adapter.Frag_TourAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tours tab. It requests the place list each time the view is created, but only when a network
 * connection is found, and shows it through Frag_TourAdapter.
 */
public class Fragmnet_Tour extends Fragment {

    ListView tourListView;
    Context context;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    ArrayList<HashMap<String, String>> placeItems;
    Frag_TourAdapter tourAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour, container, false);
        context = getActivity();
        tourListView = (ListView) view.findViewById(R.id.list_tour);
        requestQueue = Volley.newRequestQueue(context);
        placeItems = new ArrayList<HashMap<String, String>>();

        if (new ConnectionDetector(context).isConnectingToInternet()) {
            tourAdapter = new Frag_TourAdapter(context, placeItems);
            tourListView.setAdapter(tourAdapter);
            ws_GetPlaceDetails();
        } else {
            Snackbar.with(context).text("No Network Connection").show(getActivity());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Appconstants.WHICH_FRAGMENT = "Fragmnet_Tour";
    }

    //  WebService call to Get Place Details
    public void ws_GetPlaceDetails() {
        progressDialog = new ProgressDialog(context, R.style.MyTheme);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        String Url = Appconstants.URL + "get-places?_format=json";

        StringRequest getPlaceItems = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONArray placeArray = new JSONArray(response);
                    for (int i = 0; i < placeArray.length(); i++) {
                        JSONObject jsonObject = placeArray.getJSONObject(i);
                        HashMap<String, String> place_details = new HashMap<>();
                        for (String key : new String[]{"id", "title", "image", "epochDate"}) {
                            place_details.put(key, jsonObject.getString(key));
                        }
                        placeItems.add(place_details);
                    }
                    tourAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> place_param = new HashMap<String, String>();
                place_param.put("userGroup", "YOUR_USER_GROUP");
                return place_param;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("apiKey", "YOUR_API_KEY");
                headers.put("celebId", "YOUR_CELEB_ID");
                return headers;
            }
        };
        requestQueue.add(getPlaceItems);
    }
}
