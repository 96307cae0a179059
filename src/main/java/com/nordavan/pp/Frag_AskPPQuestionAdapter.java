/*
 * Adapts a list of question strings to rows. Only the list's size is read, and each row is
 * inflated once from frag_askppvideo, with its views cached in a ViewHolder. Each row's play image
 * initialises the video SDK and opens EvvolinVODActivity with a fixed stream and title.
 */
package com.nordavan.pp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvolin.vidlibrary.application.EvvolinSDK;
import com.evvolin.vidlibrary.views.EvvolinVODActivity;

import java.util.ArrayList;

public class Frag_AskPPQuestionAdapter extends BaseAdapter {


    Context context;
    /**
     * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
     */
    ArrayList<String> questions;

    public Frag_AskPPQuestionAdapter(Context context, ArrayList<String> questions) {

        this.context = context;
        this.questions = questions;

    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the question string, so callers get an index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflates a view only when none is recycled; recycled views reuse the holder stored in
        // their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.frag_askppvideo, parent, false);
            holder = new ViewHolder();

            holder.questionEditText = (EditText) convertView.findViewById(R.id.edt_Question);
            holder.playImageView = (ImageView) convertView.findViewById(R.id.img_videoplay);
            holder.sendButton = (Button) convertView.findViewById(R.id.btn_send);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind, replacing the listener on recycled rows; position is not read, so
        // every row opens the same stream.
        holder.playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Initialises the SDK before EvvolinVODActivity starts.
                EvvolinSDK.init(context);

                Intent i = new Intent(context, EvvolinVODActivity.class);
                i.putExtra("vod_url", "http://streamer5.evvolin.com/hls/democms/smil:0_1sxj8tn1.smil/playlist.m3u8");
                i.putExtra("vod_title", "Test Bunny Video");
                context.startActivity(i);

            }
        });


        return convertView;

    }


    /**
     * Caches the row's view lookups so recycled rows skip findViewById.
     */
    static class ViewHolder {
        EditText questionEditText;
        ImageView playImageView;
        Button sendButton;

    }


}
