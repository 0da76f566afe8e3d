// Stand-in for the Facebook SDK: the "me" request answers the
// signed-in user of the session, or a null user when the session has none.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    final Session mSession;
    final GraphUserCallback mCallback;

    Request(Session session, GraphUserCallback callback) {
        mSession = session;
        mCallback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void executeAsync() {
        final String userId = mSession.mState.isOpened() ? mSession.mUserId : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    mCallback.onCompleted(null, new Response("the session has no signed-in user"));
                } else {
                    mCallback.onCompleted(new GraphUser() {
                        @Override
                        public String getId() {
                            return userId;
                        }
                    }, new Response(null));
                }
            }
        });
    }
}
