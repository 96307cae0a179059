// Stand-in for the Google Mobile Ads SDK's AdSize (ad service, can't be had here): the one size
// the code asks for, the 320x50 dp banner.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }

    /** Width in dp. */
    public int getWidth() {
        return width;
    }
}
