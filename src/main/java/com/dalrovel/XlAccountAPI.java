/*
 * Holds the account state that the account screens share. One instance, stored in m_Inst by the
 * constructor, keeps the server base URL read from the x_server_url string, a private
 * SharedPreferences store for the saved user, the session token, the login status and two
 * listeners. Screens build request URLs with MakeArg and MakeURL, keep the outcome with the Save
 * methods, and report progress and lifecycle events through the notify methods, which forward to
 * whichever listeners were set. The constructor has to run before any screen or MakeURL call,
 * because they reach this state through m_Inst.
 */
package com.dalrovel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class XlAccountAPI
{
	/**
	 * Static so that screens started later can reach the instance without it being passed to them;
	 * a second construction replaces it.
	 */
	public static XlAccountAPI m_Inst;

	public String m_Token = "";

	// 1 guest, 2 account, 3 platform
	int m_nLoginStatus = 0;

	String m_kServerUrl;

	SharedPreferences m_kPrefs;

	OnLoginProcessListener m_kLoginProcessListener;
	OnLifeCycleListener m_kLifeCycleListener;

	// api paths by number, arg names by index
	static final String[] API_PATHS = { "", "fastin", "link", "login", "platform", "create" };
	static final String[] ARG_NAMES = { "id", "account", "password", "new_password", "platform", "platform_id", "platform_token" };

	public interface OnLoginProcessListener
	{
		void onLoginProcess(int _nProcess);
	}

	public interface OnLifeCycleListener
	{
		void onLifeCycle(int _nState);
	}

	public XlAccountAPI(Activity _kActivity)
	{
		m_Inst = this;
		m_kPrefs = _kActivity.getSharedPreferences("XlAccount", Context.MODE_PRIVATE);
		m_kServerUrl = _kActivity.getString(XlUtil.GetResourseIdByName(_kActivity.getPackageName(), "string", "x_server_url"));
	}

	/**
	 * Example: MakeArg(args, 1, "newplayer1") puts account=newplayer1. An index past 6 throws
	 * ArrayIndexOutOfBoundsException, and a repeated index overwrites the earlier value.
	 */
	public static void MakeArg(Map<String, String> _kArgs, int _nIndex, String _kValue)
	{
		_kArgs.put(ARG_NAMES[_nIndex], _kValue);
	}

	public static String MakeURL(int _nApi, Map<String, String> _kArgs)
	{
		// Example: with base B and args account=a1, password=p1, MakeURL(5, args) gives B +
		// "create?account=a1&password=p1&". Values are URL-encoded but keys are not, a trailing
		// '&' is kept, and with a HashMap the argument order follows the map's iteration.
		StringBuilder kUrl = new StringBuilder(m_Inst.m_kServerUrl).append(API_PATHS[_nApi]).append('?');
		for(Map.Entry<String, String> kArg : _kArgs.entrySet())
			kUrl.append(kArg.getKey()).append('=').append(URLEncoder.encode(kArg.getValue(), StandardCharsets.UTF_8)).append('&');
		return kUrl.toString();
	}

	void Save(String _kKey, String _kValue)
	{
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a Get right after a Save already sees the value.
		m_kPrefs.edit().putString(_kKey, _kValue).apply();
	}

	public void SaveUserID(String _kID) { Save("user_id", _kID); }
	public void SaveUserAccount(String _kAccount) { Save("user_account", _kAccount); }
	public void SaveUserPassword(String _kPassword) { Save("user_password", _kPassword); }
	public void SaveUserDisplayName(String _kName) { Save("user_display_name", _kName); }

	/**
	 * Each getter answers "" for a key never saved; GAMEActivity treats an empty user ID as no
	 * saved user.
	 */
	public String GetUserID() { return m_kPrefs.getString("user_id", ""); }
	public String GetUserPassword() { return m_kPrefs.getString("user_password", ""); }
	public String GetUserDisplayName() { return m_kPrefs.getString("user_display_name", ""); }

	public void SetLoginStatus(int _nStatus)
	{
		m_nLoginStatus = _nStatus;
	}

	public void setOnLoginProcessListener(OnLoginProcessListener _kListener)
	{
		m_kLoginProcessListener = _kListener;
	}

	public void setOnLifeCycleListener(OnLifeCycleListener _kListener)
	{
		m_kLifeCycleListener = _kListener;
	}

	public void notifyOnLoginProcessListener(int _nProcess)
	{
		// With no listener set, the event is dropped.
		if(m_kLoginProcessListener != null)
			m_kLoginProcessListener.onLoginProcess(_nProcess);
	}

	public void notifyOnLifeCycleListener(int _nState)
	{
		if(m_kLifeCycleListener != null)
			m_kLifeCycleListener.onLifeCycle(_nState);
	}
}
