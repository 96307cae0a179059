/*
 * Plays one video-on-demand stream, optionally with a pre-roll ad before it and mid-roll ads
 * during it, with banner ads beside the player and an interstitial ad on back. On first start,
 * onStart builds either an ad player or the content player. Ad callbacks (skip, error,
 * adPlayerStateChanged) all go to createLiveVODPlayer, which switches to the content and starts a
 * one-second poll that triggers mid-rolls. Two shared flags, is_pre_roll_ad_playing and
 * is_mid_roll_ad_playing, decide whether banners may show and whether createLiveVODPlayer has
 * anything to hand back. A mid-roll plays in a second ImaPlayer in its own container while the
 * content player is paused; afterwards it is released and the content resumes.
 */
package com.evvolin.vidlibrary.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.libraries.mediaframework.exoplayerextensions.Video;
import com.google.android.libraries.mediaframework.layeredvideo.PlaybackControlLayer;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.ads.AdsController;
import com.evvolin.vidlibrary.application.Connectivity;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.interfaces.EvvolinInterface;
import com.evvolin.vidlibrary.player.ImaPlayer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EvvolinVODActivity extends BaseActivity implements PlaybackControlLayer.FullscreenCallback {

	/**
	 * Ad tag handed to the content ImaPlayer: the formatted pre-roll tag for PRE_ROLL, null for
	 * plain content.
	 */
	String preRollUrl;
	private ImaPlayer vodPlayer;
	private ImaPlayer adPlayer;
	private AdsController adsController;
	private FrameLayout videoPlayerContainer;
	private FrameLayout adPlayerContainer;
	private InterstitialAd interstitial;
	String vodUrl;
	String vodTitle;
	/**
	 * Earliest playback minute at which the next mid-roll may fire. It starts at Midroll_frequency
	 * and moves on by one frequency at each trigger, so the same minute never fires twice.
	 */
	int nextMidRollMinute;
	/**
	 * Once true, onStart only restarts the poll instead of building a player. createLiveVODPlayer
	 * and onAdFirstQuartile set it.
	 */
	public  boolean firstLaunch = false;
	private boolean is_mid_roll_ad_playing =false;
	/**
	 * Starts true so that createLiveVODPlayer gets past its guard when onStart goes straight to
	 * the content without a pre-roll.
	 */
	private boolean is_pre_roll_ad_playing =true;

	private  Handler durationHandler =  new Handler();
	/**
	 * Keeps itself going: setCountDownTimer posts it again after 1 s unless a mid-roll fires or
	 * polling ends. onPause removes it.
	 */
	private  Runnable durationRunnable = new Runnable() {
		@Override
		public void run() {
			setCountDownTimer();
		}
	};

	/**
	 * URL the content or ad player was last built for. contentPlayerError compares it with vodUrl.
	 */
	String streamUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);

			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(com.evvolin.vidlibrary.R.layout.activity_vod, null);

			videoPlayerContainer = (FrameLayout) view.findViewById(com.evvolin.vidlibrary.R.id.vod_frame);
			adPlayerContainer = (FrameLayout) view.findViewById(com.evvolin.vidlibrary.R.id.ad_frame);

			setContentView(view);

			Intent intent = this.getIntent();
			vodUrl = intent.getStringExtra("vod_url");
			vodTitle = intent.getStringExtra("vod_title");
			nextMidRollMinute = EvvolinConstants.Midroll_frequency;
			adsController = new AdsController(this);
			EvvolinConstants.SEEK_BAR = true;

		} catch (Exception mException) {
			Log.d("PD", "in onCreate exception");
			Log.d("PD", mException.toString());
			Log.d("PD", mException.getMessage());
		}

		// The interstitial loads only under this flag. displayInterstitial tests the same flag
		// first, so an unloaded interstitial is never touched.
		if(EvvolinConstants.interstitial_on_vod_back)
			init_admob_interstitialAds();

	}


	@Override
	protected void onStart() {
		try {
			Log.d("PD", "inside onStart");
			super.onStart();

			// Each start before content begins builds a fresh player: an ad player when a pre-roll
			// tag is set, otherwise the content directly.
			if(!firstLaunch){
				if ((EvvolinConstants.Preroll_vod != null) && (!EvvolinConstants.Preroll_vod.isEmpty())){
					createADVODPlayer(EvvolinInterface.StreamType.PRE_ROLL);
				} else {
					createLiveVODPlayer(EvvolinInterface.StreamType.LIVE_TV);
				}
			} else {
				// On later starts, only the content poll restarts, and only while no ad is
				// showing.
				if(!is_pre_roll_ad_playing && !is_mid_roll_ad_playing){
					durationHandler.post(durationRunnable);
				}
			}
		} catch (Exception mException) {
			Log.d("PD", "in onStart exception");
			Log.d("PD", mException.toString());
			Log.d("PD", mException.getMessage());
		}
	}
	/**
	 * Fires a mid-roll near the start of each minute that is a multiple of Midroll_frequency.
	 * Example with frequency 10 and nextMidRollMinute 10: position 600500 ms gives minute 10, 10 %
	 * 10 = 0, diff 500 < 10000, so it fires and the next becomes 20. At 612000 ms the diff is
	 * 12000 and it waits. After a seek to 25 min nothing fires until minute 30.
	 */
	private void setCountDownTimer() {

		// Returning without reposting ends the poll while no mid-roll tag is set, or no player
		// could be made.
		if((EvvolinConstants.Midroll_vod == null) || (EvvolinConstants.Midroll_vod.isEmpty()) || (vodPlayer == null)){
			return;
		}

		int current_time_min = vodPlayer.contentPlayer.getCurrentPosition() / 60000;
		int compare_result = current_time_min % EvvolinConstants.Midroll_frequency;

		long diff_millis = 0;
		long time_in_milli = TimeUnit.MINUTES.toMillis(current_time_min);
		// The position is at least the minute's start, so this is the time elapsed within the
		// current minute. The 10 s window is wide enough for a 1 s poll to land in it.
		diff_millis = Math.abs(time_in_milli - vodPlayer.contentPlayer.getCurrentPosition());

		if ((current_time_min != 0) && (compare_result == 0) && (diff_millis < 10000) && (current_time_min >= nextMidRollMinute)) {
			nextMidRollMinute = current_time_min + EvvolinConstants.Midroll_frequency;
			// The poll is not posted again here. createLiveVODPlayer restarts it when the ad ends.
			createMidAdPlayer();
		} else {
			durationHandler.postDelayed(durationRunnable, 1000);
		}
	}

	private void hideBannerAds() {

		RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer_ad);
		footer.setVisibility(View.GONE);

		RelativeLayout header = (RelativeLayout) findViewById(R.id.header_ad);
		header.setVisibility(View.GONE);

	}

	/**
	 * Marks a pre-roll as playing before building, so banners stay hidden and the later ad
	 * callbacks can hand back to the content.
	 */
	public void createADVODPlayer(EvvolinInterface.StreamType vodType){
		Log.d("PD", "inside createADVODPlayer");
		is_pre_roll_ad_playing = true;
		hideBannerAds();
		createVODPlayer(vodType);
	}

	/**
	 * Called on every ad end, skip or error, and also directly from onStart. A mid-roll ends by
	 * resuming the existing content player; anything else builds the content player from vodUrl.
	 */
	public void createLiveVODPlayer(EvvolinInterface.StreamType vodType){
		Log.d("PD", "inside createLiveVODPlayer");
		// A further ad callback once the content plays has nothing to hand back.
		if(!is_pre_roll_ad_playing && !is_mid_roll_ad_playing){
			return;
		}
		showBannerAds();
		is_pre_roll_ad_playing = false;
		this.firstLaunch = true;
		// Swaps the ad container out and the content container in, then drops the ad player.
		if(is_mid_roll_ad_playing){

			is_mid_roll_ad_playing = false;

			adPlayerContainer.setVisibility(View.GONE);
			videoPlayerContainer.setVisibility(View.VISIBLE);

			if(adPlayer!=null) {
				adPlayer.release();
				adPlayer = null;
			}

			stopDialog();
			// createMidAdPlayer set streamUrl to the ad carrier URL. It is restored here so that
			// content errors show the dialog again.
			this.streamUrl = vodUrl;
			vodPlayer.resumeContent();

		}else{
			createVODPlayer(vodType);
		}
		// Restarts mid-roll polling at once now that the content is on screen.
		durationHandler.postDelayed(durationRunnable, 0);
	}


	private void createVODPlayer(EvvolinInterface.StreamType vodType) {

		try {
			Log.d("PD", "inside createVODPlayer with type: " + vodType);
			switch (vodType) {
				case PRE_ROLL:

					// The pre-roll runs in the content player itself: a fixed MP4 carries the ad
					// tag. createLiveVODPlayer later rebuilds the player with vodUrl and no tag.
					this.preRollUrl = EvvolinConstants.getFormatedString(EvvolinConstants.Preroll_vod);
					this.streamUrl = "http://media.example/live/loader.mp4";
					evvolinApplication.sendGAEvent("VODPrerollRequest","Request","");
					evvolinApplication.sendGAEvent("VODVideoPlay",this.vodTitle,"");
					break;

				case MID_ROLL:

					// Mid-rolls never come through here. createMidAdPlayer builds their separate
					// player.
					return;

				case LIVE_TV:

					Log.d("PD", "in LIVE_TV case statement");

					this.preRollUrl = null;
					this.streamUrl = vodUrl;

					break;

					default:
						break;
			}

			// The old player is released before a new one takes its container.
			if(vodPlayer !=  null) {
				vodPlayer.release();
				vodPlayer = null;
			}

			//determine if regular mp4 file or hls file
			if (this.streamUrl.length() > 3 && this.streamUrl.substring(this.streamUrl.length() - 3).equals("mp4") ){
				//HTTP MP4 file serving
				Log.d("PD","mp4 file");
				// The check is case-sensitive: only URLs ending exactly in "mp4" play as MP4.
				Log.d("PD","custom_streamUrl: " + this.streamUrl);

				videoPlayerContainer.removeAllViews();

				if(this == null){
					Log.d("PD","this is null");
				}

				if(this.videoPlayerContainer == null){
					Log.d("PD","videoPlayerContainer is null");
				}

				if(this.preRollUrl == null){
					Log.d("PD","pre_roll_url is null");
				}

				if(this == null){
					Log.d("PD","this is null");
				}

				vodPlayer = new ImaPlayer(this, videoPlayerContainer,new Video(this.streamUrl,Video.VideoType.MP4), "", this.preRollUrl);
				vodPlayer.setFullscreenCallback(this);

			}else {

				// Every other URL, such as one ending in ".m3u8" or ".MP4", is played as HLS.
				Log.d("PD","m3u8 file");
				Log.d("PD","custom_streamUrl: " + this.streamUrl);
				videoPlayerContainer.removeAllViews();

				vodPlayer = new ImaPlayer(this, videoPlayerContainer,new Video(this.streamUrl, Video.VideoType.HLS), "", this.preRollUrl);
				vodPlayer.setFullscreenCallback(this);
			}

			Log.d("PD", "before vodPlayer.play");
			vodPlayer.play();

		} catch (Exception mException) {
			// No player could be made or started, e.g. without a vod_url: said as a stream error.
			contentPlayerError();
		}
	}



	/**
	 * Both branches release the players. firstLaunch only decides whether the references are also
	 * cleared.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();

		if(this.firstLaunch){
			if (vodPlayer != null) {
				vodPlayer.release();
				vodPlayer = null;
			}
			if (adPlayer != null) {
				adPlayer.release();
				adPlayer = null;
			}
		} else{
			if (vodPlayer != null) {
				vodPlayer.release();
			}
			if (adPlayer != null) {
				adPlayer.release();
			}
		}
		adsController = null;
	}

	/**
	 * Shows a blocking notice only when offline. Nothing here retries.
	 */
	public void checkInternetSettings(){
		Log.d("PD", "inside checkInternetSettings");
		if (!Connectivity.isConnected(getApplicationContext())) {
			Log.d("PD", "here in");
			showInternetAlert();
		}
	}

	@Override
	public void onGoToFullscreen() {
		hideBannerAds();
	}

	/**
	 * Banners come back after fullscreen only while the content, not an ad, is showing.
	 */
	@Override
	public void onReturnFromFullscreen() {
		if(!is_pre_roll_ad_playing && !is_mid_roll_ad_playing) {
			showBannerAds();
		}
	}

	/**
	 * Removing the runnable stops mid-roll checks while the activity is in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			pausePlayer();
			durationHandler.removeCallbacks(durationRunnable);
		} catch (Exception mException) {

		}
	}

	/**
	 * Also sets streamUrl to the ad carrier URL, so content errors during the ad show no dialog.
	 * The flag is set first so banner and configuration callbacks keep banners hidden.
	 */
	private void createMidAdPlayer() {

		this.hideBannerAds();

		this.is_mid_roll_ad_playing = true;
	
		this.streamUrl = "http://media.example/live/loader.mp4";

		this.videoPlayerContainer.setVisibility(View.GONE);
		this.adPlayerContainer.setVisibility(View.VISIBLE);

		if(vodPlayer != null){
			vodPlayer.pause();
		}

		if(adPlayer != null){
			adPlayer.release();
			adPlayer = null;
		}

		adPlayerContainer.removeAllViews();
		// The mid-roll player plays the same fixed MP4 carrier, with the formatted mid-roll tag as
		// its ad.
		adPlayer = new ImaPlayer(this, this.adPlayerContainer,new Video("http://media.example/live/loader.mp4", Video.VideoType.MP4), "", EvvolinConstants.getFormatedString(EvvolinConstants.Midroll_vod));

		adPlayer.setFullscreenCallback(this);
		evvolinApplication.sendGAEvent("VODMidrollRequest","Request","");
		adPlayer.play();

	}

	/**
	 * Hands back to the content. The guard in createLiveVODPlayer makes repeated calls during
	 * content do nothing.
	 */
	@Override
	public void adPlayerStateChanged() {
		super.adPlayerStateChanged();
		createLiveVODPlayer(EvvolinInterface.StreamType.LIVE_TV);
	}

	@Override
	public void contentPlayerStateChanged() {
		super.contentPlayerStateChanged();
	}

	@Override
	public void id3Listener(Map<String, Object> data) {
		super.id3Listener(data);
	}

	@Override
	public void startPoller() {

	}

	@Override
	public void stopPoller() {

	}

	@Override
	public void adPlayerError() {
		Log.d("PD","inside adPlayerError");
		super.adPlayerError();
	}

	@Override
	public void contentPlayerError() {

		Log.d("PD","inside contentPlayerError");
		super.contentPlayerError();

		// The dialog shows only when the failing stream is the real content, not the ad carrier
		// URL used during pre-rolls and mid-rolls.
		if(TextUtils.equals(streamUrl, vodUrl)){

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Can't play this now..")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {

						}

					});
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
	}

	@Override
	public void onAdStart() {
		super.onAdStart();
	}

	/**
	 * After a quarter of the pre-roll, a trip to the background no longer rebuilds the player and
	 * restarts the ad on return. The pre-roll flag stays true, so onStart then does nothing.
	 */
	@Override
	public void onAdFirstQuartile() {
		super.onAdFirstQuartile();
		this.firstLaunch = true;
	}

	@Override
	public void onAdSkipped() {
		super.onAdSkipped();
		createLiveVODPlayer(EvvolinInterface.StreamType.LIVE_TV);
	}

	@Override
	public void onAdError() {
		super.onAdError();
		createLiveVODPlayer(EvvolinInterface.StreamType.LIVE_TV);
	}

	/**
	 * After rotation, banners are laid out again for the new orientation, but only while no ad
	 * plays.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(!this.is_pre_roll_ad_playing && !this.is_mid_roll_ad_playing){
			showBannerAds();
        }
	}

	/**
	 * Portrait always resizes the player and shows the enabled top and bottom banners 500 ms
	 * later. Landscape hides both banners, then shows a bottom banner only if
	 * banner_on_vod_landscape is set.
	 */
	private void showBannerAds(){

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.resizeFrameLayout();
			new Handler().postDelayed(new Runnable() {
				public void run() {showPortraitBanners();
				}
			}, 500);
		} else {
			this.hideBannerAds();
			this.resizeFrameLayout();
			if(EvvolinConstants.banner_on_vod_landscape){
				this.resizeFrameLayout();
				new Handler().postDelayed(new Runnable() {
					public void run() {showLandscapeBanners();
					}
				}, 500); }
        }
	}

	/**
	 * Loading starts at creation so the ad can be ready by the time back is pressed.
	 */
	private void init_admob_interstitialAds(){
 		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(EvvolinConstants.admob_interstitial_adunit_id);
		interstitial.loadAd(adRequest);
		// Closing the ad finishes the activity. A failed load leaves the video playing: back then
		// finishes at once in displayInterstitial.
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				finish();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});


	}

	/**
	 * Either path ends the activity: directly, or through onAdClosed after the ad.
	 */
	public void displayInterstitial() {


		if (EvvolinConstants.interstitial_on_vod_back && interstitial.isLoaded() ) {
			interstitial.show();
		} else {
			finish();
		}

	}

	/**
	 * Back is always consumed here, so the default back handling never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				displayInterstitial();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}


	}

	private void pausePlayer(){
		if(vodPlayer !=null){
			vodPlayer.pause();
		}
		if(adPlayer !=null){
			adPlayer.pause();
		}
	}

	/**
	 * The controller is rebuilt if missing, because onDestroy clears it and this method runs from
	 * a delayed post.
	 */
	private void showPortraitBanners(){

		if(adsController == null){
			adsController = new AdsController(this);
		}

		if(EvvolinConstants.banner_on_vod_bottom){
		RelativeLayout footers = (RelativeLayout) findViewById(com.evvolin.vidlibrary.R.id.footer_ad);
		footers.setVisibility(View.VISIBLE);
		adsController.showBannerAd(EvvolinConstants.BOTTOM_BANNER_PREFERENCE, "bottom", footers);}

		if(EvvolinConstants.banner_on_vod_top){
			RelativeLayout headers = (RelativeLayout) findViewById(com.evvolin.vidlibrary.R.id.header_ad);
			headers.setVisibility(View.VISIBLE);
			adsController.showBannerAd(EvvolinConstants.TOP_BANNER_PREFERENCE ,"top",headers);

		}

	}

	/**
	 * Converts dp to pixels with the screen density. Example: 50 dp at density 2.0 gives 100 px,
	 * and at 1.5 gives 75 px.
	 */
	private int toPixelUnits(int dipUnits) {
		float pixelUnitsPerDipUnit = getResources().getDisplayMetrics().density;
		return Math.round(pixelUnitsPerDipUnit * dipUnits);
	}
	/**
	 * BANNER_ERROR is cleared before the request and read 5 s later. If it is set by then, the
	 * player takes the whole screen and the footer is hidden.
	 */
	private void showLandscapeBanners(){

		EvvolinConstants.BANNER_ERROR = false;
		if(adsController == null){
			adsController = new AdsController(this);
		}

		RelativeLayout footer = (RelativeLayout) findViewById(com.evvolin.vidlibrary.R.id.footer_ad);
		footer.setVisibility(View.VISIBLE);
		adsController.showBannerAd(EvvolinConstants.LANDSCAPE_BANNER_PREFERENCE,"bottom",footer);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(EvvolinConstants.BANNER_ERROR){
					//Banner failed
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					int height = displaymetrics.heightPixels;
					int width = displaymetrics.widthPixels;

					videoPlayerContainer.getLayoutParams().height  = height;
					videoPlayerContainer.getLayoutParams().width  = width;
					videoPlayerContainer.requestLayout();

					RelativeLayout footer = (RelativeLayout) findViewById(com.evvolin.vidlibrary.R.id.footer_ad);
					footer.setVisibility(View.GONE);
				}
			}
		}, 5000);

	}

	private void showInternetAlert(){
		Log.d("PD","inside showInternetAlert");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Problem connecting to network. Please retry..")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {

					}

				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Gives the player the screen minus a 50 dp footer whenever a bottom banner may show. Example:
	 * height 1920 px at density 3.0 makes the footer 150 px and the player 1770 px. Landscape
	 * without banners gives the player the full screen.
	 */
	private void resizeFrameLayout(){

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			videoPlayerContainer.getLayoutParams().height  = height - toPixelUnits(50);
			videoPlayerContainer.getLayoutParams().width  = width;
			RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer_ad);
			footer.getLayoutParams().height = toPixelUnits(50);

		} else {
			if(EvvolinConstants.banner_on_vod_landscape){
				videoPlayerContainer.getLayoutParams().height  = height - toPixelUnits(50);
				videoPlayerContainer.getLayoutParams().width  = width;
				RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer_ad);
				footer.getLayoutParams().height = toPixelUnits(50);
			} else {
				videoPlayerContainer.getLayoutParams().height  = height;
				videoPlayerContainer.getLayoutParams().width  = width;
			}
		}
		videoPlayerContainer.requestLayout();
	}

}
