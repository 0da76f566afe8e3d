package com.dalrovel.IAB;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.alta.apps.android.gracevalhalla.R;
import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;
import com.dalrovel.gv.GAMEActivity;
import com.dalrovel.gv.GAMELib;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class IAPHandler {
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 668868;

	

    // The helper object
    public IabHelper mHelper;
    
    public boolean bHasGoogleAccount = false;
    
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Activity mMainAC;
    
    List< Purchase > mInventoryList;

	
	static final String TAG = "IAPHandler";

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = 
    		new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
            	showErrDialog("mHelper == null");
            	setWaitScreen(false);
            	return;
            }
            if (result.isFailure()) {
            	showErrDialog("Error purchasing: " + result);
            	setWaitScreen(false);
            	GAMELib.OnGooglePurchaseFail(result.getMessage());
            	GAMEActivity.ShowDialog(GAMEActivity.eDialogMode.msg, "IAP Info", result.getMessage());
                return;
            }
            
            try {
				mPurchaseMap.put(purchase.getDeveloperPayload(), purchase);
	            GAMELib.OnGetPurchase(purchase.toString().getBytes("UTF-8"), purchase.getDeveloperPayload().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            
            Log.d(TAG, "Purchase successful.");
        }
    };
    
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                // successfully consumed, so tell the game
			   try {
				GAMELib.OnConsumeDone(purchase.getDeveloperPayload().getBytes("UTF-8"));
			   } catch (UnsupportedEncodingException e) {
					e.printStackTrace();
			   }
            }
            else {
                showErrDialog("Error while consuming: " + result);
            }
            updateUi();
            setWaitScreen(false);
            Log.d(TAG, "End consumption flow.");
        }
    };
	public void InventoryConsume()
	{
		if(mInventoryList == null)
		{
			Log.d(TAG, "InventoryConsume() Can't get Inventory list.");
			return;
		}
        for(Purchase pIaPurchase : mInventoryList)
        {
        	Purchase P;
			try {
				P = new Purchase(pIaPurchase.getItemType(), pIaPurchase.getOriginalJson(),
						pIaPurchase.getSignature());
        		Log.d(TAG, "InventoryConsume call OnGetPurchase() payload[" + P.getDeveloperPayload() + "]");
				mPurchaseMap.put(P.getDeveloperPayload(), P);
	            GAMELib.OnGetPurchase(pIaPurchase.toString().getBytes("UTF-8"), pIaPurchase.getDeveloperPayload().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        mInventoryList.clear();
	}
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,  Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                showErrDialog("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            
            // kept until InventoryConsume() hands them to the game
            mInventoryList = inventory.getAllPurchases();
        }
    };

    public IAPHandler(Activity ac)
    {
    	mMainAC = ac;
    	loadData();

		String base64EncodedPublicKey = 
				mMainAC.getString(R.string.RSA1)
				+ mMainAC.getString(R.string.RSA2)
				+ mMainAC.getString(R.string.RSA3)	
				+ mMainAC.getString(R.string.RSA4);
        
        mHelper = new IabHelper(mMainAC, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                	Log.d(TAG, "Please sign in google account.");
                	bHasGoogleAccount = false;
                }
                else
                {

	                // Have we been disposed of in the meantime? If so, quit.
	                if (mHelper == null) return;

	                Log.d(TAG, "Setup successful. Querying inventory.");
	
	                bHasGoogleAccount = true;
	
	                // IAB is fully set up. Now, let's get an inventory of stuff we own.
	                mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }
        });
    }

    public void PurchaseItem(String item, String payload)
    {
    	// Purchase button clicked; launch the actual purchase flow.
        Log.d(TAG, "Purchase button clicked, launching purchase flow.");
        setWaitScreen(true);

        // launch the purchase UI flow.
        // We will be notified of completion via mPurchaseFinishedListener
        Log.d(TAG, "Launching purchase flow for " + item);
        mHelper.launchPurchaseFlow(mMainAC, item, RC_REQUEST, mPurchaseFinishedListener, payload);
    }
    
    public void ConsumeItem(String productKey, String Payload)
    {
    	Purchase pPurchase = mPurchaseMap.get(Payload);
    	Log.d(TAG, "Exchange ConsumeItem payload[" + Payload + "]");
    	if(pPurchase == null)
    		Log.d(TAG, "Exchange ConsumeItem payload[" + Payload + "] is not found!");
    	else
    	{
    		mHelper.launchConsumeFlow(pPurchase, mConsumeFinishedListener);
    		mPurchaseMap.remove(Payload);
    	}
    }


    public void updateUi() {
    }

    // Enables or disables the "please wait" screen.
    void setWaitScreen(boolean set) {
    }

    void showErrDialog(String message) {
        Log.e(TAG, "**** IAP Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(mMainAC);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    void saveData() {
    }

    void loadData() {
    }
    
	   public int onActivityResult(int requestCode, int resultCode, Intent data) {
		      Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		      // Pass on the activity result to the helper for handling
		      if (mHelper == null) { 
			      return 0;
		      }
		      else if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {                    
		          // not handled by the billing helper
			      return 1;
		      }
		      else {
		    	  Log.d(TAG, "onActivityResult handled by IABUtil.");
			      return 2;
		      }
		   }
    
}
