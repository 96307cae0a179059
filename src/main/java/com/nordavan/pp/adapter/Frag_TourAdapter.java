/*
 * Shows a list of tours, each row with an uncached image, a time and a title, and opens a
 * full-screen photo dialog when a row's image is tapped. getView binds the row and creates the
 * Volley queue on its first call. The image click handler builds the dialog's TourAdapter over a
 * new list, stores the tapped row's id in placeId and then calls ws_getTourAlbumid. That method
 * POSTs to the get-places endpoint for placeId and fills the captured list from the JSON array
 * reply, refreshing the dialog's list as it goes. The fields currentItem, placeId, albumPhotos and
 * tourAdapter are shared by binding, clicks and requests, so each click overwrites them for the
 * next request.
 */
package com.nordavan.pp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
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
import com.nordavan.pp.Appconstants;
import com.nordavan.pp.R;
import com.nordavan.pp.ScalableImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each tour is a map: the row reads its image, epochDate and title keys, and a click reads its id
 * key.
 */
public class Frag_TourAdapter extends BaseAdapter {
    LayoutInflater inflater;

    Context context;
    TourAdapter tourAdapter;
    /**
     * A new one is made for each album request, and the response handler dismisses it if it is
     * set.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the views of the row bound most recently; each getView call replaces it.
     */
    ViewHolder holder;
    RequestQueue requestQueue;

    boolean enabled = true;
    /**
     * Id of the tour whose photos are requested; the image click sets it just before
     * ws_getTourAlbumid puts it into the URL.
     */
    String placeId;

    ArrayList<HashMap<String, String>> tourList;
    ArrayList<HashMap<String, String>> albumPhotos;
    /**
     * Map of the row last bound or clicked; because it is shared, a click reads its own position
     * again rather than relying on this field.
     */
    HashMap<String, String> currentItem;

    public Frag_TourAdapter(Context context, ArrayList<HashMap<String, String>> tourList) {

        this.context = context;
        this.tourList = tourList;
    }

    @Override
    public int getCount() {
        // One row per tour map; an empty list gives an empty view.
        return tourList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer, not the tour map, so callers who need row data must
        // index tourList themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        inflater = LayoutInflater.from(context);
        // A new row is inflated on every call and the recycled view is ignored, so the holder is
        // rebuilt each time instead of being read from a tag.
        view = inflater.inflate(R.layout.row_list_tour_frag, null);
        holder = new ViewHolder();

        holder.tourImage = (ScalableImageView) view.findViewById(R.id.tour_image);
        holder.likeIcon = (ImageView) view.findViewById(R.id.iv_like);
        holder.commentIcon = (ImageView) view.findViewById(R.id.iv_comment);
        holder.uploadIcon = (ImageView) view.findViewById(R.id.iv_upload);
        holder.detailsLayout = (LinearLayout) view.findViewById(R.id.ll_details);
        holder.timeText = (TextView) view.findViewById(R.id.txt_time);
        holder.dislikeIcon = (ImageView) view.findViewById(R.id.iv_dislike);
        holder.titleText = (TextView) view.findViewById(R.id.txt_title);

        currentItem = tourList.get(position);

        // ws_getTourAlbumid adds its request to this field, so getView must have run at least once
        // before that method is called. The queue is made on the first bind only.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        // The URL is IMAGE_BASE_STRING followed by the item's image value; memory and network
        // caching are off, so every bind fetches the image again and shows the placeholder until
        // it arrives.
        Picasso.with(context).load(Appconstants.IMAGE_BASE_STRING + currentItem.get("image")).noFade()
                .placeholder(R.drawable.mylife_default).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE).into(holder.tourImage);
        holder.timeText.setText(currentItem.get("epochDate"));
        holder.titleText.setText(currentItem.get("title"));

        holder.tourImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog holds the album list, a back arrow and a fixed heading.
                final Dialog dialog = new Dialog(context, android.R.style.DeviceDefault_Light_ButtonBar);
                dialog.setContentView(R.layout.photo_album_dialog);

                // A fresh list per dialog keeps photos from an earlier dialog out. The request
                // keeps albumPhotos and tourAdapter as they are when it is sent, so both fields
                // must be set before that.
                albumPhotos = new ArrayList<>();
                ListView photoAlbumList = (ListView) dialog.findViewById(R.id.photo_album_view);

                tourAdapter = new TourAdapter(context, albumPhotos);
                photoAlbumList.setAdapter(tourAdapter);
                // Read again by position, because currentItem may now belong to a row bound after
                // this one; the id taken here chooses the album that is requested.
                currentItem = tourList.get(position);
                placeId = currentItem.get("id");

                ws_getTourAlbumid();

                ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);

                TextView txtDialogText = (TextView) dialog.findViewById(R.id.dialog_text);
                txtDialogText.setText("TRAVEL PHOTOS");

                dialog.show();
                // The back arrow only dismisses the dialog; a request still in flight can finish
                // afterwards and fill the closed dialog's list.
                imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
                });

            }
        });

        return view;
    }

    /**
     * Requires the context to be an Activity, because it is cast to one to set pan mode on its
     * window before InputMethodManager forces the soft keyboard on.
     */
    public void showInputMethod() {
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Precondition: the caller has set placeId, albumPhotos and tourAdapter, and getView has
     * created requestQueue. For placeId 42 the URL is Appconstants.URL followed by
     * get-places/42?_format=json.
     */
    public void ws_getTourAlbumid() {
        progressDialog = new ProgressDialog(context, R.style.MyTheme);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String url = Appconstants.URL + "get-places/" + placeId + "?_format=json";
        // A late response fills the dialog that sent the request, not one opened since.
        final ArrayList<HashMap<String, String>> photos = albumPhotos;
        final TourAdapter adapter = tourAdapter;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(String response) {
                try {

                    // Dismissed before parsing, so the spinner goes away even when the body turns
                    // out to be bad.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // The body must be a JSON array of objects. Each object needs id, title,
                    // like_count, comment_count, epochDate and image. A missing key or bad JSON
                    // throws and is caught below with a "Try Again Later" toast, and any items
                    // added before the failure stay in the list.
                    JSONArray responseArray = new JSONArray(response);
                    for (int i = 0; i < responseArray.length(); i++) {

                        JSONObject object = responseArray.getJSONObject(i);
                        HashMap<String, String> photo = new HashMap<>();
                        // Keys are stored with a place_ prefix, so any code that reads these photo
                        // maps must use those names, not the reply's names.
                        photo.put("place_id", object.getString("id"));
                        photo.put("place_title", object.getString("title"));
                        photo.put("place_like_count", object.getString("like_count"));
                        photo.put("place_comment_count", object.getString("comment_count"));
                        photo.put("place_epochDate", object.getString("epochDate"));
                        photo.put("place_image", object.getString("image"));

                        photos.add(photo);
                        // Notifying after each item lets rows appear as they are parsed; the call
                        // after the loop also covers an empty array.
                        adapter.notifyDataSetChanged();
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(context, "Try Again Later", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error leaves the dialog's list empty and only shows a toast.
                Toast.makeText(context, "Try Again Later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These values are sent as the form body of the POST.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userGroup", "YOUR_USER_GROUP");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // These headers are sent with every album request.
                Map<String, String> headers = new HashMap<>();
                headers.put("apiKey", "YOUR_API_KEY");
                headers.put("celebId", "YOUR_CELEB_ID");
                return headers;
            }
        };

        requestQueue.add(stringRequest);

    }

    /**
     * Non-static inner class that caches the views found in one row layout.
     */
    public class ViewHolder {
        ScalableImageView tourImage;
        ImageView likeIcon;
        ImageView commentIcon;
        ImageView uploadIcon;
        ImageView dislikeIcon;
        TextView timeText;
        TextView titleText;
        LinearLayout detailsLayout;
    }
}
