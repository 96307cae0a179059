/*
 * Overwrites a static Typeface field by reflection with a typeface loaded from an asset, so later
 * reads of that field return the asset font.
 */
package com.nordavan.pp;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static typefaces (such as "DEFAULT") with a font from the assets.
 */
public final class FontsOverride {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            // The font loads first, so a missing asset or an unknown field name both end in the
            // catch with nothing changed.
            Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            // null is the target because the field is static.
            field.set(null, regular);
        } catch (Exception e) {
            // The platform may refuse to change the field; the app goes on with its own font.
            Log.w("FontsOverride", "font not replaced: " + e);
        }
    }
}
