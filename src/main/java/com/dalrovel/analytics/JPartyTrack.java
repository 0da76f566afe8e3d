/*
 * Reports install referrers, the advertising id, events and payments to the PartyTrack SDK. The
 * constructor registers a receiver for Play install-referrer broadcasts, starts Track, and queues
 * an advertising-id lookup on a single background HandlerThread. When the lookup ends, the id is
 * passed to Track and Track is started again. Events and payments are wrapped in Runnables and
 * posted to the same thread, so they run off the caller's thread in the order they were queued.
 * The static PARTYEvent methods go through mThis, the last instance built, and close unregisters
 * the receiver and stops the thread.
 */
package com.dalrovel.analytics;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import it.partytrack.sdk.Track;

import java.io.IOException;

public class JPartyTrack {
 
	/**
	 * One background thread runs the advertising-id lookup and every Track event and payment call,
	 * one at a time in post order.
	 */
	private JWorkThread				m_kWorkThread;
	
	private int						m_nAppID 	= 0;
	private String	 				m_kApiKey 	= null;
	
	private Context 				m_kContext  = null;

	private IntentFilter 			m_kIntentFilter  		= null;
	private JPartyTrackBroadCastReceiver_Daemon m_kReceiverDaemon  	= null;

	
	private static JPartyTrack 		mThis;

	 
	 public JPartyTrack(Context _kContext,int _nAppId,String _kApiKey)
	 {
		 m_kWorkThread = new JWorkThread();
		 
		 mThis = this;
		 m_kContext = _kContext;

		 m_nAppID 	= _nAppId;
		 m_kApiKey 	= _kApiKey;
	
		 m_kIntentFilter = new IntentFilter("com.android.vending.INSTALL_REFERRER");  
		 m_kReceiverDaemon = new JPartyTrackBroadCastReceiver_Daemon();  
		 // close() unregisters the receiver through this same context.
		 m_kContext.registerReceiver(m_kReceiverDaemon, m_kIntentFilter);
		 
		 
		 // Track starts here before the advertising id is known. OnGooglePlayAdvertisingId starts
		 // it again once the lookup has finished.
		 Track.start(m_kContext,m_nAppID,m_kApiKey);
		 
		 // The advertising-id lookup blocks, so it is queued on the work thread instead of running
		 // in the constructor.
		 m_kWorkThread.queueWork(new GetAdvertisingIdInfo(m_kContext,this));
	 }
	  
	 public void close()
	 {
		if(m_kContext != null)
			m_kContext.unregisterReceiver(m_kReceiverDaemon);
		 
		if(m_kWorkThread != null)
			m_kWorkThread.close();
	 }
	 
	 public class JWorkThread
	 {
		   HandlerThread 	m_kThread ;
		   Handler 			m_kHandler;
		   
		   public JWorkThread()
		   {
			   m_kThread = new HandlerThread("WorkThread");
			   m_kThread.start();
			   
			   // Binding the Handler to the thread's looper makes every posted Runnable run on
			   // that thread, in order.
			   m_kHandler = new Handler(m_kThread.getLooper());
		   }
		   
		   public void queueWork(Runnable kRunnable)
		   {
			   // After close() the handler is null, so work queued later is dropped without error.
			   if(m_kHandler != null)
				   m_kHandler.post(kRunnable);
		   }
		   
		   public void close()
		   {
			   // Quitting the looper discards any work still queued.
			   m_kThread.quit();
			   m_kHandler = null;
			   m_kThread = null;
		   }
	 }
	 
	 //////////////////////////////////////////////////////////////////////////
	 
	 public class GetAdvertisingIdInfo implements Runnable
	  {
		  private String  m_kAdvertisingId; 
		  private Context m_kContext = null;
		  private boolean m_bIsLimitAdTrackingEnabled = false;
		  
		  private JPartyTrack m_kPartyTrack;
		  
		  public GetAdvertisingIdInfo(Context _kContext,JPartyTrack _kPartyTrack)
		  {
			  super();
			  m_kContext = _kContext;
			  m_kPartyTrack = _kPartyTrack;
		  }
		
		  public String GetAdvertisingId()
		  {
			  return m_kAdvertisingId;
		  }
		  public boolean GetIsLimitAdTrackingEnabled()
		  {
			  return m_bIsLimitAdTrackingEnabled;
		  }
			
		  @Override
		  public void run() 
		  {
			   // If any of the four caught exceptions occurs, kAdInfo stays null. The id then
			   // stays null, the limit flag stays false, and the callback still runs.
			   AdvertisingIdClient.Info kAdInfo = null;
			   
			   try
			   {
				   kAdInfo = AdvertisingIdClient.getAdvertisingIdInfo(m_kContext);
			   }
			   catch(IOException e)
			   {
				   Log.i("X_Analytics", "IOException : " +  e.getMessage());
			   }
			   catch(IllegalStateException e)
			   {
				   Log.i("X_Analytics", "IllegalStateException : " + e.getMessage());
			   }
			   catch(GooglePlayServicesRepairableException e)
			   {
				   Log.i("X_Analytics", "GooglePlayServicesRepairableException : " + e.getMessage());
			   }
			   catch(GooglePlayServicesNotAvailableException e)
			   {
				   Log.i("X_Analytics", "GooglePlayServicesNotAvailableException : " + e.getMessage());
			   }
			   
			   if(kAdInfo != null)
			   {
				   m_kAdvertisingId = kAdInfo.getId();
				   m_bIsLimitAdTrackingEnabled = kAdInfo.isLimitAdTrackingEnabled();
			   }
			   
			   // Runs on the work thread, so Track receives the id on that thread.
			   m_kPartyTrack.OnGooglePlayAdvertisingId(this);
		  }
	 }
	  
	 public void OnGooglePlayAdvertisingId(GetAdvertisingIdInfo _kRunnable)
	 {
		 Track.setDebugMode(false);
		 Track.setGooglePlayAdvertisingId(_kRunnable.GetAdvertisingId(),_kRunnable.GetIsLimitAdTrackingEnabled());
		 Track.start(m_kContext,m_nAppID,m_kApiKey);
	 }
	 
	 
	 public class logEventRunnable implements Runnable
	 {
		     /**
		      * An Integer rather than an int, so that null shows the String constructor was used.
		      */
		     Integer  m_kIntArg = null;
			 String   m_kStrArg;
			 public logEventRunnable(int _nIntArg)
			 {
				 m_kIntArg = _nIntArg;
			 }
			 public logEventRunnable(String _kStrArg)
			 {
				 m_kStrArg = _kStrArg;
			 }
			 
			 @Override
			 public void run() 
			 {
				 // The int constructor leads to Track.event(int). The String constructor leaves
				 // m_kIntArg null, which leads to Track.event(String).
				 if(m_kIntArg != null)
		    	 	Track.event(m_kIntArg.intValue());
				 else
		     		Track.event(m_kStrArg);
			 }
	  }
	 
	 public void logEvent(int _nEventID)
	 {
		 m_kWorkThread.queueWork(new logEventRunnable(_nEventID));
	 }
	 
	 public void logEvent(String _kStrArg)
	 {
		 m_kWorkThread.queueWork(new logEventRunnable(_kStrArg));
	 }
	 
	 public class logPaymentRunnable implements Runnable
	 {
			 String m_kItemName;
			 float  m_fItemPrice;
			 String m_kItemPriceCurrency;
			 int    m_nItemNum;
			 
			 public logPaymentRunnable(String _kItemName,float _fItemPrice,String _kItemPriceCurrency,int _nItemNum)
			 {
				 m_kItemName = _kItemName;
				 m_fItemPrice = _fItemPrice;
				 m_kItemPriceCurrency = _kItemPriceCurrency;
				 m_nItemNum = _nItemNum;
			 }
			 
			 @Override
			 public void run() 
			 {
		     	Track.payment(m_kItemName,
		     				  m_fItemPrice,
		     				  m_kItemPriceCurrency,
		     				  m_nItemNum); 
			 }
	  }
	 
	 public void logPayment(String _kItemName,float _fItemPrice,String _kItemPriceCurrency,int _nItemNum)
	 {
		 m_kWorkThread.queueWork(new logPaymentRunnable(_kItemName,_fItemPrice,_kItemPriceCurrency,_nItemNum));
	 }
	 
	 //////////////////////////////////////////////////////////////////////////
	 
	 public static void PARTYEventCompletedRegistration(String _kRegType)
	 {
		 mThis.logEvent("character_make_success");
	 }
	   
	 public static void PARTYEventAchievedLevel(String _kLV)
	 {
		 // For _kLV "12" this logs "levelup_12", then sets level_value to "12" before event 30511.
		 // All three are queued on the work thread, so the parameter is already set when that
		 // event runs.
		 mThis.logEvent("levelup_" + _kLV);
		 
		 mThis.m_kWorkThread.queueWork(() -> Track.setCustomEventParameter("level_value",_kLV));
		 mThis.logEvent(30511);
	 }
	 
	 public static void PARTYEventCompletedTutorial(String _kTutoID)
	 {
		 mThis.logEvent("Tutorial_finish");
	 }
	   
	 public static void PARTYEventPayment(int _nPrice,String _kData)
	 {
		String kIAPID;
		String kCurrency;
						
		// _kData is "<IAP id>:<currency>"
		String[] list = _kData.split(":");
		// _kData must contain a colon. "gem100:USD" gives id "gem100" and currency "USD", while
		// text without a colon makes list[1] throw ArrayIndexOutOfBoundsException. The int price
		// is widened to float, and the quantity is always 1.
		kIAPID = list[0];
		kCurrency = list[1];
		mThis.logPayment(kIAPID, _nPrice, kCurrency,1);
	 }
}
