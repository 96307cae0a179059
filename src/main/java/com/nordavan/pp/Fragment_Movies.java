package com.nordavan.pp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nispok.snackbar.Snackbar;
import com.nordavan.pp.adapter.FragMoviewGalleryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Movies page: the API's videos through FragMoviewGalleryAdapter, whose rows open ExoPlayerCustom.
 */
public class Fragment_Movies extends Fragment {

    ArrayList<HashMap<String, String>> movieItems = new ArrayList<HashMap<String, String>>();
    FragMoviewGalleryAdapter movieAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movies, container, false);
        if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
            movieAdapter = new FragMoviewGalleryAdapter(getActivity(), movieItems);
            ((ListView) view.findViewById(R.id.list_movies)).setAdapter(movieAdapter);
            ws_GetMovies();
        } else {
            Snackbar.with(getActivity()).text("No Network Connection").show(getActivity());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Appconstants.WHICH_FRAGMENT = "Fragment_Movies";
    }

    public void ws_GetMovies() {
        StringRequest getMovies = new StringRequest(Request.Method.POST, Appconstants.URL + "get-videos?_format=json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray movieArray = new JSONArray(response);
                    for (int i = 0; i < movieArray.length(); i++) {
                        JSONObject jsonObject = movieArray.getJSONObject(i);
                        HashMap<String, String> movie = new HashMap<>();
                        movie.put("title", jsonObject.getString("title"));
                        movie.put("description", jsonObject.getString("description"));
                        movie.put("like_count", jsonObject.getString("like_count"));
                        movie.put("embed", jsonObject.getString("embed"));
                        movieItems.add(movie);
                    }
                    movieAdapter.notifyDataSetChanged();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("userGroup", "YOUR_USER_GROUP");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("apiKey", "YOUR_API_KEY");
                headers.put("celebId", "YOUR_CELEB_ID");
                return headers;
            }
        };
        Volley.newRequestQueue(getActivity()).add(getMovies);
    }
}
