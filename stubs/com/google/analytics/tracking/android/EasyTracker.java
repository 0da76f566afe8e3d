// Stand-in for Google Analytics v3: keeps the values set and
// sends a hit by logging it, with those values, under the tag "EasyTracker".
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class EasyTracker {
    static final String TAG = "EasyTracker";
    static EasyTracker sInstance;

    final Map<String, String> mValues = new TreeMap<String, String>();

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void set(String key, String value) {
        mValues.put(key, value);
    }

    public void activityStart(Activity activity) {
        Log.i(TAG, "activityStart " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        Log.i(TAG, "activityStop " + activity.getClass().getName());
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(mValues);
        hit.putAll(params);
        Log.i(TAG, "hit " + hit);
    }
}
