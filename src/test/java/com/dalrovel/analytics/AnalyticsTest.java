package com.dalrovel.analytics;

import static com.dalrovel.TestSupport.logs;
import static com.dalrovel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrovel.gv.GAMEActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Google Analytics and PartyTrack, as the game creates them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    ActivityController<GAMEActivity> controller;
    GAMEActivity game;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(GAMEActivity.class).setup();
        game = controller.get();
    }

    /** The last hit sent holds each of the parameters. */
    static void assertHit(String... params) {
        String[] hits = logs("EasyTracker").split("\n");
        for (String param : params) {
            assertTrue(hits[hits.length - 1], hits[hits.length - 1].matches(".*[{ ]" + java.util.regex.Pattern.quote(param) + "[,}].*"));
        }
    }

    @Test
    public void analyticsSendsHitsWithTheValuesGiven() {
        JGoogleAnalytics.logScreenName("Shop");
        assertHit("&cd=Shop", "&t=appview", "&sf=100.0");
        JGoogleAnalytics.logButtonClickEvent("Buy");
        assertHit("&ea=Click", "&ec=Button", "&el=Buy");
        JGoogleAnalytics.logBattleAltarEvent(3, 2, 5, "Fire");
        assertHit("&ea=Stage3_Round2", "&ec=Battle_altar", "&el=AtkCount5_Fire");
        JGoogleAnalytics.logBattleDamageEvent(3, 2, 5, 11, 12, 300, 1);
        assertHit("&ea=Stage3_Round2", "&ec=Battle_damage", "&el=AtkCount5_11_12_300_1");

        JGoogleAnalytics ga = game.m_kGoogleAnalytics;
        ga.logException("boom", true);
        assertHit("&exd=boom", "&exf=1");
        ga.logItem("t1", "Gem", "gem_100", "gems", 1.5, 2L, "JPY");
        assertHit("&ic=gem_100", "&in=Gem", "&ip=1.5", "&iq=2", "&iv=gems");
        ga.logSocial("facebook", "share", "stage3");
        assertHit("&sa=share", "&sn=facebook", "&st=stage3");
        ga.logTiming("load", 250L, "stage", "first");
        assertHit("&utc=load", "&utl=first", "&utt=250", "&utv=stage");
        ga.logTransaction("t1", "store", 3.0, 0.3, 0.0, "JPY");
        assertHit("&ti=t1", "&ta=store", "&tr=3.0", "&tt=0.3", "&cu=JPY", "&tid=");
    }

    @Test
    public void partyTrackCallsRunOnTheWorkThread() throws InterruptedException {
        JPartyTrack.PARTYEventAchievedLevel("12");
        JPartyTrack.PARTYEventPayment(120, "gem_100:JPY");
        JPartyTrack.PARTYEventCompletedRegistration("mail");
        JPartyTrack.PARTYEventCompletedTutorial("1");
        waitFor(() -> logs("PartyTrack").contains("event Tutorial_finish [WorkThread]"));
        StringBuilder onWorkThread = new StringBuilder();
        for (String call : logs("PartyTrack").split("\n")) {
            if (call.endsWith(" [WorkThread]")) onWorkThread.append(call.replace(" [WorkThread]", "; "));
        }
        // first the advertising id, none without Google Play services, and Track started again
        assertEquals("setDebugMode false; setGooglePlayAdvertisingId null false; start 0; event levelup_12; setCustomEventParameter level_value=12; event 30511; "
                + "payment gem_100 120.0 JPY x1; event character_make_success; event Tutorial_finish; ", onWorkThread.toString());
    }

    @Test
    public void installReferrerReachesPartyTrackUntilClosed() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        game.sendBroadcast(referrer);
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
        game.sendBroadcast(referrer);
        ShadowLooper.idleMainLooper();
        assertEquals(1, logs("PartyTrack").split("referrer utm_source=test", -1).length - 1);
    }
}
