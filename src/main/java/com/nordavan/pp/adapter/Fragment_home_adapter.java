/*
 * Binds each post map in a feed list to a row of a ListView and wires that row's buttons to
 * network calls, dialogs and other screens. getView inflates or recycles a row through ViewHolder,
 * reads the post's keys, and picks one of four layouts: video, picture, no media, or
 * advertisement. It then attaches listeners that capture the row's position and holder. Like,
 * unlike and comment actions send Volley requests through one queue that getView creates, and read
 * the node and user ids from the shared statics in Appconstants. Like and bookmark state are kept
 * as extra keys in each post map, so that state survives row recycling.
 */
package com.nordavan.pp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nispok.snackbar.Snackbar;
import com.nordavan.pp.Appconstants;
import com.nordavan.pp.CheckIntegration;
import com.nordavan.pp.CustomPlayerControlActivity;
import com.nordavan.pp.R;
import com.nordavan.pp.ScalableImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.vmax.android.ads.api.VmaxAdView;
import com.vmax.android.ads.common.VmaxAdListener;
import com.vmax.android.ads.exception.VmaxAdError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works on the caller's list in place. It adds "liked" and "bookmarked" keys to the maps and
 * removes them again, so the caller's list and this adapter share that state.
 */
public class Fragment_home_adapter extends BaseAdapter {

    /**
     * One map of string fields per post, held by reference. Every value getView reads must be
     * present for any row that is bound.
     */
    ArrayList<HashMap<String, String>> feeds;
    Context context;
    boolean enabled = true;
    /**
     * Shared by all rows. getView sets it to the row being bound. The like, unlike and comment
     * handlers set it again from their captured position before they use it, because a later bind
     * may have changed it by then.
     */
    HashMap<String, String> currentItem;
    /**
     * commentNodeId is set when a comment dialog opens and commentBody when Send is pressed. The
     * request's getParams and its error handler read commentBody only when they run, so a second
     * Send before the first request finishes changes the text both of them see.
     */
    String commentNodeId, commentBody;
    /**
     * Holds the input of the most recent comment dialog and is null until one has opened. The send
     * error handler writes into it.
     */
    EditText commentEditText = null;
    /**
     * Replaced on each like or unlike call. Each response handler dismisses whichever dialog the
     * field holds when the response arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Both are created anew each time the comment dialog opens. ws_CommentDetails clears and
     * refills comments and then notifies commentAdapter, so both must exist before it runs.
     */
    Frag_CommentList_Adapter commentAdapter;
    ArrayList<HashMap<String, String>> comments;
    RequestQueue requestQueue;


    /**
     * The context inflates rows and starts dialogs and intents. The Snackbar and permission code
     * cast it to Activity, so it must be one or those paths throw ClassCastException.
     */
    public Fragment_home_adapter(Context context, ArrayList<HashMap<String, String>> feeds) {
        this.context = context;
        this.feeds = feeds;
    }

    /**
     * Posts a like as form fields. The node and user ids come from Appconstants, and Volley reads
     * them when it builds the body, not when this method is called. On success only the dialog is
     * dismissed and the response text is ignored.
     */
    public void WS_CreateLike() {
        progressDialog = new ProgressDialog(context, R.style.MyTheme);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // Appconstants.URL is used as a prefix with the endpoint path added straight after it.
        String url = Appconstants.URL + "create-like?_format=json";
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 404) {
                }
                // Timeouts, lost connections and other network errors all show the same Snackbar.
                // Auth, server and parse errors show nothing.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Snackbar.with(context).text("Check Internet Connection").show((Activity) context);
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                    Snackbar.with(context).text("Check Internet Connection").show((Activity) context);
                } else if (error instanceof ParseError) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("like[nodeId]", Appconstants.NODE_ID);
                params.put("like[user]", Appconstants.FB_USER_ID);
                params.put("nodeType", "Feed");
                return params;
            }
        };
        // requestQueue exists only after the first getView, so this call must come from a bound
        // row.
        requestQueue.add(jsonObjReq);
    }

    /**
     * Deletes a like. Unlike the create call, the node and user ids are read from Appconstants
     * when this method runs, because they form the URL path.
     */
    public void WS_DeleteLike() {
        progressDialog = new ProgressDialog(context, R.style.MyTheme);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // Example: with NODE_ID "42" and FB_USER_ID "7", the path is delete-like/42/7?_format=json
        // after Appconstants.URL.
        String url = Appconstants.URL + "delete-like/" + Appconstants.NODE_ID + "/" + Appconstants.FB_USER_ID + "?_format=json";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.DELETE, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 404) {
                }
                // Same error handling as the create call: only connection and network failures
                // tell the user.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Snackbar.with(context).text("Check Internet Connection").show((Activity) context);
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                    Snackbar.with(context).text("Check Internet Connection").show((Activity) context);
                } else if (error instanceof ParseError) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nodeId", Appconstants.NODE_ID);
                params.put("userId", Appconstants.FB_USER_ID);
                params.put("nodeType", "Feed");
                return params;
            }
        };
        requestQueue.add(jsonObjReq);
    }

    /**
     * Posts commentBody on nodeId as form fields. On success it reloads the whole comment list for
     * that node from the server instead of adding the comment locally.
     */
    public void WS_SendComment(final String nodeId) {
        String url = Appconstants.URL + "create-comment?_format=json";
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The parse only checks that the reply is a JSON object. Any other reply lands
                    // in the catch and skips the reload.
                    JSONObject jsonObject = new JSONObject(response);
                    ws_CommentDetails(nodeId);
                    // At this point ws_CommentDetails has only cleared the list, so this refresh
                    // shows it empty until the GET response fills it and notifies again.
                    commentAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The input was cleared when the comment was sent: it gets the comment back, to
                // send again.
                commentEditText.setText(commentBody);
                // Every failure shows this toast, whatever the error type.
                Toast.makeText(context, "Try Again Later", Toast.LENGTH_SHORT).show();
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 404) {
                } else if (error instanceof TimeoutError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("comment[body]", commentBody);
                params.put("comment[nodeId]", nodeId);
                params.put("comment[user]", Appconstants.FB_USER_ID);
                params.put("nodeType", "Feed");
                return params;
            }
        };
        requestQueue.add(jsonObjReq);

    }

    /**
     * Clears comments at once and then fills it from the server's JSON array. Each element needs a
     * "body" string and may give its author either in a nested "user" object or as top-level
     * "name" and "facebook_id".
     */
    public void ws_CommentDetails(String node_id) {
        // The list is emptied before the request, so it stays empty if the request fails.
        comments.clear();
        String url = Appconstants.URL + "get-comments/" + node_id + "?_format=json";
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    for (int i = 0; i < response.length(); i++) {
                        HashMap<String, String> comment = new HashMap<>();
                        JSONObject jsonObject = response.getJSONObject(i);
                        comment.put("body", jsonObject.getString("body"));
                        // An element with neither author form is still added, with only its body.
                        // A missing "body" or author field throws JSONException and ends the loop:
                        // the comments added so far stay in the list, but the adapter is not
                        // notified.
                        if (jsonObject.has("user")) {
                            JSONObject user = jsonObject.getJSONObject("user");
                            comment.put("name", user.getString("name"));
                            comment.put("facebook_id", user.getString("facebook_id"));
                        } else if (jsonObject.has("facebook_id")) {
                            comment.put("name", jsonObject.getString("name"));
                            comment.put("facebook_id", jsonObject.getString("facebook_id"));
                        }
                        comments.add(comment);
                    }
                    // Notifies once after the whole array is read, not per element.
                    commentAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no reply arrived; the try stops statusCode from
                // throwing in that case.
                NetworkResponse response = error.networkResponse;
                try {
                    int statusCode = response.statusCode;
                } catch (Exception e) {
                }

                if (error instanceof TimeoutError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
            }
        });
        requestQueue.add(jsonObjReq);
    }

    /**
     * Saves into Pictures/FeedGallery on external storage (from Android 10 the public directory
     * must be a standard one) over Wi-Fi or mobile data but not while roaming.
     * The file name is fixed, so every download targets the same name.
     */
    public void downloadFile(String myUrl) {
        File direct = new File(Environment.getExternalStorageDirectory()
                + "/FeedGallery");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        // DownloadManager performs the transfer in a system service, so enqueue returns at once
        // and the download does not depend on this adapter or its row.
        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(myUrl);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Feed Pic")
                .setDescription("Downloading...")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "FeedGallery/fileName.jpg");
        mgr.enqueue(request);

    }

    /**
     * Only consulted from API 23 up, where storage write access is granted at runtime.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If the user has declined before, only a toast is shown and no request is made. Otherwise the
     * system dialog opens with PERMISSION_REQUEST_CODE, and its answer goes to the hosting
     * Activity's onRequestPermissionsResult. The download does not restart from here, so the user
     * taps it again after granting.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(context, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public int getCount() {
        // One row per post. Advertisement rows replace posts rather than being added, so the count
        // equals the list size.
        return feeds.size();
    }

    @Override
    public Object getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id changes when items are inserted or removed.
        return position;
    }

    /**
     * Caches a row's child views after the first findViewById pass. The holder is stored in the
     * row's tag, so recycled rows skip the lookups.
     */
    static class ViewHolder {


        ScalableImageView feedImage, videoImage;
        ImageView likeButton, commentButton, uploadButton, playButton, dislikeButton, bookmarkButton, unbookmarkButton, imageView, downloadButton;
        TextView feedText, titleText, interactionsText, timeText;
        RelativeLayout videoLayout;
        LinearLayout detailsLayout, advertiseLayout, customLayout;

    }

    /**
     * Identifies this adapter's storage request in the Activity's permission callback.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final ViewHolder boundHolder;
        // A null view means there is no row to recycle, so a new one is inflated and its holder
        // built.
        if (view == null) {
            view = inflater.inflate(R.layout.feeds, parent, false);
            boundHolder = new ViewHolder();

            boundHolder.feedImage = (ScalableImageView) view.findViewById(R.id.feeds_pic);
            boundHolder.videoImage = (ScalableImageView) view.findViewById(R.id.feeds_vdo_pic);
            boundHolder.likeButton = (ImageView) view.findViewById(R.id.iv_like);
            boundHolder.dislikeButton = (ImageView) view.findViewById(R.id.iv_dislike);
            boundHolder.bookmarkButton = (ImageView) view.findViewById(R.id.bookmark_do);
            boundHolder.unbookmarkButton = (ImageView) view.findViewById(R.id.bookmark_undo);
            boundHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
            boundHolder.downloadButton = (ImageView) view.findViewById(R.id.iv_download);
            boundHolder.feedText = (TextView) view.findViewById(R.id.feeds_txt);
            boundHolder.titleText = (TextView) view.findViewById(R.id.txt_title);
            boundHolder.timeText = (TextView) view.findViewById(R.id.txt_time);
            boundHolder.videoLayout = (RelativeLayout) view.findViewById(R.id.rl_vdo);
            boundHolder.playButton = (ImageView) view.findViewById(R.id.feeds_paly);
            boundHolder.commentButton = (ImageView) view.findViewById(R.id.iv_comment);
            boundHolder.uploadButton = (ImageView) view.findViewById(R.id.iv_upload);
            boundHolder.interactionsText = (TextView) view.findViewById(R.id.txt_Interactions);
            boundHolder.detailsLayout = (LinearLayout) view.findViewById(R.id.ll_details);
            boundHolder.advertiseLayout = (LinearLayout) view.findViewById(R.id.ll_advertise);
            boundHolder.customLayout = (LinearLayout) view.findViewById(R.id.ll_custom_layout);

            view.setTag(boundHolder);
        } else {
            boundHolder = (ViewHolder) view.getTag();
        }

        // WS_CreateLike, WS_DeleteLike, WS_SendComment and ws_CommentDetails all queue on this
        // field, so getView must have run at least once before any of them is called. The first
        // bind makes it, and every later bind and request of this adapter shares it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        currentItem = feeds.get(position);
        // Appconstants.NODE_ID is a shared static that every bind overwrites with this row's id,
        // so the like and dislike handlers set it again to their own row before they send.
        Appconstants.NODE_ID = currentItem.get("id");

        // like_count and comment_count must be decimal strings; a missing key or a non-number
        // throws NumberFormatException. Example: "3" likes, "2" comments and a "liked" key give 3
        // + 2 + 1 = 6 Interactions.
        int likeInteractions = Integer.parseInt(currentItem.get("like_count"));
        int commentInteractions = Integer.parseInt(currentItem.get("comment_count"));
        // A post liked here is kept marked "liked" in its map, and shows the like as the like
        // handler did, so a recycled row shows its own post's like and bookmark state.
        boolean liked = currentItem.containsKey("liked");
        int totalInteractions = likeInteractions + commentInteractions + (liked ? 1 : 0);
        boundHolder.interactionsText.setText(totalInteractions + " Interactions");
        boundHolder.likeButton.setVisibility(liked ? View.GONE : View.VISIBLE);
        boundHolder.dislikeButton.setVisibility(liked ? View.VISIBLE : View.GONE);
        boolean bookmarked = currentItem.containsKey("bookmarked");
        boundHolder.bookmarkButton.setVisibility(bookmarked ? View.GONE : View.VISIBLE);
        boundHolder.unbookmarkButton.setVisibility(bookmarked ? View.VISIBLE : View.GONE);
        // The epochDate value is shown exactly as stored.
        boundHolder.timeText.setText(currentItem.get("epochDate"));
        // These copies are final so the click listeners keep this row's values even after
        // currentItem moves on.
        final String videoId = currentItem.get("v_id");
        final String nodeId = currentItem.get("id");
        final String title = currentItem.get("title");
        final String likeCount = currentItem.get("like_count");
        final String commentCount = currentItem.get("comment_count");
        final String picture = currentItem.get("picture");
        final String body = currentItem.get("body");

        // A new banner view is created and loaded on every bind, including binds of recycled rows.
        final VmaxAdView mybannerAdView = new VmaxAdView(context, "YOUR_VMAX_ADSPOT_ID", VmaxAdView.UX_BANNER);
        final FrameLayout adContainer = (FrameLayout) view.findViewById(R.id.banner_adview);
        mybannerAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdReady(VmaxAdView vmaxAdView) {
                // When a banner is ready, it replaces whatever an earlier load left in the
                // container.
                adContainer.removeAllViews();
                adContainer.addView(vmaxAdView);
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdError(VmaxAdError vmaxAdError) {
            }

            @Override
            public void onAdStarted(VmaxAdView vmaxAdView) {
                adContainer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdDismissed(VmaxAdView vmaxAdView) {

            }

            @Override
            public void onAdEnd(boolean b, long l) {

            }
        });
        mybannerAdView.loadAd();

        // every fifth row shows the advertisement layout instead of the feed content
        if (position % 5 != 4){
            // Example: positions 0 to 3 take this branch and position 4 takes the ad branch; then
            // 5 to 8 show content and 9 the ad, since only a remainder of 4 picks the ad.
            boundHolder.customLayout.setVisibility(View.VISIBLE);
            boundHolder.advertiseLayout.setVisibility(View.GONE);
            // Every feed map must hold "published", "picture", "v_id" and "type". equals is called
            // on the values directly, so a missing key throws NullPointerException. "none" marks
            // an absent picture or video. A recycled row first hides what its last post showed.
            boundHolder.titleText.setText("");
            boundHolder.feedImage.setVisibility(View.GONE);
            boundHolder.videoLayout.setVisibility(View.GONE);
            boundHolder.downloadButton.setVisibility(View.GONE);
            // For an unpublished post, the blanked title and hidden media set above remain.
            if (currentItem.get("published").equals("true")) {
                boundHolder.titleText.setText(currentItem.get("title"));
                // Rows with both a picture and a video only get the video layout when "type" is
                // "fb". Other types show neither.
                if (!currentItem.get("picture").equals("none") && !currentItem.get("v_id").equals("none")) {
                    if (currentItem.get("type").equals("fb")) {
                        boundHolder.feedText.setVisibility(View.GONE);
                        boundHolder.feedImage.setVisibility(View.GONE);
                        boundHolder.videoLayout.setVisibility(View.VISIBLE);
                        boundHolder.downloadButton.setVisibility(View.GONE);
                        // The video thumbnail skips Picasso's memory cache both for reading and
                        // storing and does not read the HTTP cache, so each bind fetches it again.
                        Picasso.with(context).load(currentItem.get("picture")).noFade().placeholder(R.drawable.mylife_default).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE).into(boundHolder.videoImage);
                        // Opens the player with the post's title, video id, counts and node id as
                        // extras, and sets "check" to "homeadapter".
                        boundHolder.playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, CustomPlayerControlActivity.class);
                                intent.putExtra("description", title);
                                intent.putExtra("embed", videoId);
                                intent.putExtra("like_count", likeCount);
                                intent.putExtra("comment_count", commentCount);
                                intent.putExtra("check", "homeadapter");
                                intent.putExtra("vid", nodeId);
                                context.startActivity(intent);
                            }
                        });
                    }

                } else if (currentItem.get("v_id").equals("none") && !currentItem.get("picture").equals("none")) {
                    boundHolder.feedText.setVisibility(View.GONE);
                    boundHolder.videoLayout.setVisibility(View.GONE);
                    boundHolder.downloadButton.setVisibility(View.VISIBLE);
                    boundHolder.feedImage.setVisibility(View.VISIBLE);

                    // Unlike the video thumbnail, the picture uses Picasso's default caching.
                    Picasso.with(context).load(currentItem.get("picture")).noFade().placeholder(R.drawable.mylife_default).into(boundHolder.feedImage);

                    boundHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Below API 23 write access is granted at install time, so the
                            // download starts at once.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                boolean result = checkPermission();
                                if (result) {
                                    downloadFile(picture);
                                } else {
                                    requestPermission();
                                }
                            } else {
                                downloadFile(picture);
                            }
                        }
                    });

                    boundHolder.feedImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens a full-screen dialog with the picture loaded again, uncached,
                            // into a separate view. The close area cancels the dialog.
                            final Dialog dialog = new Dialog(context, android.R.style.DeviceDefault_Light_ButtonBar);
                            dialog.setContentView(R.layout.image_zoom_dialog);

                            ImageView imageView = (ImageView) dialog.findViewById(R.id.zoom_image);
                            LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.imgDialogClose);
                            Picasso.with(context).load(picture).noFade().placeholder(R.drawable.mylife_default).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageView);
                            dialog.show();
                            llClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                        }
                    });
                } else {
                    // Reached by a post with no picture, whether or not it has a video. Every
                    // media view and the body text are hidden, leaving the title.
                    boundHolder.videoLayout.setVisibility(View.GONE);
                    boundHolder.feedImage.setVisibility(View.GONE);
                    boundHolder.feedText.setVisibility(View.GONE);
                    boundHolder.downloadButton.setVisibility(View.GONE);
                }
            }
        }else {
            // An advertisement row hides the whole post layout, buttons included, although
            // listeners are still attached below.
            boundHolder.customLayout.setVisibility(View.GONE);
            boundHolder.advertiseLayout.setVisibility(View.VISIBLE);
        }


        // Acts on ACTION_DOWN rather than a click and returns true for every event, so this
        // handler consumes all touches on the button. Signed-out users, those with an empty
        // USER_NAME, are sent to CheckIntegration instead.
        boundHolder.likeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!Appconstants.USER_NAME.equals("")) {
                            boundHolder.dislikeButton.setVisibility(View.VISIBLE);
                            boundHolder.likeButton.setVisibility(View.GONE);
                            // Reads the map again for this row's captured position, because
                            // currentItem may now point to a row bound later.
                            currentItem = feeds.get(position);
                            Appconstants.NODE_ID = currentItem.get("id");
                            // The "liked" key makes later binds of this post show the unlike
                            // button and count the extra like.
                            currentItem.put("liked", "true");
                            int likeInteractions = Integer.parseInt(currentItem.get("like_count"));
                            int commentInteractions = Integer.parseInt(currentItem.get("comment_count"));
                            // Adds 1 because like_count does not include this like. Example: 3 + 2
                            // + 1 = 6.
                            int total = likeInteractions + commentInteractions + 1;
                            boundHolder.interactionsText.setText(total + " Interactions");
                            //like service call
                            WS_CreateLike();
                            break;
                        } else {
                            Intent intent = new Intent(context, CheckIntegration.class);
                            context.startActivity(intent);
                        }

                    // Reached by a cancelled touch and also by the signed-out path above, which
                    // has no break, so the like image is reset in both cases.
                    case MotionEvent.ACTION_CANCEL:
                        boundHolder.likeButton.setImageResource(R.drawable.like);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Undoes a like on this device. Removing "liked" makes the count drop back to like_count +
        // comment_count, for example 3 + 2 = 5, and later binds show the like button again.
        boundHolder.dislikeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!Appconstants.USER_NAME.equals("")) {
                            boundHolder.likeButton.setVisibility(View.VISIBLE);
                            boundHolder.dislikeButton.setVisibility(View.GONE);
                            currentItem = feeds.get(position);
                            Appconstants.NODE_ID = currentItem.get("id");
                            currentItem.remove("liked");
                            int likeInteractions = Integer.parseInt(currentItem.get("like_count"));
                            int commentInteractions = Integer.parseInt(currentItem.get("comment_count"));
                            int total = likeInteractions + commentInteractions;
                            boundHolder.interactionsText.setText(total + " Interactions");
                            //dislike
                            WS_DeleteLike();
                            break;
                        } else {
                            Intent intent = new Intent(context, CheckIntegration.class);
                            context.startActivity(intent);
                        }

                    // Like the like handler, the signed-out path falls into this case.
                    case MotionEvent.ACTION_CANCEL:
                        boundHolder.likeButton.setImageResource(R.drawable.like);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // A bookmark exists only as the "bookmarked" key in this post's map. No request is sent,
        // so it lasts as long as the feed list does.
        boundHolder.bookmarkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!Appconstants.USER_NAME.equals("")) {
                            boundHolder.unbookmarkButton.setVisibility(View.VISIBLE);
                            boundHolder.bookmarkButton.setVisibility(View.GONE);
                            feeds.get(position).put("bookmarked", "true");
                            break;
                        } else {
                            Intent intent = new Intent(context, CheckIntegration.class);
                            context.startActivity(intent);
                        }
                    // Reached by a cancelled touch and by the signed-out path above.
                    case MotionEvent.ACTION_CANCEL:
                        boundHolder.bookmarkButton.setImageResource(R.drawable.star_white);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Removes the "bookmarked" key so later binds show the bookmark button again.
        boundHolder.unbookmarkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!Appconstants.USER_NAME.equals("")) {
                            boundHolder.bookmarkButton.setVisibility(View.VISIBLE);
                            boundHolder.unbookmarkButton.setVisibility(View.GONE);
                            feeds.get(position).remove("bookmarked");
                            break;
                        } else {
                            Intent intent = new Intent(context, CheckIntegration.class);
                            context.startActivity(intent);
                        }
                    case MotionEvent.ACTION_CANCEL:
                        boundHolder.unbookmarkButton.setImageResource(R.drawable.star_color);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Each open builds a new dialog, list and adapter and points the shared fields at them, so
        // only the newest dialog receives loaded or sent comments.
        boundHolder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Appconstants.USER_NAME.equals("")) {
                    currentItem = feeds.get(position);
                    final Dialog dialog = new Dialog(context, android.R.style.DeviceDefault_Light_ButtonBar);
                    dialog.setContentView(R.layout.comment_listview);
                    final LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.ll_diag);
                    ListView commentListView = (ListView) dialog.findViewById(R.id.comment_list);
                    ImageView backButton = (ImageView) dialog.findViewById(R.id.imgBack);
                    ImageView sendButton = (ImageView) dialog.findViewById(R.id.send_comment);
                    commentEditText = (EditText) dialog.findViewById(R.id.ed_chat);
                    comments = new ArrayList<>();
                    commentAdapter = new Frag_CommentList_Adapter(context, comments);
                    commentListView.setAdapter(commentAdapter);
                    // Fixes this dialog's post, because currentItem changes with every bind.
                    commentNodeId = currentItem.get("id");
                    // The list starts empty and fills when the GET response arrives, which may be
                    // after the dialog is shown.
                    ws_CommentDetails(commentNodeId);
                    dialog.show();
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });


                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!Appconstants.USER_NAME.equals("")) {
                                // Read before the input is cleared below, so the request and its
                                // error handler still have the text. Empty text is sent too.
                                commentBody = commentEditText.getText().toString();
                                WS_SendComment(commentNodeId);
                                commentEditText.setText("");
                                commentEditText.requestFocus();
                                InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                // The soft keyboard is hidden through the dialog's window token,
                                // taken from its root layout.
                                im.hideSoftInputFromWindow(layout.getWindowToken(), 0);
                            } else {
                                Intent intent = new Intent(context, CheckIntegration.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(context, CheckIntegration.class);
                    context.startActivity(intent);
                }
            }
        });

        // Shares a fixed subject and link, not this post, through the system chooser. Sign-in is
        // not required.
        boundHolder.uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "http://feedapp.example");
                context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }

        });

        // The same view, recycled or new, is returned with its holder in the tag.
        return view;
    }

}
