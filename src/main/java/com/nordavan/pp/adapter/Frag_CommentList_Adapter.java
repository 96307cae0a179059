/*
 * Binds a list of comment maps to rows of row_comment_adapter, each showing a name, a comment body
 * and a round avatar read from the keys "name", "body" and "facebook_id". The adapter keeps a
 * reference to the caller's list and does not copy it, so edits to that list appear after
 * notifyDataSetChanged.
 */
package com.nordavan.pp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.nordavan.pp.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Frag_CommentList_Adapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, String>> items;

    public Frag_CommentList_Adapter(Context context, ArrayList<HashMap<String, String>> comments) {
        this.context = context;
        this.items = comments;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index as an Integer, not the comment map, so callers that need the
        // data must index the list themselves.
        return position;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder;
        // A row is inflated only when the ListView has none to reuse, and its looked-up views are
        // stored in the row's tag so that later binds of a recycled row skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_comment_adapter, parent, false);
            holder = new ViewHolder();
            holder.usernameText = (TextView) convertView.findViewById(R.id.txt_username);
            holder.commentText = (TextView) convertView.findViewById(R.id.txt_usercomment);
            holder.avatar = (CircularImageView) convertView.findViewById(R.id.approve_dp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> comment = items.get(position);
        Log.d("uj","body"+comment.get("body"));
        holder.usernameText.setText(comment.get("name"));
        holder.commentText.setText(comment.get("body"));
        // Builds the Facebook Graph picture URL from facebook_id, which becomes "null" in the URL
        // when the key is absent. Memory and network caching are both off, so every bind fetches
        // the image again, and ic_user shows until it arrives.
        Picasso.with(context).load("https://graph.facebook.com/" + comment.get("facebook_id") + "/picture?type=large").noFade().placeholder(R.drawable.ic_user)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE).into(holder.avatar);
        return convertView;
    }

    static class ViewHolder {
        TextView usernameText, commentText;
        CircularImageView avatar;
    }
}
