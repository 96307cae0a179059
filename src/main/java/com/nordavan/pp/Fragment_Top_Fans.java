/*
 * Shows a list of top fans under the same parallax header as the other sections. The list is
 * filled from a POST to Appconstants.URL plus "get-top-fans?_format=json". onCreateView checks
 * connectivity once: only when connected does it set the adapter and send the request, and
 * otherwise it shows a snackbar and leaves the list without an adapter. The response handler turns
 * each entry of a JSON array into a string map, using "NA" for missing or null keys and reading
 * user details from a nested array. Each map is appended to fansList, which the adapter shares,
 * and the list is then refreshed. Each view gets its own request queue, which is stopped in
 * onDestroyView.
 */
package com.nordavan.pp;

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
import com.nordavan.pp.adapter.TopFransAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Top_Fans extends Fragment {
    /**
     * Set once in onCreateView and not checked again, so a connection lost later only shows up
     * through the request's error listener.
     */
    boolean connected=false;
    /*Connection Detector Class */
    ConnectionDetector connectionDetector;

    LinearLayout textLayout,liveStreamLayout;
    Context context;
    ListView listView;
    /**
     * One map per fan, shared by reference with TopFransAdapter. Each map has 13 keys: the eight
     * fan fields, plus user_id, name, epochDate, email and facebook_id taken from the nested user.
     */
    ArrayList<HashMap<String, String>> fansList;
    TopFransAdapter adapter;
    RequestQueue requestQueue;
    private ImageView heroImageView;
    private TextView stickyView;
    private View stickyViewSpacer,headerView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview= inflater.inflate(R.layout.frag_top_fans, container, false);
        context=getActivity();
        textLayout= (LinearLayout)rootview.findViewById(R.id.ll_text);
        liveStreamLayout= (LinearLayout)rootview.findViewById(R.id.ll_liveStream);
        listView= (ListView)rootview.findViewById(R.id.list_liveStream);
        heroImageView=(ImageView)rootview. findViewById(R.id.heroImageView);
        stickyView=(TextView)rootview.findViewById(R.id.stickyView);

        connectionDetector=new ConnectionDetector(context);
        connected=ConnectionDetector.isConnectingToInternet();
        requestQueue= Volley.newRequestQueue(context);
        fansList=new ArrayList<>();

        // Same shared field as the other sections; Fragment_Swipe uses 7 to pick its page for this
        // screen.
        Appconstants.Frag_Current_Position=7;
        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.left_swipe);
        liveStreamLayout.startAnimation(slide);

        headerView=inflater.inflate(R.layout.list_header, null);
        stickyViewSpacer = headerView.findViewById(R.id.stickyViewPlaceholder);
        listView.addHeaderView(headerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if(listView.getFirstVisiblePosition() == 0) {

                    // Get top most view which is a header.
                    View firstChild = listView.getChildAt(0);
                    int topY = 0;

                    if (firstChild != null) {
                        topY = firstChild.getTop();

                        if (topY == 0)
                        {
                            liveStreamLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            liveStreamLayout.setVisibility(View.GONE);
                        }
                    }

                    // Header spacer y offset relative to top of the list header.
                    int heroSpacerY = stickyViewSpacer.getTop();

                    // Keep the sticky view at or below the top of the list.
                    stickyView.setY(Math.max(0, heroSpacerY + topY));


                    // Start parallax effect
                    heroImageView.setY(topY * 0.5f);



                }

            }

        });

        // When offline, adapter stays null and no request is sent, so the response handler that
        // calls adapter.notifyDataSetChanged never runs.
        if (connected){
            adapter=new TopFransAdapter(context,fansList);
            listView.setAdapter(adapter);
            ws_getTopFans();
        }else{
            Snackbar.with(context)
                    .text("No Network Connection")
                    .show(getActivity());
        }

        return rootview;

    }
    public void ws_getTopFans(){
        // The endpoint is appended with no separator, so any trailing slash has to come from
        // Appconstants.URL.
        String url=Appconstants.URL+"get-top-fans?_format=json";
        // Volley delivers onResponse and onErrorResponse on the main thread, which lets the
        // handlers change the adapter's list and refresh it directly.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body has to be a top-level JSON array; an object or plain text throws
                    // here and goes straight to the catch, so no rows are added.
                    JSONArray jsonArray=new JSONArray(response);
                    // Rows are appended to fansList, not swapped in, so a second call on the same
                    // view would list every fan twice.
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        HashMap<String,String>fanHashmap=new HashMap<>();
                        // Checking isNull sends a JSON null to "NA"; getString alone would store
                        // the text "null". getString also turns numbers into text, so id 42 is
                        // stored as "42".
                        if(jsonObject.has("id") && !jsonObject.isNull("id")) {
                            fanHashmap.put("id", jsonObject.getString("id"));
                        }else{
                            fanHashmap.put("id", "NA");
                        }
                        if(jsonObject.has("title") && !jsonObject.isNull("title")) {
                            fanHashmap.put("title", jsonObject.getString("title"));
                        }else{
                            fanHashmap.put("title", "NA");
                        }
                        if(jsonObject.has("winning_date") && !jsonObject.isNull("winning_date")) {
                            fanHashmap.put("winning_date", jsonObject.getString("winning_date"));
                        }else{
                            fanHashmap.put("winning_date", "NA");
                        }
                        if(jsonObject.has("published") && !jsonObject.isNull("published")) {
                            fanHashmap.put("published", jsonObject.getString("published"));
                        }else{
                            fanHashmap.put("published", "NA");
                        }
                        if(jsonObject.has("created_at") && !jsonObject.isNull("created_at")) {
                            fanHashmap.put("created_at", jsonObject.getString("created_at"));
                        }else{
                            fanHashmap.put("created_at", "NA");
                        }
                        if(jsonObject.has("updated_at") && !jsonObject.isNull("updated_at")) {
                            fanHashmap.put("updated_at", jsonObject.getString("updated_at"));
                        }else{
                            fanHashmap.put("updated_at", "NA");
                        }
                        if(jsonObject.has("created_by") && !jsonObject.isNull("created_by")) {
                            fanHashmap.put("created_by", jsonObject.getString("created_by"));
                        }else{
                            fanHashmap.put("created_by", "NA");
                        }
                        if(jsonObject.has("updated_by") && !jsonObject.isNull("updated_by")) {
                            fanHashmap.put("updated_by", jsonObject.getString("updated_by"));
                        }else{
                            fanHashmap.put("updated_by", "NA");
                        }
                        // Only the first object of the "user" array is read. A missing, non-array
                        // or empty "user" leaves the user's fields "NA".
                        JSONArray userArray= jsonObject.optJSONArray("user");
                        JSONObject userObject= userArray != null && userArray.optJSONObject(0) != null ? userArray.optJSONObject(0) : new JSONObject();
                        // The user's "id" is stored as "user_id", so it does not overwrite the fan
                        // entry's own "id".
                        if(userObject.has("id") && !userObject.isNull("id")) {
                            fanHashmap.put("user_id", userObject.getString("id"));
                        }else{
                            fanHashmap.put("user_id", "NA");
                        }
                        if(userObject.has("name") && !userObject.isNull("name")) {
                            fanHashmap.put("name", userObject.getString("name"));
                        }else{
                            fanHashmap.put("name", "NA");
                        }
                        if(userObject.has("epochDate") && !userObject.isNull("epochDate")) {
                            fanHashmap.put("epochDate", userObject.getString("epochDate"));
                        }else{
                            fanHashmap.put("epochDate", "NA");
                        }
                        if(userObject.has("email") && !userObject.isNull("email")) {
                            fanHashmap.put("email", userObject.getString("email"));
                        }else{
                            fanHashmap.put("email", "NA");
                        }
                        if(userObject.has("facebook_id") && !userObject.isNull("facebook_id")) {
                            fanHashmap.put("facebook_id", userObject.getString("facebook_id"));
                        }else{
                            fanHashmap.put("facebook_id", "NA");
                        }
                        // Each map is added only after all 13 keys are filled, so the adapter
                        // never sees a partial map.
                        fansList.add(fanHashmap);
                    }
                    // Called once after the loop, so the list redraws once for the whole response.
                    adapter.notifyDataSetChanged();

                }catch(Exception e){
                    // Rows read before a malformed entry are shown.
                    adapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing is retried, and the list keeps whatever rows it already has.
                Toast.makeText(context, "Try Again Later", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("userGroup","YOUR_USER_GROUP");
                params.put("celebId","YOUR_CELEB_ID");

                return params;}



        };
        // Sending is asynchronous, so onCreateView returns with an empty list and the rows arrive
        // later in onResponse.
        requestQueue.add(stringRequest);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view made has its own queue; its threads end with the view.
        requestQueue.stop();
    }

}
