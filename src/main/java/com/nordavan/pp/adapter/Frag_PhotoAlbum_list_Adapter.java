/*
 * Binds each photo map in items to a list row that shows the image, title, time and an interaction
 * count, and wires the row's controls to server calls and system services. Like and unlike taps
 * post to the like endpoints through a Volley queue that getView creates on the first bind. The
 * comment icon opens a dialog whose list ws_CommentDetails fills and WS_SendComment refreshes
 * after a post. Request bodies read shared values (Appconstants.NODE_ID, commentText, photoId), so
 * each handler sets them just before it calls a request method. The download icon asks for storage
 * permission on Android M and later, then queues the picture with DownloadManager.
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
import android.preference.PreferenceManager;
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

public class Frag_PhotoAlbum_list_Adapter extends BaseAdapter {
	/**
	 * Must be an Activity: the permission calls, the snackbars and showInputMethod all cast it to
	 * Activity.
	 */
	Context context;
	/**
	 * Each items map is one photo, keyed by id, image, slug, title, epochDate, like_count and
	 * comment_count. comments backs commentAdapter and is replaced each time a comment dialog
	 * opens.
	 */
	ArrayList<HashMap<String, String>> items, comments;
	LayoutInflater inflater;
	/**
	 * Holds whichever row was bound or tapped last, so each handler reloads it from items by its
	 * own position before reading it.
	 */
	HashMap<String, String> currentItem;
	boolean isActive = true;
	EditText commentInput;
	/**
	 * Captured from the input box just before WS_SendComment, because that request's getParams
	 * reads this field rather than the box.
	 */
	String commentText;
	RequestQueue requestQueue;
	/**
	 * Each like call replaces this dialog, and the callbacks dismiss whichever dialog is current
	 * when they run.
	 */
	ProgressDialog progressDialog;
	/**
	 * Id of the photo whose comment dialog is open. The send button posts against it.
	 */
	String photoId;
	Frag_CommentList_Adapter commentAdapter;

	public Frag_PhotoAlbum_list_Adapter(Context context, ArrayList<HashMap<String, String>> items) {
		super();
		this.context = context;
		this.items = items;
	}

	/**
	 * The hosting Activity receives the permission result with this code.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;

	/* Runtime Permission */
	private boolean checkPermission() {
		// True only when WRITE_EXTERNAL_STORAGE is already granted.
		int result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return result == PackageManager.PERMISSION_GRANTED;
	}

	private void requestPermission() {
		// When the system reports that a rationale is due, this tap only shows a toast and makes
		// no request. Otherwise the system permission dialog is raised.
		if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Toast.makeText(context,
					"Write External Storage permission allows us to do store images. Please allow this permission in App Settings.",
					Toast.LENGTH_LONG).show();
		} else {
			ActivityCompat.requestPermissions((Activity) context,
					new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
		}
	}

	/**
	 * Posts a like as form fields. Volley calls getParams when it builds the body on its own
	 * thread, so NODE_ID and FB_USER_ID are read at send time, not when this method runs. Needs
	 * requestQueue, which is created in getView.
	 */
	public void WS_CreateLike() {
		progressDialog = new ProgressDialog(context, R.style.MyTheme);
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		String url = Appconstants.URL + "create-like?_format=json";

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (null != progressDialog) {
					progressDialog.dismiss();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (null != progressDialog) {
					progressDialog.dismiss();
				}
				// networkResponse is null when no HTTP reply arrived, for example on a timeout, so
				// the status check guards against null first.
				NetworkResponse networkResponse = volleyError.networkResponse;
				if (networkResponse != null && networkResponse.statusCode == 404) {
				}

				// Timeout and no-connection errors are tested first, and any other NetworkError
				// falls to the later branch. Only these cases show a snackbar; auth, server and
				// parse errors show nothing.
				if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
					Snackbar.with(context).text("Check Internet Connection").show((Activity) context);

				} else if (volleyError instanceof AuthFailureError) {
				} else if (volleyError instanceof ServerError) {
				} else if (volleyError instanceof NetworkError) {
					//Show No Internet Error Message
					Snackbar.with(context).text("Check Internet Connection").show((Activity) context);

				} else if (volleyError instanceof ParseError) {
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Posting parameters to server url
				Map<String, String> params = new HashMap<String, String>();

				// The server reads bracketed form keys: like[nodeId] and like[user].
				params.put("like[nodeId]", Appconstants.NODE_ID);
				params.put("like[user]", Appconstants.FB_USER_ID);
				params.put("nodeType", "Photo");
				return params;
			}
		};

		requestQueue.add(stringRequest);
	}

	/**
	 * Sends the unlike as an HTTP DELETE with the node and user ids in the path. Success expects a
	 * JSON object reply.
	 */
	public void WS_DeleteLike() {

		progressDialog = new ProgressDialog(context, R.style.MyTheme);
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Worked example: with NODE_ID "42" and FB_USER_ID "7" the path becomes URL +
		// "delete-like/42/7?_format=json".
		String url = Appconstants.URL + "delete-like/" + Appconstants.NODE_ID + "/" + Appconstants.FB_USER_ID + "?_format=json";
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.DELETE, url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (null != progressDialog) {
							progressDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {

				if (null != progressDialog) {
					progressDialog.dismiss();
				}

				NetworkResponse networkResponse = volleyError.networkResponse;
				if (networkResponse != null && networkResponse.statusCode == 404) {
				}

				if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
					Snackbar.with(context).text("Check Internet Connection").show((Activity) context);

				} else if (volleyError instanceof AuthFailureError) {
				} else if (volleyError instanceof ServerError) {
				} else if (volleyError instanceof NetworkError) {
					//Show No Internet Error Message
					Snackbar.with(context).text("Check Internet Connection").show((Activity) context);

				} else if (volleyError instanceof ParseError) {
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Posting parameters to server url
				Map<String, String> params = new HashMap<String, String>();

				params.put("nodeId", Appconstants.NODE_ID);
				params.put("userId", Appconstants.FB_USER_ID);
				params.put("nodeType", "Photo");

				return params;
			}
		};

		requestQueue.add(jsonRequest);

	}

	/**
	 * Posts the text in commentText as a comment on nodeId, then reloads the comment list. Relies
	 * on comments and commentAdapter, which only the comment dialog creates.
	 */
	public void WS_SendComment(final String nodeId) {

		String url = Appconstants.URL + "create-comment?_format=json";

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				try {

					// Parsing also checks the reply: a reply that is not JSON throws here, so the
					// list reload below is skipped.
					JSONObject obj = new JSONObject(response);

					// ws_CommentDetails empties comments at once and refills it only when its
					// fetch returns, so the notify that follows redraws the emptied list until
					// then.
					ws_CommentDetails(nodeId);
					commentAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				NetworkResponse networkResponse = volleyError.networkResponse;
				// Only a 404 reply shows a toast. Every other failure is silent.
				if (networkResponse != null && networkResponse.statusCode == 404) {
					Toast.makeText(context, "Try Again Later", Toast.LENGTH_SHORT).show();
				}
				if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
				} else if (volleyError instanceof AuthFailureError) {
				} else if (volleyError instanceof ServerError) {
				} else if (volleyError instanceof NetworkError) {
				} else if (volleyError instanceof ParseError) {
				}

			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Posting parameters to server url
				Map<String, String> params = new HashMap<String, String>();

				// No length check is made, so empty input is posted as an empty body.
				params.put("comment[body]", commentText);
				params.put("comment[nodeId]", nodeId);
				params.put("comment[user]", Appconstants.FB_USER_ID);
				params.put("nodeType", "Photo");

				return params;
			}
		};

		requestQueue.add(stringRequest);
	}

	/**
	 * Queues a system download of picUrl; the download service handles the transfer after enqueue.
	 */
	public void downloadFile(String picUrl) {

		// Creates GalleryPics at the external storage root if it is absent. The download
		// destination set below is a separate GalleryPics folder under the public Pictures
		// directory.
		File direct = new File(Environment.getExternalStorageDirectory(), "/GalleryPics");

		if (!direct.exists()) {
			direct.mkdirs();
		}

		DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		// picUrl is parsed as it stands. The image URL comes from getView as the base string plus
		// the row's image path.
		Uri downloadUri = Uri.parse(picUrl);
		DownloadManager.Request request = new DownloadManager.Request(downloadUri);

		// Roaming is excluded, and every download is saved under the same file name in GalleryPics
		// under the public Pictures directory.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
				.setAllowedOverRoaming(false).setTitle("Gallery Pic").setDescription("Downloading...")
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/GalleryPics/fileName.jpg");

		// Enqueueing hands the transfer to the system service and returns at once; the returned id
		// is not kept.
		mgr.enqueue(request);

	}

	/* Runtime permission End */
	@Override
	public int getCount() {
		// One row per photo map. An empty items list gives no rows.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the photo map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		inflater = LayoutInflater.from(context);
		PreferenceManager.getDefaultSharedPreferences(context);

		final ViewHolder holder;
		// A new row looks up its views once and stores them in the tag, and a recycled row reuses
		// them. The listeners below are attached again on every bind, so a recycled row acts for
		// its new position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_photo_album, null);

			holder = new ViewHolder();

			holder.albumImage = (ScalableImageView) convertView.findViewById(R.id.album_images);
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_like);
			holder.dislikeIcon = (ImageView) convertView.findViewById(R.id.iv_dislike);
			holder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_comment);
			holder.shareIcon = (ImageView) convertView.findViewById(R.id.iv_upload);
			holder.bookmarkDo = (ImageView) convertView.findViewById(R.id.bookmark_do);
			holder.bookmarkUndo = (ImageView) convertView.findViewById(R.id.bookmark_undo);
			holder.downloadIcon = (ImageView) convertView.findViewById(R.id.download_pic);
			holder.aboutPicText = (TextView) convertView.findViewById(R.id.txt_aboutpic);
			holder.timeText = (TextView) convertView.findViewById(R.id.txt_time);
			holder.listCommentsText = (TextView) convertView.findViewById(R.id.txt_List_comments);
			holder.interactionsText = (TextView) convertView.findViewById(R.id.txt_Interactions);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Appconstants.Frag_Current_Position = 1;

		// The queue is built on the first bind and kept in the shared field. WS_CreateLike,
		// WS_DeleteLike, WS_SendComment and ws_CommentDetails all post to it, so none of them may
		// run before the first getView.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		// Each bind reads the map at position. getCount keeps position within items.
		currentItem = items.get(position);

		final String imageUrl = Appconstants.IMAGE_BASE_STRING + currentItem.get("image");

		final String shareUrl = "http://studio.example/photo/" + currentItem.get("slug");
		// Both counts must be numeric strings, or parseInt throws during binding. Example:
		// like_count "3" and comment_count "2" show "5 Interactions".
		int like_count = Integer.parseInt(currentItem.get("like_count"));
		int comment_count = Integer.parseInt(currentItem.get("comment_count"));
		int total = like_count + comment_count;
		holder.interactionsText.setText(total + " Interactions");
		// This shared global is overwritten on every bind, so the like and unlike handlers set it
		// again to their own row before WS_CreateLike and WS_DeleteLike read it.
		Appconstants.NODE_ID = currentItem.get("id");
		holder.aboutPicText.setText(currentItem.get("title"));
		holder.timeText.setText(currentItem.get("epochDate"));

		// Skips the memory cache and the HTTP cache, so every bind fetches the image again and
		// shows the placeholder until it loads.
		Picasso.with(context).load(imageUrl).noFade().placeholder(R.drawable.mylife_default)
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE)
				.into(holder.albumImage);

		// Opens the same image in a dialog, loaded with the same no-cache policies. The close
		// layout cancels the dialog.
		holder.albumImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(context, android.R.style.DeviceDefault_Light_ButtonBar);
				dialog.setContentView(R.layout.image_zoom_dialog);

				ImageView zoomImage = (ImageView) dialog.findViewById(R.id.zoom_image);
				LinearLayout imgDialogClose = (LinearLayout) dialog.findViewById(R.id.imgDialogClose);

				Picasso.with(context).load(imageUrl).noFade().placeholder(R.drawable.mylife_default)
						.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE)
						.into(zoomImage);

				dialog.show();
				imgDialogClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			}
		});

		// The handlers below capture h and position, so each one acts on the row it was bound to.
		final ViewHolder h = holder;
		// Acts on ACTION_DOWN only. Returning true consumes the whole gesture, so the icon gets no
		// click events.
		h.likeIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						break;
					case MotionEvent.ACTION_CANCEL:
						// A cancelled gesture resets the like icon image.
						h.likeIcon.setImageResource(R.drawable.like);

						break;
					case MotionEvent.ACTION_DOWN:

						// An empty USER_NAME is taken as signed out, and the tap opens
						// CheckIntegration instead of sending a request.
						if (!Appconstants.USER_NAME.equals("")) {
							h.dislikeIcon.setVisibility(View.VISIBLE);
							h.likeIcon.setVisibility(View.GONE);
							currentItem = items.get(position);
							Appconstants.NODE_ID = currentItem.get("id");
							int like_count = Integer.parseInt(currentItem.get("like_count"));
							int comment_count = Integer.parseInt(currentItem.get("comment_count"));
							int total = like_count + comment_count;

							// The count shown is the stored total plus one, without waiting for
							// the server. Example: 3 likes and 2 comments show "6 Interactions".
							// The map itself is not updated.
							total = total + 1;

							h.interactionsText.setText(total + " Interactions");
							WS_CreateLike();

						} else {
							Intent intent = new Intent(context, CheckIntegration.class);
							context.startActivity(intent);
							h.likeIcon.setImageResource(R.drawable.like);
						}

				}
				return true;
			}
		});
		// Reverses the like. The icons swap back, the stored total is shown, and WS_DeleteLike is
		// called.
		h.dislikeIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						break;
					case MotionEvent.ACTION_CANCEL:
						h.likeIcon.setImageResource(R.drawable.like);

						break;
					case MotionEvent.ACTION_DOWN:
						if (!Appconstants.USER_NAME.equals("")) {
							h.likeIcon.setVisibility(View.VISIBLE);
							h.dislikeIcon.setVisibility(View.GONE);

							currentItem = items.get(position);
							Appconstants.NODE_ID = currentItem.get("id");
							int like_count = Integer.parseInt(currentItem.get("like_count"));
							int comment_count = Integer.parseInt(currentItem.get("comment_count"));
							int total = like_count + comment_count;

							// Shows the stored total without the added like. Example: 3 likes and
							// 2 comments show "5 Interactions" again.
							h.interactionsText.setText(total + " Interactions");
							WS_DeleteLike();
						} else {
							Intent intent = new Intent(context, CheckIntegration.class);
							context.startActivity(intent);
							h.likeIcon.setImageResource(R.drawable.like);

						}

				}
				return true;
			}
		});

		// The bookmark pair only swaps icon visibility on the device; no request is sent.
		h.bookmarkDo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						break;
					case MotionEvent.ACTION_CANCEL:
						h.bookmarkDo.setImageResource(R.drawable.star_white);

						break;
					case MotionEvent.ACTION_DOWN:

						if (!Appconstants.USER_NAME.equals("")) {

							h.bookmarkUndo.setVisibility(View.VISIBLE);
							h.bookmarkDo.setVisibility(View.GONE);

						} else {
							Intent intent = new Intent(context, CheckIntegration.class);
							context.startActivity(intent);
							h.bookmarkDo.setImageResource(R.drawable.star_white);
						}
				}
				return true;
			}
		});
		h.bookmarkUndo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						break;
					case MotionEvent.ACTION_CANCEL:
						h.bookmarkUndo.setImageResource(R.drawable.star_color);

						break;
					case MotionEvent.ACTION_DOWN:

						if (!Appconstants.USER_NAME.equals("")) {
							h.bookmarkDo.setVisibility(View.VISIBLE);
							h.bookmarkUndo.setVisibility(View.GONE);

						} else {
							Intent intent = new Intent(context, CheckIntegration.class);
							context.startActivity(intent);
							h.bookmarkUndo.setImageResource(R.drawable.star_color);

						}
				}
				return true;
			}
		});

		// When signed in, this builds a new dialog, list and adapter on each open and loads that
		// photo's comments. When signed out it opens CheckIntegration.
		h.commentIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentItem = items.get(position);
				if (!Appconstants.USER_NAME.equals("")) {
					showInputMethod();
					new ArrayList<HashMap<String, String>>();
					final Dialog dialog = new Dialog(context, android.R.style.DeviceDefault_Light_ButtonBar);
					dialog.setContentView(R.layout.comment_listview);

					final LinearLayout ll_diag = (LinearLayout) dialog.findViewById(R.id.ll_diag);
					ListView lvcommentlist = (ListView) dialog.findViewById(R.id.comment_list);
					ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);
					ImageView send_comment = (ImageView) dialog.findViewById(R.id.send_comment);
					commentInput = (EditText) dialog.findViewById(R.id.ed_chat);
					// These fields are replaced here, and ws_CommentDetails and WS_SendComment use
					// whichever were set last. Neither may run before a comment dialog has opened.
					comments = new ArrayList<HashMap<String, String>>();
					commentAdapter = new Frag_CommentList_Adapter(context, comments);
					lvcommentlist.setAdapter(commentAdapter);
					photoId = currentItem.get("id");
					// Called after the adapter is set, because the response handler notifies
					// commentAdapter.
					ws_CommentDetails(photoId);
					commentInput.requestFocus();

					// Asks for the keyboard on the focused input box so typing can start at once.
					InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);

					dialog.show();
					imgBack.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
					send_comment.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sending checks USER_ID, while opening the dialog checked USER_NAME.
							if (!Appconstants.USER_ID.equals("")) {
								// The text is captured into the field before the call, and the box
								// is cleared only afterwards.
								commentText = commentInput.getText().toString();
								WS_SendComment(photoId);
								commentInput.setText("");
								commentInput.requestFocus();
								InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
								// The keyboard is hidden using the dialog layout's window token.
								imm.hideSoftInputFromWindow(ll_diag.getWindowToken(), 0);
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

		h.shareIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Shares the photo's public link as plain text through the system chooser.
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareUrl);
				context.startActivity(Intent.createChooser(shareIntent, "Share via"));
			}
		});

		h.downloadIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Replaces the empty listener above, since a view keeps one click listener. Below Android
		// M the permission is granted at install, so the download starts at once.
		h.downloadIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On M and later a missing permission only raises the request or the rationale
				// toast, so no download starts on that tap. The user taps again once the
				// permission is granted.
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
	 * Caches the row's view lookups. getView stores it in the row's tag.
	 */
	static class ViewHolder {
		ScalableImageView albumImage;
		ImageView likeIcon, commentIcon, shareIcon, bookmarkDo, bookmarkUndo, dislikeIcon, downloadIcon;
		TextView aboutPicText, timeText, listCommentsText, interactionsText;
	}

	/**
	 * Sets the window to pan rather than resize, so the input stays visible, and forces the
	 * keyboard open.
	 */
	public void showInputMethod() {

		((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.SHOW_IMPLICIT);

	}

	/**
	 * Empties comments at once, then GETs the comment array for nodeId. Each element becomes a map
	 * of body, name and facebook_id, and the adapter is notified once the array has been read.
	 * Needs requestQueue and comments, both set up before a comment dialog opens.
	 */
	public void ws_CommentDetails(final String nodeId) {

		comments.clear();
		String url = Appconstants.URL + "get-comments/" + nodeId + "?_format=json";

		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {

						try {
							// A missing body, or a user object missing a field, throws and ends
							// the loop. Comments added so far stay in the list, but the notify is
							// skipped.
							for (int i = 0; i < response.length(); i++) {
								HashMap<String, String> comment = new HashMap<String, String>();
								JSONObject commentObj = response.getJSONObject(i);

								comment.put("body", commentObj.getString("body"));

								// A nested user object takes precedence. Without it, top-level
								// name and facebook_id are used only when facebook_id is present;
								// otherwise the map holds just the body.
								if (commentObj.has("user")) {

									JSONObject userObj = commentObj.getJSONObject("user");
									comment.put("name", userObj.getString("name"));
									comment.put("facebook_id", userObj.getString("facebook_id"));
								} else {
									if (commentObj.has("facebook_id")) {
										comment.put("name", commentObj.getString("name"));
										comment.put("facebook_id", commentObj.getString("facebook_id"));
									}
								}

								comments.add(comment);
							}

							commentAdapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				NetworkResponse networkResponse = volleyError.networkResponse;
				// networkResponse is null when no reply arrived; the resulting exception is caught
				// and ignored.
				try {
					int statuscode = networkResponse.statusCode;
				} catch (Exception e) {

				}


				// Every error type falls through with no message to the user, and the list stays
				// as it was cleared.
				if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
				} else if (volleyError instanceof AuthFailureError) {
				} else if (volleyError instanceof ServerError) {
				} else if (volleyError instanceof NetworkError) {
				} else if (volleyError instanceof ParseError) {
				}


			}
		});
		// Volley delivers the response on the main thread, so the listener can update the adapter
		// directly.
		requestQueue.add(req);

	}

}
