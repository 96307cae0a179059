package com.evvolin.vidlibrary.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.libraries.mediaframework.exoplayerextensions.Video;
import com.google.android.libraries.mediaframework.layeredvideo.PlaybackControlLayer;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.application.DownloadFile;
import com.evvolin.vidlibrary.application.PromoConnectivity;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.interfaces.EvvolinInterface;
import com.evvolin.vidlibrary.player.ImaPlayer;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Plays the downloaded promo MP4 files one after another and inserts mid-roll ads at configured
 * second marks. It polls a status URL every 3 s and finishes with result 2 and MESSAGE "PromoEnd"
 * once the status reads "s=ad_e".
 */
public class EvvolinPromoActivity extends BaseActivity implements PlaybackControlLayer.FullscreenCallback {

    public static Activity promo_activity;
    boolean promoEnded = false;
    String[] promoUrls;
    private FrameLayout videoPlayerContainer;
    String currentVideoUrl;
    private ImaPlayer adPlayer, vodPlayer;
    private FrameLayout adPlayerContainer;
    public boolean firstLaunch = false;
    private boolean is_mid_roll_ad_playing = false;
    private int ad_index = 0;
    private int promo_index = 0;
    private int mid_index = 0;
    private long max_duration = 0;

    private boolean isAdCalled = false;

    private Handler durationHandler = new Handler();
    private Runnable durationRunnable = new Runnable() {
        public void run() {
            setCountDownTimer();
        }
    };


    Handler pollHandler = new Handler();
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pollS3Service();
        }
    };

    ThreadPoolExecutor workerExecutor;


    public EvvolinPromoActivity() {
        // Only pollRunnable is submitted here. Polling stops through stopPolling; the end of the
        // promos, back and onDestroy also shut this pool down.
        workerExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);

    }

    private void pollS3Service() {
        requestPollStatus();
        // Reschedules every 3000 ms whatever the response. The request is asynchronous, so the
        // next poll does not wait for the previous answer.
        pollHandler.postDelayed(pollRunnable, 3000);
    }

    private void requestPollStatus() {


        StringRequest jsonRequest = new StringRequest(Request.Method.GET, EvvolinConstants.poll_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        computeResponse(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Caching is off so each poll reaches the network instead of reusing an earlier status.
        jsonRequest.setShouldCache(false);
        evvolinApplication.getRequestQueue().add(jsonRequest);


    }

    private void computeResponse(final String jsonResponse) {

        // Needs an exact match after trimming. The status is ignored while isAdCalled is true,
        // which lasts from createMidAdPlayer until onAdStart, onAdError or createVODPlayer.
        if (jsonResponse.trim().equals("s=ad_e") && !isAdCalled) {

            Log.d("PD", "ad_e in promoactivity");
            promoEnded = true;

            stopPolling();
            workerExecutor.shutdownNow();
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "PromoEnd");
            // Back press uses the same result code 2, so callers tell the two apart by the MESSAGE
            // extra.
            setResult(2, intent);
            finish();

        }
    }


    private void stopPolling() {
        try {
            pollHandler.removeCallbacks(pollRunnable);
        } catch (Exception ignored) {

        }
    }


    private void createMidAdPlayer(String adUrl) {

        Log.d("PD", "inside createMidAdPlayer");
        isAdCalled = true;
        hideBannerAds();
        is_mid_roll_ad_playing = true;
        currentVideoUrl = "http://content.media.example/live/newytvloader.mp4";
    /*
    Setting promo Ad player visibility VISIBLE and VOD player GONE
     */
        videoPlayerContainer.setVisibility(View.GONE);
        adPlayerContainer.setVisibility(View.VISIBLE);
    /*
    Pausing the promo VOD
     */
        if (vodPlayer != null) {
            Log.d("PD", "before pause vodPlayer");
            // The VOD player is paused, not released, so createLiveVODPlayer can resume it with
            // resumeContent after the ad.
            vodPlayer.pause();
        }
        if (adPlayer != null) {
            Log.d("PD", "releasing adPlayer");
            adPlayer.release();
            adPlayer = null;
        }
        // Clears the old ad views before the new ImaPlayer attaches its own to the container.
        adPlayerContainer.removeAllViews();
    /*
    Setting the mid clip as ad URL
     */
        adPlayer = new ImaPlayer(this, adPlayerContainer,
                new Video("http://content.media.example/live/newytvloader.mp4", Video.VideoType.MP4), "", adUrl);
    /*
    Setting the controls layer listener
     */
        adPlayer.setFullscreenCallback(this);
    /*
    finally playing the ad clip
     */
        Log.d("PD", "before adplayer play");
        adPlayer.play();


    }


    private void createVODPlayer(EvvolinInterface.StreamType stream_type) {
        try {

            isAdCalled = false;
            switch (stream_type) {
                // Does nothing for MID_ROLL, though isAdCalled has already been cleared.
                case MID_ROLL:
                    return;
                case LIVE_TV:
                    // The promo index picks the file, e.g. promo_index 2 gives downloadsPath +
                    // "/2.mp4".
                    currentVideoUrl = DownloadFile.downloadsPath.concat("/" + promo_index + ".mp4");
                    break;
            }


      /*
      Releasing the vodPlayer if not null.
       */

            if (vodPlayer != null) {
                vodPlayer.release();
                vodPlayer = null;
            }

            videoPlayerContainer.removeAllViews();
            vodPlayer = new ImaPlayer(this, videoPlayerContainer,
                    new Video(currentVideoUrl, Video.VideoType.MP4), "", null);
            // Mid-roll triggers compare the position to an exact second, so a seek could jump past
            // them.
            vodPlayer.contentPlayer.disableSeeking();
      /*
      Setting fullScreenListener to hide banner ads on fullscreen
       */
            vodPlayer.setFullscreenCallback(this);
            Log.d("played", "start");
      /*
      Start playing the VOD player
       */
            vodPlayer.play();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Duration metadata is in milliseconds and is cut to whole seconds, e.g. "45500" gives
            // 45. If the file or the key is missing, the catch below swallows the failure with
            // max_duration at 0, so the next tick moves on to the next promo.
            max_duration = 0;
            retriever.setDataSource(currentVideoUrl);
            max_duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception ignored) {
        }
    }


    /*
    Check WI-FI or mobile data is enabled
     */
    public void checkInternetSettings() {

        if (!PromoConnectivity.isConnected(getApplicationContext())) {
            showInternetAlert();
        }
    }

/*
Shows a network problem alert
 */

    private void showInternetAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(EvvolinPromoActivity.this);
        builder.setMessage("Problem connecting to network. Please retry..")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 1, which means portrait. 0 means landscape, and any other
        // value leaves the orientation unspecified.
        int orientation = getIntent().getIntExtra("orientation", 1);

        if (orientation == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else if (orientation == 0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        }

        // The first poll runs on a pool thread. Later polls run through pollHandler, which is
        // bound to the thread that built the activity.
        workerExecutor.execute(pollRunnable);

        checkInternetSettings();

        promo_activity = this;

        View videoLayer = getLayoutInflater().inflate(R.layout.promo_activity_vod, null);

        this.videoPlayerContainer = (FrameLayout) videoLayer.findViewById(R.id.vod_frame);
        this.adPlayerContainer = (FrameLayout) videoLayer.findViewById(R.id.ad_frame);

    /*
    Sets the layer as Activity Layer
     */
        setContentView(videoLayer);


    /*
    get all video Urls
     */

        promoUrls = EvvolinConstants.PROMO_URL;


        EvvolinConstants.PROMO_SEEK_BAR = false;


    }

    @Override
    public void adPlayerError() {
        super.adPlayerError();
    }

    @Override
    public void adPlayerStateChanged() {
        super.adPlayerStateChanged();
        // An ad state change hands playback back to the promo, resuming the VOD player after a
        // mid-roll.
        createLiveVODPlayer(EvvolinInterface.StreamType.LIVE_TV);
    }

    @Override
    public void contentPlayerError() {
        super.contentPlayerError();
    }

    @Override
    public void contentPlayerStateChanged() {
        super.contentPlayerStateChanged();
    }

    /*
    Release all the resources if the activity is destroyed
    */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPolling();
        workerExecutor.shutdownNow();
    /*
    After the first launch release the players and clear the references
     */
        if (firstLaunch) {
      /*
      Release the players
       */
            if (vodPlayer != null) {
                vodPlayer.release();
                vodPlayer = null;
            }
            if (adPlayer != null) {
                adPlayer.release();
                adPlayer = null;
            }
        } else {
      /*
      Release the players
       */
            if (vodPlayer != null) {
                vodPlayer.release();
            }
            if (adPlayer != null) {
                adPlayer.release();
            }
        }
    }

    @Override
    public void id3Listener(Map<String, Object> map) {
        super.id3Listener(map);
    }

    @Override
    public void onAdError() {
        isAdCalled = false;
        super.onAdError();
        createLiveVODPlayer(EvvolinInterface.StreamType.LIVE_TV);
    }

    @Override
    public void onAdFirstQuartile() {
        super.onAdFirstQuartile();
        // Set here as well as in createLiveVODPlayer, so onStart will not rebuild the player after
        // an ad has reached its first quartile.
        firstLaunch = true;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdSkipped() {
        super.onAdSkipped();
        createLiveVODPlayer(EvvolinInterface.StreamType.LIVE_TV);
    }

    @Override
    public void onAdStart() {
        isAdCalled = false;
        super.onAdStart();
    }

    @Override
    public void startPoller() {

    }

    @Override
    public void stopPoller() {

    }

    @Override
    public void onGoToFullscreen() {
        hideBannerAds();
    }

    @Override
    public void onReturnFromFullscreen() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
      /*
      Pause both VOD and AD players
       */
            pausePlayer();
            durationHandler.removeCallbacks(durationRunnable);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    /*
    If this is the first launch of the promo activity
     */
        if (!firstLaunch) {
      /*
      Create the promo VOD player
       */
            createLiveVODPlayer(EvvolinInterface.StreamType.LIVE_TV);
        } else {
      /*
      Resume the countdown unless a mid roll ad is playing
       */
            if (!is_mid_roll_ad_playing) {
                // The tick was removed in onPause. It is reposted only when no mid-roll is on
                // screen, because ad callbacks restart it when the ad ends.
                durationHandler.post(durationRunnable);
            }
        }
    }

    /*
    Hide the banner ads
     */
    private void hideBannerAds() {

        // Both R.id.footer_ad and R.id.header_ad must exist in the current content view, or this
        // throws.
        RelativeLayout footer_banner_ad = (RelativeLayout) findViewById(R.id.footer_ad);
        footer_banner_ad.setVisibility(View.GONE);
        RelativeLayout header_banner_ad = (RelativeLayout) findViewById(R.id.header_ad);
        header_banner_ad.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        stopPolling();
        workerExecutor.shutdownNow();
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "BackPress");
        setResult(2, intent);
        finish();
        super.onBackPressed();
    }

    /*
    Pause the player
     */
    private void pausePlayer() {
        if (vodPlayer != null) {
            vodPlayer.pause();
        }
        if (adPlayer != null) {
            adPlayer.pause();
        }
    }

/*
Resume the promo VOD after a mid roll ad, or create the first VOD player
 */

    public void createLiveVODPlayer(EvvolinInterface.StreamType streamType) {

        // A further ad callback once the promo plays again has nothing to hand back.
        if (firstLaunch && !is_mid_roll_ad_playing) {
            return;
        }
    /*
    this marks the end of the first launch
     */
        firstLaunch = true;
    /*
    If mid roll ad clip is playing
     */
        if (is_mid_roll_ad_playing) {
            is_mid_roll_ad_playing = false;
      /*
      Setting ad player visibility GONE and promo vod player VISIBLE
       */
            adPlayerContainer.setVisibility(View.GONE);
            videoPlayerContainer.setVisibility(View.VISIBLE);
      /*
      Release the adPlayer
       */
            if (adPlayer != null) {
                adPlayer.release();
                adPlayer = null;
            }
      /*
      Resume the promo  player
       */
            vodPlayer.resumeContent();
        } else {
      /*
      If mid roll ad is not playing
       */
            createVODPlayer(streamType);
        }

        // Starts the one-second tick on the next loop pass. Each tick reposts itself unless it
        // starts an ad.
        durationHandler.postDelayed(durationRunnable, 0);
    }


    /*
  Checks every second whether a mid roll ad is due or the current promo has ended
   */
    private void setCountDownTimer() {

        if (promoEnded) {

            Log.d("PD", "fixed the cause for crash?");

        } else {
            /*
             check the current position of the Video
             */

            int current_pos = vodPlayer.contentPlayer.getCurrentPosition() / 1000;
            // On reaching the whole-second duration, moves to the next file. After the last file
            // it wraps to 0 and restarts mid_index, e.g. with 3 promos, index 2 ending goes back
            // to 0. The new promo's marks are first compared at the next tick, to its own position.
            if (current_pos >= max_duration) {
                promo_index++;
                ad_index = 0;
                if (promo_index < EvvolinConstants.PROMO_URL.length) {
                    createVODPlayer(EvvolinInterface.StreamType.LIVE_TV);
                } else {
                    promo_index = 0;
                    mid_index = 0;
                    createVODPlayer(EvvolinInterface.StreamType.LIVE_TV);

                }
                durationHandler.postDelayed(durationRunnable, 1000);
            } else if (EvvolinConstants.PROMO_MID_ROLL != null && EvvolinConstants.PROMO_MID_ROLL.length != 0 && promo_index < EvvolinConstants.PROMO_MID_ROLL_FREQUENCY.length
                    && ad_index < EvvolinConstants.PROMO_MID_ROLL_FREQUENCY[promo_index].length
                    && current_pos == EvvolinConstants.PROMO_MID_ROLL_FREQUENCY[promo_index][ad_index]) {
                // A mid-roll is due only while mid-rolls are configured and the current promo has a
                // mark left. Matches on whole seconds: a mark of 30 fires while the position is
                // 30.000 to 30.999 s.
                isAdCalled = false;
                // mid_index runs across all promos and is reset only on wrap. No tick is
                // posted here, because the ad callbacks resume the promo and restart it.
                createMidAdPlayer(EvvolinConstants.getFormatedString(EvvolinConstants.PROMO_MID_ROLL[mid_index++]));
                ad_index++;
            } else {
                durationHandler.postDelayed(durationRunnable, 1000);
            }
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        // dialog is dismissed and cleared on stop so it does not outlive the activity window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void finish() {
        // Overridden so every exit, including the poll result and back press, releases the players
        // first.
        clean();
        super.finish();
    }

    /*
    Clean up the players and their containers
    */
    public void clean() {
        // Pauses before releasing. Only the firstLaunch branch also clears the player references.
        pausePlayer();
        if (firstLaunch) {
      /*
      Release the players and clear their containers
       */
            if (vodPlayer != null) {
                videoPlayerContainer.setVisibility(View.GONE);
                videoPlayerContainer.removeAllViews();
                vodPlayer.release();
                vodPlayer = null;
            }
            if (adPlayer != null) {
                adPlayerContainer.setVisibility(View.GONE);
                adPlayerContainer.removeAllViews();
                adPlayer.release();
                adPlayer = null;
            }
        } else {
      /*
      Release the players and clear their containers
       */
            if (vodPlayer != null) {
                videoPlayerContainer.setVisibility(View.GONE);
                videoPlayerContainer.removeAllViews();
                vodPlayer.release();
            }
            if (adPlayer != null) {
                adPlayerContainer.setVisibility(View.GONE);
                adPlayerContainer.removeAllViews();
                adPlayer.release();
            }
        }

    }


}
