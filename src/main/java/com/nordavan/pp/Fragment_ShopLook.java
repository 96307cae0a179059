/*
 * Builds a list screen with a parallax header: a hero image that moves at half the scroll speed, a
 * sticky label kept at a spacer inside the list header, and a top layout shown only while the
 * header sits flush with the list top. onCreateView inflates the layout, writes 12 to the shared
 * Appconstants.Frag_Current_Position for the swipe pager, adds the header, and then sets an
 * adapter over one placeholder string. Each row has a play button that starts LiveTVActivity.
 */
package com.nordavan.pp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvolin.vidlibrary.application.EvvolinSDK;
import com.evvolin.vidlibrary.views.LiveTVActivity;

import java.util.ArrayList;

public class Fragment_ShopLook extends Fragment {

    LinearLayout textLayout,liveStreamLayout;
    Context context;
    ListView listView;
    /**
     * Row texts, shared by reference with the adapter; it holds only the single placeholder entry
     * added in onCreateView.
     */
    ArrayList<String>streamItems;
    LiveStreamAdapter adapter;
    private ImageView heroImageView;
    private TextView stickyViesw;
    private TextView stickyView;
    /**
     * stickyViewSpacer lives inside headerView, so its top is measured from the header, not from
     * the list.
     */
    private View stickyViewSpacer,headerView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview= inflater.inflate(R.layout.frag_shop_look, container, false);
        context=getActivity();
        textLayout= (LinearLayout)rootview.findViewById(R.id.ll_text);
        liveStreamLayout= (LinearLayout)rootview.findViewById(R.id.ll_liveStream);

        listView= (ListView)rootview.findViewById(R.id.list_liveStream);

        heroImageView=(ImageView)rootview. findViewById(R.id.heroImageView);
        stickyView=(TextView)rootview.findViewById(R.id.stickyView);
        streamItems=new ArrayList<>();
        streamItems.add("No Stream Available");
        // Fragment_Swipe reads this value when it next builds its pager, to choose both the
        // adapter and the starting page.
        Appconstants.Frag_Current_Position=12;
        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.left_swipe);
        liveStreamLayout.startAnimation(slide);

        headerView=inflater.inflate(R.layout.list_header, null);
             stickyViewSpacer = headerView.findViewById(R.id.stickyViewPlaceholder);
        // The header becomes list position 0, so the scroll listener's position-0 test means the
        // header is still at least partly on screen.
        listView.addHeaderView(headerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Once the header has scrolled off, nothing is moved, and the hero image and
                // sticky view keep their last positions.
                if(listView.getFirstVisiblePosition() == 0) {

                    // Get top most view which is a header.
                    View firstChild = listView.getChildAt(0);
                    int topY = 0;

                    if (firstChild != null) {
                        // topY goes negative as the header scrolls up. For example, with the
                        // spacer at 300, topY -120 puts the sticky view at 180 and the hero image
                        // at -60, while topY -400 clamps the sticky view to 0.
                        topY = firstChild.getTop();

                        // topY is 0 only when the header is flush with the list top, so any upward
                        // scroll hides liveStreamLayout.
                        if (topY == 0)
                        {
                            liveStreamLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            liveStreamLayout.setVisibility(View.GONE);
                        }
                    }

                    // Header spacer y offset relative to top of the list header.
                    int heroSpacerY = stickyViewSpacer.getTop();

                    // Keep the sticky view at or below the top of the list.
                    stickyView.setY(Math.max(0, heroSpacerY + topY));


                    // Start parallax effect
                    heroImageView.setY(topY * 0.5f);



                }

            }

        });
        adapter=new LiveStreamAdapter(context,streamItems);
        listView.setAdapter(adapter);


        return rootview;

    }
    /**
     * Gives one row per string in the shared list.
     */
    public class LiveStreamAdapter extends BaseAdapter {
        Context context;

        ArrayList<String> items;
        LayoutInflater inflater;
        TextView titleText;
        ImageView playButton;
        /**
         * Keeps the caller's list rather than a copy, so later changes to streamItems appear after
         * notifyDataSetChanged.
         */
        public LiveStreamAdapter(Context c, ArrayList<String> item) {
            this.context = c;
            items=item;
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the string; code that needs the text reads items
            // directly.
            return position;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            inflater= LayoutInflater.from(context);
            // A fresh row is inflated on every call and convertView is not reused, so the
            // titleText and playButton fields refer only to the last row built.
            convertView=inflater.inflate(R.layout.frag_nodatapresent,parent,false);
            titleText= (TextView)convertView.findViewById(R.id.live_text);
            playButton= (ImageView)convertView.findViewById(R.id.img_play);
            titleText.setText(items.get(position));
            // The SDK is initialised each time a row is bound, before its play button can open
            // LiveTVActivity.
            EvvolinSDK.init(context);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(context, LiveTVActivity.class);
                    // This is the enclosing Fragment's startActivity, reached from the inner
                    // adapter, and it needs the fragment to be attached to an activity when the
                    // click happens.
                    startActivity(i);
                }
            });
            return convertView;
        }
    }

}
