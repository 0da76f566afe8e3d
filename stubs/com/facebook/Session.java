// Stand-in for the Facebook SDK. The LoginButton opens the active
// session; the sign-in screen's result (request 64206) carries the access token and the user id.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {
    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    static Session sActiveSession;

    final StatusCallback mCallback;
    SessionState mState = SessionState.OPENING;
    String mAccessToken;
    String mUserId;

    public Session(StatusCallback callback) {
        mCallback = callback;
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return false;
        }
        mAccessToken = data.getStringExtra(EXTRA_ACCESS_TOKEN);
        mUserId = data.getStringExtra(EXTRA_USER_ID);
        setState(mAccessToken == null ? SessionState.CLOSED : SessionState.OPENED);
        return true;
    }

    public void closeAndClearTokenInformation() {
        mAccessToken = null;
        mUserId = null;
        setState(SessionState.CLOSED);
    }

    void setState(SessionState state) {
        mState = state;
        if (mCallback != null) {
            mCallback.call(this, state, null);
        }
    }
}
