/*
 * Each view creation makes a fresh comment list and adapter, binds them to list_comment and sends
 * a GET to get-comments for the current NODE_ID. The response fills the list and refreshes the
 * adapter once.
 */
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.nordavan.pp.adapter.Frag_CommentList_Adapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comments page: lists the comments of the current post (Appconstants.NODE_ID) from get-comments.
 */
public class Fragment_Comment extends Fragment {

    /**
     * The same list object the adapter holds; the response appends to it, and a new view replaces
     * both.
     */
    ArrayList<HashMap<String, String>> comments;
    Frag_CommentList_Adapter commentAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_comment, container, false);
        comments = new ArrayList<HashMap<String, String>>();
        commentAdapter = new Frag_CommentList_Adapter(getActivity(), comments);
        ((ListView) view.findViewById(R.id.list_comment)).setAdapter(commentAdapter);
        // NODE_ID is read when the view is made, so it must be set before this page opens.
        ws_CommentDetails(Appconstants.NODE_ID);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Appconstants.WHICH_FRAGMENT = "Fragment_Comment";
    }

    public void ws_CommentDetails(String node_id) {
        // Appconstants.URL must end in a slash; the node id becomes the last path segment before
        // ?_format=json.
        String url = Appconstants.URL + "get-comments/" + node_id + "?_format=json";
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        // Each element must hold body and a user object with name and facebook_id;
                        // a missing one throws JSONException, which ends the loop before the
                        // refresh.
                        JSONObject user = jsonObject.getJSONObject("user");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("body", jsonObject.getString("body"));
                        map.put("name", user.getString("name"));
                        map.put("facebook_id", user.getString("facebook_id"));
                        comments.add(map);
                    }
                    // The refresh runs once, after every comment has been added.
                    commentAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Each call builds a new queue for this single request.
        Volley.newRequestQueue(getActivity()).add(request);
    }
}
