/*
 * Hosts a ViewPager whose adapter and first page both come from the shared
 * Appconstants.Frag_Current_Position. Page changes go to CircularViewPagerHandler, and a button
 * opens the activity's left drawer. onStart then rewrites the shared Appconstants.WHICH_FRAGMENT:
 * "Fragment_VideoView" and "Frag_Viepager_Gallery" are kept, a fixed set of section names becomes
 * "Fragment_demo", and any other value becomes "Fragment_ff".
 */
package com.nordavan.pp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordavan.pp.adapter.SwipeAdapter;

public class Fragment_Swipe extends Fragment {

    Context context;
    private ViewPager viewPager;
    private SwipeAdapter mAdapter;
    /**
     * This layout belongs to the activity and is looked up through getActivity, not in this
     * fragment's own view.
     */
    FullDrawerLayout drawerLayout;
    ImageView openNavButton;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview= inflater.inflate(R.layout.frag_swipelayout, container, false);
        context=getActivity();
        viewPager= (ViewPager)rootview.findViewById(R.id.pager);
        Log.d("uj","FragSwipe create "+Appconstants.WHICH_FRAGMENT);
        // The adapter and the starting page both come from Frag_Current_Position, which fragments
        // such as Fragment_ShopLook set in their onCreateView.
        // The pages go in the activity's manager: a pager that back brings again then sets
        // WHICH_FRAGMENT last, since its pages do not start again after its onStart.
        mAdapter = new SwipeAdapter(getActivity().getSupportFragmentManager(), Appconstants.Frag_Current_Position);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(Appconstants.Frag_Current_Position);
        // ViewPager raises any limit below 1 to 1, so one page on each side of the current page is
        // still kept alive.
        viewPager.setOffscreenPageLimit(0);
        // setOnPageChangeListener holds only one listener, so this replaces any listener set
        // earlier.
        viewPager.setOnPageChangeListener(new CircularViewPagerHandler(viewPager,context));
        // The activity's view with id drawer_layout has to be a FullDrawerLayout, or this cast
        // throws.
        drawerLayout= (FullDrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        openNavButton=(ImageView) rootview.findViewById(R.id.open_nav);
        openNavButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
               drawerLayout.openDrawer(Gravity.LEFT);
            }}
        );
        return rootview;
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.d("uj","FragSwipe start "+Appconstants.WHICH_FRAGMENT);
        // WHICH_FRAGMENT is dereferenced here, so it cannot be null when onStart runs. The first
        // two branches assign the value it already has, which only keeps those names out of the
        // later cases. For example, "Fragment_News" becomes "Fragment_demo", "Fragment_VideoView"
        // stays as it is, and an empty or unknown name becomes "Fragment_ff".
        if (Appconstants.WHICH_FRAGMENT.equals("Fragment_VideoView")){
            Appconstants.WHICH_FRAGMENT ="Fragment_VideoView";
        }else if (Appconstants.WHICH_FRAGMENT.equals("Frag_Viepager_Gallery")){
            Appconstants.WHICH_FRAGMENT ="Frag_Viepager_Gallery";
        }
        else if (Appconstants.WHICH_FRAGMENT.equals("Fragment_MyLife")||Appconstants.WHICH_FRAGMENT.equals("Fragment_Gallery")
                ||Appconstants.WHICH_FRAGMENT.equals("Fragment_Gallery")||Appconstants.WHICH_FRAGMENT.equals("Fragmnet_Tour")
                || Appconstants.WHICH_FRAGMENT.equals("Fragment_BehindScenes")
                ||Appconstants.WHICH_FRAGMENT.equals("Fragment_Ask_Star")||Appconstants.WHICH_FRAGMENT.equals("Fragment_HeadSpin")
                ||Appconstants.WHICH_FRAGMENT.equals("Fragment_livestream")||Appconstants.WHICH_FRAGMENT.equals("Frag_Ecommerce")
                ||Appconstants.WHICH_FRAGMENT.equals("Fragment_Bio")||Appconstants.WHICH_FRAGMENT.equals("Fragment_News")
                ||Appconstants.WHICH_FRAGMENT.equals("Fragment_Settings")){
            Appconstants.WHICH_FRAGMENT="Fragment_demo";
        }
        else{
            Appconstants.WHICH_FRAGMENT="Fragment_ff";
        }

        Log.d("uj","FragSwipe end "+Appconstants.WHICH_FRAGMENT);

    }
}
