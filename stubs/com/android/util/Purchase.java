// Stand-in for Google Play billing's helper: one purchase, read from its JSON.
package com.android.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    final String mItemType;
    final String mOriginalJson;
    final String mSignature;
    final String mDeveloperPayload;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mDeveloperPayload = new JSONObject(jsonPurchaseInfo).optString("developerPayload");
    }

    public String getItemType() { return mItemType; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
    public String getDeveloperPayload() { return mDeveloperPayload; }

    @Override
    public String toString() {
        return mOriginalJson;
    }
}
