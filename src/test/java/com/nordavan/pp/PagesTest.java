/*
 * Hosts single pages in HomeScreen's load_fragment, one HomeScreen per test reused by host(), and
 * checks them against an API server started for each test. Covered are the news rows and detail
 * dialog, the shop's products, detail and buy page, top fans, live stream and shop-look rows, the
 * biography and comments, the offline snackbars, and the push service's notification. Pages expose
 * their loaded lists and adapters as fields, and the tests poll those with waitFor until the
 * network load has filled them. Picasso image loads are judged by the class of the drawable the
 * ImageView ends up holding.
 */
package com.nordavan.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.evvolin.vidlibrary.views.LiveTVActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.nispok.snackbar.Snackbar;
import com.nordavan.pp.adapter.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiServer;

/** Issue 8's pages, each hosted in HomeScreen's load_fragment, and the push message service. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * The server is started fresh by setUp, and row URLs are expected to start with api.url().
     */
    ApiServer api;
    /**
     * JUnit builds a new test instance for every test, so this is null at the start of each test
     * and set by the first host() call.
     */
    HomeScreen home;

    @Before
    public void setUp() throws Exception {
        api = TestSupport.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** Starts HomeScreen (once) and replaces its load_fragment with the page, as HomeScreen does. */
    private <T extends Fragment> T host(T page) {
        if (home == null) {
            home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        }
        // commit() only schedules the replacement. Idling the main looper runs it, which creates
        // the page's view before the page is returned.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.load_fragment, page).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Binds row `position` of a page's list through the list's own adapter (after its header). */
    private View row(ListView list, int position) {
        // The header count is added so that position 0 is the first data row.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Picasso hands a loaded image over as its own drawable (the placeholder is a plain one), after
     * a batching delay: the clock is moved on while waiting.
     */
    private static void waitLoaded(ImageView image) {
        TestSupport.waitFor(() -> {
            // Each poll moves the clock on 100 ms, so Picasso's delayed hand-over of the image can
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    /** Whether a shown TextView under view has exactly this text. */
    private static boolean contains(View view, String wanted) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(wanted)) {
            // A matching TextView counts only if isShown(), meaning it and every ancestor are
            // visible. A hidden match gives false, and only ViewGroups are searched further.
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), wanted)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String lastSnackbar() {
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        // The newest Snackbar is taken to be the content view's last child.
        return ((Snackbar) content.getChildAt(content.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void newsListsTheApiNewsAndARowOpensItsDetail() {
        Fragment_News page = host(new Fragment_News());
        // The page's list field fills when the server's three news items arrive.
        TestSupport.waitFor(() -> page.newsItems.size() == 3);
        View row = row(page.newsList, 0);
        assertEquals("Spring tour announced", text(row, R.id.txtNewsTitle));
        assertEquals("12 Dec 2026", text(row, R.id.txtNewsdate));
        waitLoaded((ImageView) row.findViewById(R.id.img_newsImage));

        // Tapping the row opens a detail dialog with the same title and date plus the description.
        // Its back button dismisses it.
        row.findViewById(R.id.ll_layout).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertEquals("Spring tour announced", text(detail.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals("12 Dec 2026", text(detail.getWindow().getDecorView(), R.id.txtDate));
        assertEquals("Six cities, twelve shows, starting in March.",
                text(detail.getWindow().getDecorView(), R.id.txtNewsDesc));
        waitLoaded((ImageView) detail.findViewById(R.id.iv_dpp));
        detail.findViewById(R.id.imgback_photo).performClick();
        assertFalse(detail.isShowing());
    }

    @Test
    public void shopListsProductsAndBuyNowOpensTheProductPage() {
        Frag_Ecommerce page = host(new Frag_Ecommerce());
        TestSupport.waitFor(() -> page.productList.size() == 3);
        View row = row(page.listView, 0);
        // The row's detail text and the dialog's description both equal the product's image URL
        // built from api.url().
        assertEquals(api.url() + "images/product_1.png", text(row, R.id.list_product_details));

        row.findViewById(R.id.img_product).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals(api.url() + "images/product_1.png", text(detail.getWindow().getDecorView(), R.id.product_desc));
        assertEquals("500", text(detail.getWindow().getDecorView(), R.id.products_price));

        // Buy now opens a second dialog, whose WebView loads the product's shop page from the
        // server.
        detail.findViewById(R.id.buy_now).performClick();
        Dialog shop = ShadowDialog.getLatestDialog();
        assertTrue(shop != detail && shop.isShowing());
        WebView web = (WebView) shop.findViewById(R.id.webView_bio);
        assertEquals(api.url() + "shop/canvas-tote", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void topFansListsEachFanFromTheApi() {
        Fragment_Top_Fans page = host(new Fragment_Top_Fans());
        TestSupport.waitFor(() -> page.fansList.size() == 3);
        // There are three fans plus one header. row() adds the header, so row 2 binds the third
        // fan, whose label still shows although its user is gone.
        assertEquals(4, page.listView.getCount()); // the header and each fan
        assertEquals("Fan of the year", text(row(page.listView, 2), R.id.month)); // its user is gone
        View row = row(page.listView, 1);
        assertEquals("Fan of the week", text(row, R.id.month));
        assertEquals("Leo Marsh", text(row, R.id.fan_name));
        assertEquals("leo.marsh@example.org", text(row, R.id.fan_email));
        assertEquals("21 Feb 2026", text(row, R.id.winning_date));
    }

    @Test
    public void liveStreamAndShopLookRowsOpenTheLiveScreen() {
        Fragment_livestream live = host(new Fragment_livestream());
        // Even without stream data, the adapter has one row saying no stream is available, and its
        // play button opens LiveTVActivity.
        assertEquals(1, live.liveStreamAdapter.getCount());
        View row = row(live.liveStreamListView, 0);
        assertEquals("No Stream Available", text(row, R.id.live_text));
        row.findViewById(R.id.img_play).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveTVActivity.class.getName(), started.getComponent().getClassName());

        Fragment_ShopLook look = host(new Fragment_ShopLook());
        assertEquals(1, look.adapter.getCount());
        row = row(look.listView, 0);
        assertEquals("No Stream Available", text(row, R.id.live_text));
        row.findViewById(R.id.img_play).performClick();
        started = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveTVActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bioShowsTheBiographyAndCommentListsThePostsComments() {
        Fragment_Bio bio = host(new Fragment_Bio());
        // Passes only if the biography string resource is in a TextView that is on screen.
        assertTrue(contains(bio.getView(), home.getString(R.string.biography_text)));

        // NODE_ID must be set before hosting, because it chooses the post whose comments load;
        // "101" is the feed's first post.
        Appconstants.NODE_ID = "101";
        Fragment_Comment comment = host(new Fragment_Comment());
        TestSupport.waitFor(() -> comment.comments.size() == 2);
        ListView list = (ListView) comment.getView().findViewById(R.id.list_comment);
        View first = row(list, 0);
        assertEquals("Ada Brook", text(first, R.id.txt_username));
        assertEquals("Looks like a great start!", text(first, R.id.txt_usercomment));
        assertEquals("See you at the show.", text(row(list, 1), R.id.txt_usercomment));
    }

    @Test
    public void offlineListPagesSayNoNetworkAndLoadNothing() {
        // Clearing the active network makes each list page skip its load.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Fragment_News news = host(new Fragment_News());
        // Each page leaves its adapter null. Because host() reuses one HomeScreen, lastSnackbar()
        // reads the snackbar added by the latest page.
        assertNull(news.newsAdapter);
        assertEquals("No Network Connection", lastSnackbar());
        Frag_Ecommerce shop = host(new Frag_Ecommerce());
        assertNull(shop.adapter);
        assertEquals("No Network Connection", lastSnackbar());
        Fragment_Top_Fans fans = host(new Fragment_Top_Fans());
        assertNull(fans.adapter);
        assertEquals("No Network Connection", lastSnackbar());
    }

    @Test
    public void pushMessagePostsANotificationThatOpensHomeScreen() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Of the two messages, only the one with a body posts a notification, so exactly one is
        // expected.
        service.onMessageReceived(new RemoteMessage("sender-1", "New photos are up"));
        service.onMessageReceived(new RemoteMessage("sender-1", null)); // data only: nothing to show

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New photos are up", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(HomeScreen.class.getName(), opens.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP is tested as a bit in the flags, so other flags set on the
        // intent do not matter.
        assertTrue((opens.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
