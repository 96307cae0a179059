/*
 * Holds app-wide state in mutable static fields that every screen reads and writes directly; the
 * values last only as long as the process.
 */
package com.nordavan.pp;

import android.content.SharedPreferences;

/**
 * The app's shared state: the API's address, the signed-in fan and the navigation state that the
 * screens hand each other. URL and IMAGE_BASE_STRING are settings: the system properties
 * pp.api.url and pp.image.url, by default the API stand-in on this machine (stubs/).
 */
public class Appconstants {

    public static String URL = System.getProperty("pp.api.url", "http://127.0.0.1:8080/");
    /**
     * Read once at class initialisation from URL's value then, so changing URL later does not
     * change this default.
     */
    public static String IMAGE_BASE_STRING = System.getProperty("pp.image.url", URL + "images/");

    /**
     * The name of the last started page; CheckIntegration copies IntegrationCheck into it before
     * reopening HomeScreen.
     */
    public static String WHICH_FRAGMENT = "";
    public static int Frag_Current_Position = 0;

    /**
     * Set by CheckIntegration to the MyPrefs preferences and their editor when a fan registers.
     */
    public static SharedPreferences SHAREDPREFERENCE;
    public static SharedPreferences.Editor SHAREDPREFERENCE_EDITOR;

    public static String USER_NAME = "";
    public static String USER_MAILID = "";
    public static String USER_PIC = "";
    public static String USER_ID = "";
    public static String FB_USER_ID = "";
    public static String NODE_ID = "";
    public static String IntegrationCheck = "";

    public static boolean UNIQUE_SHOWCASEKEY_MYLIFE = false;
    public static int language_code = 0;
}
