/*
 * Base for list pages that fetch one JSON array from the API and show it. onCreateView inflates
 * the subclass's layout and, only when online, builds the subclass's adapter over items, binds it
 * to the list view and sends the request. The response turns each array element into a map of the
 * constructor's keys, appends it to items and refreshes the adapter. A subclass supplies only the
 * layout and list ids, the path, the page name and newAdapter.
 */
package com.nordavan.pp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nispok.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page that lists what one API call answers, sent as its sibling pages send theirs (POST with
 * the userGroup field and the apiKey/celebId headers), when a network connection is found.
 * Each row keeps the given keys of its JSON object.
 */
public abstract class ApiListFragment extends Fragment {

    final int layout;
    final int listId;
    final String path;
    final String name;
    /**
     * JSON field names copied into every row map; each array element must carry all of them as
     * strings or values getString can convert.
     */
    final String[] keys;
    /**
     * The same list object the adapter is given; responses append to it and never clear it.
     */
    ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    BaseAdapter adapter;
    RequestQueue requestQueue;

    ApiListFragment(int layout, int listId, String path, String name, String... keys) {
        this.layout = layout;
        this.listId = listId;
        this.path = path;
        this.name = name;
        this.keys = keys;
    }

    abstract BaseAdapter newAdapter(Context context, ArrayList<HashMap<String, String>> items);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        // Each view gets its own queue, which onDestroyView stops.
        requestQueue = Volley.newRequestQueue(getActivity());
        // Offline, no adapter is built and no request is sent, so the list stays empty until the
        // view is made again.
        if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
            adapter = newAdapter(getActivity(), items);
            ((ListView) view.findViewById(listId)).setAdapter(adapter);
            ws_GetItems();
        } else {
            Snackbar.with(getActivity()).text("No Network Connection").show(getActivity());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records this page's name each time it starts, including on return from another screen.
        Appconstants.WHICH_FRAGMENT = name;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }

    public void ws_GetItems() {
        // Appconstants.URL must end in a slash, because path is appended to it directly, followed
        // by ?_format=json.
        StringRequest getItems = new StringRequest(Request.Method.POST, Appconstants.URL + path + "?_format=json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray itemArray = new JSONArray(response);
                    for (int i = 0; i < itemArray.length(); i++) {
                        JSONObject jsonObject = itemArray.getJSONObject(i);
                        HashMap<String, String> item = new HashMap<>();
                        for (String key : keys) {
                            // A missing key throws JSONException, which the catch turns into a
                            // stack trace, ending parsing for this response before the refresh.
                            item.put(key, jsonObject.getString(key));
                        }
                        items.add(item);
                    }
                    // The adapter is refreshed once, after all rows are in.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast shows; items keep whatever they held.
                Toast.makeText(getActivity(), "Try Again Later", Toast.LENGTH_SHORT).show();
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
        requestQueue.add(getItems);
    }
}
