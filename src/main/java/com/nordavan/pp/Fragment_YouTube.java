/*
 * Embeds a YouTube player inside this fragment and starts a fixed video once the player is ready.
 * onCreateView adds a YouTubePlayerSupportFragment as a child and initializes it with the API key
 * and an anonymous listener. On a fresh start, that listener loads and plays VIDEO_ID. The class
 * also implements the listener interface with its own failure and success handling.
 */
package com.nordavan.pp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;

public class Fragment_YouTube extends Fragment implements YouTubePlayer.OnInitializedListener {

    ArrayList<String> videoIds;
    private static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    private static String VIDEO_ID = "EGy39OMyHzw";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_youtube, container, false);

        // The id list is rebuilt each time the view is created and holds nine entries, a three-id
        // sequence repeated three times.
        videoIds = new ArrayList<String>();
        videoIds.add("tttG6SdnCd4");
        videoIds.add("x-hH_Txxzls");
        videoIds.add("TTh_qYMzSZk");
        videoIds.add("tttG6SdnCd4");
        videoIds.add("x-hH_Txxzls");
        videoIds.add("TTh_qYMzSZk");
        videoIds.add("tttG6SdnCd4");
        videoIds.add("x-hH_Txxzls");
        videoIds.add("TTh_qYMzSZk");

        YouTubePlayerSupportFragment frag =
                YouTubePlayerSupportFragment.newInstance();

        // The player lives in the load_fragment container as a child fragment, so its lifecycle
        // follows this fragment; commit only schedules the transaction.
        getChildFragmentManager().beginTransaction().add(R.id.load_fragment, frag).commit();
        frag.initialize(API_KEY,new YouTubePlayer.OnInitializedListener(){

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider arg0, YouTubeInitializationResult errorReason) {
                String errorMessage = errorReason.toString();
                // The failure reason's text is both toasted and logged.
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                Log.d("errorMessage:", errorMessage);
            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider arg0, YouTubePlayer arg1, boolean arg2) {
                // A restored player resumes its previous state, so the video is loaded and played
                // only on a fresh initialization.
                if (!arg2) {
                    arg1.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    arg1.loadVideo(VIDEO_ID);
                    arg1.play();

                }
            }} );

        return view;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        // Recoverable errors show the dialog the library provides (request code 1); anything else
        // is reported through the error_player format string.
        if( result.isUserRecoverableError() ) {
            result.getErrorDialog(getActivity(), 1).show();
        }
        else {
            String errorMsg = String.format(
                    getString(R.string.error_player), result.toString());
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if(!wasRestored){
            // loadVideo both loads and starts the given video, and this runs only when the player
            // was not restored.
            player.loadVideo("rkuRW2Qa19g");
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }
    }
}
