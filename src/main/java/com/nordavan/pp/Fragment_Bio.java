/*
 * Static page that inflates frag_bio and records its name in Appconstants.WHICH_FRAGMENT each time
 * it starts.
 */
package com.nordavan.pp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Biography page: frag_bio shows the biography picture and text; it loads no data.
 */
public class Fragment_Bio extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_bio, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, so coming back to this page records it again.
        Appconstants.WHICH_FRAGMENT = "Fragment_Bio";
    }
}
