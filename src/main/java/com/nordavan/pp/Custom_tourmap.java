/*
 * Serves one ImageView per drawable id in imageIds and reuses recycled views.
 */
package com.nordavan.pp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid adapter of Fragment_Tourmap: one image per drawable id, scaled to the column width.
 */
public class Custom_tourmap extends BaseAdapter {

    Context context;
    ArrayList<Integer> imageIds;

    public Custom_tourmap(Context context, ArrayList<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public Object getItem(int position) {
        return imageIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every view this adapter creates is an ImageView, so the cast holds for recycled views.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        // Lets the view's height follow the image's aspect ratio once its width is set by the
        // column.
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(imageIds.get(position));
        return imageView;
    }
}
