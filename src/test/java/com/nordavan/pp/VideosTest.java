/*
 * Tests the videos page, the player activities, the movie fragments and the question rows under
 * Robolectric, with each test starting a fresh API server and a signed-out login account in setUp.
 * The helpers host a fragment in HomeScreen's container, bind a row straight from a list's
 * adapter, pop the next started intent from the application, and dig a YouTube player fragment out
 * of an activity or fragment. Several tests take the intent a row click starts and build the
 * target activity from it, so extras are checked from the row all the way to the screen that reads
 * them. Signed-in state comes from the fb_username preference, and signed-out taps must start
 * CheckIntegration.
 */
package com.nordavan.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiServer;

/** Issue 7: the videos page, the player screens, the movie pages and the question rows. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * The library's video activity, named as a string and compared with the started intent's class
     * name.
     */
    static final String VOD = "com.evvolin.vidlibrary.views.EvvolinVODActivity";

    ApiServer api;
    HomeScreen home;

    @Before
    public void setUp() throws Exception {
        api = TestSupport.startApi();
        // Clears any account set by an earlier test, so sign-in starts with none.
        LoginManager.setAccount(null, null, null, null);
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private <T extends Fragment> T host(T page) {
        // commit() is asynchronous; idling the looper runs the transaction, so the fragment has
        // its view on return.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.load_fragment, page).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static View row(ListView list, int position) {
        // A null convertView builds a fresh row on every call, separate from the list's layout;
        // the header offset makes position count data rows only.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Intent next(Context context) {
        // Starts made from any context of the app queue on the application's shadow; each call
        // pops one, or null if none.
        return shadowOf((Application) context.getApplicationContext()).getNextStartedActivity();
    }

    private static String started(Context context) {
        Intent intent = next(context);
        // A chooser intent has no component, so its action is returned instead; null means nothing
        // was started.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private static void touch(View view) {
        // A lone ACTION_DOWN at (1,1) stamped with the current uptime, with no UP following.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static YouTubePlayer player(FragmentActivity activity, Fragment parent) {
        // Idles first so a player fragment added during setup is attached; a null parent searches
        // the activity's fragments, otherwise the parent's child fragments.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : (parent == null ? activity.getSupportFragmentManager() : parent.getChildFragmentManager()).getFragments()) {
            if (f instanceof YouTubePlayerSupportFragment) {
                return ((YouTubePlayerSupportFragment) f).getPlayer();
            }
        }
        return null;
    }

    /**
     * First fragment of the given type in the activity's manager, or null.
     */
    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void videosPageListsTheApiVideosAndEachRowOpensItsPlayer() {
        home.findViewById(R.id.nav_video).performClick();
        // The first call may be null until the page attaches, so the size check only runs once it
        // exists.
        TestSupport.waitFor(() -> find(home, Fragment_Video.class) != null
                && find(home, Fragment_Video.class).videoItems.size() == 3);
        Fragment_Video page = find(home, Fragment_Video.class);
        assertEquals("Acoustic evening", text(row(page.videoListView, 1), R.id.txtMovie));

        // player_type "internal": the library's player with the row's stream
        row(page.videoListView, 0).findViewById(R.id.ll_layout).performClick();
        Intent vod = next(home);
        assertEquals(VOD, vod.getComponent().getClassName());
        // The stream URL must be an http URL containing the row's clip name.
        assertTrue(vod.getStringExtra("vod_url").matches("http://\\S*demo_clip_1\\S*"));

        // "youtube": CustomPlayerControlActivity plays the row's id and shows its text and likes
        View second = row(page.videoListView, 1);
        // Binding row 2 after row 1 must leave row 1's click sending its own video, not the last
        // one bound.
        row(page.videoListView, 2); // a later bind must not change which video the row sends
        second.findViewById(R.id.ll_layout).performClick();
        Intent youtube = next(home);
        assertEquals(CustomPlayerControlActivity.class.getName(), youtube.getComponent().getClassName());
        // The intent carries the node id of the second video, 302.
        assertEquals("302", youtube.getStringExtra("id"));
        CustomPlayerControlActivity screen = Robolectric.buildActivity(CustomPlayerControlActivity.class, youtube).setup().get();
        // Builds the activity from the captured intent, so the player is fed from the extras the
        // row sent.
        YouTubePlayer player = player(screen, null);
        assertEquals("demoVideo04", player.getVideoId());
        assertTrue(player.isPlaying());
        assertEquals("Three songs, one guitar.", text(screen.getWindow().getDecorView(), R.id.txtdec));
        assertEquals("18 likes", text(screen.getWindow().getDecorView(), R.id.txt_reaction));

        // every fifth row (position 4) is the ad layout instead of the content
        page.videoItems.addAll(new ArrayList<>(page.videoItems.subList(0, 2)));
        View fourth = row(page.videoListView, 3), fifth = row(page.videoListView, 4);
        assertEquals(View.VISIBLE, fourth.findViewById(R.id.ll_layout).getVisibility());
        assertEquals(View.GONE, fourth.findViewById(R.id.ll_advertise).getVisibility());
        assertEquals(View.GONE, fifth.findViewById(R.id.ll_layout).getVisibility());
        assertEquals(View.VISIBLE, fifth.findViewById(R.id.ll_advertise).getVisibility());
    }

    @Test
    public void feedHeaderIdPlaysWhenNoEmbedIsGiven() {
        // Only the vii extra is given, with no embed, so the player must fall back to it.
        Intent intent = new Intent(home, CustomPlayerControlActivity.class).putExtra("vii", "FFuSbsd-xoA");
        CustomPlayerControlActivity screen = Robolectric.buildActivity(CustomPlayerControlActivity.class, intent).setup().get();
        assertEquals("FFuSbsd-xoA", player(screen, null).getVideoId());
    }

    @Test
    public void signedInThePlayerControlsLikeShareCommentAndPlay() {
        // A stored user name is what marks the viewer as signed in.
        home.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("fb_username", "Ann Lee").commit();
        Intent intent = new Intent(home, CustomPlayerControlActivity.class).putExtra("embed", "demoVideo05");
        CustomPlayerControlActivity screen = Robolectric.buildActivity(CustomPlayerControlActivity.class, intent).setup().get();
        View like = screen.findViewById(R.id.iv_like), dislike = screen.findViewById(R.id.iv_dislike);

        touch(like);
        // Like hides itself and shows dislike; disliking swaps them back.
        assertEquals(View.GONE, like.getVisibility());
        assertEquals(View.VISIBLE, dislike.getVisibility());
        touch(dislike);
        assertEquals(View.VISIBLE, like.getVisibility());
        assertEquals(View.GONE, dislike.getVisibility());
        // Signed in, neither tap starts any activity.
        assertEquals(null, next(screen));

        screen.findViewById(R.id.iv_upload).performClick();
        assertEquals(Intent.ACTION_CHOOSER, started(screen));

        screen.findViewById(R.id.iv_comment).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.comment_list));

        screen.findViewById(R.id.vdo_play).performClick();
        assertEquals(VOD, started(screen));
    }

    @Test
    public void signedOutThePlayerSendsToSignInAndTheDialogSignsIn() {
        // No user name is stored and the login account was cleared, so this screen is signed out.
        ExoPlayerCustom screen = Robolectric.buildActivity(ExoPlayerCustom.class).setup().get();
        touch(screen.findViewById(R.id.iv_like));
        assertEquals(CheckIntegration.class.getName(), started(screen));
        touch(screen.findViewById(R.id.iv_dislike));
        assertEquals(CheckIntegration.class.getName(), started(screen));

        screen.findViewById(R.id.iv_comment).performClick();
        Dialog signIn = ShadowDialog.getLatestDialog();
        // The account is set before the button is pressed, so the login flow returns it.
        LoginManager.setAccount("77", "Ann", "Lee", "ann@example.org");
        signIn.findViewById(R.id.fb_button).performClick();
        // Waits until the first and last names have been stored together as the user name.
        TestSupport.waitFor(() -> "Ann Lee".equals(screen.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("fb_username", "")));
        assertEquals("ann@example.org", screen.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("fb_mailid", ""));
        // The sign-in success notification is posted with id 0.
        Notification posted = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("LogIn Sucessful..", shadowOf(posted).getContentTitle().toString());
        assertEquals(HomeScreen.class.getName(), started(screen));

        // the email permission declined: still signed in, with no email
        screen.findViewById(R.id.iv_comment).performClick();
        // A null email stands for the email permission being declined.
        LoginManager.setAccount("78", "Bo", "Kim", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.fb_button).performClick();
        TestSupport.waitFor(() -> "Bo Kim".equals(screen.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("fb_username", "")));
        // The null default proves the key was written as an empty string, not left missing.
        assertEquals("", screen.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("fb_mailid", null));
        assertEquals(HomeScreen.class.getName(), started(screen));
    }

    @Test
    public void moviesListOpensExoPlayerCustomWithTheRowsExtras() {
        Fragment_Movies page = host(new Fragment_Movies());
        // The movies API serves three items.
        TestSupport.waitFor(() -> page.items.size() == 3);
        ListView list = page.getView().findViewById(R.id.list_movies);
        View third = row(list, 2);
        ImageView thumbnail = third.findViewById(R.id.imgView);
        // Picasso hands a loaded image over as its own drawable, after a batching delay.
        TestSupport.waitFor(() -> {
            // Each poll advances the looper clock by 100 ms to get past the loader's batching
            // delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return thumbnail.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        third.findViewById(R.id.ll_layout).performClick();
        Intent intent = next(home);
        assertEquals(ExoPlayerCustom.class.getName(), intent.getComponent().getClassName());
        // The third movie's embed id travels as the embed extra.
        assertEquals("demoVideo05", intent.getStringExtra("embed"));
        ExoPlayerCustom screen = Robolectric.buildActivity(ExoPlayerCustom.class, intent).setup().get();
        // Built from the captured intent, the player screen shows that movie's description and
        // like count.
        assertEquals("How the new video was made.", text(screen.getWindow().getDecorView(), R.id.txtdec));
        assertEquals("6 likes", text(screen.getWindow().getDecorView(), R.id.txt_reaction));
    }

    @Test
    public void videoViewListsItsMoviesWithTheBundleTextAndTurnsLandscape() {
        Fragment_VideoView page = new Fragment_VideoView();
        Bundle args = new Bundle();
        args.putString("vii", "abc");
        args.putString("moviename", "Night Film");
        args.putString("moviedesc", "A film of the night.");
        // Arguments are set before hosting, so the fragment has them when it builds its view.
        page.setArguments(args);
        host(page);
        assertEquals("Night Film", text(page.getView(), R.id.txtname));
        assertEquals("A film of the night.", text(page.getView(), R.id.txtdec));
        // The list holds five movies.
        assertEquals(5, page.vieoListView.getAdapter().getCount());
        View third = row(page.vieoListView, 2);
        assertEquals("Uvaa", text(third, R.id.txt_moviename));
        assertEquals("Uvaa Movie", text(third, R.id.txt_movietitle));
        assertTrue(text(third, R.id.txt_moviedesc).startsWith("Uvaa is a 2015"));

        // The host starts at full-sensor orientation; the landscape button switches it to
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, home.getRequestedOrientation());
        page.landscapeButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
    }

    @Test
    public void youTubePageLoadsItsVideoInThePlayer() {
        Fragment_YouTube page = host(new Fragment_YouTube());
        // The player lives among the page's child fragments, not the activity's.
        YouTubePlayer player = player(home, page);
        assertEquals("EGy39OMyHzw", player.getVideoId());
        assertTrue(player.isPlaying());
    }

    @Test
    public void questionRowsEachOpenTheLibraryPlayer() {
        ListView list = new ListView(home);
        // An adapter over two question strings, one row each.
        list.setAdapter(new Frag_AskPPQuestionAdapter(home, new ArrayList<>(Arrays.asList("First?", "Second?"))));
        assertEquals(2, list.getAdapter().getCount());
        // The play icon on the second row opens the library's video activity.
        row(list, 1).findViewById(R.id.img_videoplay).performClick();
        assertEquals(VOD, started(home));
    }
}
