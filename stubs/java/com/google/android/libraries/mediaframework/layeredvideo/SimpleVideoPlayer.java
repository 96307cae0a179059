// Stand-in for the IMA media framework's content player (a renderer, can't be had here): it shows
// a plain placeholder naming what it plays and keeps a playing position that moves with the clock
// (SystemClock.uptimeMillis) while it plays. The first play() loads the source on a background
// thread: a file must be readable, an http(s) address must answer below status 400. If it can't,
// the listener hears onError; else it plays and the listener hears onStateChanged, as it does on
// each later play and pause. A null video has nothing to load (an ad handed over with its answer).
// A tap on the placeholder goes to fullscreen, the next tap back.
package com.google.android.libraries.mediaframework.layeredvideo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.libraries.mediaframework.exoplayerextensions.Video;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleVideoPlayer {

    public interface Listener {

        void onStateChanged(boolean playing);

        void onError(Exception e);
    }

    private final Video video;
    private final Listener listener;
    private final FrameLayout container;
    private final TextView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loading, ready, wantsToPlay, playing, released, fullscreen;
    private boolean seekingEnabled = true;
    private long pausedPosition;
    private long playingSince;

    public SimpleVideoPlayer(Context context, FrameLayout container, Video video, String title, Listener listener) {
        this.video = video;
        this.listener = listener;
        this.container = container;
        view = new TextView(context);
        view.setText(title != null && !title.isEmpty() ? title : video.getUrl());
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void play() {
        wantsToPlay = true;
        if (released || playing || loading) {
            return;
        }
        if (ready || video == null) {
            ready = true;
            playingSince = SystemClock.uptimeMillis();
            playing = true;
            listener.onStateChanged(true);
            return;
        }
        loading = true;
        final String address = video.getUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Exception error = load(address);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (released) {
                            return;
                        }
                        if (error != null) {
                            listener.onError(error);
                        } else {
                            ready = true;
                            if (wantsToPlay) {
                                play();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    public void pause() {
        wantsToPlay = false;
        if (playing) {
            pausedPosition = getCurrentPosition();
            playing = false;
            listener.onStateChanged(false);
        }
    }

    public void release() {
        released = true;
        wantsToPlay = false;
        pausedPosition = getCurrentPosition();
        playing = false;
        container.removeView(view);
    }

    /** Position in ms: the time spent playing so far. */
    public int getCurrentPosition() {
        return (int) (playing ? pausedPosition + SystemClock.uptimeMillis() - playingSince : pausedPosition);
    }

    /** The placeholder has no seek bar; this keeps the setting as a player would. */
    public void disableSeeking() {
        seekingEnabled = false;
    }

    public void setFullscreenCallback(final PlaybackControlLayer.FullscreenCallback fullscreenCallback) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreen = !fullscreen;
                if (fullscreen) {
                    fullscreenCallback.onGoToFullscreen();
                } else {
                    fullscreenCallback.onReturnFromFullscreen();
                }
            }
        });
    }

    private static Exception load(String address) {
        try {
            if (!address.startsWith("http")) {
                if (!new File(address).canRead()) {
                    throw new FileNotFoundException(address);
                }
                return null;
            }
            // Only the response status is read here; the library's player streams and decodes the
            // media.
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            connection.disconnect();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + address);
            }
            return null;
        } catch (Exception e) {
            return e;
        }
    }
}
