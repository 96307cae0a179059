/*
 * Binds tour places, each a string map with place_id, place_image, place_title and
 * place_epochDate, to photo rows that offer zoom, like, comment, share and download actions.
 * getView creates the shared Volley queue on first use, loads the image and attaches the
 * listeners. Like and unlike write the row's place_id into Appconstants.NODE_ID, and WS_CreateLike
 * and WS_DeleteLike read it back from there. The comment icon opens a dialog whose list
 * ws_CommentDetails fills; sending a comment goes through WS_SendComment, which then reloads the
 * list. All comment state lives in fields shared with the dialog opened most recently.
 */
package com.nordavan.pp.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.nispok.snackbar.Snackbar;
import com.nordavan.pp.Appconstants;
import com.nordavan.pp.CheckIntegration;
import com.nordavan.pp.R;
import com.nordavan.pp.ScalableImageView;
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

public class TourAdapter  extends BaseAdapter{
	Context context;
	ArrayList<HashMap<String, String>> items;
	/**
	 * Holds the item last bound in getView or opened for comments. Every bind overwrites it, so
	 * the listeners use their captured position instead.
	 */
	HashMap<String, String> currentItem;
	/**
	 * Created on the first getView call and reused for every request. The WS_ methods and
	 * ws_CommentDetails add to it without creating it themselves.
	 */
	RequestQueue requestQueue;

	/**
	 * The send button sets commentBody just before calling WS_SendComment, whose getParams reads
	 * it. placeId names the place whose comment dialog is open.
	 */
	String commentBody, placeId;
	EditText commentInput;
	/**
	 * Backing list of commentAdapter. ws_CommentDetails clears and refills this same list in
	 * place, so the adapter keeps reading the current entries.
	 */
	ArrayList<HashMap<String, String>> comments;
	Frag_CommentList_Adapter commentAdapter;
	ProgressDialog progressDialog;
	/**
	 * Passed to requestPermissions; the hosting Activity receives the result under this code.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;

	public TourAdapter(Context context, ArrayList<HashMap<String, String>> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Only reports whether WRITE_EXTERNAL_STORAGE is already granted; it never prompts the user.
	 */
	private boolean checkPermission(){
		int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (result == PackageManager.PERMISSION_GRANTED){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * When the system says a rationale should be shown, which happens after an earlier denial,
	 * only a toast appears and no request is made. Otherwise the system permission prompt opens.
	 * Both branches cast context to Activity.
	 */
	private void requestPermission(){
		if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			Toast.makeText(context,"Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
		} else {
			ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
		}
	}

	/**
	 * Posts a like by Appconstants.FB_USER_ID for the place in Appconstants.NODE_ID, sent as form
	 * fields. Both callbacks dismiss the progress dialog if one exists. Timeouts and network
	 * failures show a Snackbar; all other errors pass silently.
	 */
	public void WS_CreateLike() {
		progressDialog = new ProgressDialog(context, R.style.MyTheme);
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		String getURL = Appconstants.URL + "create-like?_format=json";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, getURL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialog != null)
					progressDialog.dismiss();
				NetworkResponse networkResponse = error.networkResponse;
				if (networkResponse != null) {
					int statusCode = networkResponse.statusCode;
					if (statusCode == 404) {
					}
				}
				// Volley's NoConnectionError is a subtype of NetworkError, so it is tested here
				// before the general NetworkError branch below. Either way the user sees the same
				// message.
				if (error instanceof TimeoutError || error instanceof NoConnectionError) {
					Snackbar
							.with(context)
							.text("Check Internet Connection")
							.show((Activity) context);
				} else if (error instanceof AuthFailureError) {

				} else if (error instanceof ServerError) {

				} else if (error instanceof NetworkError) {
					Snackbar
							.with(context)
							.text("Check Internet Connection")
							.show((Activity) context);
				} else if (error instanceof ParseError) {

				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> param = new HashMap<String, String>();
				param.put("like[nodeId]", Appconstants.NODE_ID);
				param.put("like[user]", Appconstants.FB_USER_ID);
				param.put("nodeType", "Place");
				return param;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * Sends a DELETE with the node and user IDs in the path. For example, NODE_ID 7 and user 42
	 * give delete-like/7/42?_format=json. The reply is parsed as a JSON object, and errors are
	 * handled the same way as in WS_CreateLike.
	 */
	public void WS_DeleteLike() {
		progressDialog = new ProgressDialog(context, R.style.MyTheme);
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		String getURL = Appconstants.URL + "delete-like/" + Appconstants.NODE_ID + "/" + Appconstants.FB_USER_ID + "?_format=json";
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.DELETE, getURL, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialog != null)
					progressDialog.dismiss();
				NetworkResponse networkResponse = error.networkResponse;
				if (networkResponse != null) {
					int statusCode = networkResponse.statusCode;
					if (statusCode == 404) {
					}
				}
				if (error instanceof TimeoutError || error instanceof NoConnectionError) {
					Snackbar
							.with(context)
							.text("Check Internet Connection")
							.show((Activity) context);
				} else if (error instanceof AuthFailureError) {
				} else if (error instanceof ServerError) {
				} else if (error instanceof NetworkError) {
					Snackbar
							.with(context)
							.text("Check Internet Connection")
							.show((Activity) context);
				} else if (error instanceof ParseError) {

				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> param = new HashMap<String, String>();
				param.put("nodeId", Appconstants.NODE_ID);
				param.put("userId", Appconstants.FB_USER_ID);
				param.put("nodeType", "Place");
				return param;
			}
		};
		requestQueue.add(jsonRequest);
	}

	/**
	 * Posts commentBody for nodeId as form fields. On success, the response only has to parse as a
	 * JSON object; after that, ws_CommentDetails reloads the whole list. If the response does not
	 * parse, the exception is printed and no reload happens. A 404 shows a "Try Again Later"
	 * toast, and all other failures pass silently.
	 */
	public void WS_SendComment(final String nodeId) {
		String getURL = Appconstants.URL + "create-comment?_format=json";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, getURL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					// ws_CommentDetails clears the list at once and refills it asynchronously. The
					// notify on the next line therefore shows an empty list until the reload's own
					// notify arrives.
					ws_CommentDetails(nodeId);
					commentAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				NetworkResponse networkResponse = error.networkResponse;
				if (networkResponse != null) {
					int statusCode = networkResponse.statusCode;
					if (statusCode == 404) {
						Toast.makeText(context, "Try Again Later", Toast.LENGTH_SHORT).show();
					}
				}
				if (error instanceof TimeoutError || error instanceof NoConnectionError) {
				} else if (error instanceof AuthFailureError) {
				} else if (error instanceof ServerError) {
				} else if (error instanceof NetworkError) {
				} else if (error instanceof ParseError) {
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> param = new HashMap<String, String>();
				// commentBody is the field the send button set just before it queued this request.
				param.put("comment[body]", commentBody);
				param.put("comment[nodeId]", nodeId);
				param.put("comment[user]", Appconstants.FB_USER_ID);
				param.put("nodeType", "Place");
				return param;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * Hands the URL to the system DownloadManager. It downloads in the background over Wi-Fi or
	 * mobile data, never while roaming, and saves into StarGallery under the public Pictures
	 * directory. The StarGallery folder created first sits at the root of external storage, not
	 * under Pictures.
	 */
	public void downloadFile(String picUrl){
		File folder = new File(Environment.getExternalStorageDirectory() + "/StarGallery");
		if(!folder.exists()){
			folder.mkdirs();
		}
		DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri downloadUri = Uri.parse(picUrl);
		DownloadManager.Request request = new DownloadManager.Request(downloadUri);
		// Every download uses the same target name, fileName.jpg, in that folder.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("Star Pic").setDescription("Downloading...").setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/StarGallery/fileName.jpg");
		dm.enqueue(request);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Recycles convertView through the ViewHolder stored in its tag. Each bind attaches new
	 * listeners that replace the ones left from the row's previous item. The listeners capture
	 * position and imageUrl as finals for this bind instead of reading currentItem, which later
	 * binds overwrite.
	 */
	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder;
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		final int position = i;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_photo_album, null);
			holder = new ViewHolder();
			holder.albumImage = (ScalableImageView) convertView.findViewById(R.id.album_images);
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_like);
			holder.dislikeIcon = (ImageView) convertView.findViewById(R.id.iv_dislike);
			holder.downloadIcon = (ImageView) convertView.findViewById(R.id.download_pic);
			holder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_comment);
			holder.shareIcon = (ImageView) convertView.findViewById(R.id.iv_upload);
			holder.bookmarkIcon = (ImageView) convertView.findViewById(R.id.bookmark_do);
			holder.unbookmarkIcon = (ImageView) convertView.findViewById(R.id.bookmark_undo);
			holder.aboutText = (TextView) convertView.findViewById(R.id.txt_aboutpic);
			holder.timeText = (TextView) convertView.findViewById(R.id.txt_time);
			holder.commentListText = (TextView) convertView.findViewById(R.id.txt_List_comments);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		currentItem = items.get(i);
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		// Leaves NODE_ID at the place of the row bound most recently. The like handlers set it
		// again from their own position before they send anything.
		Appconstants.NODE_ID = currentItem.get("place_id");
		// Kept final so the zoom dialog and the download action use this row's URL.
		final String imageUrl = Appconstants.IMAGE_BASE_STRING+currentItem.get("place_image");
		Picasso.with(context).load(Appconstants.IMAGE_BASE_STRING + currentItem.get("place_image")).
				noFade().placeholder(R.drawable.mylife_default).
				memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
				networkPolicy(NetworkPolicy.NO_CACHE).into(holder.albumImage);
		holder.albumImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap opens a new full-screen dialog that reloads the same image without
				// caching; the close area cancels it.
				final Dialog dialog = new Dialog(context, android.R.style.DeviceDefault_Light_ButtonBar);
				dialog.setContentView(R.layout.image_zoom_dialog);
				ImageView zoomImage = (ImageView) dialog.findViewById(R.id.zoom_image);
				LinearLayout closeLl = (LinearLayout) dialog.findViewById(R.id.imgDialogClose);
				Picasso.with(context).load(imageUrl).
						noFade().placeholder(R.drawable.mylife_default).
						memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
						networkPolicy(NetworkPolicy.NO_CACHE).into(zoomImage);
				dialog.show();
				closeLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.cancel();
					}
				});
			}
		});
		holder.aboutText.setText(currentItem.get("place_title"));
		holder.timeText.setText(currentItem.get("place_epochDate"));
		// A final copy that lets the touch listeners swap this row's like and unlike icons.
		final ViewHolder holderCopy = holder;
		holder.likeIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent){
				// With a signed-in user (non-empty USER_NAME), ACTION_DOWN hides the like icon,
				// shows the unlike icon and posts the like, then breaks out. Without a user, it
				// starts CheckIntegration and falls through to reset the icon image. Returning
				// true consumes every touch event on this view.
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (!Appconstants.USER_NAME.equals("")) {
							holderCopy.dislikeIcon.setVisibility(View.VISIBLE);
							holderCopy.likeIcon.setVisibility(View.GONE);
							Appconstants.NODE_ID = items.get(position).get("place_id");
							WS_CreateLike();
							break;
						} else {
							Intent intent = new Intent(context, CheckIntegration.class);
							context.startActivity(intent);
						}
						// falls through to reset the like icon
					case MotionEvent.ACTION_CANCEL:
						holderCopy.likeIcon.setImageResource(R.drawable.like);
						break;
				}
				return true;
			}
		});
		holder.dislikeIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent){
				// Mirrors the like handler: a signed-in press shows the like icon again, hides
				// this one and deletes the like. Its fallthrough resets the like icon's image, not
				// this icon's.
				switch(motionEvent.getAction()){
					case MotionEvent.ACTION_DOWN:
						if (!Appconstants.USER_NAME.equals("")) {
							holderCopy.likeIcon.setVisibility(View.VISIBLE);
							holderCopy.dislikeIcon.setVisibility(View.GONE);
							Appconstants.NODE_ID = items.get(position).get("place_id");
							WS_DeleteLike();
							break;
						} else {
							Intent intent = new Intent(context, CheckIntegration.class);
							context.startActivity(intent);
						}
						// falls through to reset the like icon
					case MotionEvent.ACTION_CANCEL:
						holderCopy.likeIcon.setImageResource(R.drawable.like);
						break;
				}
				return true;
			}
		});
		holder.commentIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a signed-in user gets the dialog; anyone else is sent to CheckIntegration.
				// Each opening creates a new list and adapter and assigns them to the shared
				// fields. ws_CommentDetails and WS_SendComment then write into the dialog opened
				// most recently.
				if (!Appconstants.USER_NAME.equals("")) {
					currentItem = items.get(position);
					final Dialog dialog = new Dialog(context, android.R.style.DeviceDefault_Light_ButtonBar);
					dialog.setContentView(R.layout.comment_listview);
					final LinearLayout dialLayout = (LinearLayout) dialog.findViewById(R.id.ll_diag);
					ListView commentList = (ListView) dialog.findViewById(R.id.comment_list);
					ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgBack);
					ImageView imgSend = (ImageView) dialog.findViewById(R.id.send_comment);
					commentInput = (EditText) dialog.findViewById(R.id.ed_chat);
					comments = new ArrayList<HashMap<String, String>>();
					commentAdapter = new Frag_CommentList_Adapter(context, comments);
					commentList.setAdapter(commentAdapter);
					placeId = currentItem.get("place_id");
					ws_CommentDetails(placeId);
					dialog.show();
					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
					imgSend.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Stores the text before queuing the request, so clearing the input
							// afterwards does not affect what is sent. Empty input is sent as
							// well. The keyboard is hidden through the dialog layout's window
							// token.
							commentBody = commentInput.getText().toString();
							WS_SendComment(placeId);
							commentInput.setText("");
							commentInput.requestFocus();
							InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
							inputMethodManager.hideSoftInputFromWindow(dialLayout.getWindowToken(), 0);
						}
					});
				} else {
					Intent intent = new Intent(context, CheckIntegration.class);
					context.startActivity(intent);
				}
			}
		});
		holder.shareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Always shares the same fixed subject and text through a chooser; no data from
				// this place is included.
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "http://share.example");
				context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
		});
		holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// From Android 6.0 on, storage access is a runtime permission. If the check fails,
				// this tap only requests the permission, and the user must tap again after
				// granting it. Earlier versions grant it at install.
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (checkPermission()){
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
	 * Holds child views looked up once and stored as each row's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder{
		TextView aboutText, timeText, commentListText;
		ImageView likeIcon,commentIcon,shareIcon, bookmarkIcon, unbookmarkIcon, dislikeIcon, downloadIcon;
		ScalableImageView albumImage;
	}

	/**
	 * Clears comments right away, then fetches the place's comments as a JSON array and appends
	 * one map per entry. It expects comments and commentAdapter to have been set by the comment
	 * dialog. If a required field is missing, the JSONException ends parsing, and the entries
	 * already added are not reported to the adapter.
	 */
	public void ws_CommentDetails(String placeId) {
		comments.clear();
		String getURL = Appconstants.URL + "get-comments/" + placeId + "?_format=json";
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, getURL, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response){
				try {
					for (int i = 0; i < response.length(); i++) {
						HashMap<String, String> comments_map = new HashMap();
						JSONObject object = response.getJSONObject(i);
						comments_map.put("body", object.getString("body"));
						// Supports two shapes. In the first, name and facebook_id sit in a nested
						// object: {"body":"hi","user":{"name":"A","facebook_id":"9"}}. In the
						// second, they are top-level fields:
						// {"body":"hi","name":"A","facebook_id":"9"}. An entry with neither keeps
						// only its body.
						if(object.has("user")){
							JSONObject userobj = object.getJSONObject("user");
							comments_map.put("name", userobj.getString("name"));
							comments_map.put("facebook_id", userobj.getString("facebook_id"));
						}
						else if(object.has("facebook_id")) {
							comments_map.put("name", object.getString("name"));
							comments_map.put("facebook_id", object.getString("facebook_id"));
						}
						comments.add(comments_map);
					}
					commentAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				NetworkResponse networkResponse = error.networkResponse;
				// networkResponse is null when no HTTP reply arrived, for example on a timeout;
				// the catch absorbs the exception that follows.
				try {
					int statusCode = networkResponse.statusCode;
				} catch (Exception e) {

				}
				if (error instanceof TimeoutError || error instanceof NoConnectionError) {
				} else if (error instanceof AuthFailureError) {
				} else if (error instanceof ServerError) {
				} else if (error instanceof NetworkError) {
				} else if (error instanceof ParseError) {
				}
			}
		});
		requestQueue.add(jsonArrayRequest);
	}
}
