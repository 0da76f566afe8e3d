/*
 * Runs the app start against an AccountServer listening on the port of the configured
 * x_server_url, so unlike AccountTest no URL is rewritten. GAMEActivity is launched with an
 * ACTION_MAIN intent, and the account screen it starts is opened through AccountTest.open. print
 * then walks that screen's views and writes each text view's id name and text. The server is
 * stopped in finally, even if a step throws.
 */
package com.dalrovel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alta.apps.android.gracevalhalla.R;
import com.dalrovel.gv.GAMEActivity;
import com.dalrovel.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, not a test: runs the account-server stand-in, launches GAMEActivity, prints the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.x_server_url)).getPort();
        AccountServer server = new AccountServer(port);
        try {
            GAMEActivity game = Robolectric.buildActivity(GAMEActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            Activity screen = AccountTest.open(shadowOf(game).getNextStartedActivity());
            System.out.println("Screen: " + screen.getClass().getName());
            print(screen.findViewById(android.R.id.content));
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the views depth-first; a TextView without a named id would make getResourceEntryName
     * throw. An EditText also shows its hint in brackets, as in "  x_username: [hint] typed".
     */
    static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": " + (view instanceof EditText ? "[" + text.getHint() + "] " : "") + text.getText());
        }
        // The instanceof test sits in the loop condition, so views that are not groups get no
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
