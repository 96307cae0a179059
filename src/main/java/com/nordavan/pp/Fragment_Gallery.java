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
import com.nordavan.pp.adapter.Frag_PhotoAlbum_list_Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Photos tab. It requests the photo list each time the view is created, but only when a network
 * connection is found, and shows it through Frag_PhotoAlbum_list_Adapter.
 */
public class Fragment_Gallery extends Fragment {

    ListView photoListView;
    Context context;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    ArrayList<HashMap<String, String>> photoItems;
    Frag_PhotoAlbum_list_Adapter photoAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        context = getActivity();
        photoListView = (ListView) view.findViewById(R.id.list_gallery);
        requestQueue = Volley.newRequestQueue(context);
        photoItems = new ArrayList<HashMap<String, String>>();

        if (new ConnectionDetector(context).isConnectingToInternet()) {
            photoAdapter = new Frag_PhotoAlbum_list_Adapter(context, photoItems);
            photoListView.setAdapter(photoAdapter);
            ws_GetPhotoDetails();
        } else {
            Snackbar.with(context).text("No Network Connection").show(getActivity());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Appconstants.WHICH_FRAGMENT = "Fragment_Gallery";
    }

    //  WebService call to Get Photo Details
    public void ws_GetPhotoDetails() {
        progressDialog = new ProgressDialog(context, R.style.MyTheme);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        String Url = Appconstants.URL + "get-photos?_format=json";

        StringRequest getPhotoItems = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONArray photoArray = new JSONArray(response);
                    for (int i = 0; i < photoArray.length(); i++) {
                        JSONObject jsonObject = photoArray.getJSONObject(i);
                        HashMap<String, String> photo_details = new HashMap<>();
                        for (String key : new String[]{"id", "image", "slug", "title", "epochDate", "like_count", "comment_count"}) {
                            photo_details.put(key, jsonObject.getString(key));
                        }
                        photoItems.add(photo_details);
                    }
                    photoAdapter.notifyDataSetChanged();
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
                Map<String, String> photo_param = new HashMap<String, String>();
                photo_param.put("userGroup", "YOUR_USER_GROUP");
                return photo_param;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("apiKey", "YOUR_API_KEY");
                headers.put("celebId", "YOUR_CELEB_ID");
                return headers;
            }
        };
        requestQueue.add(getPhotoItems);
    }
}
