/*
 * Shows a feed of image rows built from drawable ids, each with like, comment and share actions.
 * Like state is stored in the default SharedPreferences. Liking requires a non-empty
 * Appconstants.USER_NAME; otherwise IntegrationCheck is set and CheckIntegration is started. The
 * comment icon opens a dialog that lists comments through Frag_CommentList_Adapter, using a list
 * and adapter held in fields and a Volley queue created once and reused across opens. Sharing
 * sends plain text to the system chooser.
 */
package com.nordavan.pp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nordavan.pp.Appconstants;
import com.nordavan.pp.CheckIntegration;
import com.nordavan.pp.R;
import com.nordavan.pp.ScalableImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Image feed adapter. imageIds holds drawable resource ids, and each Integer unboxes into
 * Picasso's load(int) overload, one per row.
 */
public class Frag_MyLifeNotifiyAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<Integer> imageIds;
    /**
     * commentInput, comments and commentAdapter are replaced each time a comment dialog opens, so
     * they always refer to the latest dialog.
     */
    EditText commentInput;
    boolean unliked = true;
    /**
     * Overwritten by every getView call, so the handlers below must not rely on it to find their
     * own row's views.
     */
    ViewHolder holder;
    RequestQueue requestQueue;
    ArrayList<HashMap<String, String>> comments;
    Frag_CommentList_Adapter commentAdapter;

    public Frag_MyLifeNotifiyAdapter(Context context, ArrayList<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        this.inflater = LayoutInflater.from(context);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A fresh row is inflated on every call and convertView is ignored. For that reason every
        // bind sets per-row state such as the details visibility in both branches.
        convertView = inflater.inflate(R.layout.row_list_frag_home, null);
        holder = new ViewHolder();
        holder.dpImage = (ScalableImageView) convertView.findViewById(R.id.iv_dp);
        holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_like);
        holder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_comment);
        holder.uploadIcon = (ImageView) convertView.findViewById(R.id.iv_upload);
        holder.detailsLayout = (LinearLayout) convertView.findViewById(R.id.ll_details);
        Picasso.with(context).load(imageIds.get(position)).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE).noFade().placeholder(R.drawable.mylife_default).into(holder.dpImage);
        // The rows at index 5 and 11 hide ll_details and stop it taking clicks. All other rows
        // show it.
        if (position == 5 || position == 11) {
            holder.detailsLayout.setVisibility(View.GONE);
            holder.detailsLayout.setClickable(false);
        } else {
            holder.detailsLayout.setVisibility(View.VISIBLE);
        }
        // The like state is kept per row index under the key "position=<index>", for example
        // "position=3", and defaults to false. Because the key is the index, reordering imageIds
        // moves the stored likes to other images.
        if (prefs.getBoolean("position=" + position, false)) {
            holder.likeIcon.setImageResource(R.drawable.red_hearticon);
        } else holder.likeIcon.setImageResource(R.drawable.like);
        // The listener captures the final position and prefs, so each click reads and writes the
        // key for its own row.
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // USER_NAME must be non-null here, because equals is called on it directly.
                if (!Appconstants.USER_NAME.equals("")) {
                    //toggle the like and remember it for this position
                    Log.d("uj", "if");
                    // v is the like icon itself, and View.findViewById returns the view when its
                    // own id matches, so icon is the clicked row's icon and not the shared
                    // holder's.
                    ImageView icon = (ImageView) v.findViewById(R.id.iv_like);
                    // The toggle reads the stored value, not the icon, so it stays correct after
                    // rows are rebuilt. commit writes synchronously before onClick returns.
                    if (!prefs.getBoolean("position=" + position, false)) {
                        icon.setImageResource(R.drawable.red_hearticon);
                        unliked = false;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("position=" + position, true);
                        editor.commit();
                    } else {
                        unliked = true;
                        icon.setImageResource(R.drawable.like);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("position=" + position, false);
                        editor.commit();

                    }
                } else {
                    //jump to login page
                    Appconstants.IntegrationCheck = "Fragment_MyLife";
                    Log.d("uj", "else");
                    Intent intent = new Intent(context, CheckIntegration.class);
                    context.startActivity(intent);
                }

            }

        });
        holder.commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each opening starts with an empty list and a new Frag_CommentList_Adapter, so
                // comments shown in an earlier opening are not carried over.
                comments = new ArrayList<HashMap<String, String>>();
                final Dialog dialog = new Dialog(context, android.R.style.DeviceDefault_Light_ButtonBar);
                dialog.setContentView(R.layout.comment_listview);
                ListView comment_list= (ListView)dialog.findViewById(R.id.comment_list);
                ImageView backButton=(ImageView)dialog.findViewById(R.id.imgBack);
                ImageView sendCommentButton=(ImageView)dialog.findViewById(R.id.send_comment);
                commentInput=(EditText)dialog.findViewById(R.id.ed_chat);
                // The adapter's Volley queue is made at the first open of the dialog and kept.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                }
                comments = new ArrayList<HashMap<String, String>>();
                commentAdapter=new Frag_CommentList_Adapter(context,comments);
                comment_list.setAdapter(commentAdapter);
                // Focus is given to the input first, so that showSoftInput has a focused field to
                // open the keyboard for. SHOW_IMPLICIT leaves it to the system whether the
                // keyboard actually appears.
                commentInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
                dialog.show();
                // These listeners are attached after show, which still works because clicks can
                // only arrive once the dialog is on screen.
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                sendCommentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sending checks USER_ID, not USER_NAME. When USER_ID is set, only a short
                        // toast is shown; otherwise CheckIntegration starts and IntegrationCheck
                        // keeps whatever value it already had.
                        if(!Appconstants.USER_ID.equals("")){
                            Toast.makeText(context, "send ", Toast.LENGTH_SHORT).show();
                        }else{
                            Intent intent = new Intent(context, CheckIntegration.class);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        });
        holder.uploadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_SEND intent with plain-text subject and body extras. createChooser
                // makes the system show the app picker every time instead of using a default.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Jane Sample");
                context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ScalableImageView dpImage;
        ImageView likeIcon;
        ImageView commentIcon;
        ImageView uploadIcon;
        LinearLayout detailsLayout;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Pan mode shifts the
     * window to keep the focused field visible instead of resizing it, and toggleSoftInput with
     * SHOW_FORCED then switches the keyboard's state.
     */
    public void showInputMethod() {
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
