/*
 * Runs a video detail screen: it shows the description and like count from the launching intent
 * and offers a play button, like and dislike icons, a share chooser and a comment dialog. Login
 * state is the "fb_username" and "fb_mailid" strings in the "MyPrefs" preferences, which are
 * copied into Appconstants static fields in onCreate, onStart, onResume and onPause. An empty name
 * counts as logged out: like and dislike then open CheckIntegration, and the comment icon opens a
 * login dialog. That dialog calls fetchFacebookData, which saves the profile, posts a notification
 * and opens HomeScreen once the Graph request succeeds.
 */
package com.nordavan.pp;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.nordavan.pp.adapter.Frag_CommentList_Adapter;
import com.evvolin.vidlibrary.application.EvvolinSDK;
import com.evvolin.vidlibrary.views.EvvolinVODActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExoPlayerCustom extends AppCompatActivity {


    /**
     * Application context used for intents, the request queue, the comment adapters and the input
     * method service.
     */
    Context appContext;

    ImageView likeImageView, commentImageView, uploadImageView, playImageView, dislikeImageView;

    private TextView txt_reaction, txtdec;

    boolean playing = true;
    private YouTubePlayer mPlayer;

    private Handler mHandler = null;

    private View mPlayButtonLayout;

    int lastPosition = 0;

    boolean firstLoad = true;

    /**
     * Created anew by each fetchFacebookData call; onActivityResult feeds it every activity
     * result, which is how the login result reaches the callback registered on it.
     */
    public static CallbackManager callbackManager;

    private TextView mPlayTimeTextView;
    private SeekBar mSeekBar;
    String embedUrl;

    RequestQueue requestQueue;

    /**
     * Rows for the comment adapter; the comment icon replaces this with a new empty list each time
     * its dialog opens.
     */
    ArrayList<HashMap<String, String>> commentList;

    Frag_CommentList_Adapter commentAdapter;

    ListView commentListView;

    LinearLayout commentLayout;

    /**
     * Starts a login with email and public_profile read permissions and then registers the
     * callback. That order works because the result only arrives later, when onActivityResult
     * passes it to callbackManager.
     */
    public void fetchFacebookData() {

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));


        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // Builds a "me" request with the new access token; onCompleted runs when
                        // the response arrives, after executeAsync below.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        // On an error only a toast is shown, and nothing is stored
                                        // or opened.
                                        if (response.getError() != null) {
                                            Toast.makeText(ExoPlayerCustom.this, "ERROR", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ExoPlayerCustom.this, "Sucess", Toast.LENGTH_SHORT).show();

                                            try {
                                                // Rebinds the shared Appconstants preference fields
                                                // to the "MyPrefs" file, which is the same file the
                                                // lifecycle methods read.
                                                Appconstants.SHAREDPREFERENCE = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                                Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();
                                                // The email permission may be declined, so a missing
                                                // email is stored as "".
                                                Appconstants.SHAREDPREFERENCE_EDITOR.putString("fb_mailid", object.optString("email"));
                                                // The stored name is first and last name joined by
                                                // one space, e.g. "Ann" and "Lee" give "Ann Lee".
                                                Appconstants.SHAREDPREFERENCE_EDITOR.putString("fb_username", object.getString("first_name") + " " + object.getString("last_name"));
                                                // commit writes synchronously, so the name and email
                                                // are saved before the notification is posted and
                                                // HomeScreen is started.
                                                Appconstants.SHAREDPREFERENCE_EDITOR.commit();
                                                showNotification(getApplicationContext());
                                                // showNotification has already set this same value;
                                                // when this activity next starts, onStart sets it
                                                // back to "Fragment_Movies".
                                                Appconstants.WHICH_FRAGMENT = "Fragment_MyLife";
                                                Intent registerIntent = new Intent(ExoPlayerCustom.this, HomeScreen.class);
                                                startActivity(registerIntent);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                });


                        Bundle parameters = new Bundle();
                        // More fields are requested than are read; onCompleted uses only email,
                        // first_name and last_name.
                        parameters.putString("fields", "id,name,link,email,first_name,last_name,gender");
                        request.setParameters(parameters);
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {

                        // Both cancel and error only log, so the screen is left as it was.
                        Log.d("TAG_CANCEL", "On cancel");

                    }

                    @Override
                    public void onError(FacebookException error) {

                        Log.d("TAG_ERROR", error.toString());

                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A true return means the video player handled the back press itself, so the activity is
        // not finished.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so both window changes and
        // the SDK initialisation come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customize_video_player);
        Intent mainIntent = getIntent();
        Appconstants.Frag_Current_Position = 4;

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        appContext = getApplicationContext();

        txtdec = (TextView) findViewById(R.id.txtdec);
        txt_reaction = (TextView) findViewById(R.id.txt_reaction);
        commentListView = (ListView) findViewById(R.id.movie_comment);

        likeImageView = (ImageView) findViewById(R.id.iv_like);
        uploadImageView = (ImageView) findViewById(R.id.iv_upload);
        commentImageView = (ImageView) findViewById(R.id.iv_comment);
        commentLayout = (LinearLayout) findViewById(R.id.edit_comment);
        playImageView = (ImageView) findViewById(R.id.vdo_play);
        dislikeImageView = (ImageView) findViewById(R.id.iv_dislike);


        requestQueue = Volley.newRequestQueue(appContext);
        commentList = new ArrayList<>();
        commentAdapter = new Frag_CommentList_Adapter(appContext, commentList);
        commentListView.setAdapter(commentAdapter);


        if (getIntent() != null) {
            embedUrl = mainIntent.getStringExtra("embed");
            // getStringExtra returns null for a missing extra, so a missing like_count shows as
            // "null likes".
            txtdec.setText(mainIntent.getStringExtra("description"));
            txt_reaction.setText(mainIntent.getStringExtra("like_count") + " likes");
        }


        // The SDK is initialised before the play button can open EvvolinVODActivity.
        EvvolinSDK.init(appContext);

        // Opens EvvolinVODActivity with a fixed stream URL and title in the "vod_url" and
        // "vod_title" extras.
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(appContext, EvvolinVODActivity.class);
                i.putExtra("vod_url", "http://streamer5.evvolin.com/hls/democms/smil:0_1sxj8tn1.smil/playlist.m3u8");
                i.putExtra("vod_title", "Test Bunny Video");
                startActivity(i);
            }
        });


        // The "" defaults make a missing login read as an empty name, which is the logged-out test
        // used by the listeners below.
        Appconstants.SHAREDPREFERENCE = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();
        Appconstants.USER_NAME = Appconstants.SHAREDPREFERENCE.getString("fb_username", "");
        Appconstants.USER_MAILID = Appconstants.SHAREDPREFERENCE.getString("fb_mailid", "");


        likeImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN and ACTION_CANCEL are handled; other actions do nothing, but
                // returning true still consumes every event on the icon.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // When logged in, the press hides the like icon and shows the dislike
                        // icon. This is a local view toggle only; nothing is sent or stored.
                        if (!Appconstants.USER_NAME.equals("")) {
                            dislikeImageView.setVisibility(View.VISIBLE);
                            likeImageView.setVisibility(View.GONE);
                            break;
                        }
                        // Not logged in: ask for login, then fall through to reset the icon
                        Intent checkIntegrationIntent = new Intent(appContext, CheckIntegration.class);
                        startActivity(checkIntegrationIntent);
                    case MotionEvent.ACTION_CANCEL: {

                        likeImageView.setImageResource(R.drawable.like);

                        break;
                    }
                }
                return true;
            }
        });

        dislikeImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Mirrors the like listener: when logged in, a press swaps back to the like icon.
                // The logged-out path also falls through and resets the like icon's image.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!Appconstants.USER_NAME.equals("")) {
                            likeImageView.setVisibility(View.VISIBLE);
                            dislikeImageView.setVisibility(View.GONE);
                            break;
                        }
                        Intent checkIntegrationIntent = new Intent(appContext, CheckIntegration.class);
                        startActivity(checkIntegrationIntent);
                    case MotionEvent.ACTION_CANCEL: {
                        likeImageView.setImageResource(R.drawable.like);
                        break;
                    }
                }
                return true;
            }
        });

        uploadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers a plain-text share chooser with a fixed subject and text.
                Intent share_intent = new Intent(android.content.Intent.ACTION_SEND);
                share_intent.setType("text/plain");
                share_intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                // Add data to the intent, the receiving app will decide what to do with it.
                share_intent.putExtra(Intent.EXTRA_TEXT, "Sample Star");
                startActivity(Intent.createChooser(share_intent, "Share via"));

            }
        });

        commentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A logged-in user gets the comment dialog; anyone else gets the login prompt in
                // the else branch.
                if (!Appconstants.USER_NAME.equals("")) {
                // Forces the keyboard through a window-wide toggle before the dialog exists;
                // showSoftInput further down asks again for the comment field.
                showInputMethod();

                // Each tap builds a new full dialog in the device default light ButtonBar style
                // from comment_listview.
                final Dialog dialog = new Dialog(ExoPlayerCustom.this, android.R.style.DeviceDefault_Light_ButtonBar);
                dialog.setContentView(R.layout.comment_listview);

                ListView listView = (ListView) dialog.findViewById(R.id.comment_list);
                ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);
                EditText et_comment = (EditText) dialog.findViewById(R.id.ed_chat);

                // The activity's one queue is kept; the list and adapter are replaced. Afterwards
                // commentAdapter belongs to the dialog's list, not commentListView.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(appContext);
                }
                commentList = new ArrayList<>();
                commentAdapter = new Frag_CommentList_Adapter(appContext, commentList);
                listView.setAdapter(commentAdapter);

                    // showSoftInput acts on the focused view, so the field takes focus first.
                    et_comment.requestFocus();

                    InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT);

                dialog.show();


                imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back only dismisses the dialog; the next tap builds a new dialog with a
                        // fresh empty list.
                        if (dialog != null) {

                            dialog.dismiss();
                        }
                    }
                });

                } else {

                    // Login prompt built from check_integration; Skip only closes it.
                    final Dialog dialog = new Dialog(ExoPlayerCustom.this, android.R.style.DeviceDefault_Light_ButtonBar);
                    dialog.setContentView(R.layout.check_integration);
                    Button fb_button = (Button) dialog.findViewById(R.id.fb_button);
                    final TextView txtSkip = (TextView) dialog.findViewById(R.id.txtSkip);

                    dialog.show();


                    txtSkip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {

                                dialog.dismiss();
                            }
                        }
                    });

                    fb_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Starts the login, then closes the prompt at once, before any login
                            // result has arrived.
                            fetchFacebookData();

                            if (dialog != null) {

                                dialog.dismiss();
                            }

                        }
                    });
                }

            }
        });


        mHandler = new Handler();
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d("uj", "pause");

        // Releases every JCVideoPlayer instance whenever the screen leaves the foreground, then
        // reloads the login fields.
        JCVideoPlayer.releaseAllVideos();
        Appconstants.SHAREDPREFERENCE = getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();
        Appconstants.USER_NAME = Appconstants.SHAREDPREFERENCE.getString("fb_username", "");
        Appconstants.USER_MAILID = Appconstants.SHAREDPREFERENCE.getString("fb_mailid", "");
        Log.d("uj", "user name " + Appconstants.USER_NAME);
        Log.d("uj", "mail  " + Appconstants.USER_MAILID);

    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("uj", "resume");
        // Rereads login state so that a name saved while this screen was away, as
        // fetchFacebookData does before opening HomeScreen, is seen by the listeners on return.
        Appconstants.SHAREDPREFERENCE = getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();
        Appconstants.USER_NAME = Appconstants.SHAREDPREFERENCE.getString("fb_username", "");
        Appconstants.USER_MAILID = Appconstants.SHAREDPREFERENCE.getString("fb_mailid", "");
        Log.d("uj", "user name " + Appconstants.USER_NAME);
        Log.d("uj", "mail  " + Appconstants.USER_MAILID);

    }


    @Override
    protected void onStart() {
        super.onStart();

        Log.d("uj", "start");
        Appconstants.SHAREDPREFERENCE = getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();
        Appconstants.USER_NAME = Appconstants.SHAREDPREFERENCE.getString("fb_username", "");
        Appconstants.USER_MAILID = Appconstants.SHAREDPREFERENCE.getString("fb_mailid", "");
        // Overrides the "Fragment_MyLife" value set by the login path each time this activity
        // starts.
        Appconstants.WHICH_FRAGMENT = "Fragment_Movies";
        Log.d("uj", "user name " + Appconstants.USER_NAME);
        Log.d("uj", "mail  " + Appconstants.USER_MAILID);

    }

    public void showInputMethod() {
        // ADJUST_PAN pans the window to keep the focused field visible instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so a keyboard that is already showing would be
        // hidden. SHOW_FORCED keeps a newly shown keyboard up until it is hidden explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Posts a login notification whose tap opens HomeScreen. The fixed id 0 makes each later login
     * replace the earlier notification, and auto-cancel removes it once it is tapped.
     */
    public void showNotification(Context context) {
        final int icon = R.drawable.mylife_default;
        Intent intent = new Intent(context, HomeScreen.class);
        // This is set when the notification is built, not when it is tapped.
        Appconstants.WHICH_FRAGMENT = "Fragment_MyLife";

        // With SINGLE_TOP and CLEAR_TOP, an existing HomeScreen in the task is brought forward and
        // the activities above it are cleared, instead of a second one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The sound URI is built from the package name and the raw resource id.
        Uri soundUri = Uri.parse("android.resource://com.nordavan.pp/" + R.raw.notification_sound);
        PendingIntent pending = PendingIntent.getActivity(context, 0,
                intent, 0);
        int NOTIFY_ID = 0;

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle("LogIn Sucessful..")
                .setContentText("Welcome to Sample Star App.")
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Welcome to Sample Star App."))
                .setSound(soundUri)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID, notification);
    }


}
