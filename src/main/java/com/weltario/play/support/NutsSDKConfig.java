/*
 * Holds global SDK settings as public static fields that callers assign directly; the getters only
 * read them. getPhoneLanguage reads the device's default locale, such as "en" for English.
 */
package com.weltario.play.support;

import java.util.Locale;

/**
 * The SDK's state, set by its caller. serverUrl is the address of the SDK's server.
 */
public class NutsSDKConfig {

    public static boolean appsFlyerMessage;
    public static boolean googleSerciceMessage;
    public static String googleAdsID;
    public static String userid;
    public static String serverUrl;

    public static boolean isAppsFlyerMessage() { return appsFlyerMessage; }

    public static boolean isGoogleSerciceMessage() { return googleSerciceMessage; }

    public static String getGoogleAdsID() { return googleAdsID; }

    public static String getUserid() { return userid; }

    public static String getPhoneLanguage() { return Locale.getDefault().getLanguage(); }
}
