/*
 * Adds a YouTube player fragment to youtube_frame on ExoPlayerCustom's screen and, once the player
 * initialises, loads the video id from embedUrl, or from the vii extra when embedUrl is null.
 */
package com.nordavan.pp;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * The player screen of the video rows: ExoPlayerCustom's description, likes and controls, with
 * the row's YouTube video ("embed", or "vii" from the feed header) playing above them.
 */
public class CustomPlayerControlActivity extends ExoPlayerCustom implements YouTubePlayer.OnInitializedListener {

    private static final String API_KEY = "YOUR_YOUTUBE_API_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YouTubePlayerSupportFragment frag = YouTubePlayerSupportFragment.newInstance();
        // The fragment is committed first, then initialised; the result comes back to this
        // activity through the two listener methods.
        getSupportFragmentManager().beginTransaction().replace(R.id.youtube_frame, frag).commit();
        frag.initialize(API_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player already has its video, so a video is loaded only on a fresh start.
        if (!wasRestored) {
            player.loadVideo(embedUrl != null ? embedUrl : getIntent().getStringExtra("vii"));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // error_player is a format string that receives the failure result's text.
        Toast.makeText(this, String.format(getString(R.string.error_player), result.toString()), Toast.LENGTH_LONG).show();
    }
}
