/*
 * Specialises ApiListFragment for the tours tab. The constructor passes the tour layout and list
 * ids, the "get-places" string, its own name and four item keys, and newAdapter wraps the fetched
 * items in Frag_TourAdapter.
 */
package com.nordavan.pp;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nordavan.pp.adapter.Frag_TourAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** Tours tab: the API's places, shown through Frag_TourAdapter. */
public class Fragmnet_Tour extends ApiListFragment {

    public Fragmnet_Tour() {
        super(R.layout.fragment_tour, R.id.list_tour, "get-places", "Fragmnet_Tour",
                "id", "title", "image", "epochDate");
    }

    @Override
    BaseAdapter newAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        return new Frag_TourAdapter(context, items);
    }
}
