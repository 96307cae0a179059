/*
 * Shared helpers for the Robolectric tests: startApi resets app-wide static values, starts the API
 * server and points the app's and the video library's URLs at it, returning the server for the
 * caller to stop. waitFor is the single way tests wait, alternating main-looper runs with short
 * sleeps so that background requests can finish and their posted callbacks run. Call startApi
 * before building any activity, because the activities read the URL fields it sets.
 */
package com.nordavan.pp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvolin.vidlibrary.constants.EvvolinConstants;

import java.util.function.BooleanSupplier;

import stubs.api.ApiServer;

/** What the tests share: the API stand-in on a free port, and waiting on the main looper. */
public final class TestSupport {

    /**
     * Only static helpers; no instances.
     */
    private TestSupport() {
    }

    /**
     * Starts a fresh API stand-in from its seed data and points the app and the library at it.
     * The app's shared navigation state goes back to its start values, as at an app start.
     */
    public static ApiServer startApi() throws Exception {
        Appconstants.WHICH_FRAGMENT = "";
        Appconstants.IntegrationCheck = "";
        Appconstants.Frag_Current_Position = 0;
        Appconstants.language_code = 0;
        // Port 0 lets the system pick a free port; url() then reports the address actually bound.
        ApiServer api = ApiServer.start(0);
        Appconstants.URL = api.url();
        // Image downloads and loads resolve under the server's images path.
        Appconstants.IMAGE_BASE_STRING = api.url() + "images/";
        // The video library's config endpoint, set here so it too is answered by this server.
        EvvolinConstants.CONFIG_URL = api.url() + "sdk/config";
        return api;
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Deadline of 15 seconds of wall time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs every task queued on the main looper before each check, so results posted from
            // background threads become visible.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop and the test.
                fail("timed out waiting on the main looper");
            }
            try {
                // The short sleep gives background threads, such as HTTP requests, time to
                // progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and the wait returns early without the
                // condition having held.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
