/*
 * Exercises the IAPHandler that GAMEActivity creates, using log output from GAMELib and IabHelper
 * as the observable result. The first test keeps the handler's own helper, whose billing reports
 * not available, and checks the failure path. The others replace mHelper with PaidHelper, which
 * answers synchronously and successfully from the owned list. They check that a purchase and an
 * inventory pass hand the owned purchase to the game and that it is consumed once.
 */
package com.dalrovel.IAB;

import static com.dalrovel.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;
import com.dalrovel.gv.GAMEActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** In-app purchases through the IAPHandler that the game creates. */
@RunWith(RobolectricTestRunner.class)
public class IAPHandlerTest {
    GAMEActivity game;
    IAPHandler iap;
    /**
     * Shared by the tests and by PaidHelper's answers; setup adds one gem_100 purchase with
     * payload order-1.
     */
    final List<Purchase> owned = new ArrayList<Purchase>();

    /** A store that has sold what is owned: set by the tests alone. */
    class PaidHelper extends IabHelper {
        PaidHelper() {
            super(game, "");
        }

        /**
         * Calls the listener before returning, so the tests need no looper idling.
         */
        @Override
        public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
            listener.onQueryInventoryFinished(new IabResult(0, "ok"), new Inventory() {
                @Override
                public List<Purchase> getAllPurchases() {
                    return new ArrayList<Purchase>(owned);
                }
            });
        }

        @Override
        public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
            // Returns the first owned purchase whatever SKU is asked for, and throws if owned is
            // empty.
            listener.onIabPurchaseFinished(new IabResult(0, "ok"), owned.get(0));
        }

        @Override
        public void launchConsumeFlow(Purchase purchase, OnConsumeFinishedListener listener) {
            listener.onConsumeFinished(purchase, new IabResult(0, "ok"));
        }
    }

    @Before
    public void startGame() throws Exception {
        game = Robolectric.buildActivity(GAMEActivity.class).setup().get();
        iap = game.m_kIAPHandler;
        owned.add(new Purchase("inapp", "{\"productId\":\"gem_100\",\"developerPayload\":\"order-1\"}", "signature"));
    }

    static int count(String text) {
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of matches; "X a X" split on "X" gives 3 pieces, a count of 2. The text is read
        // as a regular expression.
        return logs("GAMELib").split(text, -1).length - 1;
    }

    @Test
    public void unpaidPurchaseFailsToTheGameAndShowsADialog() {
        assertTrue(iap.bHasGoogleAccount);
        iap.PurchaseItem("gem_100", "order-1");
        // The failure dialog is posted to the main looper, so the looper is run before the dialog
        // is looked up.
        ShadowLooper.idleMainLooper();
        assertTrue(logs("GAMELib").contains("OnGooglePurchaseFail Billing is not available"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("IAP Info", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Billing is not available"));

        iap.ConsumeItem("gem_100", "order-1");
        // Nothing was bought, so consuming reports nothing.
        assertEquals(0, count("OnConsumeDone"));
        // Goes through GAMEActivity.onActivityResult, which forwards to the handler; the -1 in the
        // log is RESULT_OK.
        shadowOf(game).callOnActivityResult(IAPHandler.RC_REQUEST, Activity.RESULT_OK, null);
        assertTrue(logs("IabHelper").contains("handleActivityResult 668868 -1"));
    }

    @Test
    public void paidPurchaseReachesTheGameAndIsConsumedOnce() {
        iap.mHelper = new PaidHelper();
        iap.PurchaseItem("gem_100", "order-1");
        assertTrue(logs("GAMELib").contains("OnGetPurchase {\"productId\":\"gem_100\",\"developerPayload\":\"order-1\"} payload order-1"));
        // A payload that matches no purchase consumes nothing.
        iap.ConsumeItem("gem_100", "order-unknown");
        assertEquals(0, count("OnConsumeDone"));
        iap.ConsumeItem("gem_100", "order-1");
        // Repeating the consume must not report a second time.
        iap.ConsumeItem("gem_100", "order-1");
        assertEquals(1, count("OnConsumeDone order-1"));
    }

    @Test
    public void inventoryConsumeHandsOwnedPurchasesToTheGame() {
        iap.mHelper = new PaidHelper();
        // Runs the inventory query with the handler's own listener, so InventoryConsume has
        // purchases to hand over.
        iap.mHelper.queryInventoryAsync(iap.mGotInventoryListener);
        iap.InventoryConsume();
        // A second pass must hand over nothing new.
        iap.InventoryConsume();
        assertEquals(1, count("payload order-1"));
        // The purchase handed over by the inventory pass can then be consumed once.
        iap.ConsumeItem("gem_100", "order-1");
        assertEquals(1, count("OnConsumeDone order-1"));
    }
}
