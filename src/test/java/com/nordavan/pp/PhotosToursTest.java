/*
 * Checks, under Robolectric and against a local API server, the photos and tours pages opened from
 * HomeScreen, rows bound by Frag_BehindScene_Adapter, and the tour map fragment. Each test gets a
 * fresh server and activity from setUp and stops the server in tearDown, so every count read back
 * from the API starts at the seed values. The helpers open a page, drive a row's controls (like,
 * comment, zoom, share, download) and then poll the server over HTTP through count until the app's
 * request has landed. Clearing Appconstants.USER_NAME late in a test makes the remaining taps take
 * the signed-out path, where each must open CheckIntegration.
 */
package com.nordavan.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.nispok.snackbar.Snackbar;
import com.nordavan.pp.adapter.Frag_BehindScene_Adapter;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.api.ApiServer;

/** Issue 6: the photos and tours pages from HomeScreen, the behind-the-scenes rows, the tour map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PhotosToursTest {

    /**
     * Server for the running test; stopped in tearDown so the next startApi begins from seed data.
     */
    ApiServer api;
    HomeScreen home;

    /** Starts the API and HomeScreen with fan 802 (who has liked nothing yet) signed in. */
    @Before
    public void setUp() throws Exception {
        api = TestSupport.startApi();
        // Written before the activity is built, so the signed-in values are already stored when
        // its setup runs; commit rather than apply makes the write synchronous.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("fb_username", "Leo Marsh").putString("fb_pic", "100002").putString("fb_userID", "802").commit();
        // setup() drives the activity through create, start and resume, so the drawer views exist
        // on return.
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** Opens a drawer label and waits until the page's list shows `rows` rows. */
    private ListView page(int label, int list, int rows) {
        home.findViewById(label).performClick();
        // The lambda cannot assign a local, so the reference carries the list found on the last
        // poll out to the caller.
        AtomicReference<ListView> found = new AtomicReference<>();
        TestSupport.waitFor(() -> {
            found.set((ListView) home.findViewById(list));
            // The list is null until the page's fragment has attached, hence the null check; an
            // exact child count means the adapter has bound and the list has laid out that many
            // rows, which the tall h2000dp screen lets every row do.
            return found.get() != null && found.get().getChildCount() == rows;
        });
        return found.get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void touch(View parent, int id) {
        // Only ACTION_DOWN is dispatched, with no UP, so this reaches the control's touch listener
        // but never completes a click.
        parent.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** A count the API serves now: `key` of node `id` in the list at `path`, or the list's length. */
    private static int count(String path, String id, String key) {
        try {
            // The app's base URL, which startApi points at the local server, plus the path and the
            // JSON format query.
            HttpURLConnection c = (HttpURLConnection) new URL(Appconstants.URL + path + "?_format=json").openConnection();
            if (path.startsWith("get-p")) {
                // setDoOutput makes HttpURLConnection send a POST; the get-p paths (get-photos,
                // get-places/...) take the user group as a form body.
                c.setDoOutput(true);
                c.getOutputStream().write("userGroup=YOUR_USER_GROUP".getBytes(StandardCharsets.UTF_8));
            }
            // Reading the input stream is what sends the request; the reply must be a top-level
            // JSON array of nodes.
            JSONArray rows = new JSONArray(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < rows.length(); i++) {
                // With id null the equals test is always false, so the loop falls through and the
                // list length comes back, which is how commentOn counts comments.
                if (rows.getJSONObject(i).getString("id").equals(id)) {
                    return rows.getJSONObject(i).getInt(key);
                }
            }
            return rows.length();
        } catch (Exception e) {
            // Wrapped unchecked so count can be called inside a BooleanSupplier lambda.
            throw new RuntimeException(e);
        }
    }

    private Intent nextStarted() {
        // Pops one intent from the shadow's queue, so each call consumes a start; it is null when
        // nothing was started, and then the caller's getComponent throws and fails the test.
        return shadowOf(home).getNextStartedActivity();
    }

    private void signInOpened() {
        assertEquals(CheckIntegration.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Like shows N+1 and reaches the API, unlike shows N again and takes it back. */
    private void likeAndUnlike(View row, String path, String id, int likes, String shown) {
        touch(row, R.id.iv_like);
        // Null skips the on-screen check for rows with no interaction text, such as the tour
        // photos.
        if (shown != null) {
            assertEquals(shown, text(row, R.id.txt_Interactions));
        }
        // Polls the server until the node's like_count is one above the seed, e.g. photo 401 from
        // 22 to 23, while the row already shows "24 Interactions" (22 likes plus 1 comment plus
        // the new like).
        TestSupport.waitFor(() -> count(path, id, "like_count") == likes + 1);
        touch(row, R.id.iv_dislike);
        TestSupport.waitFor(() -> count(path, id, "like_count") == likes);
    }

    /** Opens a row's comments, checks they came from the API, sends one and waits for it to show. */
    private void commentOn(View row, String nodeId, int before) {
        row.findViewById(R.id.iv_comment).performClick();
        // The latest dialog is the comments dialog that the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView comments = (ListView) dialog.findViewById(R.id.comment_list);
        // Waits until the dialog's list holds the comments fetched from the API, proving it loaded
        // them before anything is sent.
        TestSupport.waitFor(() -> comments.getAdapter().getCount() == before);
        ((EditText) dialog.findViewById(R.id.ed_chat)).setText("Lovely");
        dialog.findViewById(R.id.send_comment).performClick();
        TestSupport.waitFor(() -> comments.getAdapter().getCount() == before + 1);
        // The server now lists one more comment for the node, so the send reached the API and did
        // not only update the list.
        assertEquals(before + 1, count("get-comments/" + nodeId, null, null));
        dialog.dismiss();
    }

    /** Zoom opens the picture dialog; share opens the chooser; download asks, then enqueues. */
    private void zoomShareDownload(View row, int image, int download, String picture) {
        row.findViewById(image).performClick();
        // The zoom dialog must carry an ImageView under zoom_image; it is dismissed so the next
        // getLatestDialog call sees only dialogs opened afterwards.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.zoom_image) instanceof ImageView);
        ShadowDialog.getLatestDialog().dismiss();
        row.findViewById(R.id.iv_upload).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        row.findViewById(download).performClick();
        // Without the permission, the first download tap only asks for WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant the same tap enqueues a download instead of asking again.
        row.findViewById(download).performClick();
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // The newest request must target the image base URL (the server's images path, set by
        // startApi) plus the row's file name.
        assertEquals(Appconstants.IMAGE_BASE_STRING + picture,
                shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1)).getUri().toString());
    }

    /** Binding a row again starts no new request queue, whose threads would never stop. */
    private static void rebindsStartNoThreads(ListView list) {
        // Thread count before the rebinds; each pass below reuses child 0 as convertView, exactly
        // as the list recycles a row.
        int threads = Thread.activeCount();
        for (int i = 0; i < 5; i++) {
            list.getAdapter().getView(0, list.getChildAt(0), list);
        }
        // Fewer than five new threads across five binds rules out one new queue per bind while
        // tolerating unrelated threads that start meanwhile.
        assertTrue(Thread.activeCount() < threads + 5);
    }

    @Test
    public void photosPageListsTheApiPhotosWhoseControlsWork() {
        // The photos API serves three photos, so the page must show three rows.
        ListView list = page(R.id.nav_photo, R.id.list_gallery, 3);
        View row = list.getChildAt(0);
        assertEquals("Photo shoot, look one", text(row, R.id.txt_aboutpic));
        assertEquals("23 Interactions", text(row, R.id.txt_Interactions));
        assertEquals("Night drive", text(list.getChildAt(2), R.id.txt_aboutpic));
        likeAndUnlike(row, "get-photos", "401", 22, "24 Interactions");
        assertEquals("23 Interactions", text(row, R.id.txt_Interactions));
        // Liking rows 0 and 2, then disliking row 0, must bring row 0 back to 23, showing the like
        // on row 2 does not change row 0's count.
        touch(row, R.id.iv_like);
        touch(list.getChildAt(2), R.id.iv_like);
        touch(row, R.id.iv_dislike);
        assertEquals("23 Interactions", text(row, R.id.txt_Interactions));
        rebindsStartNoThreads(list);
        touch(row, R.id.bookmark_do);
        assertEquals(View.VISIBLE, row.findViewById(R.id.bookmark_undo).getVisibility());
        // Photo 401 starts with one comment on the server.
        commentOn(row, "401", 1);
        zoomShareDownload(row, R.id.album_images, R.id.download_pic, "photo_1.png");

        // An empty user name makes the app treat the fan as signed out from here on.
        Appconstants.USER_NAME = "";
        for (int control : new int[]{R.id.iv_like, R.id.bookmark_do}) {
            touch(list.getChildAt(1), control);
            // Each loop pass pops its own start intent, so both like and bookmark must each open
            // sign-in.
            signInOpened();
        }
        list.getChildAt(1).findViewById(R.id.iv_comment).performClick();
        signInOpened();
    }

    @Test
    public void offlineThePhotosPageSaysSoAndAsksNothing() {
        // A null active network makes the app see no connection before the page is opened.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.nav_photo).performClick();
        TestSupport.waitFor(() -> home.findViewById(R.id.list_gallery) != null);
        // No adapter was ever set, so the page made no request while offline.
        assertNull(((ListView) home.findViewById(R.id.list_gallery)).getAdapter());
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        // The snackbar is attached as the last child of the window's content view.
        assertEquals("No Network Connection", ((Snackbar) content.getChildAt(content.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void toursPageOpensAPlacesTravelPhotosWhoseControlsWork() {
        // Two places are served, so the tours list must show two rows.
        ListView list = page(R.id.nav_tour, R.id.list_tour, 2);
        assertEquals("Hill City", text(list.getChildAt(1), R.id.txt_title));
        View place = list.getChildAt(0);
        assertEquals("Harbour Town", text(place, R.id.txt_title));
        assertEquals("20 Nov 2026", text(place, R.id.txt_time));

        // Tapping a place's image opens the TRAVEL PHOTOS album dialog for that place.
        place.findViewById(R.id.tour_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("TRAVEL PHOTOS", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        ListView photos = (ListView) dialog.findViewById(R.id.photo_album_view);
        // Place 501 has two photos, which fill the dialog's list once they arrive.
        TestSupport.waitFor(() -> photos.getChildCount() == 2);
        View row = photos.getChildAt(0);
        assertEquals("Harbour stage", text(row, R.id.txt_aboutpic));
        assertEquals("Harbour crowd", text(photos.getChildAt(1), R.id.txt_aboutpic));
        // Photo 511 sits inside place 501's node, so its like count is read from get-places/501
        // and starts at 10.
        likeAndUnlike(row, "get-places/501", "511", 10, null);
        // Photo 511 starts with no comments.
        commentOn(row, "511", 0);
        zoomShareDownload(row, R.id.album_images, R.id.download_pic, "place_1.png");
        rebindsStartNoThreads(photos);
        rebindsStartNoThreads(list);

        // An album closed before its photos arrive keeps them, out of the album opened next.
        place.findViewById(R.id.tour_image).performClick();
        ListView first = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.photo_album_view);
        ShadowDialog.getLatestDialog().dismiss();
        list.getChildAt(1).findViewById(R.id.tour_image).performClick();
        ListView second = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.photo_album_view);
        // The dismissed album's adapter still fills to two, and the second album gets its own two
        // rows instead of the first's.
        TestSupport.waitFor(() -> first.getAdapter().getCount() == 2 && second.getChildCount() == 2);
        // Hill City's first photo heads the second album, so the late reply from Harbour Town did
        // not land in it.
        assertEquals("Hill City arena", text(second.getChildAt(0), R.id.txt_aboutpic));
    }

    @Test
    public void behindSceneRowsBindAndTheirControlsWork() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // Each row gives id, title, like_count and comment_count; the other keys are shared by
        // both rows.
        for (String[] r : new String[][]{{"401", "Photo shoot, look one", "22", "1"}, {"402", "Photo shoot, look two", "17", "0"}}) {
            rows.add(new HashMap<>(Map.of("id", r[0], "title", r[1], "like_count", r[2], "comment_count", r[3],
                    "image", "photo_1.png", "slug", "behind", "epochDate", "06 Dec 2026")));
        }
        ListView list = new ListView(home);
        list.setAdapter(new Frag_BehindScene_Adapter(home, rows));
        ((ViewGroup) home.findViewById(R.id.load_fragment)).addView(list);
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("Photo shoot, look one", text(row, R.id.txt_aboutpic));
        assertEquals("06 Dec 2026", text(row, R.id.txt_time));
        // Row two has 17 likes and no comments, so it shows "17 Interactions".
        assertEquals("17 Interactions", text(list.getChildAt(1), R.id.txt_Interactions));
        commentOn(row, "401", 1);
        likeAndUnlike(row, "get-photos", "401", 22, "24 Interactions");
        assertEquals("23 Interactions", text(row, R.id.txt_Interactions));
        touch(row, R.id.bookmark_do);
        touch(row, R.id.bookmark_undo);
        // Bookmarking and then unbookmarking must bring the bookmark_do control back.
        assertEquals(View.VISIBLE, row.findViewById(R.id.bookmark_do).getVisibility());
        // The comment count text opens the same comments dialog as the comment icon, with its
        // input field.
        row.findViewById(R.id.txt_list_comments).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ed_chat) instanceof EditText);
        ShadowDialog.getLatestDialog().dismiss();
        // This adapter uses gallary_images and iv_download where the photo rows use album_images
        // and download_pic.
        zoomShareDownload(row, R.id.gallary_images, R.id.iv_download, "photo_1.png");
        rebindsStartNoThreads(list);

        Appconstants.USER_NAME = "";
        // With the user name cleared, liking row two must open sign-in instead.
        touch(list.getChildAt(1), R.id.iv_like);
        signInOpened();
    }

    @Test
    public void tourMapShowsTheGridTheEightPinsAndTurnsTheArrow() {
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.load_fragment, new Fragment_Tourmap()).commitNow();
        View root = home.getSupportFragmentManager().findFragmentById(R.id.load_fragment).getView();
        GridView grid = (GridView) root.findViewById(R.id.gridview);
        // The grid must bind six cells.
        TestSupport.waitFor(() -> grid.getChildCount() == 6);
        List<Marker> markers = new ArrayList<>();
        ((MapView) root.findViewById(R.id.mapView)).getMapAsync((GoogleMap map) -> markers.addAll(map.getMarkers()));
        TestSupport.waitFor(() -> markers.size() == 8);
        assertEquals("India", markers.get(0).getTitle());
        assertEquals("Angola", markers.get(7).getTitle());
        // The last pin's latitude must match to within 1e-9 degrees.
        assertEquals(-11.202692, markers.get(7).getPosition().latitude, 1e-9);

        ImageView arrow = (ImageView) root.findViewById(R.id.imgArrow);
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) root.findViewById(R.id.sliding_layout);
        // With the panel closed, the arrow is drawn from up_arrow.
        assertEquals(R.drawable.up_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        for (PanelState state : new PanelState[]{PanelState.EXPANDED, PanelState.COLLAPSED}) {
            // Each tap on ll_text toggles the panel: the first pass expects EXPANDED and the
            // second COLLAPSED.
            root.findViewById(R.id.ll_text).performClick();
            TestSupport.waitFor(() -> {
                // Each poll advances the main looper clock by 16 ms, about one frame, and
                // computeScroll steps the panel's slide, which would not advance on its own here.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                panel.computeScroll();
                return panel.getPanelState() == state;
            });
            // Expanded shows down_arrow; collapsed goes back to up_arrow.
            int shown = state == PanelState.EXPANDED ? R.drawable.down_arrow : R.drawable.up_arrow;
            assertEquals(shown, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        }
    }
}
