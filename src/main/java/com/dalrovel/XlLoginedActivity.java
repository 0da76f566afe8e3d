/*
 * Screen for an already saved user, opened by GAMEActivity when a user ID is stored. It shows the
 * saved display name and ID, and on Start it reports login process 0 to the listener and closes
 * with RESULT_OK. Resume and pause go to the lifecycle listener as 4 and 5.
 */
package com.dalrovel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class XlLoginedActivity extends Activity
{
	View mView;

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		mView = getLayoutInflater().inflate(XlUtil.GetResourseIdByName(getPackageName(), "layout", "x_logined_account"), null);
		setContentView(mView);

		XlUtil.configRequestedOrientation(this);

		TextView name = mView.findViewById(XlUtil.GetResourseIdByName(getPackageName(), "id", "x_logined_name"));
		// With name "hero0001" and ID "100009" the label reads "hero0001 (100009)"; with nothing
		// saved it reads " ()".
		name.setText(XlAccountAPI.m_Inst.GetUserDisplayName() + " (" + XlAccountAPI.m_Inst.GetUserID() + ")");

		mView.findViewById(XlUtil.GetResourseIdByName(getPackageName(), "id", "x_StartBtn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				XlAccountAPI.m_Inst.notifyOnLoginProcessListener(0);
				setResult(RESULT_OK);
				finish();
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
}
