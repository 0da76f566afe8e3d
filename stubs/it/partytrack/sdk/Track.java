// Stand-in for the PartyTrack SDK: logs each call under the
// tag "PartyTrack", with the thread it came on.
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class Track {
    static void log(String what) {
        Log.i("PartyTrack", what + " [" + Thread.currentThread().getName() + "]");
    }

    public static void start(Context context, int appId, String appKey) {
        log("start " + appId);
    }

    public static void setDebugMode(boolean debug) {
        log("setDebugMode " + debug);
    }

    public static void setGooglePlayAdvertisingId(String advertisingId, boolean limitAdTracking) {
        log("setGooglePlayAdvertisingId " + advertisingId + " " + limitAdTracking);
    }

    public static void setCustomEventParameter(String name, String value) {
        log("setCustomEventParameter " + name + "=" + value);
    }

    public static void event(int eventId) {
        log("event " + eventId);
    }

    public static void event(String eventName) {
        log("event " + eventName);
    }

    public static void payment(String itemName, float itemPrice, String itemPriceCurrency, int itemNum) {
        log("payment " + itemName + " " + itemPrice + " " + itemPriceCurrency + " x" + itemNum);
    }
}
