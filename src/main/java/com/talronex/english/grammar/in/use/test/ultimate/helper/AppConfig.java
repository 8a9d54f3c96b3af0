/*
 * Compile-time settings for the app. IS_PRO selects the free build, which shows ads, and the
 * constants hold the Audience Network placement ids.
 */
package com.talronex.english.grammar.in.use.test.ultimate.helper;

/**
 * Build settings: this is the free build, which shows ads.
 */
public class AppConfig {

    /**
     * TrungstormsixHelper.isShowAd returns the opposite of this value, so false turns ads on.
     */
    public static final boolean IS_PRO = false;

    // Audience Network placement ids (placeholders)
    public static final String KEY_FACE_BANNER = "YOUR_FACEBOOK_BANNER_ID";
    public static final String KEY_FACE_POPUP = "YOUR_FACEBOOK_POPUP_ID";
    public static final String KEY_FACE_POPUP_DICTIONARY = "YOUR_FACEBOOK_POPUP_DICTIONARY_ID";
}
