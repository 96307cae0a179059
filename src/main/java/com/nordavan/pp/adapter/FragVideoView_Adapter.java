/*
 * Binds rows of row_videoview from parallel lists kept by position: one poster resource per row
 * plus its name, title and description. getCount and getItem follow posterIds, and getView fills
 * every field on each call.
 */
package com.nordavan.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavan.pp.R;

import java.util.ArrayList;

/**
 * The rows of Fragment_VideoView's list, one per poster: its poster, name, title and description.
 */
public class FragVideoView_Adapter extends BaseAdapter {

    Context context;
    /**
     * The lists are read by the same index. getCount follows posterIds, so names, titles and
     * descriptions must be at least as long or getView throws IndexOutOfBoundsException.
     */
    ArrayList<Integer> posterIds;
    ArrayList<String> names, titles, descriptions;

    /**
     * The fifth list is taken but never stored, so its contents never reach a row.
     */
    public FragVideoView_Adapter(Context context, ArrayList<Integer> posterIds, ArrayList<String> names, ArrayList<String> titles, ArrayList<String> unused, ArrayList<String> descriptions) {
        this.context = context;
        this.posterIds = posterIds;
        this.names = names;
        this.titles = titles;
        this.descriptions = descriptions;
    }

    @Override
    public int getCount() {
        return posterIds.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the poster's resource id, not a row's texts.
        return posterIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the lists.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when ListView passes one in. Every field is set again below, so
        // nothing from its earlier position remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_videoview, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.img_poster)).setImageResource(posterIds.get(position));
        ((TextView) convertView.findViewById(R.id.txt_moviename)).setText(names.get(position));
        ((TextView) convertView.findViewById(R.id.txt_movietitle)).setText(titles.get(position));
        ((TextView) convertView.findViewById(R.id.txt_moviedesc)).setText(descriptions.get(position));
        return convertView;
    }
}
