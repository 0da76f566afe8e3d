package com.dalrovel.gv;

import static com.dalrovel.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalrovel.XlAccountAPI;
import com.dalrovel.XlLoginActivity;
import com.dalrovel.XlLoginedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GAMEActivityTest {
    static String launch() {
        GAMEActivity game = Robolectric.buildActivity(GAMEActivity.class).setup().get();
        assertTrue(game.m_kIAPHandler != null && game.m_kPartyTrack != null && game.m_kGoogleAnalytics != null);
        return shadowOf(game).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchOpensLoginThenLoginedOnceAUserIsSaved() {
        assertEquals(XlLoginActivity.class.getName(), launch());
        assertTrue(logs("EasyTracker").contains("activityStart com.dalrovel.gv.GAMEActivity"));
        XlAccountAPI.m_Inst.SaveUserID("100001");
        assertEquals(XlLoginedActivity.class.getName(), launch());
    }
}
