/*
 * Plain stand-in for Facebook's AppEventsConstants: the event name that the SDK logs.
 */
package com.facebook.appevents;

public class AppEventsConstants {

    public static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";
}
