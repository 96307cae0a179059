/*
 * Holds the SDK's process-wide settings as public statics: stream URLs, ad and banner switches, ad
 * unit ids and promo arrays, each starting from the default written here. Apart from the two final
 * URLs, every field can be reassigned, so any code that assigns one changes the value that every
 * later reader sees. getFormatedString fills a single placeholder in a URL with a random number,
 * which getRandomNumber draws between randomNumberMin and randomNumberMax.
 */
package com.evvolin.vidlibrary.constants;

import java.util.Random;

public class EvvolinConstants {
    public static final String S3_URL = "http://sdk-status.example/prod/partner/partner_sdk.status";
    public static final String DUMMY_URL = "http://content.video-sdk.example/live/loader.mp4";
    /** Where EvvolinSDK.init fetches the config; a setting, so that it can point at a stand-in. */
    public static String CONFIG_URL = "https://config.example/prod/app/app_sdk.status";
    /**
     * The empty-string defaults pass through getFormatedString unchanged.
     */
    public static String ANALYTICS_ID = "";
    public static String streamUrl = "";
    public static String streamUrl3G = "";
    public static String streamUrl2G = "";

    public static String audioStreamUrl = "";
    public static String custom_streamUrl = "";
    public static boolean EXOPLAYER_ERROR = false;
    public static boolean SEEK_BAR = false;
    public static boolean BANNER_ERROR = false;
    public static String preroll = "";
    public static boolean enable_ads = false;
    public static int ad_frequency = 1;
    public static int bwThreshold = 0;
    public static String poll_url = "";
    public static String TOP_BANNER_PREFERENCE = "fb";
    public static String BOTTOM_BANNER_PREFERENCE = "fb";
    public static String LANDSCAPE_BANNER_PREFERENCE = "fb";
    public static String RADIOSCREEN_BANNER_PREFERENCE = "fb";
    public static boolean banner_on_livescreen_bottom = false;
    public static boolean banner_on_livescreen_top = false;
    public static boolean banner_on_livescreen_landscape = false;
    public static String DFP_adunit_id_top = "";
    public static String DFP_adunit_id_bottom = "";
    public static String FB_adunit_id_top = "";
    public static String FB_adunit_id_bottom = "";
    public static String Preroll_vod = "";
    public static String Midroll_vod = "";
    /**
     * These arrays have no default and stay null until assigned, so code that reads them must
     * handle null.
     */
    public static String[] PROMO_MID_ROLL;
    public static String[] PROMO_URL;
    public static int[][] PROMO_MID_ROLL_FREQUENCY;
    public static int Midroll_frequency = 7;
    public static String admob_interstitial_adunit_id = "";
    public static boolean interstitial_on_radio_back = false;
    public static boolean interstitial_on_vod_back = false;
    public static boolean interstitial_on_livescreen_back = false;
    public static boolean banner_on_vod_bottom = false;
    public static boolean banner_on_vod_top = false;
    public static boolean banner_on_vod_landscape = false;
    public static boolean banner_on_audio_bottom = false;
    public static boolean isPromoAvailable = false;
    public static boolean PROMO_EXOPLAYER_ERROR = false;
    public static boolean PROMO_SEEK_BAR = false;
    /**
     * Bounds for getRandomNumber, which can return randomNumberMin but never randomNumberMax.
     */
    static long randomNumberMin=123456;
    static long randomNumberMax=834567;

    /**
     * Null or empty input comes back unchanged. Only one placeholder is handled: when "timestamp"
     * appears, only its first occurrence is replaced and "evvolin" is left alone. Otherwise every
     * "evvolin" gets the same single random number. matches() must cover the whole string, so a
     * placeholder after a line break is not found.
     */
    public static String getFormatedString(String url){
        // This guard keeps a null url from reaching matches, which would throw.
        if(url!=null && !url.isEmpty()) {
            if (url.matches(".*timestamp.*")) {
                url = url.replaceFirst("timestamp", String.valueOf(getRandomNumber()));
            } else if (url.matches(".*evvolin.*")) {
                url = url.replace("evvolin", String.valueOf(getRandomNumber()));
            }
        }
        return url;
    }

    /**
     * A fresh Random is built on each call, so the draws cannot be reproduced.
     */
    private static Long getRandomNumber() {

        Random r = new Random();
        // nextDouble lies in [0,1); it is scaled by the span 711111, truncated, then offset by the
        // minimum. For example, 0.5 gives 355555 + 123456 = 479011, so results run from 123456 to
        // 834566.
        Long randomLong = (long) (r.nextDouble() * (randomNumberMax - randomNumberMin)) + randomNumberMin;
        return randomLong;
    }


}
