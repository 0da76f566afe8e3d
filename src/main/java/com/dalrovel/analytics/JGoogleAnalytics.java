/*
 * Sends Google Analytics hits through the shared EasyTracker. The constructor stores the activity,
 * gets the tracker and sets its sample rate, and start and stop bracket the activity for real-time
 * reporting. The event, item, social, timing, transaction and exception methods each build a hit
 * with MapBuilder and send it at once. The static loggers work through the static mThis and
 * m_kEasyTracker that the constructor fills, so an instance must exist before any static call, and
 * the last instance built is the one they use.
 */
package com.dalrovel.analytics;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.analytics.GoogleAnalytics;

public class JGoogleAnalytics {
	
	// Google Analytics
	private static JGoogleAnalytics mThis;
	
	private Activity m_kActivity;
	
	private static EasyTracker m_kEasyTracker;
	
	// sample rate in percent
	public String m_kSampleRate = "100.0";
	
	/**
	 * Overwrites the static fields that the static loggers share, so building a second instance
	 * redirects them to the new activity.
	 */
	public JGoogleAnalytics(Activity _kActivity)
	{
		mThis = this;
		m_kActivity = _kActivity;
		m_kEasyTracker = EasyTracker.getInstance(m_kActivity);
		// The sample rate is copied to the tracker only here, so changing m_kSampleRate after
		// construction does not affect hits.
		m_kEasyTracker.set("&sf", m_kSampleRate);
		GoogleAnalytics.getInstance(m_kActivity).getLogger().setLogLevel(0);
	}
	
	
	// API Key
	public void setAPIKey(String _apiKey)
	{
		// Sets the &tid field on the shared tracker, so hits sent after this call carry the given
		// key.
		m_kEasyTracker.set("&tid", _apiKey);
	}
	
	
	
	// the following are so you can display when this activity is running in
	// Google Analytics' Real Time Reporting
	public void start()
	{
		m_kEasyTracker.activityStart(m_kActivity); 
	}

	public void stop() 
	{
		m_kEasyTracker.activityStop(m_kActivity); 
	}
	
	
	/** 
	 * Send Track 
	 */
	public static void logScreenName(String _kScreenName)
	{
		// The screen name is set as a field on the tracker before the app-view hit is built and
		// sent.
		m_kEasyTracker.set("&cd", _kScreenName);
		m_kEasyTracker.send(MapBuilder.createAppView().build());
	}
	
	public static void logButtonClickEvent(String _kLable)
	{
		mThis.logEvent("Button", "Click", _kLable, null);
	}
	public static void logBattleAltarEvent(int _nStageID, int _nRound , int _nAtkCount , String _kStone)
	{
		// For stage 3, round 2, attack count 5 and stone "fire" this gives action "Stage3_Round2"
		// and label "AtkCount5_fire".
		String Action = "Stage" + _nStageID + "_Round" + _nRound;
		String Lable = "AtkCount" + _nAtkCount + "_" + _kStone;
		mThis.logEvent("Battle_altar", Action, Lable , null);
	}
	public static void logBattleDamageEvent(int _nStageID, int _nRound, int _nAtkCount , 
			int _nAtkChID,int _nHitChID , int _nDamage ,int _nKilled)
	{
		// For attack count 1, attacker 10, target 20, damage 300 and killed 1 the label becomes
		// "AtkCount1_10_20_300_1".
		String Action = "Stage" + _nStageID + "_Round" + _nRound;
		String Lable = "AtkCount" + _nAtkCount + "_" 
		+ _nAtkChID + "_"
		+ _nHitChID + "_"
		+ _nDamage + "_" 
		+ _nKilled;
		mThis.logEvent("Battle_damage", Action, Lable , null);
	}
	
	/**
	 * A null _nValue sends the event without a value.
	 */
	public void logEvent(String _kCategory, String _kAction, String _kLable, Long _nValue)
	{
		m_kEasyTracker.send(MapBuilder.createEvent(_kCategory, _kAction, _kLable, _nValue).build());   
	}
	
	public void logException(String _kExceptionDescription, Boolean _bFatal)
	{
		m_kEasyTracker.send(MapBuilder.createException(_kExceptionDescription, _bFatal).build());
	}
	
	public void logItem(String _kTransactionId, String _kNname, String _kSku, String _kCategory, Double _fPrice, Long _nQuantity, String _kCurrencyCode)
	{
		m_kEasyTracker.send(MapBuilder.createItem(_kTransactionId, _kNname, _kSku, _kCategory, _fPrice, _nQuantity, _kCurrencyCode).build());
	}
	
	public void logSocial(String _kNetwork, String _kAction, String _kTarget)
	{
		m_kEasyTracker.send(MapBuilder.createSocial(_kNetwork, _kAction, _kTarget).build());
	}
	
	public void logTiming(String _kCategory, Long _nIntervalInMilliseconds, String _kName, String _kLabel)
	{
		m_kEasyTracker.send(MapBuilder.createTiming(_kCategory, _nIntervalInMilliseconds, _kName, _kLabel).build());
	}
	
	public void logTransaction(String _kTransactionId, String _kAffiliation, Double _fRevenue, Double _fTax, Double _fShipping, String _kCurrencyCode)
	{
		m_kEasyTracker.send(MapBuilder.createTransaction(_kTransactionId, _kAffiliation, _fRevenue, _fTax, _fShipping, _kCurrencyCode).build());
	}
	

}
