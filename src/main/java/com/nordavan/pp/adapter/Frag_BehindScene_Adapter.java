/*
 * Backs a ListView of photo rows, each a map of string fields such as id, image, title, like_count
 * and comment_count, and binds each row's image, caption and interaction total in getView. Taps on
 * a row's icons either open CheckIntegration when Appconstants.USER_NAME is empty, or swap the
 * like and bookmark icons, open a comment dialog, share text, or enqueue an image download. Like,
 * unlike and comment calls go through a Volley RequestQueue that getView creates on the first
 * bind, so those methods need at least one bind first. Like calls read the static
 * Appconstants.NODE_ID, which each bind and each like tap overwrite. The comment dialog shares the
 * comments list and commentAdapter fields with ws_CommentDetails and WS_SendComment.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.nispok.snackbar.Snackbar;
import com.nordavan.pp.Appconstants;
import com.nordavan.pp.CheckIntegration;
import com.nordavan.pp.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Context.INPUT_METHOD_SERVICE;
import static com.nordavan.pp.Appconstants.FB_USER_ID;
import static com.nordavan.pp.Appconstants.IMAGE_BASE_STRING;
import static com.nordavan.pp.Appconstants.NODE_ID;
import static com.nordavan.pp.Appconstants.URL;

/////BEHIND SCENE ADAPTER WITH LIKE

public class Frag_BehindScene_Adapter extends BaseAdapter {

    /**
     * Used for inflation, Volley, Picasso, dialogs and intents; permission requests, snackbars and
     * showInputMethod cast it to Activity, so it must be an Activity for those paths.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * Null until the first getView call creates it; every request method adds to this one shared
     * queue.
     */
    RequestQueue requestQueue;
    /**
     * The same list the caller passed in, not a copy; getCount and getView read it directly, so
     * changes appear only after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> items;
    /**
     * Replaced by a new list each time the comment dialog opens; ws_CommentDetails clears and
     * refills it and commentAdapter displays it.
     */
    ArrayList<HashMap<String, String>> comments;
    ProgressDialog progressDialog;
    /**
     * Overwritten on every bind and every like or unlike tap, so after scrolling it holds
     * whichever row was touched last rather than any fixed row.
     */
    HashMap<String, String> currentItem;
    /**
     * Passed with the permission request; the result is delivered to the hosting Activity under
     * this code, not to this adapter.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    public static CallbackManager callbackManager;
    EditText commentEditText;
    /**
     * commentBody is copied from the edit text just before WS_SendComment and read later by its
     * getParams; commentNodeId is the id of the row whose comment dialog was opened last.
     */
    String commentBody, commentNodeId;
    boolean selected = true;
    /**
     * Created per comment dialog; it must exist before any ws_CommentDetails response arrives,
     * because the handler notifies it.
     */
    Frag_CommentList_Adapter commentAdapter;


    public Frag_BehindScene_Adapter(Context context, ArrayList<HashMap<String, String>> items) {
        super();
        this.context = context;
        this.items = items;
    }


    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted; the download button calls it only on
     * Android M and above, where runtime grants exist.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        // When the system says a rationale should be shown, only a toast appears and no request is
        // made; otherwise the system dialog opens. Nothing here retries the download after a
        // grant, so the user has to tap again.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(context, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * POSTs a like as form fields built in getParams from the static NODE_ID and FB_USER_ID;
     * callers must set NODE_ID to the tapped row first. The response body is not read.
     */
    public void WS_CreateLike() {
        progressDialog = new ProgressDialog(context, R.style.MyTheme);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String url = Appconstants.URL + "create-like?_format=json";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 404) {
                }
                // Timeouts and connection failures, and any other NetworkError, show a snackbar;
                // auth, server and parse errors show nothing.
                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                    Snackbar.with(context).text("Check Internet Connection").show((Activity) context);

                } else if (volleyError instanceof AuthFailureError || volleyError instanceof ServerError) {
                } else if (volleyError instanceof NetworkError) {
                    Snackbar.with(context).text("Check Internet Connection").show((Activity) context);

                } else if (volleyError instanceof ParseError) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // Volley calls getParams when it builds the request body, so the NODE_ID and
                // FB_USER_ID sent are the values current at that moment, not at the tap.
                map.put("like[nodeId]", NODE_ID);
                map.put("like[user]", FB_USER_ID);
                map.put("nodeType", "Photo");
                return map;
            }
        };
        // Throws if requestQueue is still null, which can only happen before the first getView
        // call.
        requestQueue.add(request);
    }


    /**
     * Removes the like for NODE_ID and FB_USER_ID, both placed in the URL path at call time; for
     * example, NODE_ID 42 and FB_USER_ID 7 give delete-like/42/7?_format=json.
     */
    public void WS_DeleteLike() {
        progressDialog = new ProgressDialog(context, R.style.MyTheme);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String url = Appconstants.URL + "delete-like" + "/" + Appconstants.NODE_ID + "/" + Appconstants.FB_USER_ID + "?_format=json";
        // Success and error handling mirror WS_CreateLike: the reply is ignored, and only
        // connectivity failures produce a snackbar.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.DELETE, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 404) {
                }
                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                    Snackbar.with(context).text("Check Internet Connection").show((Activity) context);

                } else if (volleyError instanceof AuthFailureError || volleyError instanceof ServerError) {
                } else if (volleyError instanceof NetworkError) {
                    Snackbar.with(context).text("Check Internet Connection").show((Activity) context);

                } else if (volleyError instanceof ParseError) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("nodeId", NODE_ID);
                map.put("userId", FB_USER_ID);
                map.put("nodeType", "Photo");
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * POSTs the text in commentBody against node_id; when the reply parses, it reloads the thread
     * for the same node.
     */
    public void WS_SendComment(final String node_id) {

        String url = URL + "create-comment?_format=json";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // The parsed object is only a check that the reply is a JSON object; a
                    // non-JSON reply throws into the catch and skips the reload.
                    JSONObject jsonObject = new JSONObject(s);
                    // ws_CommentDetails clears comments synchronously, so the notify on the next
                    // line shows an empty list until the GET response refills it.
                    ws_CommentDetails(node_id);
                    commentAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkResponse networkResponse = volleyError.networkResponse;
                // Only a 404 reaches the user, as a toast; every other failure passes silently.
                if (networkResponse != null && networkResponse.statusCode == 404) {
                    Toast.makeText(context, "Try Again Later", Toast.LENGTH_SHORT).show();
                }
                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                } else if (volleyError instanceof AuthFailureError || volleyError instanceof ServerError) {
                } else if (volleyError instanceof NetworkError) {
                } else if (volleyError instanceof ParseError) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // Read when Volley builds the body, so it carries whatever commentBody holds at
                // that time.
                map.put("comment[body]", commentBody);
                map.put("comment[nodeId]", node_id);
                map.put("comment[user]", FB_USER_ID);
                map.put("nodeType", "Photo");
                return map;
            }
        };
        requestQueue.add(request);

    }

    /**
     * Holds a row's child views on the row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {

        ImageView galleryImage, likeIcon, commentIcon, dislikeIcon, bookmarkDo, bookmarkUndo, shareIcon, downloadIcon;
        TextView aboutPicText, timeText, interactionsText, listCommentsText;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the row map; callers that need the
        // data must index items themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater = LayoutInflater.from(context);
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so layout params on the row XML root are not resolved
            // against the ListView.
            convertView = inflater.inflate(R.layout.behindscene_adapter, null);
            holder = new ViewHolder();
            holder.galleryImage = (ImageView) convertView.findViewById(R.id.gallary_images);
            holder.aboutPicText = (TextView) convertView.findViewById(R.id.txt_aboutpic);
            holder.listCommentsText = (TextView) convertView.findViewById(R.id.txt_list_comments);
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_comment);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_like);
            holder.dislikeIcon = (ImageView) convertView.findViewById(R.id.iv_dislike);
            holder.bookmarkDo = (ImageView) convertView.findViewById(R.id.bookmark_do);
            holder.bookmarkUndo = (ImageView) convertView.findViewById(R.id.bookmark_undo);
            holder.shareIcon = (ImageView) convertView.findViewById(R.id.iv_upload);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.iv_download);
            holder.timeText = (TextView) convertView.findViewById(R.id.txt_time);
            holder.interactionsText = (TextView) convertView.findViewById(R.id.txt_Interactions);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Created on the first bind and reused afterwards; WS_CreateLike, WS_DeleteLike,
        // WS_SendComment and ws_CommentDetails all depend on this having run.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        currentItem = items.get(position);
        final String imageUrl = IMAGE_BASE_STRING + currentItem.get("image");
        final String slug = currentItem.get("slug");

        // Sets the shared static to this row's id during binding; the like and unlike taps set it
        // again from their own row before any request.
        Appconstants.NODE_ID = currentItem.get("id");
        // Both counts must be decimal integer strings; a missing or non-numeric value throws
        // NumberFormatException out of getView. For example, like_count "3" and comment_count "2"
        // show "5 Interactions".
        int LikeCount = Integer.parseInt(currentItem.get("like_count"));
        int Comment = Integer.parseInt(currentItem.get("comment_count"));
        int mInteractions = Comment + LikeCount;
        holder.interactionsText.setText(mInteractions + " Interactions");

        holder.timeText.setText(currentItem.get("epochDate"));
        holder.aboutPicText.setText(currentItem.get("title"));
        // The memory policies skip Picasso's memory cache and NetworkPolicy.NO_CACHE skips the
        // HTTP disk cache, so each bind downloads the image again and shows the placeholder until
        // it arrives.
        Picasso.with(context).load(imageUrl)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .noFade()
                .placeholder(R.drawable.mylife_default)
                .into(holder.galleryImage);

        // Listeners are set again on every bind, which replaces a recycled row's old listeners;
        // each closure captures this bind's position and imageUrl.
        holder.galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same image in a dialog of its own, loaded with the same no-cache
                // policies; the close layout only dismisses it.
                final Dialog dialog = new Dialog(context, android.R.style.DeviceDefault_Light_ButtonBar);
                dialog.setContentView(R.layout.image_zoom_dialog);

                final ImageView zoom_image = (ImageView) dialog.findViewById(R.id.zoom_image);
                LinearLayout diag_close = (LinearLayout) dialog.findViewById(R.id.imgDialogClose);
                Picasso.with(context).load(imageUrl)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .noFade()
                        .placeholder(R.drawable.mylife_default)
                        .into(zoom_image);
                dialog.show();
                diag_close.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Returns true for every event, so this view never produces click events. On ACTION_DOWN
        // with an empty USER_NAME it starts CheckIntegration and, because that branch has no
        // break, continues into the ACTION_CANCEL code that resets the like image.
        holder.likeIcon.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View paramView, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (Appconstants.USER_NAME.equals("")) {
                            Intent intent = new Intent(context, CheckIntegration.class);
                            context.startActivity(intent);
                        } else {
                            holder.dislikeIcon.setVisibility(View.VISIBLE);
                            holder.likeIcon.setVisibility(View.GONE);
                            // Re-reads the row through the captured position, since currentItem
                            // may have been overwritten by later binds.
                            currentItem = items.get(position);
                            Appconstants.NODE_ID = currentItem.get("id");
                            int LikeCount = Integer.parseInt(currentItem.get("like_count"));
                            int Comment = Integer.parseInt(currentItem.get("comment_count"));
                            // Shows the stored total plus one without changing the row map:
                            // like_count 3 and comment_count 2 display 6, and rebinding the row
                            // shows 5 again.
                            int mCount = LikeCount + Comment + 1;
                            holder.interactionsText.setText(mCount + " Interactions");
                            // Must come after NODE_ID is set above, because the request reads that
                            // static.
                            WS_CreateLike();
                            break;
                        }
                    case MotionEvent.ACTION_CANCEL:
                        holder.likeIcon.setImageResource(R.drawable.like);
                        break;
                }
                return true;
            }
        });

        // The reverse of the like toggle: it restores the like icon, shows the stored total and
        // sends the delete.
        holder.dislikeIcon.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View paramView, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (Appconstants.USER_NAME.equals("")) {
                            Intent intent = new Intent(context, CheckIntegration.class);
                            context.startActivity(intent);
                        } else {
                            holder.likeIcon.setVisibility(View.VISIBLE);
                            holder.dislikeIcon.setVisibility(View.GONE);
                            currentItem = items.get(position);
                            Appconstants.NODE_ID = currentItem.get("id");
                            int LikeCount = Integer.parseInt(currentItem.get("like_count"));
                            int Comment = Integer.parseInt(currentItem.get("comment_count"));
                            // Shows the stored total with no adjustment, so in the example with 3
                            // likes and 2 comments the label returns to 5.
                            int mCount = LikeCount + Comment;
                            holder.interactionsText.setText(mCount + " Interactions");
                            WS_DeleteLike();
                            break;
                        }
                    case MotionEvent.ACTION_CANCEL:
                        holder.likeIcon.setImageResource(R.drawable.like);
                        break;
                }
                return true;
            }
        });

        // The bookmark toggles only swap the visibility of the two star icons and send no request;
        // with an empty USER_NAME they continue into the ACTION_CANCEL code just as the like
        // listener does.
        holder.bookmarkDo.setOnTouchListener(new View.OnTouchListener() {


            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (Appconstants.USER_NAME.equals("")) {
                            Intent intent = new Intent(context, CheckIntegration.class);
                            context.startActivity(intent);
                        } else {
                            holder.bookmarkUndo.setVisibility(View.VISIBLE);
                            holder.bookmarkDo.setVisibility(View.GONE);
                            break;
                        }

                    case MotionEvent.ACTION_CANCEL:
                        holder.bookmarkDo.setImageResource(R.drawable.star_white);
                        break;

                }
                return true;
            }
        });
        holder.bookmarkUndo.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View paramView, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (Appconstants.USER_NAME.equals("")) {
                            Intent intent = new Intent(context, CheckIntegration.class);
                            context.startActivity(intent);
                        } else {
                            holder.bookmarkDo.setVisibility(View.VISIBLE);
                            holder.bookmarkUndo.setVisibility(View.GONE);
                            break;
                        }

                    case MotionEvent.ACTION_CANCEL:
                        holder.bookmarkUndo.setImageResource(R.drawable.star_color);
                        break;
                }
                return true;
            }
        });
        // Each open creates a new comments list and a new adapter, records this row's id in
        // commentNodeId and loads the thread; these fields stay set after the dialog closes until
        // the next open replaces them.
        holder.commentIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                if (Appconstants.USER_NAME.equals("")) {
                    Intent intent = new Intent(context, CheckIntegration.class);
                    context.startActivity(intent);
                } else {
                    final Dialog dialog = new Dialog(context, android.R.style.DeviceDefault_Light_ButtonBar);
                    dialog.setContentView(R.layout.comment_listview);
                    comments = new ArrayList<HashMap<String, String>>();
                    final LinearLayout ll_diag = (LinearLayout) dialog.findViewById(R.id.ll_diag);
                    ListView comment_list = (ListView) dialog.findViewById(R.id.comment_list);
                    ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);
                    ImageView send_comment = (ImageView) dialog.findViewById(R.id.send_comment);
                    commentEditText = (EditText) dialog.findViewById(R.id.ed_chat);
                    commentAdapter = new Frag_CommentList_Adapter(context, comments);
                    comment_list.setAdapter(commentAdapter);
                    commentNodeId = items.get(position).get("id");
                    // Must come after commentAdapter is assigned, since the response handler
                    // notifies it.
                    ws_CommentDetails(commentNodeId);
                    dialog.show();
                    imgBack.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View paramAnonymousView) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });

                    send_comment.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View paramAnonymousView) {
                            // The text is copied into commentBody before the field is cleared,
                            // because the request's getParams reads commentBody later and not the
                            // EditText. An empty text is still sent.
                            commentBody = commentEditText.getText().toString();
                            WS_SendComment(commentNodeId);
                            commentEditText.setText("");
                            commentEditText.requestFocus();
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                            // Hides the keyboard using the window token of the dialog's layout,
                            // since the keyboard belongs to the dialog's window.
                            imm.hideSoftInputFromWindow(ll_diag.getWindowToken(), 0);
                        }
                    });
                }
            }
        });
        holder.listCommentsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                if (Appconstants.USER_NAME.equals("")) {
                    // Only this path records a caller name in IntegrationCheck before starting
                    // CheckIntegration.
                    Appconstants.IntegrationCheck = "Fragment_MyLife";
                    Intent intent = new Intent(context, CheckIntegration.class);
                    context.startActivity(intent);

                } else {
                    final Dialog dialog = new Dialog(context, android.R.style.DeviceDefault_Light_ButtonBar);
                    dialog.setContentView(R.layout.comment_box_detail);
                    ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);
                    EditText commentbox = (EditText) dialog.findViewById(R.id.ed_chat);
                    commentbox.requestFocus();
                    InputMethodManager keyboard = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                    // SHOW_IMPLICIT is a request the system may ignore; focus is requested first
                    // so the keyboard targets commentbox.
                    keyboard.showSoftInput(commentbox, InputMethodManager.SHOW_IMPLICIT);

                    dialog.show();
                    imgBack.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View paramAnonymousView) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }

            }

        });

        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends fixed subject and text through the system chooser, so the user picks the
                // target app each time.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                share.putExtra(Intent.EXTRA_TEXT, "http://appstudio.example");
                context.startActivity(Intent.createChooser(share, "Share via"));
            }
        });

        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Below Android M the install-time grant is enough and the download starts at
                // once; on M and above a missing grant only triggers the request, and this tap
                // downloads nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (checkPermission()) {
                        downloadFile(imageUrl);
                    } else {
                        requestPermission();
                    }
                } else {
                    downloadFile(imageUrl);
                }
            }
        });

        return convertView;
    }

    /**
     * Switches the Activity window to adjust-pan and then toggles the soft keyboard, so calling it
     * while the keyboard is shown may hide it.
     */
    public void showInputMethod() {
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void downloadFile(final String picUrl) {

        // Creates CelebGallery under the external storage root if it is absent; the result of
        // mkdirs is not checked.
        File direct = new File(Environment.getExternalStorageDirectory() + "/CelebGallery");
        if (!direct.exists()) {
            direct.mkdirs();
        }

        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // picUrl must be an http or https URL, because DownloadManager.Request rejects any other
        // scheme with IllegalArgumentException.
        Uri downloadUri = Uri.parse(picUrl);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        // Allowed over Wi-Fi or mobile data but not while roaming; every download targets the same
        // path, Pictures/CelebGallery/fileName.jpg.
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Celeb Pic")
                .setDescription("Downloading...")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/CelebGallery/fileName.jpg");

        // enqueue returns at once and the system service performs the transfer; the returned
        // download id is not kept.
        mgr.enqueue(request);

    }

    /**
     * Clears comments at once, then GETs the thread for node_id and appends one map per array
     * element when the response arrives.
     */
    public void ws_CommentDetails(String node_id) {
        comments.clear();
        String url = URL + "get-comments/" + node_id + "?_format=json";
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws JSONException when body is missing; this ends the loop,
                        // keeps the elements already added and skips the notify below.
                        String body = jsonObject.getString("body");
                        map.put("body", body);

                        // Commenter fields come either nested under user or flat on the element;
                        // an element with neither keeps only its body.
                        if (jsonObject.has("user")) {
                            JSONObject userJson = jsonObject.getJSONObject("user");
                            String name = userJson.getString("name");
                            String facebook_id = userJson.getString("facebook_id");
                            map.put("name", name);
                            map.put("facebook_id", facebook_id);

                        } else if (jsonObject.has("facebook_id")) {
                            String name = jsonObject.getString("name");
                            String facebook_id = jsonObject.getString("facebook_id");
                            map.put("name", name);
                            map.put("facebook_id", facebook_id);
                        }
                        comments.add(map);
                    }
                    // Notified once after all elements are added, so the list redraws a single
                    // time per response.
                    commentAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // networkResponse is null when no HTTP response arrived, so reading its status
                // sits inside a try.
                NetworkResponse networkResponse = volleyError.networkResponse;
                try {
                    int statusCode = networkResponse.statusCode;
                } catch (Exception e) {
                }
                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                } else if (volleyError instanceof AuthFailureError || volleyError instanceof ServerError) {
                } else if (volleyError instanceof NetworkError) {
                } else if (volleyError instanceof ParseError) {
                }

            }
        });
        // Needs requestQueue to have been created by an earlier getView call.
        requestQueue.add(request);
    }
}
