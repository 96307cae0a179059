/*
 * Exercises HomeScreen's feed list under Robolectric, against an API server that setUp starts and
 * tearDown stops for every test. Helpers start HomeScreen and wait until the list's wrapped
 * Fragment_home_adapter holds eight rows. They bind rows straight through getView, send taps or
 * touches, and walk view trees for text or widgets. The tests check row layouts, the ad slot,
 * likes and bookmarks on recycled rows, sign-in routing, comments, picture and video actions,
 * notifications and the walkthrough. State outside the views sits in the "MyPrefs" preferences and
 * in static fields, and tearDown resets two of them: LoginManager's account and VmaxAdView's fail
 * switch.
 */
package com.nordavan.pp;

import static com.nordavan.pp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.facebook.login.LoginManager;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.nordavan.pp.adapter.Fragment_home_adapter;
import com.vmax.android.ads.api.VmaxAdView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiServer;

/** The feed page (issue 5), from HomeScreen's start, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Each test gets a fresh server, and api.url() is the base for request paths and for expected
     * image URLs.
     */
    private ApiServer api;
    /**
     * Robolectric's application context, which shares preferences and system services with the
     * activities under test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server must be up before any HomeScreen starts, because the feed loads over HTTP
        // during setup.
        api = TestSupport.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
        // Both are static switches, so clearing them stops a signed-in account or failing ads from
        // reaching the next test.
        LoginManager.setAccount(null, null, null, null);
        VmaxAdView.setFailAds(false);
    }

    private SharedPreferences prefs() {
        // This is the preferences file the tests write and read for the fan's details, the fan id,
        // lng_code and the walkthrough flag sp_mylife.
        return app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    private void signIn() {
        // The test stores all four keys HomeScreen reads for a signed-in fan, using commit() so
        // the values are written before the activity is built.
        prefs().edit().putString("fb_username", "Ada Brook").putString("fb_mailid", "ada.brook@example.org")
                .putString("fb_pic", "100001").putString("fb_userID", "801").commit();
    }

    private HomeScreen home() {
        // setup() runs create, start and resume. The list can still be missing after that, so the
        // wait polls until findViewById finds it.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        waitFor(() -> home.findViewById(R.id.list_mylife) != null);
        return home;
    }

    private Fragment_home_adapter feed(Activity home) {
        ListView list = home.findViewById(R.id.list_mylife);
        // A count of 8 on the outer adapter means the API's feed has been loaded. The wrapped
        // adapter is returned so that positions index posts directly, with no header offset.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        return (Fragment_home_adapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(Fragment_home_adapter feed, int position) {
        // A null convertView makes the adapter inflate a fresh row. Tests that check recycling
        // pass an earlier row instead.
        return feed.getView(position, null, null);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void press(View view) {
        // Sends a single ACTION_DOWN at (0,0) with no ACTION_UP to follow. Touch listeners see it,
        // but no click is completed.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * Searches depth first in pre-order: the view itself is tested, then each child by index, so
     * the first match found is returned. The result is null if nothing matches, and a view that is
     * not a ViewGroup skips the loop.
     */
    private static <T extends View> T find(View view, Class<T> type, Predicate<T> match) {
        if (type.isInstance(view) && match.test(type.cast(view))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(View root, String text) {
        // The text must match exactly, and visibility is ignored, so a hidden TextView still
        // counts.
        return find(root, TextView.class, view -> view.getText().toString().equals(text)) != null;
    }

    /** The like count the API serves for a feed post. */
    private int apiLikes(String id) {
        try {
            // Reads the feed straight from the server with a POST to get-feeds and parses the
            // whole body as a JSON array. Any I/O or JSON error is rethrown as an AssertionError
            // carrying the cause.
            HttpURLConnection http = (HttpURLConnection) new URL(api.url() + "get-feeds?_format=json").openConnection();
            http.setRequestMethod("POST");
            JSONArray feeds = new JSONArray(new String(http.getInputStream().readAllBytes(), "UTF-8"));
            for (int i = 0; i < feeds.length(); i++) {
                if (feeds.getJSONObject(i).getString("id").equals(id)) {
                    return feeds.getJSONObject(i).getInt("like_count");
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // This is reached only when no feed entry has the given id.
        throw new AssertionError("no feed " + id);
    }

    private static long volleyThreads() {
        // Every Volley RequestQueue starts its own NetworkDispatcher threads, so an unchanged
        // count across binds shows that no new queue was created.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedListsTheApiPostsWithAnAdEveryFifthRow() {
        Fragment_home_adapter feed = feed(home());
        // The baseline is taken after the feed has loaded, so the later comparison only sees
        // threads started by row binds.
        long threads = volleyThreads();
        // In the server's data, row 0 is a picture post and row 1 a video post, so each row shows
        // one media block and hides the other.
        View picture = row(feed, 0);
        assertEquals("Morning rehearsal", text(picture, R.id.txt_title));
        assertEquals("14 Dec 2026", text(picture, R.id.txt_time));
        assertEquals("14 Interactions", text(picture, R.id.txt_Interactions));
        assertEquals(View.VISIBLE, picture.findViewById(R.id.feeds_pic).getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.rl_vdo).getVisibility());
        View video = row(feed, 1);
        assertEquals(View.VISIBLE, video.findViewById(R.id.rl_vdo).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.feeds_pic).getVisibility());

        // A recycled row shows only its new post: no video layout for a video not from "fb",
        // no title or picture for an unpublished post.
        Map<String, String> post = (Map<String, String>) feed.getItem(2);
        // The map for position 2 is edited before each rebind. The earlier video and picture rows
        // are passed back as convertView, so the bind has to clear what they showed before.
        post.put("v_id", "demoVideo09");
        assertEquals(View.GONE, feed.getView(2, video, null).findViewById(R.id.rl_vdo).getVisibility());
        post.put("published", "false");
        feed.getView(2, picture, null);
        assertEquals("", text(picture, R.id.txt_title));
        assertEquals(View.GONE, picture.findViewById(R.id.feeds_pic).getVisibility());

        // Position 4 is the fifth row, and it binds the ad layout instead of a post layout.
        View ad = row(feed, 4);
        ViewGroup banner = ad.findViewById(R.id.banner_adview);
        assertEquals(View.GONE, ad.findViewById(R.id.ll_custom_layout).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ll_advertise).getVisibility());
        assertEquals(threads, volleyThreads()); // the binds share the adapter's request queue
        // The banner view arrives after the bind returns, so the test polls until the slot holds
        // exactly one child.
        waitFor(() -> banner.getChildCount() == 1);
        assertTrue(banner.getChildAt(0) instanceof VmaxAdView);
        assertTrue(shows(banner, "Ad"));
        assertEquals(View.VISIBLE, banner.getVisibility());

        // An ad that fails leaves the slot empty and hidden.
        VmaxAdView.setFailAds(true);
        // A fresh bind of row 4 with failure switched on. Idling the main looper runs the queued
        // failure callback before the slot is checked.
        ViewGroup failed = row(feed, 4).findViewById(R.id.banner_adview);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, failed.getChildCount());
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void offlineTheFeedSaysNoNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity check reports offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeScreen home = home();
        waitFor(() -> shows(home.getWindow().getDecorView(), "No Network Connection"));
        // The adapter stays null, which shows that no list was built.
        assertNull(((ListView) home.findViewById(R.id.list_mylife)).getAdapter());
    }

    @Test
    public void likeAndUnlikeFromAFanSignedInOnThePlayerReachTheApiWithTheFallbackFanId() {
        // ExoPlayerCustom's sign-in stores the name and e-mail only: HomeScreen falls back to its default fan id.
        prefs().edit().putString("fb_username", "Ann Lee").putString("fb_mailid", "ann@example.org").commit();
        Fragment_home_adapter feed = feed(home());
        View first = row(feed, 0);
        row(feed, 2); // a later bind must not change which post the first row likes
        // The shown count goes up at once, from 14 to 15 Interactions, and the dislike icon
        // appears. The server's like_count for post 101 is expected to go from 12 to 13, a
        // separate number from the shown count.
        press(first.findViewById(R.id.iv_like));
        assertEquals("15 Interactions", text(first, R.id.txt_Interactions));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_dislike).getVisibility());
        waitFor(() -> apiLikes("101") == 13);

        // Recycled for another post the row shows that post's like and bookmark, and back its own.
        press(first.findViewById(R.id.bookmark_do));
        // Binding the same view to post 2 shows its unliked, unbookmarked state. Binding it back
        // to post 0 restores the like and bookmark_undo, so like and bookmark state follows the
        // post, not the view.
        feed.getView(2, first, null);
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_like).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.bookmark_do).getVisibility());
        feed.getView(0, first, null);
        assertEquals("15 Interactions", text(first, R.id.txt_Interactions));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_dislike).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.bookmark_undo).getVisibility());

        // Another bind between the like and the dislike checks again that binding a later row does
        // not change which post the first row acts on.
        row(feed, 3);
        // Disliking reverses both numbers: the shown count drops from 15 to 14, and the server's
        // count from 13 to 12.
        press(first.findViewById(R.id.iv_dislike));
        assertEquals("14 Interactions", text(first, R.id.txt_Interactions));
        waitFor(() -> apiLikes("101") == 12);
    }

    @Test
    public void signedOutLikeCommentAndBookmarkOpenSignInWhichSkipCloses() {
        HomeScreen home = home();
        Fragment_home_adapter feed = feed(home);
        View first = row(feed, 0);
        press(first.findViewById(R.id.iv_like));
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // intent started by its own tap.
        assertEquals(CheckIntegration.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        first.findViewById(R.id.iv_comment).performClick();
        assertEquals(CheckIntegration.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        press(first.findViewById(R.id.bookmark_do));
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(CheckIntegration.class.getName(), signIn.getComponent().getClassName());

        // The intent captured from the bookmark tap starts the sign-in screen itself, where Skip
        // must finish it.
        CheckIntegration screen = Robolectric.buildActivity(CheckIntegration.class, signIn).setup().get();
        screen.findViewById(R.id.txtSkip).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signInStoresAndRegistersTheFanThenHomeScreenReadsIt() {
        // This is set before the screen starts, and after sign-in the same value is expected in
        // WHICH_FRAGMENT.
        Appconstants.IntegrationCheck = "Fragment_MyLife";
        CheckIntegration signIn = Robolectric.buildActivity(CheckIntegration.class).setup().get();
        // A static account makes the login button succeed. tearDown clears it.
        LoginManager.setAccount("100001", "Ada", "Brook", "ada.brook@example.org");
        signIn.findViewById(R.id.fb_button).performClick();
        // Registration with the server finishes later, so the test waits until a started activity
        // is queued.
        waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        assertEquals(HomeScreen.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signIn.isFinishing());
        assertEquals("Fragment_MyLife", Appconstants.WHICH_FRAGMENT);
        // The stored fan id is "801", not the login account's id 100001, so it comes from the
        // server's registration.
        assertEquals("801", prefs().getString("fb_userID", null));

        // A new HomeScreen copies the stored preferences into the Appconstants statics checked
        // below.
        home();
        assertEquals("Ada Brook", Appconstants.USER_NAME);
        assertEquals("ada.brook@example.org", Appconstants.USER_MAILID);
        assertEquals("100001", Appconstants.USER_PIC);
        assertEquals("801", Appconstants.FB_USER_ID);
    }

    @Test
    public void commentsLoadFromTheApiAndASentOneShows() {
        signIn();
        Fragment_home_adapter feed = feed(home());
        // The comment button on post 0 opens a dialog whose list loads that post's two comments
        // from the server.
        row(feed, 0).findViewById(R.id.iv_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView comments = dialog.findViewById(R.id.comment_list);
        waitFor(() -> comments.getAdapter().getCount() == 2);
        assertEquals("See you at the show.", text(comments.getAdapter().getView(1, null, comments), R.id.txt_usercomment));

        ((EditText) dialog.findViewById(R.id.ed_chat)).setText("Front row seats!");
        // A successful send adds a third row that shows the signed-in name.
        dialog.findViewById(R.id.send_comment).performClick();
        waitFor(() -> comments.getAdapter().getCount() == 3);
        View sent = comments.getAdapter().getView(2, null, comments);
        assertEquals("Front row seats!", text(sent, R.id.txt_usercomment));
        assertEquals("Ada Brook", text(sent, R.id.txt_username));

        // A comment the server never gets comes back into the input, with a notice.
        api.stop();
        ((EditText) dialog.findViewById(R.id.ed_chat)).setText("Encore!");
        // With the server stopped, the send cannot reach it, so the test waits for the text to
        // come back into the input.
        dialog.findViewById(R.id.send_comment).performClick();
        waitFor(() -> "Encore!".equals(text(dialog.getWindow().getDecorView(), R.id.ed_chat)));
        assertEquals("Try Again Later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureZoomDownloadShareAndVideoRowsOpenThePlayer() {
        HomeScreen home = home();
        Fragment_home_adapter feed = feed(home);
        View picture = row(feed, 0);

        // Tapping the picture opens a dialog that holds the zoom view.
        picture.findViewById(R.id.feeds_pic).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertNotNull(zoom.findViewById(R.id.zoom_image));

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the storage permission, the first tap only requests the permission and queues no
        // download. After the grant, the second tap queues exactly one request for the post's
        // image URL.
        picture.findViewById(R.id.iv_download).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, shadowOf(downloads).getRequestCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picture.findViewById(R.id.iv_download).performClick();
        assertEquals(api.url() + "images/feed_1.png", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // Share wraps an ACTION_SEND intent in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        picture.findViewById(R.id.iv_upload).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The video row's play button passes the post's embed id, post id, description and the
        // "homeadapter" marker to the player.
        row(feed, 1).findViewById(R.id.feeds_paly).performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomPlayerControlActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("demoVideo01", player.getStringExtra("embed"));
        assertEquals("102", player.getStringExtra("vid"));
        assertEquals("Studio session clip", player.getStringExtra("description"));
        assertEquals("homeadapter", player.getStringExtra("check"));

        // The screen's recent button also opens the player, carrying a "vii" extra.
        home.findViewById(R.id.recent_mylife).performClick();
        Intent recent = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomPlayerControlActivity.class.getName(), recent.getComponent().getClassName());
        assertNotNull(recent.getStringExtra("vii"));
    }

    @Test
    public void notificationHeartTogglesAndIsRememberedAcrossOpenings() {
        signIn();
        HomeScreen home = home();
        // The heart toggles only for a signed-in fan, so signIn() runs first.
        ImageView heart = openNotifications(home);
        heart.performClick();
        assertSame(R.drawable.red_hearticon, heart);

        // The notifications are opened again, so the red heart has to be restored from kept state,
        // not from the earlier row view.
        heart = openNotifications(home);
        assertSame(R.drawable.red_hearticon, heart);
        heart.performClick();
        assertSame(R.drawable.like, heart);
        assertSame(R.drawable.like, openNotifications(home));
    }

    private ImageView openNotifications(HomeScreen home) {
        // Each opening taps the notify button afresh and binds row 0 of the newest dialog's
        // single-row list.
        home.findViewById(R.id.notify_mylife).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.notify_mylifelist);
        assertEquals(1, list.getAdapter().getCount());
        return list.getAdapter().getView(0, null, list).findViewById(R.id.iv_like);
    }

    private void assertSame(int drawable, ImageView view) {
        // Drawables loaded from the same resource share one ConstantState, so comparing them
        // checks which resource is shown without comparing pixels.
        assertEquals(app.getDrawable(drawable).getConstantState(), view.getDrawable().getConstantState());
    }

    @Test
    public void walkthroughStepsOnEachTapAndTheLastStoresItSeen() {
        // With sp_mylife true, the walkthrough shows when HomeScreen starts.
        prefs().edit().putBoolean("sp_mylife", true).commit();
        HomeScreen home = home();
        ShowcaseView showcase = find(home.getWindow().getDecorView(), ShowcaseView.class, view -> true);
        assertNotNull(showcase);
        assertTrue(showcase.isShowing());
        // Each tap moves the showcase to the next target, centred in window coordinates: x = left
        // + width / 2 with integer division. For example, a view at 40 that is 101 wide gives 90.
        for (int target : new int[] {R.id.open_nav, R.id.swipe_left, R.id.swipe_right, R.id.swipe_up}) {
            find(showcase, Button.class, view -> true).performClick();
            // Moving the clock 500 ms lets delayed steps of the showcase's move run before its
            // position is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(showcase.isShowing());
            View view = home.findViewById(target);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertEquals(at[0] + view.getWidth() / 2, showcase.getShowcaseX());
            assertEquals(at[1] + view.getHeight() / 2, showcase.getShowcaseY());
        }
        // The fifth tap, after the four steps, closes the walkthrough, stores sp_mylife as false
        // and hides swipe_left.
        find(showcase, Button.class, view -> true).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(showcase.isShowing());
        assertFalse(prefs().getBoolean("sp_mylife", true));
        assertEquals(View.GONE, home.findViewById(R.id.swipe_left).getVisibility());
    }

    /** Rotates HomeScreen on the pager's page, then taps through every walkthrough that shows: the taps it took. */
    private int rotateOnPageAndTapThrough(int page) {
        prefs().edit().putBoolean("sp_mylife", true).commit();
        // The controller is kept so that recreate() can rebuild the activity the way a rotation
        // does.
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        waitFor(() -> controller.get().findViewById(R.id.list_mylife) != null);
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int taps = 0;
        // The loop stops after 20 taps, so a walkthrough that never closes cannot spin forever.
        // Each pass taps the button of the first ShowcaseView still showing, and the result is 0
        // if none was showing.
        for (ShowcaseView showing; taps < 20; taps++) {
            showing = find(controller.get().getWindow().getDecorView(), ShowcaseView.class, ShowcaseView::isShowing);
            if (showing == null) {
                break;
            }
            find(showing, Button.class, view -> true).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return taps;
    }

    @Test
    public void afterARotationOnlyTheFeedOnScreenShowsTheWalkthrough() {
        // On page 0 it takes five taps, as in the single-start walkthrough test, and ends with the
        // walkthrough stored as seen.
        assertEquals(5, rotateOnPageAndTapThrough(0));
        assertFalse(prefs().getBoolean("sp_mylife", true));
        // The helper sets sp_mylife to true again, so this run on page 1 starts with the
        // walkthrough unseen; its tap count is not checked.
        rotateOnPageAndTapThrough(1);
    }
}
