/*
 * Specialises ApiListFragment for the photos tab. The constructor hands the base class this tab's
 * layout and list ids, the "get-photos" string, its own name and seven item keys, and newAdapter
 * wraps the fetched items in the photo-album row adapter.
 */
package com.nordavan.pp;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nordavan.pp.adapter.Frag_PhotoAlbum_list_Adapter;

import java.util.ArrayList;
import java.util.HashMap;

/** Photos tab: the API's photos, shown through Frag_PhotoAlbum_list_Adapter. */
public class Fragment_Gallery extends ApiListFragment {

    public Fragment_Gallery() {
        super(R.layout.fragment_gallery, R.id.list_gallery, "get-photos", "Fragment_Gallery",
                "id", "image", "slug", "title", "epochDate", "like_count", "comment_count");
    }

    @Override
    BaseAdapter newAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        return new Frag_PhotoAlbum_list_Adapter(context, items);
    }
}
