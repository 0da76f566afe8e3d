/*
 * Presents four ways into an account: typed account and password, a one-tap "fastin" request, a
 * create screen, and a Facebook login button. The three server routes share a pattern. Each builds
 * an argument map, turns it into a URL with XlAccountAPI.MakeURL and runs it on XlWebDataAsynTask.
 * When the JSON "status" is "1", it stores the returned identity in XlAccountAPI.m_Inst, with
 * login status 2, 1 or 3. The Facebook route is split across calls: the session callback stores
 * the access token, onActivityResult forwards the authorization and requests the user, and
 * FBGraphUserCallback stores the user ID and calls facebookLogin. Child screens that return
 * RESULT_OK also close this one.
 */
package com.dalrovel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XlLoginActivity extends Activity 
{
	final String TAG = "LoginActivity";
	
	/**
	 * Status of the latest reply. All three callbacks share it, and the error dialog's OK handler
	 * reads it again.
	 */
	String mStatus = "-1";
	String mLoginAccount = "";
	String mLoginPassword = "";
	
	String m_pkFBID = "";
	
	/**
	 * Filled from the reply's "errmsg", and for -10902 also "errurl". Both keep their values
	 * between attempts.
	 */
	String m_kSpecialErrMsg = "";
	String m_kSpecialErrUrl = "";
	
	/**
	 * Set only when the Facebook session reports an opened state. facebookLogin sends whatever
	 * value is here, or "" if none was stored.
	 */
	String m_pkFBToken = "";
	
	LoginButton m_pkFBLoginButton;
	
	Activity mThisActivity;
	View mView;
	
	/**
	 * Routes state changes of the login button's session into onFBSessionStateChange.
	 */
	public class FBSessingCallback implements Session.StatusCallback
	{
		@Override		       
	    public void call(Session session, SessionState state, Exception exception) 
		{
			onFBSessionStateChange(session, state, exception);			
	    }
	}
	
	/**
	 * Receives the result of the "me" request issued in onActivityResult. A non-null user triggers
	 * the server login with that user's ID.
	 */
	public class FBGraphUserCallback implements Request.GraphUserCallback
	{
		@Override		
		public void onCompleted(GraphUser user, Response response) 
		{
			if (user != null) 
			{
				try
				{
					// facebookLogin is called directly inside this try, so a NullPointerException
					// from it, as well as from getId, is caught and only logged.
					m_pkFBID = user.getId();
					facebookLogin();
				}
				catch(NullPointerException ex) 
				{
					Log.i(TAG, "FBGraphUserCallback FB Login Fail!");
				}
			}
			else
			{
				Log.i(TAG, response.toString());
				Log.i(TAG, "FBGraphUserCallback user null!");
			}
		}
	}
	
	private void onFBSessionStateChange(Session session, SessionState state, Exception exception) 
	{
	    // Closed states only log; the stored token is not cleared here.
	    if (state.isOpened()) 
	    {
	    	m_pkFBToken = session.getAccessToken();
	    	
	        Log.i(TAG, "FB Logged in...");
	    } 
	    else if (state.isClosed()) 
	    {
	        Log.i(TAG, "FB Logged out...");
	    }
	}
	
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		Log.i(TAG,"XlLoginActivity onCreate");
		
		int layout_id = XlUtil.GetResourseIdByName(getPackageName(),"layout", "x_login_account");
		
        mView = getLayoutInflater().inflate(layout_id, null);
        
		setContentView(mView);
		
		XlUtil.configRequestedOrientation(this);
		
		mThisActivity = this;
		
		int accountEditID = getResources().getIdentifier("x_username", "id", getPackageName());
        int passwordEditID = getResources().getIdentifier("x_password", "id", getPackageName());
        
		// The filters limit what can be typed; LoginAccount itself does no length check.
		EditText accountEdit = findViewById(accountEditID);
		accountEdit.setFilters(XlUtil.GetAccountInputFilter());
		
        EditText passwordEdit = findViewById(passwordEditID);
        passwordEdit.setFilters(XlUtil.GetPasswordInputFilter());
    
        // ClickListener needs mView and mThisActivity, so it must come after both are assigned.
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
		Button login_btn = mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "id", "x_LoginBtn"));
		
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{				
				LoginAccount();
			}
		});	
		
		Button fastin_btn = mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "id", "x_FastinBtn"));
		
		fastin_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{				
				FastinAccount();
			}
		});	
		
		Button create_btn = mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "id", "x_CreateBtn"));
		
		create_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{				
				StartCreateActivity();
			}
		});	
		
		// Attaching the callback here means every state change of the button's session reaches
		// onFBSessionStateChange.
		m_pkFBLoginButton = mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "id", "x_fb_login"));
		m_pkFBLoginButton.setSessionStatusCallback(new FBSessingCallback());
	}
	
	/**
	 * Sends the account and password as typed, under MakeArg keys 1 and 2, to route 3.
	 */
	public void LoginAccount()
	{
		EditText accountEdit = mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "id", "x_username"));
        mLoginAccount = accountEdit.getText().toString();
                
        EditText passwordEdit = mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity.getPackageName(), "id", "x_password"));
        mLoginPassword = passwordEdit.getText().toString();
        
		Map<String, String> kArgments = new HashMap<String, String>();
    	XlAccountAPI.MakeArg(kArgments,1,mLoginAccount);
    	XlAccountAPI.MakeArg(kArgments,2,mLoginPassword);
    	
		String Url = XlAccountAPI.MakeURL(3, kArgments);
		
		XlWebDataAsynTask task	= new XlWebDataAsynTask(mThisActivity);
		
		task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener()
		{
			@Override
			public void onCompleted(String _Result) 
			{	
				boolean bResult = false;
				// Reset first, so an empty reply or a failed parse leaves "-1", which falls to the
				// default x_rescode_err_10001 message.
				mStatus = "-1";
				
				if(_Result.length()!=0)
		        {
        			try
					{
				        JSONObject jsonObj = new JSONObject(_Result);
				        mStatus = jsonObj.getString("status");
				        
				        if(mStatus.equals("1"))
				        {
				        	// "data" holds JSON text, so it is parsed a second time. A missing
				        	// "id" or "token" throws and leaves bResult false even though mStatus
				        	// is "1", so the default message is shown.
				        	JSONObject subObj = new JSONObject(jsonObj.getString("data"));
					        
					        XlAccountAPI.m_Inst.SaveUserID(subObj.getString("id"));
					        XlAccountAPI.m_Inst.SaveUserAccount(mLoginAccount);
					        XlAccountAPI.m_Inst.SaveUserPassword(mLoginPassword);
					        XlAccountAPI.m_Inst.SaveUserDisplayName(mLoginAccount);
					        XlAccountAPI.m_Inst.m_Token = subObj.getString("token");
					        XlAccountAPI.m_Inst.SetLoginStatus(2);
					        
					        bResult = true;
				        }
				        else if(mStatus.equals("-10901"))
				        {
				        	// If "errmsg" is missing, getString throws and the message keeps its
				        	// previous value, which is "" on the first attempt.
				        	m_kSpecialErrMsg = jsonObj.getString("errmsg");
				        }
				        else if(mStatus.equals("-10902"))
				        {	
				        	m_kSpecialErrMsg = jsonObj.getString("errmsg");
				        	m_kSpecialErrUrl = jsonObj.getString("errurl");
				        }
					} 
        			catch (Exception e) 
					{
						e.printStackTrace();
					}
		        }
    			
				// Success closes the screen at once with RESULT_OK, without a dialog.
				if(bResult)
				{
					XlAccountAPI.m_Inst.notifyOnLoginProcessListener(0);
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					// For example, status "-11033" selects x_rescode_err_11033, while an unlisted
					// status such as "-5" keeps x_rescode_err_10001.
					String errorMsgID = "x_rescode_err_10001";
					switch(mStatus)
					{
					case "-10001":errorMsgID = "x_rescode_err_10001";break;
					case "-10901":errorMsgID = "x_rescode_err_10901";break;
					case "-10902":errorMsgID = "x_rescode_err_10902";break;
					case "-11031":errorMsgID = "x_rescode_err_11031";break;
					case "-11032":errorMsgID = "x_rescode_err_11032";break;
					case "-11033":errorMsgID = "x_rescode_err_11033";break;
					case "-11034":errorMsgID = "x_rescode_err_11034";break;
					}
					
					String msg = mThisActivity.getResources().getString(XlUtil.GetResourseIdByName(
																	mThisActivity.getPackageName(), "string", errorMsgID));
					// These statuses carry their own message from the server
					if(mStatus.equals("-10901") || mStatus.equals("-10902"))
					{
						msg = m_kSpecialErrMsg;
					}
					
					XlUtil.GetDialog(mThisActivity,"",msg)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
						    {
								// Only -10902 opens its server-supplied URL, and only after the
								// user taps OK. mStatus is read at tap time, so it reflects the
								// latest reply.
								if(mStatus.equals("-10902"))
								{
									mThisActivity.startActivity(new Intent(Intent.ACTION_VIEW, 
											  Uri.parse(m_kSpecialErrUrl)));
								}
						    }
						}).show();
				}
			}
		});	
		
		task.execute(Url);
	}
	
	/**
	 * Sends an empty argument map to route 1. The outer try covers only building and starting the
	 * request.
	 */
	public void FastinAccount()
	{	
		try
		{
			Map<String, String> kArgments = new HashMap<String, String>();
	    	
			String Url = XlAccountAPI.MakeURL(1, kArgments);
			
			XlWebDataAsynTask task	= new XlWebDataAsynTask(mThisActivity);
			
			task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener()
			{
				@Override
				public void onCompleted(String _Result) 
				{		
					boolean bResult = false;
					mStatus = "-1";
					
					if(_Result.length()!=0)
			        {
						try
						{
					        JSONObject jsonObj = new JSONObject(_Result);
					        mStatus = jsonObj.getString("status");
					        
					        if(mStatus.equals("1"))
					        {
					        	JSONObject subObj = new JSONObject(jsonObj.getString("data"));
						        
						        XlAccountAPI.m_Inst.SaveUserID(subObj.getString("id"));
						        // Here the account name, password and display name come from the
						        // reply, not from input fields, and the login status becomes 1.
						        XlAccountAPI.m_Inst.SaveUserAccount(subObj.getString("account_name"));
						        XlAccountAPI.m_Inst.SaveUserPassword(subObj.getString("password"));
						        XlAccountAPI.m_Inst.SaveUserDisplayName(subObj.getString("display_name"));
						        XlAccountAPI.m_Inst.m_Token = subObj.getString("token");
						        XlAccountAPI.m_Inst.SetLoginStatus(1);
						        bResult = true;
					        }
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
			        }
					
					if(bResult)
					{
						// Success does not finish this activity. XlFastinActivity opens with code
						// 6004, and its RESULT_OK later closes this screen through
						// onActivityResult.
						StartFastinActivity();
					}
					else
					{
						// Default for statuses not listed. For example, "-11001" gives
						// x_rescode_err_11001, while "-1" gives x_rescode_err_11012.
						String errorMsgID = "x_rescode_err_11012";
						switch(mStatus)
						{
						case "-10001":errorMsgID = "x_rescode_err_10001";break;
						case "-11001":errorMsgID = "x_rescode_err_11001";break;
						case "-11012":errorMsgID = "x_rescode_err_11012";break;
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
		catch (Exception e) 
		{
			e.printStackTrace();
		}	  	
	}
	
	/**
	 * Called from FBGraphUserCallback once the Facebook user ID is known. Sends the provider name,
	 * that ID and m_pkFBToken under keys 4 to 6 to route 4.
	 */
	public void facebookLogin()
	{
		Map<String, String> kArgments = new HashMap<String, String>();
    	XlAccountAPI.MakeArg(kArgments,4,"facebook");
    	XlAccountAPI.MakeArg(kArgments,5,m_pkFBID);
    	XlAccountAPI.MakeArg(kArgments,6,m_pkFBToken);
    	
		String Url = XlAccountAPI.MakeURL(4, kArgments);
		
		XlWebDataAsynTask task	= new XlWebDataAsynTask(mThisActivity);
		
		task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener()
		{
			@Override
			public void onCompleted(String _Result) 
			{	
				// mStatus is not reset here, and the failure branch does not read it, so every
				// failure shows x_rescode_err_10001.
				boolean bResult = false;
				
				if(_Result.length()!=0)
		        {
        			try
					{
				        JSONObject jsonObj = new JSONObject(_Result);
				        mStatus = jsonObj.getString("status");
				        
				        if(mStatus.equals("1"))
				        {
				        	JSONObject subObj = new JSONObject(jsonObj.getString("data"));
				        	
				        	String id = subObj.getString("id");
					        String ac = subObj.getString("account_name");
					        String pw = subObj.getString("password");
					        String ds = subObj.getString("display_name");
					        String tok = subObj.getString("token");					        
					        
					        XlAccountAPI.m_Inst.SaveUserID(id);
					        XlAccountAPI.m_Inst.SaveUserAccount(ac);
					        XlAccountAPI.m_Inst.SaveUserPassword(pw);
					        XlAccountAPI.m_Inst.SaveUserDisplayName(ds);
					        XlAccountAPI.m_Inst.m_Token = tok;
					        XlAccountAPI.m_Inst.SetLoginStatus(3);
					        
					        bResult = true;
				        }
					} 
			        catch (Exception e) 
					{
						e.printStackTrace();
					}
		        }
    			
				// Success notifies the login listener and finishes without setting a result.
				if(bResult)
				{
					XlAccountAPI.m_Inst.notifyOnLoginProcessListener(0);
					finish();
				}
				else
				{
					String msg = mThisActivity.getResources().getString(XlUtil.GetResourseIdByName(
																mThisActivity.getPackageName(), "string", "x_rescode_err_10001"));
					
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
	
	public void StartCreateActivity()
	{
		Intent intent = new Intent(getApplicationContext(), XlCreateActivity.class);
		startActivityForResult(intent,6002);
	}
	
	public void StartFastinActivity()
    {
		Intent intent = new Intent(getApplicationContext(), XlFastinActivity.class);
		startActivityForResult(intent,6004);
    }

	@Override    
	protected void onActivityResult(
									final int _nRequestCode, 
									final int _nResultCode, 
									final Intent _kData)
	{		
		super.onActivityResult(_nRequestCode, _nResultCode, _kData);
		// Codes 6001 to 6006 are handled alike: any of them returning RESULT_OK closes the login
		// screen too. This class itself starts only 6002 and 6004.
		switch(_nRequestCode)
		{
		case 6001:
		case 6002:
		case 6003:	
		case 6004:
		case 6005:
		case 6006:
			if(_nResultCode == RESULT_OK)
			{
				finish();
			}
			break;	
		// Facebook authorization result
		case Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE:
			// On success, the result goes to the active session first, then a "me" request is sent
			// whose callback continues in FBGraphUserCallback.
			if(_nResultCode == RESULT_OK)
			{
				Session sSession = Session.getActiveSession();
				if(sSession != null)
				{
					sSession.onActivityResult(this, _nRequestCode, _nResultCode, _kData);
				  	Request sGraphUser = Request.newMeRequest(sSession, new FBGraphUserCallback());
				  	sGraphUser.executeAsync();
				}
			}
			else
			{
				Session sSession = Session.getActiveSession();
				if(sSession != null)
				{
					// Any non-OK result closes the active session and clears its token
					// information, and no Graph request is made.
					sSession.closeAndClearTokenInformation();
				}
			}
			break;
		}
	}
}
