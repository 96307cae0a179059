/*
 * Launches HomeScreen against a freshly started local API server, waits for the feed to fill, taps
 * through any walkthrough that is showing, then renders the whole window into a bitmap and writes
 * it as a PNG. Native graphics mode makes that drawing produce real pixels rather than an empty
 * bitmap. The walkthrough search, the layout pass and the drawing all work from the window's decor
 * view, and the printed text walk visits the same tree afterwards. The server is stopped in a
 * finally block, so it closes even when the wait or the file write fails.
 */
package com.nordavan.pp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.api.ApiServer;

/**
 * The start command (see README): runs the API stand-in, launches HomeScreen under Robolectric
 * with Appconstants.URL pointed at it, waits until the feed shows, saves the window as a PNG
 * (target/screenshot.png, or -Dscreenshot=FILE) and prints the texts on screen. Not part of the
 * test run: surefire excludes it unless it is named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer api = TestSupport.startApi();
        try {
            // visible() attaches the window, so the decor view has a real width and height to
            // measure and draw.
            HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().visible().get();
            TestSupport.waitFor(() -> {
                ListView feed = home.findViewById(R.id.list_mylife);
                // More than one item is required, so a feed holding only a single entry does not
                // count as loaded.
                return feed != null && feed.getAdapter() != null && feed.getAdapter().getCount() > 1;
            });
            View decor = home.getWindow().getDecorView();
            // The walkthrough opens over the feed at every start: tap through it as a user would.
            for (Button next = findButton(decor); next != null; next = findButton(decor)) {
                next.performClick();
                // A condition that is already true idles the main looper once, letting the click's
                // effects apply before the next search.
                TestSupport.waitFor(() -> true);
            }
            // Measuring and laying out at exactly the window size refreshes views the walkthrough
            // changed before they are drawn.
            decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, decor.getWidth(), decor.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            String file = System.getProperty("screenshot", "target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
            printTexts(decor);
        } finally {
            api.stop();
        }
    }

    /**
     * Depth-first search of the tree; a ShowcaseView that is not showing yields null without
     * searching inside it, so a closed walkthrough ends the tapping loop.
     */
    private static Button findButton(View view) {
        if (view instanceof ShowcaseView) {
            return ((ShowcaseView) view).isShowing() ? findFirst((ViewGroup) view, Button.class) : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks only at direct children, not deeper levels, and returns the first match or null.
     */
    private static <T extends View> T findFirst(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        // A view not shown skips its whole subtree as well.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty texts are printed, in depth-first order of the tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
