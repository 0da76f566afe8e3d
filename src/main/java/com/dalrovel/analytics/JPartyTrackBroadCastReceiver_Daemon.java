/*
 * Hands each broadcast it receives to a new PartyTrack ReferrerReceiver, so the SDK processes the
 * install-referrer intents delivered to this dynamically registered receiver.
 */
package com.dalrovel.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.partytrack.sdk.ReferrerReceiver;

public class JPartyTrackBroadCastReceiver_Daemon extends BroadcastReceiver {

	  @Override  
	  public void onReceive(Context context, Intent intent) {  
		  	ReferrerReceiver partyReceiver = new ReferrerReceiver();  
		  	partyReceiver.onReceive(context, intent);  
	  }  
	}
