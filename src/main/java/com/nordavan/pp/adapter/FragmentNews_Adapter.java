/*
 * Lists news items as rows with a title, a date and an uncached image, and opens a full-screen
 * dialog with the item's title, date, body and image when a row is tapped. getView reuses recycled
 * rows through a ViewHolder kept in the view's tag. Each click handler reads its item again by the
 * position it was created with. Each item is a map with title, epochDate, image and body keys.
 */
package com.nordavan.pp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavan.pp.Appconstants;
import com.nordavan.pp.R;
import com.nordavan.pp.ScalableImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentNews_Adapter extends BaseAdapter {
    ArrayList<HashMap<String, String>> newsList;
    LayoutInflater inflater;
    private Context context;
    /**
     * Shared by binds and clicks, so it holds whichever item was touched last.
     */
    HashMap<String, String> currentItem;

    public FragmentNews_Adapter(Context context, ArrayList<HashMap<String, String>> newsList) {

        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the item map itself.
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater = LayoutInflater.from(context);
        ViewHolder holder;
        // Only a new row is inflated and searched; a recycled row brings its holder in its tag, so
        // the findViewById calls run once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.frag_newslist, null);
            holder = new ViewHolder();
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.txtNewsTitle);
            holder.dateText = (TextView) convertView.findViewById(R.id.txtNewsdate);
            holder.newsImage = (ImageView) convertView.findViewById(R.id.img_newsImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on both paths, because a recycled row still shows the item it held before.
        currentItem = newsList.get(position);
        holder.titleText.setText(currentItem.get("title"));
        holder.dateText.setText(currentItem.get("epochDate"));
        // Caching is off in memory and on the network, so each bind downloads the image again.
        Picasso.with(context).load(Appconstants.IMAGE_BASE_STRING + currentItem.get("image")).noFade()
                .placeholder(R.drawable.mylife_default).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE).into(holder.newsImage);

        // A new listener is set on each bind and replaces the one a recycled row had, so a click
        // opens the item now at this position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context, android.R.style.DeviceDefault_Light_ButtonBar);
                dialog.setContentView(R.layout.frag_news_details);
                ScalableImageView ivDpp = (ScalableImageView) dialog.findViewById(R.id.iv_dpp);
                ImageView imgback = (ImageView) dialog.findViewById(R.id.imgback_photo);
                TextView dateText = (TextView) dialog.findViewById(R.id.txtDate);
                TextView newsDetailText = (TextView) dialog.findViewById(R.id.txtNewsDesc);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.txtTitle);

                dialog.show();
                // Read again by the captured position, because later binds may have overwritten
                // currentItem.
                currentItem = newsList.get(position);
                titleTextView.setText(currentItem.get("title"));
                dateText.setText(currentItem.get("epochDate"));
                newsDetailText.setText(currentItem.get("body"));
                // The dialog loads the same image path as the row and shows it in the scalable
                // view.
                Picasso.with(context).load(Appconstants.IMAGE_BASE_STRING + currentItem.get("image"))
                        .placeholder(R.drawable.mylife_default).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).noFade().into(ivDpp);
                imgback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        return convertView;

    }

    /**
     * Static, so it holds no reference to the adapter; one instance lives in each row's tag.
     */
    static class ViewHolder {
        TextView titleText;
        TextView dateText;
        ImageView newsImage;
        LinearLayout itemLayout;
    }
}
