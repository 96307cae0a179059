/*
 * Holds two parallel sets of fixed label strings: one prefixed ENG_ and one HINDI_, paired by the
 * same suffix. There are no methods and no state beyond these constants. A caller picks the prefix
 * for the chosen language and reads the field with the matching suffix. A label added to one set
 * needs its twin in the other, because nothing here checks that the two sets stay in step.
 */
package com.nordavan.pp;

/**
 * The drawer's labels in each language HomeScreen.ChangeLanguage offers: English (language_code 0)
 * and Hindi (language_code 1).
 */
public class Language {

    /**
     * Each field is a compile-time constant, so Java copies its text into every class that reads
     * it. A changed label reaches those classes only when they are compiled again.
     */
    public static final String ENG_Social_Media = "Social Media";
    public static final String ENG_Photos = "Photos";
    public static final String ENG_VIDEOS = "Videos";
    public static final String ENG_Biography = "Biography";
    public static final String ENG_Watch_Me = "Watch Me";
    public static final String ENG_Links = "Links";
    public static final String ENG_Settings = "Settings";
    public static final String ENG_Fans = "Fans";
    public static final String ENG_My_App = "My App";
    public static final String ENG_Poonam_Pandey = "Ask Me";
    public static final String ENG_The_Scenes = "Behind The Scenes";
    public static final String ENG_Events = "Events";
    public static final String ENG_Spin = "Head Spin";
    public static final String ENG_The_Look = "Shop The Look";
    public static final String ENG_Store = "Store";
    public static final String ENG_My_Travels = "My Travels";
    public static final String ENG_HEADER = "My Life";

    /**
     * Hindi twins of the English fields above. They are written as Unicode literals, so the
     * compiler must read this file in an encoding such as UTF-8 that keeps the Devanagari intact.
     */
    public static final String HINDI_Social_Media = "सोशल मीडिया";
    public static final String HINDI_Photos = "तस्वीरें";
    public static final String HINDI_VIDEOS = "वीडियो";
    public static final String HINDI_Biography = "जीवनी";
    public static final String HINDI_Watch_Me = "मुझे देखें";
    public static final String HINDI_Links = "लिंक";
    public static final String HINDI_Settings = "सेटिंग्स";
    public static final String HINDI_Fans = "प्रशंसक";
    public static final String HINDI_My_App = "मेरा ऐप";
    public static final String HINDI_Poonam_Pandey = "मुझसे पूछें";
    public static final String HINDI_The_Scenes = "पर्दे के पीछे";
    public static final String HINDI_Events = "कार्यक्रम";
    public static final String HINDI_Spin = "हेड स्पिन";
    public static final String HINDI_The_Look = "लुक खरीदें";
    public static final String HINDI_Store = "स्टोर";
    public static final String HINDI_My_Travels = "मेरी यात्राएँ";
    public static final String HINDI_HEADER = "मेरी ज़िंदगी";
}
