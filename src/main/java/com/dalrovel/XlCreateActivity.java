/*
 * Account-creation screen. It checks the typed account, password and confirmation locally, then
 * sends a create request through XlWebDataAsynTask. When the server answers status "1", it saves
 * the returned ID and token with the typed credentials into XlAccountAPI and closes with
 * RESULT_OK. Any other answer keeps the screen open and shows a message chosen from the status.
 * Resume and pause are reported to the shared lifecycle listener as 4 and 5.
 */
package com.dalrovel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XlCreateActivity extends Activity
{
	String mStatus = "-1";
	String mCreateAccount = "";
	String mCreatePassword = "";

	Activity mThisActivity;
	View mView;

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		mView = getLayoutInflater().inflate(XlUtil.GetResourseIdByName(getPackageName(), "layout", "x_create_account"), null);
		setContentView(mView);

		XlUtil.configRequestedOrientation(this);

		mThisActivity = this;

		// Both filters cap input at 16 characters, the same upper bound that CreateAccount checks.
		GetEdit("x_username").setFilters(XlUtil.GetAccountInputFilter());
		GetEdit("x_password").setFilters(XlUtil.GetPasswordInputFilter());
		GetEdit("x_password_confirm").setFilters(XlUtil.GetPasswordInputFilter());

		mView.findViewById(XlUtil.GetResourseIdByName(getPackageName(), "id", "x_CreateBtn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				CreateAccount();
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

	/**
	 * Looks views up by resource name through XlUtil, so the layout must define ids with these
	 * names.
	 */
	EditText GetEdit(String _kName)
	{
		return mView.findViewById(XlUtil.GetResourseIdByName(getPackageName(), "id", _kName));
	}

	void ShowMessage(String _kMsgName)
	{
		String msg = getResources().getString(XlUtil.GetResourseIdByName(getPackageName(), "string", _kMsgName));
		XlUtil.GetDialog(mThisActivity, "", msg).setPositiveButton("OK", null).show();
	}

	public void CreateAccount()
	{
		mCreateAccount = GetEdit("x_username").getText().toString();
		mCreatePassword = GetEdit("x_password").getText().toString();

		// Account and password must both be 8 to 16 characters long
		if((mCreateAccount.length() < 8) || (mCreateAccount.length() > 16))
		{
			// Each check returns before any request is built; "short1", with 6 characters, stops
			// here with x_err_ac even when the password is also wrong.
			ShowMessage("x_err_ac");
			return;
		}
		if((mCreatePassword.length() < 8) || (mCreatePassword.length() > 16))
		{
			ShowMessage("x_err_pw");
			return;
		}
		if(GetEdit("x_password_confirm").getText().toString().equals(mCreatePassword) == false)
		{
			ShowMessage("x_err_cpw");
			return;
		}

		// Argument indexes 1 and 2 map to the "account" and "password" keys, and API 5 maps to the
		// "create" path in MakeURL.
		Map<String, String> kArgments = new HashMap<String, String>();
		XlAccountAPI.MakeArg(kArgments, 1, mCreateAccount);
		XlAccountAPI.MakeArg(kArgments, 2, mCreatePassword);

		XlWebDataAsynTask task = new XlWebDataAsynTask(mThisActivity);

		task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener()
		{
			@Override
			public void onCompleted(String _Result)
			{
				// onCompleted runs on the main thread after the request, so it can show dialogs
				// and finish the activity.
				boolean bResult = false;
				// Reset on each answer, so an empty or unparsable reply falls to the generic
				// message instead of reusing the status of an earlier attempt.
				mStatus = "-1";

				// An empty result means the request failed, because XlWebDataAsynTask returns ""
				// on any error.
				if(_Result.length() != 0)
				{
					try
					{
						JSONObject jsonObj = new JSONObject(_Result);
						mStatus = jsonObj.getString("status");

						if(mStatus.equals("1"))
						{
							JSONObject subObj = jsonObj.getJSONObject("data");

							XlAccountAPI.m_Inst.SaveUserID(subObj.getString("id"));
							XlAccountAPI.m_Inst.SaveUserAccount(mCreateAccount);
							XlAccountAPI.m_Inst.SaveUserPassword(mCreatePassword);
							// The display name is set to the account name, which XlLoginedActivity
							// later shows.
							XlAccountAPI.m_Inst.SaveUserDisplayName(mCreateAccount);
							XlAccountAPI.m_Inst.m_Token = subObj.getString("token");
							// Status 2 marks an account login, following the field comment in
							// XlAccountAPI.
							XlAccountAPI.m_Inst.SetLoginStatus(2);
							bResult = true;
						}
					}
					catch (Exception e)
					{
						// A missing "status", "data", "id" or "token" lands here; bResult stays
						// false, and the message then depends on whatever status was read.
						e.printStackTrace();
					}
				}

				if(bResult)
				{
					// The login-process listener hears 0 before the screen finishes, as on the
					// other screens' success paths.
					XlAccountAPI.m_Inst.notifyOnLoginProcessListener(0);
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					// Example: a reply {"status":"-11021"} selects x_rescode_err_11021. A "-1"
					// from an empty reply, or any other status, selects x_rescode_err_10001.
					ShowMessage(mStatus.equals("-11021") ? "x_rescode_err_11021" : "x_rescode_err_10001");
				}
			}
		});

		task.execute(XlAccountAPI.MakeURL(5, kArgments));
	}
}
