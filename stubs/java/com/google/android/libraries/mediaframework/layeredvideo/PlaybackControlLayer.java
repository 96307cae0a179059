// Stand-in for the IMA media framework's PlaybackControlLayer (a renderer's controls, can't be had
// here): only its FullscreenCallback, which a player tells when it goes to fullscreen and back.
package com.google.android.libraries.mediaframework.layeredvideo;

public class PlaybackControlLayer {

    private PlaybackControlLayer() {
    }

    public interface FullscreenCallback {

        void onGoToFullscreen();

        void onReturnFromFullscreen();
    }
}
