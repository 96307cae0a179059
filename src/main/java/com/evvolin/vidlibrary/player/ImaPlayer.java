/*
 * Plays an optional ad before a video in one container, using two SimpleVideoPlayer instances:
 * contentPlayer for the video, and adPlayer, which is built only once the ad has loaded. play()
 * chooses what to start from the flags. While adDue is set, it requests the ad once, then plays it
 * and polls its position on a Handler every AD_CHECK_MS. When the ad ends or fails, adDue is
 * cleared and the video plays. Every report to the activity may call release() or pause(), so the
 * code after a report checks released or paused again before it acts.
 */
package com.evvolin.vidlibrary.player;

import android.app.Activity;
import android.os.Handler;
import android.widget.FrameLayout;

import com.evvolin.vidlibrary.interfaces.EvvolinInterface;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.android.libraries.mediaframework.exoplayerextensions.Video;
import com.google.android.libraries.mediaframework.layeredvideo.PlaybackControlLayer;
import com.google.android.libraries.mediaframework.layeredvideo.SimpleVideoPlayer;

/**
 * The library's player. With an ad tag it requests the ad and plays it first, then the video;
 * without one it plays the video alone. Each step is reported to the activity, which must be an
 * EvvolinInterface. The activity may release the player from inside any report, and then nothing
 * more is played.
 */
public class ImaPlayer {

    /**
     * How often the ad's position is checked for its first quartile and its end.
     */
    private static final int AD_CHECK_MS = 250;

    private final Activity activity;
    private final FrameLayout container;
    private final EvvolinInterface events;
    private final String adTagUrl;
    public SimpleVideoPlayer contentPlayer;
    private SimpleVideoPlayer adPlayer;
    private PlaybackControlLayer.FullscreenCallback fullscreenCallback;
    /**
     * Ad length in milliseconds, as given to onAdsLoaded; checkAdProgress compares the ad's
     * position with it and with a quarter of it.
     */
    private int adDuration;
    /**
     * adDue means the ad still has to play: it starts true only with a tag URL, and endAd or an ad
     * error clears it. adRequested blocks a second request while one is pending. paused stays set
     * from pause() until play(), so a late load or ad end does not start playback.
     */
    private boolean adDue, adRequested, adStarted, firstQuartileReported, paused, released;

    /**
     * The Handler is bound to the looper of the thread that builds this player, and every ad check
     * runs there.
     */
    private final Handler adHandler = new Handler();
    private final Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            checkAdProgress();
        }
    };

    public ImaPlayer(Activity activity, FrameLayout container, Video video, String videoTitle, String adTagUrl) {
        this.activity = activity;
        this.container = container;
        // The cast throws ClassCastException unless the activity implements EvvolinInterface.
        this.events = (EvvolinInterface) activity;
        this.adTagUrl = adTagUrl;
        // With a null tag, adDue starts false, so play() goes straight to the video and no ad is
        // ever requested.
        this.adDue = adTagUrl != null;
        contentPlayer = new SimpleVideoPlayer(activity, container, video, videoTitle, new SimpleVideoPlayer.Listener() {
            @Override
            public void onStateChanged(boolean playing) {
                events.contentPlayerStateChanged();
            }

            @Override
            public void onError(Exception e) {
                events.contentPlayerError();
            }
        });
    }

    public void setFullscreenCallback(PlaybackControlLayer.FullscreenCallback fullscreenCallback) {
        this.fullscreenCallback = fullscreenCallback;
        contentPlayer.setFullscreenCallback(fullscreenCallback);
    }

    /**
     * Plays the ad while it is due (requesting it the first time), else the video.
     */
    public void play() {
        paused = false;
        if (!adDue) {
            contentPlayer.play();
        } else if (adPlayer != null) {
            adPlayer.play();
            // Removing the pending check before posting keeps a single poll chain when play() is
            // called again while the ad runs.
            adHandler.removeCallbacks(adRunnable);
            adHandler.post(adRunnable);
        } else if (!adRequested) {
            requestAd();
        }
    }

    public void pause() {
        paused = true;
        // Stopping the checks while paused means the ad cannot be judged finished; play() posts
        // them again.
        adHandler.removeCallbacks(adRunnable);
        if (adPlayer != null) {
            adPlayer.pause();
        }
        // Both players are paused because either one may be the one playing.
        contentPlayer.pause();
    }

    /**
     * Drops any ad and plays the video on from where it paused.
     */
    public void resumeContent() {
        // endAd clears adDue, so the play() that follows takes the video branch.
        endAd();
        play();
    }

    public void release() {
        // Set before endAd, so that ad callbacks still pending return at once instead of building
        // or playing anything.
        released = true;
        endAd();
        contentPlayer.release();
    }

    private void requestAd() {
        // Set before the request goes out, so a play() during loading does not send a second
        // request.
        adRequested = true;
        new AdsLoader().requestAds(adTagUrl, new AdsLoader.Listener() {
            @Override
            public void onAdsLoaded(int durationMs) {
                if (released) {
                    return;
                }
                adDuration = durationMs;
                events.onAdLoaded();
                // onAdLoaded may release this player, so the flag is checked again before the ad
                // player is built.
                if (released) {
                    return;
                }
                // The ad player gets no Video and shares the content player's container.
                adPlayer = new SimpleVideoPlayer(activity, container, null, "Ad", new SimpleVideoPlayer.Listener() {
                    @Override
                    public void onStateChanged(boolean playing) {
                        // onAdStart is reported only once, on the first state change that says the
                        // ad is playing.
                        if (playing && !adStarted) {
                            adStarted = true;
                            events.onAdStart();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        events.adPlayerError();
                    }
                });
                if (fullscreenCallback != null) {
                    adPlayer.setFullscreenCallback(fullscreenCallback);
                }
                // If pause() arrived during loading, the ad waits for the next play().
                if (!paused) {
                    play();
                }
            }

            @Override
            public void onAdError(String message) {
                if (released) {
                    return;
                }
                // Clearing adDue sends every later play() to the video, and the ad is never
                // requested again.
                adDue = false;
                events.onAdError();
                playContentIfKept();
            }
        });
    }

    private void checkAdProgress() {
        int position = adPlayer.getCurrentPosition();
        // The quarter uses integer division. For example, with adDuration 30001 the threshold is
        // 7500, and with 250 ms checks it is reported at the first check at or past that position.
        if (!firstQuartileReported && position >= adDuration / 4) {
            firstQuartileReported = true;
            events.onAdFirstQuartile();
            // The report may have released the player, and endAd then cleared adPlayer, so nothing
            // more is checked or played.
            if (released) {
                return;
            }
        }
        // With a duration of 0, both the quartile and the end fire on the first check.
        if (position >= adDuration) {
            // The ad is dropped before the report, so the activity already sees no ad, and
            // playContentIfKept checks released again afterwards.
            endAd();
            events.adPlayerStateChanged();
            playContentIfKept();
        } else {
            adHandler.postDelayed(adRunnable, AD_CHECK_MS);
        }
    }

    /**
     * Can run more than once: the null check makes later calls only clear adDue and the pending
     * checks.
     */
    private void endAd() {
        adDue = false;
        adHandler.removeCallbacks(adRunnable);
        if (adPlayer != null) {
            adPlayer.release();
            adPlayer = null;
        }
    }

    /**
     * After the ad, the video plays unless the activity released this player or paused it.
     */
    private void playContentIfKept() {
        if (!released && !paused) {
            contentPlayer.play();
        }
    }
}
