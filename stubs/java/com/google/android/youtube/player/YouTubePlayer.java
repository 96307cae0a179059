// Stand-in for the YouTube player API's YouTubePlayer (a video renderer that can't be had here):
// it plays nothing, but keeps the video it was asked to load and whether it plays, so that they
// can be read back (getVideoId, isPlaying), and writes the video id on its placeholder view.
package com.google.android.youtube.player;

import android.widget.TextView;

public final class YouTubePlayer {

    /** What hands out players: the player fragment. */
    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public enum PlayerStyle {
        /**
         * Only DEFAULT here; the library also has MINIMAL and CHROMELESS.
         */
        DEFAULT
    }

    private final TextView screen;
    private String videoId;
    private boolean playing;
    private PlayerStyle style = PlayerStyle.DEFAULT;

    YouTubePlayer(TextView screen) {
        this.screen = screen;
    }

    /** Loads the video and starts playing it. */
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        playing = videoId != null;
        screen.setText("YouTube video " + videoId);
    }

    public void play() {
        playing = videoId != null;
    }

    public void setPlayerStyle(PlayerStyle style) {
        // Only kept; the library's player changes its controls to match.
        this.style = style;
    }

    /** The video last loaded (the stand-in's own reading). */
    public String getVideoId() {
        return videoId;
    }

    public boolean isPlaying() {
        return playing;
    }
}
