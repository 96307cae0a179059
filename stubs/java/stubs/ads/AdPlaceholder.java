// Part of the ad SDK stand-ins (Google, Facebook and Vmax ads can't be had here): the plain
// placeholder, marked "Ad", that each of them shows where an ad would be.
package stubs.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdPlaceholder {

    private AdPlaceholder() {
    }

    public static TextView make(Context context) {
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.rgb(255, 224, 130));
        placeholder.setGravity(Gravity.CENTER);
        return placeholder;
    }

    /** Fills a banner view with the placeholder, at the banner's size in dp. */
    public static void fill(FrameLayout view, int widthDp, int heightDp) {
        float density = view.getResources().getDisplayMetrics().density;
        view.removeAllViews();
        view.addView(make(view.getContext()), new FrameLayout.LayoutParams(Math.round(widthDp * density), Math.round(heightDp * density)));
    }
}
