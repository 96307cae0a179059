/*
 * Supplies a fragment whose whole view is the frag_details_newsinfo layout, with no data,
 * listeners or state.
 */
package com.nordavan.pp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Frag_DetailsNewsInfo extends Fragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
      // attachToRoot is false because the fragment manager attaches the returned view itself.
      View viewGroup = inflater.inflate(R.layout.frag_details_newsinfo, container, false);

        return viewGroup;
    }
}
