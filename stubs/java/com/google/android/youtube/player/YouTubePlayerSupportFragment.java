// Stand-in for the YouTube player API's YouTubePlayerSupportFragment: a fragment whose view is a
// plain black placeholder. initialize answers onInitializationSuccess with its player once the
// fragment has started (wasRestored when it was recreated with the video it kept).
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer player;
    private YouTubePlayer.OnInitializedListener listener;
    private boolean restored;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The developer key is ignored and failure is never reported here; the library reports
        // onInitializationFailure when, say, the YouTube service is missing.
        this.listener = listener;
        // Answers after the caller returns: now if the view is up, else when the fragment starts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView screen = new TextView(inflater.getContext());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        screen.setMinHeight(400);
        screen.setText("YouTube");
        player = new YouTubePlayer(screen);
        if (savedInstanceState != null && savedInstanceState.getString("videoId") != null) {
            player.loadVideo(savedInstanceState.getString("videoId"));
            restored = true;
        }
        return screen;
    }

    @Override
    public void onStart() {
        super.onStart();
        answer();
    }

    private void answer() {
        if (listener != null && player != null && isAdded()) {
            YouTubePlayer.OnInitializedListener pending = listener;
            listener = null;
            pending.onInitializationSuccess(this, player, restored);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (player != null) {
            outState.putString("videoId", player.getVideoId());
        }
    }

    /** The player this fragment hands out (the stand-in's own reading); null before its view. */
    public YouTubePlayer getPlayer() {
        return player;
    }
}
