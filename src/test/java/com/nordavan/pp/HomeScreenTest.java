/*
 * Drives HomeScreen under Robolectric, with an API server started and stopped around each test.
 * Areas covered are the toolbar title and screen tracking, the full-width navigation drawer, the
 * wrapping swipe pager, back handling and its exit dialog, the profile language choice and the
 * settings tabs. settle() runs the clock and draws the window of whichever activity `shown` holds,
 * so start() and tests that use a controller must set `shown` before settling. page() and pager()
 * look up the fragment in load_fragment and its pager again on every call, because drawer labels
 * and transactions replace them.
 */
package com.nordavan.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubs.api.ApiServer;

/** HomeScreen: start, drawer, swipe pager, back, profile language and the settings tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * A fresh server per test, because HomeScreen's pages load their data from it while the tests
     * run.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = TestSupport.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * The activity that settle() draws. It is set by start(), and set directly when a test builds
     * its own controller.
     */
    private HomeScreen shown;

    /** Runs the main looper for a second, drawing the window so that drawer and pager animations move. */
    private void settle() {
        View decor = shown.getWindow().getDecorView();
        // The bitmap matches the decor's size, so the window must already be laid out:
        // Bitmap.createBitmap throws for a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty steps of 50 ms advance one second of clock time, with a draw after each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
    }

    private HomeScreen start() {
        shown = Robolectric.buildActivity(HomeScreen.class).setup().get();
        settle();
        return shown;
    }

    private static Fragment page(HomeScreen activity) {
        // load_fragment is the container into which HomeScreen swaps its pages.
        return activity.getSupportFragmentManager().findFragmentById(R.id.load_fragment);
    }

    private static ViewPager pager(HomeScreen activity) {
        return (ViewPager) page(activity).getView().findViewById(R.id.pager);
    }

    private static String text(HomeScreen activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<Map<String, String>> hits(HomeScreen activity) {
        // Hits are in the order they were sent, so the last element is the most recent screen
        // view.
        return ((AnalyticsApplication) activity.getApplication()).getDefaultTracker().getHits();
    }

    private void drag(ViewPager pager, float dx) {
        // A fake drag moves by dx pixels. A positive dx drags toward the previous page, and
        // endFakeDrag lets the pager settle on a page.
        pager.beginFakeDrag();
        pager.fakeDragBy(dx);
        pager.endFakeDrag();
        settle();
    }

    @Test
    public void startShowsToolbarAndFeedPageAndTracksTheScreen() {
        HomeScreen activity = start();
        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertTrue(page(activity) instanceof Fragment_Swipe);
        assertEquals(0, pager(activity).getCurrentItem());
        // The wait polls until the feed page's view is actually on screen, not just added to the
        // fragment manager.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof Fragment_MyLife && f.getView() != null && f.getView().isShown()));
        // The most recent hit must be the screenview for HomeScreen.
        Map<String, String> last = hits(activity).get(hits(activity).size() - 1);
        assertEquals("HomeScreen", last.get("screenName"));
        assertEquals("screenview", last.get("hitType"));
    }

    @Test
    public void drawerLabelsLoadTheirPagesAndCloseTheDrawer() {
        HomeScreen activity = start();
        FullDrawerLayout drawer = (FullDrawerLayout) activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.open_nav).performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The drawer's navigation view spans the whole drawer width.
        assertEquals(drawer.getWidth(), activity.findViewById(R.id.nav_view).getWidth());

        // Pager pages: positions past the fourth page show the last one; -1: the profile page.
        int[][] labels = {{R.id.nav_home, 0}, {R.id.nav_photo, 1}, {R.id.nav_video, 2}, {R.id.nav_tour, 3},
                {R.id.nav_headspin, 3}, {R.id.nav_behindscene, 3}, {R.id.nav_askpp, 3}, {R.id.nav_livestream, 3},
                {R.id.nav_ecommerce, 3}, {R.id.nav_bio, 3}, {R.id.nav_news, 3}, {R.id.nav_followme, 3},
                {R.id.nav_shoplook, 3}, {R.id.nav_topfans, 3}, {R.id.nav_aboutmyapp, 3}, {R.id.nav_setting, -1}};
        // Each label opens the drawer first, then checks that the tap closed it and loaded the
        // expected page.
        for (int[] label : labels) {
            drawer.openDrawer(GravityCompat.START);
            settle();
            activity.findViewById(label[0]).performClick();
            settle();
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // A negative target marks the profile page, which has no pager to read.
            if (label[1] < 0) {
                assertTrue(page(activity) instanceof Fragment_Myprofile);
            } else {
                assertTrue(page(activity) instanceof Fragment_Swipe);
                assertEquals(label[1], pager(activity).getCurrentItem());
            }
        }
    }

    @Test
    public void pagerWrapsRoundPastItsEnds() {
        HomeScreen activity = start();
        ViewPager pager = pager(activity);
        // Dragging right by 100 pixels from page 0 wraps to the last page, 3, and dragging left
        // from there wraps back to 0.
        drag(pager, 100);
        assertEquals(3, pager.getCurrentItem());
        drag(pager, -100);
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * Taps the drawer's Videos label and waits until its neighbour pages show their rows, then
     * sends the app to the background with the home key and brings it back.
     */
    private void videosThenHomeKeyAndReturn(ActivityController<HomeScreen> controller) {
        controller.get().findViewById(R.id.nav_video).performClick();
        // settle() runs inside the poll so that frames and timers move while waiting for gallery
        // rows and for every dialog to close.
        TestSupport.waitFor(() -> {
            settle();
            ListView photos = (ListView) shown.findViewById(R.id.list_gallery);
            return photos.getChildCount() > 0 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
        });
        // This is the lifecycle sequence that a home-key press and a return produce.
        controller.pause().stop().restart().resume();
        settle();
    }

    @Test
    public void backFollowsTheStateAndAsksBeforeExit() {
        HomeScreen activity = start();
        String[] states = {"Fragment_VideoView", "Frag_Viepager_Gallery", "Fragment_News"};
        int[] pages = {3, 1, 0};
        // Each WHICH_FRAGMENT value maps to a page that back should select: Fragment_VideoView to
        // 3, Frag_Viepager_Gallery to 1 and Fragment_News to 0.
        for (int i = 0; i < states.length; i++) {
            Appconstants.WHICH_FRAGMENT = states[i];
            activity.onBackPressed();
            settle();
            assertEquals(pages[i], pager(activity).getCurrentItem());
        }
        // From "Fragment_home", back finishes the activity without asking.
        Appconstants.WHICH_FRAGMENT = "Fragment_home";
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A user reaches the question by a return from the background: back pops the pager that the
        // return put on top, and the pager behind it starts again.
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        // `shown` is switched so that settle() draws the new activity, not the finished one.
        shown = controller.get();
        settle();
        videosThenHomeKeyAndReturn(controller);
        shown.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The hit count is taken before the tap, so the hit at that index is the first one sent
        // after "No", and it must name HomeScreen.
        int sent = hits(shown).size();
        // Answering No keeps the app running and restarts the pager at page 0.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(page(shown) instanceof Fragment_Swipe);
        assertEquals(0, pager(shown).getCurrentItem());
        assertEquals("HomeScreen", hits(shown).get(sent).get("screenName"));
        assertFalse(shown.isFinishing());

        // A second return from the background followed by Yes finishes the activity.
        videosThenHomeKeyAndReturn(controller);
        shown.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void hindiChosenOnTheProfileLabelsTheDrawerAtTheNextStart() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // A stored fan lets the profile page show its name and e-mail.
        prefs.edit().putString("fb_username", "Test Fan").putString("fb_mailid", "fan@example.org")
                .putString("fb_pic", "100001").putString("fb_userID", "801").commit();
        HomeScreen activity = start();
        // USER_ID is filled from the stored fb_userID.
        assertEquals("801", Appconstants.USER_ID);
        assertEquals(Language.ENG_Social_Media, text(activity, R.id.nav_home));
        activity.findViewById(R.id.nav_setting).performClick();
        settle();
        assertEquals("Test Fan", text(activity, R.id.user_name));
        assertEquals("fan@example.org", text(activity, R.id.user_email));
        ((Spinner) activity.findViewById(R.id.spn_lng)).setSelection(1);
        settle();
        // Spinner index 1 is stored as lng_code 1, and the next start labels the drawer in Hindi
        // from it.
        assertEquals(1, prefs.getInt("lng_code", 0));

        Appconstants.language_code = 0; // a restarted app has only what it stored
        HomeScreen next = start();
        assertEquals(Language.HINDI_Social_Media, text(next, R.id.nav_home));
        assertEquals(Language.HINDI_HEADER, text(next, R.id.header_name));
    }

    @Test
    public void settingsTabsAndPagerFollowEachOther() {
        HomeScreen activity = start();
        // Fragment_Settings is put straight into load_fragment instead of being reached through
        // the drawer.
        Fragment_Settings page = new Fragment_Settings();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.load_fragment, page).commit();
        settle();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        ViewPager pager = pager(activity);
        assertEquals(2, tabs.getTabCount());
        assertEquals("App Settings", tabs.getTabAt(1).getText().toString());
        // Selecting a tab moves the pager, and moving the pager later selects the tab, so both
        // directions are checked.
        tabs.getTabAt(1).select();
        settle();
        assertEquals(1, pager.getCurrentItem());
        // The Settings child fragment hides profile_info but shows the language spinner.
        View settings = page.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Settings).findFirst().get().getView();
        assertEquals(View.GONE, settings.findViewById(R.id.profile_info).getVisibility());
        assertTrue(settings.findViewById(R.id.spn_lng).isShown());
        pager.setCurrentItem(0);
        settle();
        assertEquals(0, tabs.getSelectedTabPosition());

        // leaving the screen and coming back shows the profile page again
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.load_fragment, new Fragment()).addToBackStack(null).commit();
        settle();
        // Popping the back stack brings the settings page back, showing the profile's user_name
        // again.
        activity.getSupportFragmentManager().popBackStack();
        settle();
        assertTrue(activity.findViewById(R.id.user_name).isShown());
    }
}
