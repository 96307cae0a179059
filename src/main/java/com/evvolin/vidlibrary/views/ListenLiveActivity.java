/*
 * Plays a live audio stream in a VideoView while the activity is in the foreground and hands
 * playback over to ListenLiveService whenever it leaves the foreground. onResume stops the
 * service, opens a loading dialog and starts the stream; the prepared or error callback closes the
 * dialog. onPause and onStop start the service again, and the back key or onDestroy stops both the
 * VideoView and the service. Banner and interstitial ads are shown only when the matching
 * EvvolinConstants flags are set, and the interstitial's close ends the activity.
 */
package com.evvolin.vidlibrary.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.ads.AdsController;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.player.ListenLiveService;

import dmax.dialog.SpotsDialog;

public class ListenLiveActivity extends Activity {
    /**
     * Used by playAudioStream only when the URI passed to it is null.
     */
    public static String AUDIO_URL = "";
    VideoView videoView = null;
    MediaPlayer mediaPlayer = null;
    /**
     * Counts exceptions in playAudioStream for the life of this instance and is never reset, so
     * once three retries have been spent, later calls from onResume get none.
     */
    int retryCount = 0;
    /**
     * The URL that onResume passes to playAudioStream each time the activity comes back to the
     * foreground.
     */
    public String streamUrl = EvvolinConstants.streamUrl;
    Intent serviceIntent;
    private AdsController adsController;
    /**
     * Copied from EvvolinConstants in onCreate and read after each stream setup to decide whether
     * to show the banner.
     */
    private boolean banner_on_audio_bottom = false;
    private com.google.android.gms.ads.InterstitialAd interstitial;
    AlertDialog progressDialog;
    Thread.UncaughtExceptionHandler defaultHandler;
    private void init_admob_interstitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(EvvolinConstants.admob_interstitial_adunit_id);
        interstitial.loadAd(adRequest);
        // Closing the ad finishes the activity. A failed load leaves the user listening: back
        // then finishes at once in displayInterstitial.
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }
        });
    }


    /**
     * Only portrait shows a banner; in landscape nothing is shown. The Handler is created on the
     * calling thread, so the 500 ms delayed call runs back on that thread.
     */
    private void showBannerAds() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            new Handler().postDelayed(new Runnable() {public void run() {showPortraitBanners();}}, 500);

    }


    /**
     * The AdsController is made once and reused on later resumes; the footer layout is made
     * visible before the banner is placed in it.
     */
    private void showPortraitBanners() {
        if (adsController == null)
            adsController = new AdsController(this);

        RelativeLayout banner = (RelativeLayout) findViewById(R.id.footer_ad);
        banner.setVisibility(View.VISIBLE);
        adsController.showBannerAd(EvvolinConstants.RADIOSCREEN_BANNER_PREFERENCE, "bottom", banner);
    }


    /**
     * When the interstitial flag is off, onCreate never builds the ad, but the flag is tested
     * first, so the null interstitial is never touched and the activity just finishes.
     */
    public void displayInterstitial() {
        if (EvvolinConstants.interstitial_on_radio_back&&interstitial.isLoaded())
            interstitial.show();
        else
            finish();

    }

    /**
     * Hands the exception on to the handler that was the default before this activity's, so a crash
     * still ends the process as it would without it.
     */
    public void handleUncaughtException(Thread thread, Throwable e) {
        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, e);
    }

    @Override
    public void onBackPressed() {
        // Stops local playback and the background service, so neither one keeps playing after the
        // activity is left.
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.stopPlayback();
        stopService(serviceIntent);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // This replaces the default handler for every thread in the process, not only this
        // activity, until onDestroy puts the earlier one back.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handleUncaughtException(t, e);
            }
        });
        setContentView(R.layout.activity_listen_live);
        // Built before any lifecycle callback that starts or stops the service, since onPause,
        // onResume, onStop and onDestroy all use it.
        serviceIntent = new Intent(ListenLiveActivity.this, ListenLiveService.class);
        getIntent();
        banner_on_audio_bottom = EvvolinConstants.banner_on_audio_bottom;
        super.onCreate(arg0);
        // Loading starts here so the ad has time to be ready by the time back is pressed.
        if (EvvolinConstants.interstitial_on_radio_back)
        init_admob_interstitialAds();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.stopPlayback();
        stopService(serviceIntent);
        // The dialog is closed here so that it is not left attached to a window that is being
        // destroyed.
        if (progressDialog != null)
            progressDialog.dismiss();
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back is consumed by returning true, so the default back handling is replaced by stopping
        // playback and then either showing the ad or finishing; other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                videoView = (VideoView) findViewById(R.id.videoView);
                videoView.stopPlayback();
                stopService(serviceIntent);

                displayInterstitial();
                return true;
        }


        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        // Each time the activity leaves the foreground, ListenLiveService is started to play on.
        // onResume, back and onDestroy stop it.
        startService(serviceIntent);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The service is stopped before local playback starts, so the stream does not play twice.
        stopService(serviceIntent);
        showProgressDialog();
        playAudioStream(streamUrl);
        super.onResume();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {
        videoView = (VideoView) findViewById(R.id.videoView);
        startService(serviceIntent);
        super.onStop();
    }


    public void playAudioStream(String uri) {

        try {

            getWindow().setFormat(PixelFormat.TRANSLUCENT);

            videoView = (VideoView) findViewById(R.id.videoView);


            // For example, onResume passes streamUrl, so AUDIO_URL is only used if streamUrl is
            // null.
            Uri video = (uri != null ? Uri.parse(uri) : Uri.parse(AUDIO_URL));

            videoView.setVideoURI(video);
            videoView.requestFocus();
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {

                }

            });


            // The progress dialog opened in onResume stays up until the stream is prepared and
            // started, or fails; the VideoView then shows its own error message.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                public void onPrepared(MediaPlayer mediaplayer) {
                    // Keeps the prepared player in a field that other code can reach.
                    mediaPlayer = mediaplayer;

                    videoView.start();
                    if (progressDialog != null)
                        progressDialog.dismiss();

                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    return false;
                }
            });
            Log.d("PD",String.valueOf(banner_on_audio_bottom));
            if (banner_on_audio_bottom)
              showBannerAds();

        } catch (Exception e) {

            // Each failure adds one and retries while the count is at most 3: failures 1, 2 and 3
            // each retry, and failure 4 ends with no retry and the dialog left open.
            retryCount++;
            if (retryCount <= 3) {
                playAudioStream(uri);
            }

        }
    }

    public void showProgressDialog(){

        try{
            // The dialog is created once and reused on every resume; any exception from creating
            // or showing it is swallowed, so playback still starts.
            if (progressDialog == null) {
                Log.d("PD", "creating new  SpotsDialog");
                progressDialog = new SpotsDialog(this, R.style.Custom);
            }
                progressDialog.show();
        }catch(Exception e){

        }

    }

}
