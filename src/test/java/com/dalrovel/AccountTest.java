/*
 * Drives the account screens under Robolectric against a local AccountServer. Before each test,
 * the game activity is built, the server URL in XlAccountAPI is pointed at the server's port, and
 * the login screen the game opened is set up. Helpers type into fields, press buttons, wait for
 * the dialogs that background requests produce, and check the saved state and the GAMELib log
 * after a login. The tests cover login errors and a server notice, guest fast-in and linking,
 * platform sign-in, account creation, the logined screen and lifecycle reports.
 */
package com.dalrovel;

import static com.dalrovel.TestSupport.logs;
import static com.dalrovel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alta.apps.android.gracevalhalla.R;
import com.dalrovel.gv.GAMEActivity;
import com.dalrovel.server.AccountServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The account screens, from the login screen that the game opens, against the account-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    AccountServer server;
    XlLoginActivity login;

    @Before
    public void openLoginScreen() throws Exception {
        // Port 0 lets the server pick a free port, which getPort reads back below.
        server = new AccountServer(0);
        GAMEActivity game = Robolectric.buildActivity(GAMEActivity.class).setup().get();
        // Set after setup, because the XlAccountAPI constructor run by GAMEActivity reads the URL
        // from resources and would overwrite an earlier value.
        XlAccountAPI.m_Inst.m_kServerUrl = "http://localhost:" + server.getPort() + "/";
        // With fresh preferences no user ID is saved, so the game starts XlLoginActivity and the
        // cast holds.
        login = (XlLoginActivity) open(shadowOf(game).getNextStartedActivity());
        // Cleared so that later peeks see only the activities started by the tests.
        shadowOf(game).clearNextStartedActivities();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        // Builds whatever activity class the intent names, passing the intent along, and runs it
        // through create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Types the account, password and (where given) confirmation, and presses the button. */
    static void enter(Activity activity, String button, String account, String password, String confirm) {
        ((TextView) view(activity, "x_username")).setText(account);
        ((TextView) view(activity, "x_password")).setText(password);
        // Passing null skips the confirmation field, as the login screen needs.
        if (confirm != null) {
            ((TextView) view(activity, "x_password_confirm")).setText(confirm);
        }
        view(activity, button).performClick();
    }

    /** Waits for a dialog, presses its OK and returns its message. */
    static String answer() throws InterruptedException {
        // Polls because the dialog appears only after the background request returns and its
        // callback runs on the main thread.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dismissal, so the dialog stops showing and the next answer waits for a
        // new one.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    static void createOnServer(String account, String password) throws Exception {
        Map<String, String> args = new HashMap<String, String>();
        XlAccountAPI.MakeArg(args, 1, account);
        XlAccountAPI.MakeArg(args, 2, password);
        // Sends the same create request that the create screen sends (indexes 1 and 2, API 5),
        // bypassing the UI to register an account beforehand; the body is not read.
        new URL(XlAccountAPI.MakeURL(5, args)).openStream().close();
    }

    void assertLoggedIn(Activity screen, int status) throws InterruptedException {
        // Waits because the screen finishes from the request callback.
        waitFor(screen::isFinishing);
        assertEquals(status, XlAccountAPI.m_Inst.m_nLoginStatus);
        // The GAMELib log receives the listener call that GAMEActivity forwards.
        assertTrue(logs("GAMELib").contains("OnLoginProcess 0"));
        assertFalse(XlAccountAPI.m_Inst.GetUserID().isEmpty());
    }

    /** A short account, a short password, a mismatched confirmation and a taken name (takenname1) are refused. */
    static void assertRefused(Activity screen, String button) throws InterruptedException {
        // The cases follow the screen's check order: "short1" has 6 characters and "short" has 5,
        // both under the minimum of 8, and the first three cases are refused before any request.
        enter(screen, button, "short1", "password1", "password1");
        assertEquals(screen.getString(R.string.x_err_ac), answer());
        enter(screen, button, "newplayer1", "short", "short");
        assertEquals(screen.getString(R.string.x_err_pw), answer());
        enter(screen, button, "newplayer1", "password1", "password2");
        assertEquals(screen.getString(R.string.x_err_cpw), answer());
        // This case passes the local checks, so the refusal comes from the server; the test must
        // first create takenname1.
        enter(screen, button, "takenname1", "password1", "password1");
        assertEquals(screen.getString(R.string.x_rescode_err_11021), answer());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void loginShowsServerErrorsThenLogsIn() throws Exception {
        // Seeds the account, so that the wrong-password case can be told apart from the
        // unknown-account case.
        createOnServer("player0001", "secret001");
        enter(login, "x_LoginBtn", "player0001", "wrongpass", null);
        assertEquals(login.getString(R.string.x_rescode_err_11032), answer());
        enter(login, "x_LoginBtn", "nobody0001", "secret001", null);
        assertEquals(login.getString(R.string.x_rescode_err_11031), answer());
        assertFalse(login.isFinishing());

        enter(login, "x_LoginBtn", "player0001", "secret001", null);
        assertLoggedIn(login, 2);
    }

    @Test
    public void loginShowsTheServersNoticeAndOpensItsUrl() throws Exception {
        // A second local server on a free loopback port, answering every path with one fixed JSON
        // notice.
        HttpServer notice = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        notice.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"-10902\",\"errmsg\":\"Please update\",\"errurl\":\"https://example.com/update\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        notice.start();
        // Repointing the URL makes the login request reach this server instead of the
        // AccountServer.
        XlAccountAPI.m_Inst.m_kServerUrl = "http://localhost:" + notice.getAddress().getPort() + "/";
        enter(login, "x_LoginBtn", "player0001", "secret001", null);
        // The dialog shows errmsg, and the login screen then starts an ACTION_VIEW intent for
        // errurl.
        assertEquals("Please update", answer());
        notice.stop(0);
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/update", opened.getDataString());

        // no server now: the request fails, and the old notice is not shown again
        enter(login, "x_LoginBtn", "player0001", "secret001", null);
        // With the server stopped, the request fails, the task returns "", and the generic 10001
        // message appears.
        assertEquals(login.getString(R.string.x_rescode_err_10001), answer());
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** Fast-in as a guest, up to the guest screen. */
    Activity fastin() throws Exception {
        view(login, "x_FastinBtn").performClick();
        // Waits because the fast-in screen is started from the request callback.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(6004, started.requestCode);
        // Status 1 is the guest value from the field comment in XlAccountAPI.
        assertEquals(1, XlAccountAPI.m_Inst.m_nLoginStatus);
        return open(started.intent);
    }

    @Test
    public void guestFastinStartsTheGame() throws Exception {
        Activity fastin = fastin();
        assertEquals(XlAccountAPI.m_Inst.GetUserID(), text(fastin, "x_fastin_id"));
        view(fastin, "x_LinkBtn").performClick();
        assertEquals(XlLinkActivity.class.getName(), shadowOf(fastin).getNextStartedActivityForResult().intent.getComponent().getClassName());

        view(fastin, "x_StartBtn").performClick();
        assertTrue(fastin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fastin).getResultCode());
        assertTrue(logs("GAMELib").contains("OnLoginProcess 0"));
        // Delivers the fast-in result to the login screen, which then finishes too.
        shadowOf(login).receiveResult(new Intent(login, XlFastinActivity.class), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void linkGuestToAccountThenLogIn() throws Exception {
        Activity fastin = fastin();
        String guestId = XlAccountAPI.m_Inst.GetUserID();
        // Makes takenname1 taken, so the last case in assertRefused reaches the server.
        createOnServer("takenname1", "whatever1");
        view(fastin, "x_LinkBtn").performClick();
        IntentForResult started = shadowOf(fastin).getNextStartedActivityForResult();
        Activity link = open(started.intent);
        assertEquals(guestId, text(link, "x_link_id"));

        assertRefused(link, "x_LinkBtn");

        enter(link, "x_LinkBtn", "newplayer1", "password1", "password1");
        assertEquals(link.getString(R.string.x_link_account_ok), answer());
        assertLoggedIn(link, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(link).getResultCode());
        shadowOf(fastin).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(fastin.isFinishing());

        enter(login, "x_LoginBtn", "newplayer1", "password1", null);
        waitFor(login::isFinishing);
        // Logging in with the linked account gives back the guest's ID, showing that linking kept
        // the guest ID.
        assertEquals(guestId, XlAccountAPI.m_Inst.GetUserID());
    }

    @Test
    public void facebookLoginSignsInThroughThePlatform() throws Exception {
        view(login, "x_fb_login").performClick();
        IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // A cancelled sign-in result must leave the login screen open.
        assertEquals(64206, signIn.requestCode);
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());

        view(login, "x_fb_login").performClick();
        signIn = shadowOf(login).getNextStartedActivityForResult();
        // Extras of the sign-in result; from them the screen logs in with status 3 and keeps the
        // access token in m_pkFBToken.
        Intent data = new Intent().putExtra("access_token", "fb-token-1").putExtra("user_id", "4242");
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, data);
        assertLoggedIn(login, 3);
        assertEquals("fb-token-1", login.m_pkFBToken);
    }

    @Test
    public void createAccountChecksThenCreates() throws Exception {
        createOnServer("takenname1", "whatever1");
        view(login, "x_CreateBtn").performClick();
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // 6002 is the request code that the login screen uses for account creation.
        assertEquals(6002, started.requestCode);
        Activity create = open(started.intent);

        assertRefused(create, "x_CreateBtn");

        enter(create, "x_CreateBtn", "newplayer1", "password1", "password1");
        assertLoggedIn(create, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginedScreenShowsTheUser() throws Exception {
        // Saved first, because the logined screen reads these values when it is created.
        XlAccountAPI.m_Inst.SaveUserID("100009");
        XlAccountAPI.m_Inst.SaveUserDisplayName("hero0001");
        XlLinkActivity link = Robolectric.buildActivity(XlLinkActivity.class).setup().get();
        // Finishes the link screen and starts XlLoginedActivity for a result.
        link.StartLoginedActivity();
        assertTrue(link.isFinishing());
        Activity logined = open(shadowOf(link).getNextStartedActivityForResult().intent);
        assertEquals("hero0001 (100009)", text(logined, "x_logined_name"));

        view(logined, "x_StartBtn").performClick();
        assertTrue(logined.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(logined).getResultCode());
        assertTrue(logs("GAMELib").contains("OnLoginProcess 0"));
    }

    @Test
    public void screensTellTheGameWhenTheyResumeAndPause() {
        // Clears the resume already logged by the login screen from setup, so only this screen's
        // events remain.
        ShadowLog.clear();
        ActivityController<XlLoginActivity> screen = Robolectric.buildActivity(XlLoginActivity.class).setup();
        screen.pause();
        // setup() resumes the screen, giving 4, and pause() gives 5.
        assertEquals("OnLifeCycle 4\nOnLifeCycle 5\n", logs("GAMELib"));
    }
}
