// Stand-in for the game's native library (the game engine, not part of this project): logs what it is handed.
package com.dalrovel.gv;

import android.util.Log;

import java.nio.charset.StandardCharsets;

public class GAMELib {
    static final String TAG = "GAMELib";

    public static void OnGooglePurchaseFail(String message) {
        Log.i(TAG, "OnGooglePurchaseFail " + message);
    }

    public static void OnGetPurchase(byte[] purchase, byte[] payload) {
        Log.i(TAG, "OnGetPurchase " + new String(purchase, StandardCharsets.UTF_8) + " payload " + new String(payload, StandardCharsets.UTF_8));
    }

    public static void OnConsumeDone(byte[] payload) {
        Log.i(TAG, "OnConsumeDone " + new String(payload, StandardCharsets.UTF_8));
    }

    public static void OnLoginProcess(int process) {
        Log.i(TAG, "OnLoginProcess " + process);
    }

    public static void OnLifeCycle(int state) {
        Log.i(TAG, "OnLifeCycle " + state);
    }
}
