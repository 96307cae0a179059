/*
 * Tests the video library end to end under Robolectric against the ApiServer from TestSupport,
 * whose config, files and poll status individual tests change. setUp resets the static fields the
 * tests alter and clears the library's singleton before calling init again, so no test sees
 * another's settings. Time is driven by hand: idle advances the paused main looper in 100 ms
 * steps, and until mixes that with real waiting for background fetches. The shown and banners
 * helpers read what the players and ad views have placed in their frames, and setFailAds switches
 * every ad class between filling and failing.
 */
package com.evvolin.vidlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evvolin.vidlibrary.application.DownloadFile;
import com.evvolin.vidlibrary.application.EvvolinApplication;
import com.evvolin.vidlibrary.application.EvvolinSDK;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.player.ImaPlayer;
import com.evvolin.vidlibrary.player.ListenLiveService;
import com.evvolin.vidlibrary.views.EvvolinPromoActivity;
import com.evvolin.vidlibrary.views.EvvolinVODActivity;
import com.evvolin.vidlibrary.views.ListenLiveActivity;
import com.evvolin.vidlibrary.views.LiveTVActivity;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.android.gms.analytics.Tracker;
import com.nordavan.pp.Fragment_livestream;
import com.nordavan.pp.HomeScreen;
import com.nordavan.pp.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.api.ApiServer;

/** Issue 9: the video library's config, players, ads, promos, live and audio screens. */
@RunWith(RobolectricTestRunner.class)
public class VidLibraryTest {

    /**
     * A new server is created in setUp and stopped in tearDown. Its url() is the base every
     * expected address is built from.
     */
    ApiServer api;
    Application app;

    @Before
    public void setUp() throws Exception {
        api = TestSupport.startApi();
        app = RuntimeEnvironment.getApplication();
        // Frames only when the clock moves: the loading dialog's endless animation would else spin.
        ShadowChoreographer.setPaused(true);
        setFailAds(false);
        // Each test is a fresh process: the library's singleton must not keep an earlier test's context.
        ReflectionHelpers.setStaticField(EvvolinApplication.class, "mAppInstance", null);
        // Cleared so the wait below passes only once this init has set it again. The analytics id
        // is cleared so the tracker later checked carries this config's id.
        EvvolinConstants.PROMO_MID_ROLL = null;
        EvvolinConstants.ANALYTICS_ID = "";
        EvvolinSDK.init(app);
        TestSupport.waitFor(() -> EvvolinConstants.PROMO_MID_ROLL != null);
    }

    @After
    public void tearDown() {
        setFailAds(false);
        api.stop();
    }

    /**
     * With fail true, the IMA loader is unavailable and every banner and interstitial fails. The
     * switches are static, which is why tearDown resets them before the next test.
     */
    private static void setFailAds(boolean fail) {
        AdsLoader.setAvailable(!fail);
        com.facebook.ads.AdView.setFailAds(fail);
        com.google.android.gms.ads.AdView.setFailAds(fail);
        com.google.android.gms.ads.InterstitialAd.setFailAds(fail);
    }

    /** Lets `ms` of clock pass in steps of at most 100 ms, as time passes on a device. */
    static void idle(long ms) {
        // For example, idle(250) runs the looper for 100, 100 and then 50 ms, so work posted
        // within the span runs step by step rather than after one jump.
        for (long left = ms; left > 0; left -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 100)));
        }
    }

    private static int position(Activity a) {
        // The content position in ms is read through the private vodPlayer field. The VOD, promo
        // and live screens are all read this way, so each must keep that field name.
        return ((ImaPlayer) ReflectionHelpers.getField(a, "vodPlayer")).contentPlayer.getCurrentPosition();
    }

    /** Waits for a fetch's answer while frames (and so the queue behind them) go on. */
    private static void until(BooleanSupplier condition) {
        // Each check first moves the clock 50 ms, so looper work posted by a fetch's answer runs
        // before the condition is read.
        TestSupport.waitFor(() -> {
            idle(50);
            return condition.getAsBoolean();
        });
    }

    /** Waits until the stream has loaded (a real fetch) and plays, then lets `ms` of clock pass. */
    private static void playFor(Activity a, long ms) {
        // A position above 0 shows the stream has loaded and started. ms is then added on top,
        // which is why later position checks compare against such sums.
        until(() -> position(a) > 0);
        idle(ms);
    }

    /** The text on top of a frame: what the player stand-in shows (the address, or "Ad"). */
    private static String shown(Activity a, int frame) {
        ViewGroup group = a.findViewById(frame);
        // The last child is the one drawn on top. In an empty frame getChildAt returns null and
        // this throws.
        return ((TextView) group.getChildAt(group.getChildCount() - 1)).getText().toString();
    }

    private static String banners(Activity a, int id) {
        ViewGroup bar = a.findViewById(id);
        // Renders a bar as its visibility, then one token per child: fb or dfp by class name, then
        // the ad's text or "empty". For example, "shown fb:empty dfp:Ad" means the facebook view
        // failed and a DFP view after it filled.
        StringBuilder out = new StringBuilder(bar.getVisibility() == View.VISIBLE ? "shown" : "hidden");
        for (int i = 0; i < bar.getChildCount(); i++) {
            ViewGroup ad = (ViewGroup) bar.getChildAt(i);
            out.append(' ').append(ad.getClass().getName().contains("facebook") ? "fb" : "dfp")
                    .append(ad.getChildCount() == 1 ? ":" + ((TextView) ad.getChildAt(0)).getText() : ":empty");
        }
        return out.toString();
    }

    private EvvolinVODActivity vod(String file) {
        // The vod_url extra names a file on the server. A name the server lacks takes the error
        // path tested below.
        Intent intent = new Intent(app, EvvolinVODActivity.class).putExtra("vod_url", api.url() + "sdk/promo/" + file);
        return Robolectric.buildActivity(EvvolinVODActivity.class, intent).setup().get();
    }

    @Test
    public void configFillsConstantsAndAFailurePartWayKeepsTheFieldsBeforeIt() {
        assertEquals(api.url() + "sdk/promo/live.m3u8", EvvolinConstants.streamUrl);
        assertEquals(api.url() + "sdk/poll", EvvolinConstants.poll_url);
        assertEquals("fb", EvvolinConstants.BOTTOM_BANNER_PREFERENCE);
        assertTrue(EvvolinConstants.banner_on_vod_bottom && EvvolinConstants.interstitial_on_vod_back);
        assertEquals(7, EvvolinConstants.Midroll_frequency);
        assertArrayEquals(new String[]{api.url() + "sdk/promo/0.mp4", api.url() + "sdk/promo/1.mp4"}, EvvolinConstants.PROMO_URL);
        assertArrayEquals(new int[]{3}, EvvolinConstants.PROMO_MID_ROLL_FREQUENCY[1]);
        assertEquals(2, EvvolinConstants.PROMO_MID_ROLL.length);
        // The tracker made before the config came is made again with the config's analytics id.
        EvvolinApplication.getInstance(app).sendGAEvent("VODVideoPlay", "clip", "");
        Tracker tracker = ReflectionHelpers.getField(EvvolinApplication.getInstance(app), "tracker");
        assertEquals("UA-STANDIN-1", tracker.getHits().get(0).get("trackingId"));

        // ad_frequency is not a number, so parsing stops there. tv_url, read before it, is kept,
        // while poll_url ends up empty and ads off. Preroll_vod and the banner flag keep values
        // this config does not give.
        api.setSdkConfig("{\"tv_url\": \"{base}sdk/promo/other.m3u8\", \"ad_frequency\": \"often\", \"pre_roll_vod\": \"\"}");
        EvvolinSDK.init(app);
        // The wait keys on streamUrl because PROMO_MID_ROLL is already non-null from setUp.
        TestSupport.waitFor(() -> EvvolinConstants.streamUrl.endsWith("other.m3u8"));
        assertEquals("", EvvolinConstants.poll_url);
        assertFalse(EvvolinConstants.enable_ads);
        assertTrue(EvvolinConstants.Preroll_vod.contains("vod_preroll"));
        assertTrue(EvvolinConstants.banner_on_vod_bottom);
    }

    @Test
    public void vodWithoutPrerollPlaysTheStreamAndBannersFallBackFromFbToDfp() {
        // An empty Preroll_vod skips the pre-roll, so the stream starts at once.
        EvvolinConstants.Preroll_vod = "";
        // Failing the facebook banner makes the footer fall back to a DFP view. The expected
        // header shows a single DFP ad.
        com.facebook.ads.AdView.setFailAds(true);
        com.google.android.gms.ads.InterstitialAd.setFailAds(true);
        EvvolinVODActivity a = vod("0.mp4");
        playFor(a, 3000);
        assertEquals(api.url() + "sdk/promo/0.mp4", shown(a, R.id.vod_frame));
        assertTrue(position(a) >= 3000);
        assertEquals("shown fb:empty dfp:Ad", banners(a, R.id.footer_ad));
        assertEquals("shown dfp:Ad", banners(a, R.id.header_ad));
        assertFalse(a.isFinishing());
    }

    @Test
    public void prerollPlaysFirstWithBannersHiddenThenTheStreamOrTheStreamAloneWhenNoAd() {
        EvvolinVODActivity a = vod("0.mp4");
        // After 1 s the pre-roll is on screen and the footer hidden. The further 10 s lets the ad
        // end before the stream is awaited.
        idle(1000);
        assertEquals("Ad", shown(a, R.id.vod_frame));
        assertEquals("hidden", banners(a, R.id.footer_ad));
        idle(10000);
        playFor(a, 1000);
        assertEquals(api.url() + "sdk/promo/0.mp4", shown(a, R.id.vod_frame));
        assertEquals("shown fb:Ad", banners(a, R.id.footer_ad));

        // Without the IMA loader no pre-roll can be requested, so the second screen goes straight
        // to its stream.
        AdsLoader.setAvailable(false);
        EvvolinVODActivity b = vod("1.mp4");
        playFor(b, 1000);
        assertEquals(api.url() + "sdk/promo/1.mp4", shown(b, R.id.vod_frame));
    }

    @Test
    public void midrollStartsAtEachFrequencyMinuteAndTheStreamResumesWhereItPaused() {
        EvvolinConstants.Preroll_vod = "";
        // A frequency of 1 puts a break at each 60 s of content. At 59 s there is no ad; 2 s more
        // crosses 60 s, the content frame hides and the position stays between 60000 and 61000.
        EvvolinConstants.Midroll_frequency = 1;
        EvvolinVODActivity a = vod("0.mp4");
        playFor(a, 59000);
        assertEquals(View.GONE, a.findViewById(R.id.ad_frame).getVisibility());
        idle(2000);
        assertEquals(View.GONE, a.findViewById(R.id.vod_frame).getVisibility());
        assertEquals("Ad", shown(a, R.id.ad_frame));
        int paused = position(a);
        assertTrue(paused >= 60000 && paused < 61000);
        // 10.5 s more lets the ad end, and the content resumes within 2 s of where it paused, not
        // from the start.
        idle(10500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.vod_frame).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ad_frame).getVisibility());
        assertTrue(position(a) - paused >= 0 && position(a) - paused < 2000);
        // A skip arriving after the ad has already ended must not move the content back.
        a.onAdSkipped();
        assertTrue(position(a) - paused >= 0);
        // 61 s more crosses the next mark at 120 s.
        idle(61000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_frame).getVisibility());
        assertTrue(position(a) >= 120000 && position(a) < 121000);
    }

    @Test
    public void backShowsTheLoadedInterstitialElseEndsAndAStreamErrorSaysSo() {
        EvvolinConstants.Preroll_vod = "";
        EvvolinVODActivity a = vod("0.mp4");
        playFor(a, 1000);
        // With interstitial_on_vod_back set, back shows the loaded interstitial as a dialog and
        // finishes at once.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("Ad", ((TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        assertTrue(a.isFinishing());

        // With the back interstitial off and a file the server lacks, the stream error raises an
        // alert, and back then just finishes.
        EvvolinConstants.interstitial_on_vod_back = false;
        EvvolinVODActivity b = vod("missing.mp4");
        until(() -> "Can't play this now..".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(b.isFinishing());

        // reset clears the earlier alert, so the check sees only this screen's. A screen built
        // with no vod_url extra must also show the error.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(EvvolinVODActivity.class).setup();
        idle(2000);
        assertEquals("Can't play this now..", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void liveStreamRowOpensTheLiveScreenPlayingTheConfiguredStream() {
        EvvolinConstants.Preroll_vod = "";
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().replace(com.nordavan.pp.R.id.load_fragment, new Fragment_livestream()).commit();
        idle(100);
        ListView list = home.findViewById(com.nordavan.pp.R.id.list_liveStream);
        // The first data row sits after the list's header views, so its position is
        // getHeaderViewsCount().
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(com.nordavan.pp.R.id.img_play).performClick();
        // The click's intent is used to build LiveTVActivity, so the extras reach it as a real
        // start would deliver them.
        Intent started = shadowOf(home).getNextStartedActivity();
        Activity live = Robolectric.buildActivity(LiveTVActivity.class, started).setup().get();
        playFor(live, 1000);
        assertEquals(api.url() + "sdk/promo/live.m3u8", shown(live, R.id.vod_frame));
    }

    /** DownloadFile fetches the promos; the screen then plays them (their length is read as 5 s). */
    private ActivityController<EvvolinPromoActivity> promos() throws Exception {
        // Cleared first so the wait passes only after this download.
        EvvolinConstants.isPromoAvailable = false;
        // No addresses are passed, yet both files are expected below in the cache.
        new DownloadFile(app).execute();
        TestSupport.waitFor(() -> EvvolinConstants.isPromoAvailable);
        for (int i = 0; i < 2; i++) {
            File file = new File(app.getCacheDir(), i + ".mp4");
            // Each cached file must match the server's source file byte for byte.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/api/promo/" + i + ".mp4")), Files.readAllBytes(file.toPath()));
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        }
        return Robolectric.buildActivity(EvvolinPromoActivity.class).setup();
    }

    @Test
    public void promosDownloadThenPlayInTurnWithMidrollsUntilThePollSaysEnd() throws Exception {
        EvvolinPromoActivity a = promos().get();
        // Promo 0's mark falls 3 s in (500 + 2500 ms). The ad then ends within 10.5 s, and a late
        // adPlayerStateChanged must not rewind.
        playFor(a, 500);
        assertEquals(new File(app.getCacheDir(), "0.mp4").getPath(), shown(a, R.id.vod_frame));
        assertEquals(View.GONE, a.findViewById(R.id.ad_frame).getVisibility());
        idle(2500);
        assertEquals("Ad", shown(a, R.id.ad_frame));
        idle(10500);
        assertEquals(View.GONE, a.findViewById(R.id.ad_frame).getVisibility());
        int at = position(a);
        a.adPlayerStateChanged();
        assertTrue(position(a) >= at);
        // 4 s more ends the 5 s promo and 1.mp4 follows. 4 s into it, its own mark brings an ad.
        idle(4000);
        assertEquals(new File(app.getCacheDir(), "1.mp4").getPath(), shown(a, R.id.vod_frame));
        playFor(a, 4000);
        assertEquals("Ad", shown(a, R.id.ad_frame));
        assertFalse(a.isFinishing());

        api.setPollStatus("s=ad_e");
        // The screen polls in the background, so until keeps the clock moving while waiting for
        // the new status to end it.
        until(a::isFinishing);
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("PromoEnd", shadowOf(a).getResultIntent().getStringExtra("MESSAGE"));
    }

    @Test
    public void promosGoOnPastTheLastMarkAPromoWithoutMarksOrLengthAndDestroyEndsThePoll() throws Exception {
        ActivityController<EvvolinPromoActivity> c = promos();
        EvvolinPromoActivity a = c.get();
        // Set after the screen starts. The single row gives promo 0 a mark at 2 and leaves promo 1
        // with none, so promo 1 must play through.
        EvvolinConstants.PROMO_MID_ROLL_FREQUENCY = new int[][]{{2}};
        playFor(a, 2500);
        assertEquals("Ad", shown(a, R.id.ad_frame));
        idle(10500);
        until(() -> shown(a, R.id.vod_frame).endsWith("1.mp4"));
        // 0.mp4's length can't be read now: it is passed over, back to 1.mp4 after the wrap.
        ShadowMediaMetadataRetriever.addMetadata(new File(app.getCacheDir(), "0.mp4").getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, null);
        // mid_index 0 with 1.mp4 on screen shows the list wrapped past 0.mp4.
        until(() -> (int) ReflectionHelpers.getField(a, "mid_index") == 0 && shown(a, R.id.vod_frame).endsWith("1.mp4"));

        // destroy must shut the worker executor and drop the pending poll, so nothing runs after
        // the screen is gone.
        c.destroy();
        assertTrue(((ExecutorService) ReflectionHelpers.getField(a, "workerExecutor")).isShutdown());
        assertFalse(((Handler) ReflectionHelpers.getField(a, "pollHandler")).hasCallbacks(ReflectionHelpers.getField(a, "pollRunnable")));
    }

    @Test
    public void backEndsThePromoScreenWithBackPress() throws Exception {
        EvvolinPromoActivity a = promos().get();
        playFor(a, 1000);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // The code is the same 2 the poll's end gives; only MESSAGE tells the two apart.
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("BackPress", shadowOf(a).getResultIntent().getStringExtra("MESSAGE"));
    }

    @Test
    public void listenLivePlaysTheStreamAudioWithBannerAndBackStopsIt() {
        ListenLiveActivity a = Robolectric.buildActivity(ListenLiveActivity.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.videoView));
        // The loading dialog stays up until onPrepared, which the test calls itself.
        assertEquals(api.url() + "sdk/promo/live.m3u8", video.getVideoURIString());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        video.getOnPreparedListener().onPrepared(null);
        assertFalse(loading.isShowing());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        idle(1000);
        // The footer fills with the facebook view first, matching BOTTOM_BANNER_PREFERENCE from
        // the config.
        assertEquals("shown fb:Ad", banners(a, R.id.footer_ad));

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(a.isFinishing());
    }

    @Test
    public void listenLiveStaysWhenItsAdFailsEndsTheSpinnerOnAStreamErrorAndLetsCrashesThrough() throws Exception {
        // The default handler is swapped to record crashes and restored before the assertion, so a
        // failure here cannot leave it in place.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        setFailAds(true);
        ListenLiveActivity a = Robolectric.buildActivity(ListenLiveActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        idle(1000);
        // With every ad failing, the screen still must not finish.
        assertFalse(a.isFinishing());
        // A stream error must dismiss the loading dialog.
        shadowOf((VideoView) a.findViewById(R.id.videoView)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(loading.isShowing());
        // A crash on another thread must reach the default handler, showing the screen installed
        // no handler that swallows it.
        Thread thread = new Thread(() -> { throw new IllegalStateException("crash"); });
        thread.start();
        thread.join();
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(1, crashes.size());

        // Played on by the service while the screen is away; stopping the service stops it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(EvvolinConstants.streamUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The 60000 ms MediaInfo gives the shadow player a playable length for the stream address
        // before the service starts.
        ServiceController<ListenLiveService> service = Robolectric.buildService(ListenLiveService.class).create().startCommand(0, 1);
        idle(100);
        MediaPlayer player = ReflectionHelpers.getField(service.get(), "mediaPlayer");
        assertTrue(player.isPlaying());
        service.destroy();
        // END is the state after release, so destroying the service released its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
