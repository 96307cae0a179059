/*
 * Enqueues a Volley GET for EvvolinConstants.CONFIG_URL on the shared EvvolinApplication queue; on
 * success the body, decoded as UTF-8, is parsed as a JSON object and its fields are copied into
 * static EvvolinConstants fields that the ad, tracking and promo code read. The request is
 * asynchronous, so those fields keep their prior values until the response arrives, and init
 * returns as soon as the request is queued. Parsing assigns fields in file order inside one try
 * block, so a config that fails partway is applied only up to the failing field.
 */
package com.evvolin.vidlibrary.application;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.evvolin.vidlibrary.constants.EvvolinConstants;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry point that fetches remote configuration and copies it into EvvolinConstants.
 */
public class EvvolinSDK {

    public static void init(Context appContext) {
        Log.d("PD", "EvvolinSDK init started");
        // Creating the singleton here also builds the request queue that the request is added to
        // below.
        EvvolinApplication evvolinApplication = EvvolinApplication.getInstance(appContext);
        String url = EvvolinConstants.CONFIG_URL;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    marshallResponse(json);
                }
            }
        }, new Response.ErrorListener() {
            // Fetch errors are ignored, leaving every EvvolinConstants field at its previous
            // value.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // Decodes the body as UTF-8 whatever charset the response headers declare;
                    // keeping parseCacheHeaders lets Volley cache the config according to its HTTP
                    // headers.
                    parsed = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // The null is still passed on as a success, and onResponse then skips
                    // marshalling.
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        evvolinApplication.getRequestQueue().add(stringRequest);
    }

    private static void marshallResponse(String json) {
        // The first exception stops every later assignment: for instance a non-numeric
        // "ad_frequency" throws NumberFormatException, leaving ANALYTICS_ID through enable_ads
        // updated but bwThreshold and all later fields unchanged.
        try {
            JSONObject resultObject = new JSONObject(json);
            // With no default, optString yields an empty string for a missing key, so an absent id
            // still replaces the old one and makes the next getTracker call build a new tracker.
            EvvolinConstants.ANALYTICS_ID = resultObject.optString("analytics_id");

            //Streaming urls
            EvvolinConstants.streamUrl = resultObject.optString("tv_url", "");
            EvvolinConstants.streamUrl3G = resultObject.optString("tv_url_3g", "");
            EvvolinConstants.streamUrl2G = resultObject.optString("tv_url_2g", "");
            EvvolinConstants.audioStreamUrl = resultObject.optString("audio_url", "");
            EvvolinConstants.preroll = resultObject.optString("pre_roll", "");
            EvvolinConstants.poll_url = resultObject.optString("poll_url", "");

            //banner ads
            EvvolinConstants.enable_ads = resultObject.optBoolean("enable_ads", false);
            // Numbers are read through optString, so both "5" and 5 parse; a missing key gives -1
            // here, 0 for bwThreshold and 7 for Midroll_frequency.
            EvvolinConstants.ad_frequency = Integer.parseInt(resultObject.optString("ad_frequency", "-1"));
            EvvolinConstants.bwThreshold = Integer.parseInt(resultObject.optString("bwThreshold", "0"));

            // On livescreen
            EvvolinConstants.banner_on_livescreen_top = resultObject.optBoolean("banner_on_livescreen_top",false);
            EvvolinConstants.banner_on_livescreen_bottom = resultObject.optBoolean("banner_on_livescreen_bottom",false);
            EvvolinConstants.banner_on_livescreen_landscape = resultObject.optBoolean("banner_on_livescreen_landscape",false);

            // Missing preferences default to "fb", which AdsController.showBannerAd matches
            // case-insensitively for the Facebook path.
            EvvolinConstants.TOP_BANNER_PREFERENCE = resultObject.optString("top_banner_preference", "fb");
            EvvolinConstants.BOTTOM_BANNER_PREFERENCE = resultObject.optString("bottom_banner_preference", "fb");
            EvvolinConstants.LANDSCAPE_BANNER_PREFERENCE = resultObject.optString("landscape_banner_preference", "fb");
            EvvolinConstants.RADIOSCREEN_BANNER_PREFERENCE = resultObject.optString("radioscreen_banner_preference", "fb");

            EvvolinConstants.DFP_adunit_id_top = resultObject.optString("dfp_adunit_id_top");
            EvvolinConstants.DFP_adunit_id_bottom = resultObject.optString("dfp_adunit_id_bottom");
            EvvolinConstants.FB_adunit_id_top = resultObject.optString("fb_adunit_id_top");
            EvvolinConstants.FB_adunit_id_bottom = resultObject.optString("fb_adunit_id_bottom");

            // Interstitial Ads
            EvvolinConstants.admob_interstitial_adunit_id = resultObject.optString("admob_interstitial_adunit_id");
            EvvolinConstants.interstitial_on_radio_back = resultObject.optBoolean("interstitial_on_radio_back", false);
            EvvolinConstants.interstitial_on_vod_back = resultObject.optBoolean("interstitial_on_vod_back", false);
            EvvolinConstants.interstitial_on_livescreen_back = resultObject.optBoolean("interstitial_on_livescreen_back", false);

            // On VOD Screen
            EvvolinConstants.Preroll_vod = resultObject.optString("pre_roll_vod");
            EvvolinConstants.Midroll_vod = resultObject.optString("mid_roll_vod");
            EvvolinConstants.Midroll_frequency = Integer.parseInt(resultObject.optString("mid_roll_frequency_in_mins","7"));

            EvvolinConstants.banner_on_vod_top = resultObject.optBoolean("banner_on_vod_top",false);
            EvvolinConstants.banner_on_vod_bottom = resultObject.optBoolean("banner_on_vod_bottom",false);
            EvvolinConstants.banner_on_vod_landscape = resultObject.optBoolean("banner_on_vod_landscape",false);

            //Audio Screen
            EvvolinConstants.banner_on_audio_bottom = resultObject.optBoolean("banner_on_audio_bottom",false);

            //Downloadable promo urls
            JSONArray promoJsonUrls = resultObject.getJSONArray("promo_url");
            // Each promo array is replaced by a new one sized from its own JSON array, so
            // PROMO_URL, PROMO_MID_ROLL_FREQUENCY and PROMO_MID_ROLL can differ in length; a
            // failure inside a loop leaves a partly filled array in place.
            EvvolinConstants.PROMO_URL = new String[promoJsonUrls.length()];
            for (int count=0; count < promoJsonUrls.length(); count++) {
                EvvolinConstants.PROMO_URL[count] = promoJsonUrls.getString(count);
            }

            //Promo mid-roll frequency
            JSONArray promoJsonFreqs = resultObject.getJSONArray("promo_mid_roll_frequency_in_sec");
            // Each row holds its promo's marks, as many as it lists: an empty row means no mid-roll.
            EvvolinConstants.PROMO_MID_ROLL_FREQUENCY = new int[promoJsonFreqs.length()][];
            for (int i=0; i < promoJsonFreqs.length(); i++) {
                // Each row must itself be a JSON array, e.g. [[10,30],[]] gives row 0 {10, 30} and
                // row 1 {}; getInt also accepts numeric strings such as "10".
                JSONArray jsonArrayParams = promoJsonFreqs.getJSONArray(i);
                EvvolinConstants.PROMO_MID_ROLL_FREQUENCY[i] = new int[jsonArrayParams.length()];
                for (int j=0; j < jsonArrayParams.length(); j++) {
                    EvvolinConstants.PROMO_MID_ROLL_FREQUENCY[i][j] = jsonArrayParams.getInt(j);
                }
            }

            JSONArray promoJsonMidRoll = resultObject.getJSONArray("mid_roll_promo");
            EvvolinConstants.PROMO_MID_ROLL = new String[promoJsonMidRoll.length()];
            for (int count=0; count < promoJsonMidRoll.length(); count++) {
                EvvolinConstants.PROMO_MID_ROLL[count] = promoJsonMidRoll.getString(count);
            }

            Log.d("PD", "EvvolinSDK init completed");
        } catch (Exception e) {

        }
    }

}
