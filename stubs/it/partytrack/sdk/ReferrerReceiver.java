// Stand-in for the PartyTrack SDK: takes the install referrer.
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Track.log("referrer " + intent.getStringExtra("referrer"));
    }
}
