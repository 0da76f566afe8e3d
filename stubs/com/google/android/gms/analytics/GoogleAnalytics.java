// Stand-in for Google Analytics v4: only its logger's level.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    public static class Logger {
        public void setLogLevel(int level) {
            Log.i("GoogleAnalytics", "log level " + level);
        }
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Logger getLogger() {
        return new Logger();
    }
}
