// Stand-in for the Facebook SDK: a click opens the active session
// and starts the sign-in screen for result 64206, which whoever plays Facebook answers.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

public class LoginButton extends Button {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";

    Session.StatusCallback mCallback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session.setActiveSession(new Session(mCallback));
                ((Activity) getContext()).startActivityForResult(new Intent(ACTION_LOGIN), Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE);
            }
        });
    }

    public void setSessionStatusCallback(Session.StatusCallback callback) {
        mCallback = callback;
    }
}
