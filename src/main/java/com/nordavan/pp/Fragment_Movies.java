/*
 * Specialises ApiListFragment for the videos page. The constructor passes the movies layout and
 * list ids, the "get-videos" string, its own name and five item keys, including "embed", and
 * newAdapter wraps the fetched items in FragMoviewGalleryAdapter.
 */
package com.nordavan.pp;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nordavan.pp.adapter.FragMoviewGalleryAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Movies page: the API's videos through FragMoviewGalleryAdapter, whose rows open ExoPlayerCustom.
 */
public class Fragment_Movies extends ApiListFragment {

    public Fragment_Movies() {
        super(R.layout.fragment_movies, R.id.list_movies, "get-videos", "Fragment_Movies",
                "title", "description", "like_count", "embed", "image");
    }

    @Override
    BaseAdapter newAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        return new FragMoviewGalleryAdapter(context, items);
    }
}
