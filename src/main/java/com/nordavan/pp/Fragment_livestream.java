/*
 * Shows a live-stream list under the same parallax header and sticky title used by the video page,
 * with a single fixed row. Tapping that row's play image starts LiveTVActivity from the video
 * library, after the library's SDK has been initialized in getView. The inner adapter builds each
 * row directly from the shared names list.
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

public class Fragment_livestream extends Fragment {

    Context context;
    ListView liveStreamListView;
    ArrayList<String> streamNames;
    LiveStreamAdapter liveStreamAdapter;
    LinearLayout liveStreamLayout, textLayout;
    private TextView stickyViesw;
    private TextView stickyView;
    private ImageView heroImageView;
    View stickyViewSpacer,headerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_livestream, container, false);
        context = getActivity();
        textLayout = (LinearLayout) view.findViewById(R.id.ll_text);
        liveStreamLayout = (LinearLayout) view.findViewById(R.id.ll_liveStream);
        liveStreamListView = (ListView) view.findViewById(R.id.list_liveStream);
        heroImageView = (ImageView) view.findViewById(R.id.heroImageView);
        stickyView = (TextView) view.findViewById(R.id.stickyView);

        streamNames = new ArrayList<String>();
        // This single entry is the list's only data, so exactly one row is shown.
        streamNames.add("No Stream Available");
        // Stores 5 in the shared static that records which page is showing.
        Appconstants.Frag_Current_Position = 5;


        Animation animationLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.left_swipe);
        liveStreamLayout.startAnimation(animationLeft);

        headerView = inflater.inflate(R.layout.list_header, null);
        stickyViewSpacer = headerView.findViewById(R.id.stickyViewPlaceholder);
        liveStreamListView.addHeaderView(headerView);
        liveStreamListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This uses the same header math as the video page: only while the header is on
                // screen, topY 0 shows the layout, and any scroll hides it.
                if (liveStreamListView.getFirstVisiblePosition() == 0) {
                    View firstChild = liveStreamListView.getChildAt(0);
                    int topY = 0;
                    if (firstChild != null) {
                        topY = firstChild.getTop();
                        if (topY == 0) {
                            liveStreamLayout.setVisibility(View.VISIBLE);
                        } else {
                            liveStreamLayout.setVisibility(View.GONE);
                        }
                    }
                    int heroTopY = stickyViewSpacer.getTop();
                    // The title is clamped at the top, so a placeholder at 300 with topY -120
                    // gives 180, while topY -400 gives 0.
                    stickyView.setY(Math.max(0, heroTopY + topY));
                    // Half-speed movement: topY -120 puts the hero image at -60.
                    heroImageView.setY(topY * 0.5f);
                }
            }
        });

        liveStreamAdapter = new LiveStreamAdapter(context, streamNames);
        liveStreamListView.setAdapter(liveStreamAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Appconstants.WHICH_FRAGMENT = "Fragment_livestream";
    }

    //  Live Stream Adapter
    public class LiveStreamAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        TextView liveText;
        ImageView playImage;
        ArrayList<String> streamNames;

        /**
         * The adapter keeps the caller's list itself, so changes to streamNames show up after the
         * adapter is notified.
         */
        public LiveStreamAdapter(Context context, ArrayList<String> streamNames) {
            this.context = context;
            this.streamNames = streamNames;
        }


        @Override
        public int getCount() {
            return streamNames.size();
        }

        @Override
        public Object getItem(int position) {
            // The item returned is its position, not the stream name.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so rows are never
            // recycled, which costs little with a single row.
            inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.row_livestream, parent, false);
            liveText = (TextView) view.findViewById(R.id.live_text);
            playImage = (ImageView) view.findViewById(R.id.img_play);

            liveText.setText(streamNames.get(position));

            // The SDK is initialized on each getView call, before any play tap can open the live
            // activity.
            EvvolinSDK.init(context);

            playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The launch uses the outer fragment's startActivity, so it needs the fragment
                    // attached when the tap happens.
                    Intent liveStream = new Intent(context, LiveTVActivity.class);
                    startActivity(liveStream);
                }
            });

            return view;
        }
    }
}
