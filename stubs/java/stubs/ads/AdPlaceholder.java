// Part of the ad SDK stand-ins (Google, Facebook and Vmax ads can't be had here): the plain
// placeholder, marked "Ad", that each of them shows where an ad would be.
package stubs.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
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
}
