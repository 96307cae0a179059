/*
 * Runs as one long JUnit method under Robolectric that drives the library from start to end and
 * prints what it sees instead of checking each step. The ApiServer that TestSupport starts serves
 * the config, the promo files and the poll status. The phases share data through EvvolinConstants'
 * static fields, which EvvolinSDK.init and DownloadFile fill in the background, so each phase
 * waits on a field before the next one begins. The only assertion is that the promo screen
 * finishes. The private helpers read the players' frames to tell what is on screen.
 */
package com.evvolin.vidlibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.evvolin.vidlibrary.application.DownloadFile;
import com.evvolin.vidlibrary.application.EvvolinSDK;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.views.EvvolinPromoActivity;
import com.evvolin.vidlibrary.views.ListenLiveActivity;
import com.nordavan.pp.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import stubs.api.ApiServer;

/**
 * The video library's example (see README): does a host app's part with the library's entry points
 * against the API stand-in. It initialises the library, has DownloadFile fetch the config's promos,
 * starts EvvolinPromoActivity and prints each promo and mid-roll it plays until the stand-in's poll
 * ends the promos, and what the screen returns; then starts ListenLiveActivity, prints its stream
 * and banner and presses back. Not part of the test run: surefire excludes it unless it is named
 * with -Dtest=LibraryExample.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() throws Exception {
        // Started before the try so that finally can always stop it.
        ApiServer api = TestSupport.startApi();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Frames only when the clock moves: the loading dialog's endless animation would else spin.
            ShadowChoreographer.setPaused(true);
            // The application's context, as ExoPlayerCustom passes: the library keeps the first caller's.
            EvvolinSDK.init(app);
            // PROMO_MID_ROLL turning non-null signals that the config has arrived. PROMO_URL, read
            // below, comes from the same config.
            TestSupport.waitFor(() -> EvvolinConstants.PROMO_MID_ROLL != null);

            // The promo addresses are passed in explicitly here, while VidLibraryTest calls
            // execute() with none.
            new DownloadFile(app).execute(EvvolinConstants.PROMO_URL);
            TestSupport.waitFor(() -> EvvolinConstants.isPromoAvailable);
            // Promo i is cached as i.mp4, so the loop index ties each address to its file.
            for (int i = 0; i < EvvolinConstants.PROMO_URL.length; i++) {
                File file = new File(app.getCacheDir(), i + ".mp4");
                System.out.println("Downloaded: " + EvvolinConstants.PROMO_URL[i] + " (" + file.length() + " bytes)");
                // Robolectric reads no media: each promo's length is given as 5 s, as in VidLibraryTest.
                ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
            }

            EvvolinPromoActivity promo = Robolectric.buildActivity(EvvolinPromoActivity.class).setup().get();
            // last keeps a line from being printed again while one item stays on screen for many
            // steps.
            String last = "";
            int midrolls = 0;
            // At most two minutes of clock, in steps of 100 ms with a little real time for fetches.
            for (int step = 0; step < 1200 && !promo.isFinishing(); step++) {
                // idle moves the main looper's paused clock. The real sleep gives background
                // fetches time, since they do not follow that clock.
                VidLibraryTest.idle(100);
                Thread.sleep(10);
                String now = playing(promo);
                if (!now.isEmpty() && !now.equals(last)) {
                    System.out.println(now);
                    last = now;
                    // Counted only when the text changes, so a mid-roll seen over many steps
                    // counts once.
                    midrolls += now.startsWith("Mid-roll") ? 1 : 0;
                    // After one round (each promo with its mid-roll) the stand-in's poll ends the promos.
                    if (midrolls == EvvolinConstants.PROMO_URL.length && now.startsWith("Promo")) {
                        System.out.println("Poll: s=ad_e");
                        // setPollStatus changes what the server returns on later polls. The loop
                        // keeps stepping until the activity finishes itself. With two promos, this
                        // fires on the first promo shown after the second mid-roll.
                        api.setPollStatus("s=ad_e");
                    }
                }
            }
            assertTrue("the promo screen did not end", promo.isFinishing());
            System.out.println("Result: " + shadowOf(promo).getResultCode() + " "
                    + shadowOf(promo).getResultIntent().getStringExtra("MESSAGE"));

            ListenLiveActivity live = Robolectric.buildActivity(ListenLiveActivity.class).setup().get();
            // The shadow exposes the URI, state and listeners that ListenLiveActivity gave its
            // VideoView.
            ShadowVideoView video = shadowOf((VideoView) live.findViewById(R.id.videoView));
            // Robolectric prepares no stream: the example says it is ready, as VidLibraryTest does.
            video.getOnPreparedListener().onPrepared(null);
            System.out.println("Live audio: " + video.getVideoURIString()
                    + (video.getCurrentVideoState() == ShadowVideoView.START ? " (playing)" : ""));
            // One second of clock gives the footer banner time to load before its children are
            // listed.
            VidLibraryTest.idle(1000);
            ViewGroup banner = live.findViewById(R.id.footer_ad);
            for (int i = 0; i < banner.getChildCount(); i++) {
                System.out.println("Banner: " + banner.getChildAt(i).getClass().getName() + " showing " + shown(banner.getChildAt(i)));
            }
            // Back is sent as a key event, so it goes through the activity's key handling as a
            // real press would.
            live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            System.out.println("Back: " + (video.getCurrentVideoState() == ShadowVideoView.STOP ? "stopped" : "playing")
                    + (live.isFinishing() ? ", finishing" : ""));
        } finally {
            // Stopped whether the run passes or throws, so the server is never left running.
            api.stop();
        }
    }

    /** What the promo screen plays: the mid-roll's ad tag while the ad shows, else the promo file. */
    private static String playing(EvvolinPromoActivity a) {
        // The ad frame's visibility decides which frame is read. An empty result means nothing
        // countable is showing yet, and the loop skips it.
        if (a.findViewById(R.id.ad_frame).getVisibility() == View.VISIBLE) {
            return "Ad".equals(shown(a.findViewById(R.id.ad_frame)))
                    ? "Mid-roll: " + ReflectionHelpers.getField(ReflectionHelpers.getField(a, "adPlayer"), "adTagUrl") : "";
        }
        String file = shown(a.findViewById(R.id.vod_frame));
        // Only the file name is kept, so a cache path ending in /0.mp4 prints as "Promo: 0.mp4".
        return file.isEmpty() ? "" : "Promo: " + new File(file).getName();
    }

    /** The text on top of a frame: what the player stand-in shows (the address, or "Ad"). */
    private static String shown(View frame) {
        ViewGroup group = (ViewGroup) frame;
        // Unlike VidLibraryTest.shown, an empty frame gives "" instead of throwing, because the
        // loop polls before anything has been added.
        return group.getChildCount() == 0 ? "" : String.valueOf(((TextView) group.getChildAt(group.getChildCount() - 1)).getText());
    }
}
