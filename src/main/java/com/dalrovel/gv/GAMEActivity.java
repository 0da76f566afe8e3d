/*
 * In onCreate, the XlAccountAPI is built first and this activity registers as both of its
 * listeners, so login and lifecycle events from the account screens are forwarded to GAMELib. The
 * purchase handler and the two analytics clients are then created from string and integer
 * resources. The saved user ID decides which account screen opens. Analytics tracking follows the
 * activity's start and stop, PartyTrack is closed on destroy, and every activity result is passed
 * to the purchase handler.
 */
package com.dalrovel.gv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.alta.apps.android.gracevalhalla.R;
import com.dalrovel.IAB.IAPHandler;
import com.dalrovel.XlAccountAPI;
import com.dalrovel.XlLoginActivity;
import com.dalrovel.XlLoginedActivity;
import com.dalrovel.analytics.JGoogleAnalytics;
import com.dalrovel.analytics.JPartyTrack;

// The launcher: creates the account, purchase and analytics parts and opens the account screen
public class GAMEActivity extends Activity implements XlAccountAPI.OnLoginProcessListener, XlAccountAPI.OnLifeCycleListener
{
	public enum eDialogMode { msg }

	static GAMEActivity mThis;

	public XlAccountAPI m_kAccountAPI;
	public IAPHandler m_kIAPHandler;
	public JGoogleAnalytics m_kGoogleAnalytics;
	public JPartyTrack m_kPartyTrack;

	public static void ShowDialog(eDialogMode _eMode, final String _kTitle, final String _kMsg)
	{
		// Posted to the UI thread, so it can be called from any thread, but only after onCreate
		// has set mThis.
		mThis.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				new AlertDialog.Builder(mThis).setTitle(_kTitle).setMessage(_kMsg).setPositiveButton("OK", null).show();
			}
		});
	}

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		mThis = this;

		// Must come before the screens start, because they reach the account state through
		// XlAccountAPI.m_Inst, which this constructor sets.
		m_kAccountAPI = new XlAccountAPI(this);
		m_kAccountAPI.setOnLoginProcessListener(this);
		m_kAccountAPI.setOnLifeCycleListener(this);

		m_kIAPHandler = new IAPHandler(this);

		m_kGoogleAnalytics = new JGoogleAnalytics(this);
		m_kGoogleAnalytics.setAPIKey(getString(R.string.ga_tracking_id));

		m_kPartyTrack = new JPartyTrack(this, getResources().getInteger(R.integer.partytrack_app_id), getString(R.string.partytrack_api_key));

		// An empty ID, the getter's default, means no user was saved, so the login screen opens;
		// otherwise XlLoginedActivity opens. The screen is launched with startActivity, so no
		// result comes back here.
		boolean bSaved = m_kAccountAPI.GetUserID().length() != 0;
		startActivity(new Intent(this, bSaved ? XlLoginedActivity.class : XlLoginActivity.class));
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		m_kGoogleAnalytics.start();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		m_kGoogleAnalytics.stop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		m_kPartyTrack.close();
	}

	@Override
	protected void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData)
	{
		super.onActivityResult(_nRequestCode, _nResultCode, _kData);
		// Passes every result on, so the purchase flow's result code reaches the billing helper
		// through this activity.
		m_kIAPHandler.onActivityResult(_nRequestCode, _nResultCode, _kData);
	}

	@Override
	public void onLoginProcess(int _nProcess)
	{
		GAMELib.OnLoginProcess(_nProcess);
	}

	@Override
	public void onLifeCycle(int _nState)
	{
		GAMELib.OnLifeCycle(_nState);
	}
}
