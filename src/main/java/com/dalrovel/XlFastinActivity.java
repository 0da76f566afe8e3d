/*
 * Screen shown after a guest fast-in; it displays the saved user ID and offers two ways on. Start
 * reports login process 0 and closes with RESULT_OK. Link opens XlLinkActivity for a result and,
 * when that returns RESULT_OK, closes this screen with RESULT_OK too, so the success reaches this
 * screen's caller. Resume and pause go to the lifecycle listener as 4 and 5.
 */
package com.dalrovel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class XlFastinActivity extends Activity
{
	View mView;

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		mView = getLayoutInflater().inflate(XlUtil.GetResourseIdByName(getPackageName(), "layout", "x_fastin_account"), null);
		setContentView(mView);

		XlUtil.configRequestedOrientation(this);

		TextView nowID = mView.findViewById(XlUtil.GetResourseIdByName(getPackageName(), "id", "x_fastin_id"));
		nowID.setText(XlAccountAPI.m_Inst.GetUserID());

		mView.findViewById(XlUtil.GetResourseIdByName(getPackageName(), "id", "x_StartBtn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				XlAccountAPI.m_Inst.notifyOnLoginProcessListener(0);
				setResult(RESULT_OK);
				finish();
			}
		});

		mView.findViewById(XlUtil.GetResourseIdByName(getPackageName(), "id", "x_LinkBtn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The request code 6003 is matched in onActivityResult below.
				startActivityForResult(new Intent(getApplicationContext(), XlLinkActivity.class), 6003);
			}
		});

		XlUtil.hideActionBar(this);

		XlUtil.configBackButton(this, mView);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		XlAccountAPI.m_Inst.notifyOnLifeCycleListener(5);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		XlAccountAPI.m_Inst.notifyOnLifeCycleListener(4);
	}

	@Override
	protected void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData)
	{
		super.onActivityResult(_nRequestCode, _nResultCode, _kData);
		// A cancelled or failed link leaves the fast-in screen open, so the guest can still start
		// or try again.
		if(_nRequestCode == 6003 && _nResultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
	}
}
