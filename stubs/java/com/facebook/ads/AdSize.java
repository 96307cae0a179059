// Stand-in for the Facebook Audience Network SDK's AdSize (ad service, can't be had here): the one
// size the code asks for, the 320x50 dp banner.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_320_50 = new AdSize(320, 50);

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
