/*
 * Lets a signed-in user attach an account name and password to the current user ID. onCreate
 * inflates the layout by resource name, shows the current ID and installs input filters, then
 * ClickListener wires the link button to LinkAccount. LinkAccount checks the lengths and the
 * confirmation locally, then sends the current ID and password together with the new pair through
 * XlWebDataAsynTask. The completion callback reads the JSON "status" and on "1" saves the new pair
 * into XlAccountAPI.m_Inst. mLinkAccount and mLinkPassword carry the typed values from LinkAccount
 * into that callback.
 */
package com.dalrovel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XlLinkActivity extends Activity
{
	final String TAG = "LinkActivity";
	
	/**
	 * Last server status seen by the callback; "-1" means no status was parsed, and it matches no
	 * error case.
	 */
	String mStatus = "-1";
	String mLinkAccount = "";
	String mLinkPassword = "";
	
	EditText accountEdit;	
	EditText passwordEdit;
	EditText password_ConfirmEdit;
	
	Activity mThisActivity;
	View mView;

	@Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        
        int layout_id = XlUtil.GetResourseIdByName(getPackageName(), "layout", "x_link_account");
        // Every view lookup in this class goes through mView, so it must be set before
        // ClickListener or LinkAccount runs.
        mView = getLayoutInflater().inflate(layout_id, null);
        
        setContentView(mView);

        XlUtil.configRequestedOrientation(this);
        
        mThisActivity = this;
        
        TextView nowID = mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "id", "x_link_id"));							
		// The ID shown here is the same value that LinkAccount sends alongside the stored
		// password.
		nowID.setText(XlAccountAPI.m_Inst.GetUserID());
        
		accountEdit = mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "id", "x_username"));
		accountEdit.setFilters(XlUtil.GetAccountInputFilter());
		
        passwordEdit = mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "id", "x_password"));
        passwordEdit.setFilters(XlUtil.GetPasswordInputFilter());
        
        password_ConfirmEdit = mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "id", "x_password_confirm"));
        password_ConfirmEdit.setFilters(XlUtil.GetPasswordInputFilter());
        
        ClickListener();
        
        XlUtil.hideActionBar(this);
        
        XlUtil.configBackButton(this,mView);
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
	
	void ClickListener()
	{							
		Button link_btn = mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "id", "x_LinkBtn"));
		
		link_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{				
				LinkAccount();
			}
		});	
	}
	/**
	 * Runs on each tap of the link button. Validation stops at the first failed check with a
	 * dialog whose OK does nothing, so no request is sent. For example, an 8-character account
	 * with a 20-character password fails the second check and shows x_err_pw.
	 */
	public void LinkAccount()
	{
		EditText accountEdit = mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "id", "x_username"));
        mLinkAccount = accountEdit.getText().toString();
                
        EditText passwordEdit = mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "id", "x_password"));
        mLinkPassword = passwordEdit.getText().toString();
        
        // Account and password must both be 8 to 16 characters long
        if((mLinkAccount.length()<8) || (mLinkAccount.length()>16))
		{	
			String msg = mThisActivity.getResources().getString(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "string", "x_err_ac"));
			
			XlUtil.GetDialog(mThisActivity,"",msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
				    {}
				}).show();
			return;
		}
		
		if((mLinkPassword.length()<8) || (mLinkPassword.length()>16))
		{		
			String msg = mThisActivity.getResources().getString(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "string", "x_err_pw"));
			
			XlUtil.GetDialog(mThisActivity,"",msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
				    {}
				}).show();
			
			return;
		}
		
		// The confirmation is checked only after both length checks pass, and with equals, so the
		// match is case-sensitive.
		String kCompare = password_ConfirmEdit.getText().toString();
		if(kCompare.equals(mLinkPassword)==false)
		{
			Log.i(TAG,"LinkAccount deny");	

			String msg = mThisActivity.getResources().getString(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "string", "x_err_cpw"));
			
			XlUtil.GetDialog(mThisActivity,"",msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
				    {}
				}).show();
			
			return;
		}
		
		Log.i(TAG,"LinkAccount allow ");	
		
		// The current ID and stored password go under MakeArg keys 0 and 2, and the new account
		// and password under 1 and 3.
		Map<String, String> kArgments = new HashMap<String, String>();
    	XlAccountAPI.MakeArg(kArgments,0,XlAccountAPI.m_Inst.GetUserID());
    	XlAccountAPI.MakeArg(kArgments,2,XlAccountAPI.m_Inst.GetUserPassword());
    	XlAccountAPI.MakeArg(kArgments,1,mLinkAccount);
    	XlAccountAPI.MakeArg(kArgments,3,mLinkPassword);
    	
		String Url = XlAccountAPI.MakeURL(2, kArgments);
		
		XlWebDataAsynTask task	= new XlWebDataAsynTask(mThisActivity);
		
		task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener()
		{
			@Override
			public void onCompleted(String _Result) 
			{	
				boolean bResult = false;
				// Reset on every completion, so an empty reply or a JSON failure leaves "-1",
				// which falls to the default message below.
				mStatus = "-1";
				
				Log.i(TAG,_Result);
				if(_Result.length()!=0)
		        {
        			try
					{
				        JSONObject jsonObj = new JSONObject(_Result);
				        mStatus = jsonObj.getString("status");	
				        // Only status "1" counts as success. The new pair replaces the stored
				        // account, password and display name, and the login status becomes 2.
				        if(mStatus.equals("1"))
				        {
				        	XlAccountAPI.m_Inst.SaveUserAccount(mLinkAccount);
				        	XlAccountAPI.m_Inst.SaveUserPassword(mLinkPassword);
				        	XlAccountAPI.m_Inst.SaveUserDisplayName(mLinkAccount);
					        XlAccountAPI.m_Inst.SetLoginStatus(2);
					        bResult = true;
				        }
					} 
        			catch (Exception e) 
					{
						// Any parse or save failure lands here with bResult still false, so the
						// error dialog is shown.
						e.printStackTrace();
					}
		        }
				
				if(bResult)
				{
					String msg = mThisActivity.getResources().getString(XlUtil.GetResourseIdByName(
													mThisActivity.getPackageName(), "string", "x_link_account_ok"));
					
					XlUtil.GetDialog(mThisActivity,"",msg)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
						    {
								// The listener is notified and the screen closes only when the
								// user taps OK, not when the reply arrives.
								XlAccountAPI.m_Inst.notifyOnLoginProcessListener(0);
								setResult(RESULT_OK);
								finish();
						    }
						}).show();
				}
				else
				{
					// Default for any status not listed. For example, "-11024" picks
					// x_rescode_err_11024, while "-99" or an empty reply gives
					// x_rescode_err_11022.
					String errorMsgID = "x_rescode_err_11022";
					switch(mStatus)
					{
					case "-10001":errorMsgID = "x_rescode_err_10001";break;
					case "-11021":errorMsgID = "x_rescode_err_11021";break;
					case "-11022":errorMsgID = "x_rescode_err_11022";break;
					case "-11023":errorMsgID = "x_rescode_err_11023";break;
					case "-11024":errorMsgID = "x_rescode_err_11024";break;
					case "-11025":errorMsgID = "x_rescode_err_11025";break;
					}
					
					String msg = mThisActivity.getResources().getString(XlUtil.GetResourseIdByName(
																mThisActivity.getPackageName(), "string", errorMsgID));
					
					XlUtil.GetDialog(mThisActivity,"",msg)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
						    {}
						}).show();
				}
			}
		});
		
		task.execute(Url);
	}
	
	/**
	 * Opens XlLoginedActivity with request code 6006, then sets RESULT_OK and finishes this
	 * activity at once.
	 */
	public void StartLoginedActivity()
    {
		Intent intent = new Intent(getApplicationContext(), XlLoginedActivity.class);
		startActivityForResult(intent,6006);
		
		setResult(RESULT_OK);
		finish();
    }
}
