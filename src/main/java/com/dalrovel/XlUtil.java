/*
 * Helpers shared by the account screens. They look up resources by name through reflection on the
 * app's R classes, build dialogs, supply 16-character input filters, lock portrait orientation,
 * hide the action bar and wire a back button that finishes the screen.
 */
package com.dalrovel;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.text.InputFilter;
import android.view.View;

public class XlUtil
{
	// The id of <_kPackageName>.R.<_kType>.<_kName>, 0 when there is none
	public static int GetResourseIdByName(String _kPackageName, String _kType, String _kName)
	{
		try
		{
			// Example: ("p", "layout", "x_create_account") reads the static field x_create_account
			// of class p.R$layout; getInt(null) works because R fields are static.
			return Class.forName(_kPackageName + ".R$" + _kType).getField(_kName).getInt(null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}

	public static AlertDialog.Builder GetDialog(Activity _kActivity, String _kTitle, String _kMsg)
	{
		return new AlertDialog.Builder(_kActivity).setTitle(_kTitle).setMessage(_kMsg);
	}

	public static InputFilter[] GetAccountInputFilter()
	{
		// The 16 matches the upper length bound in XlCreateActivity.CreateAccount; the filter does
		// not enforce the lower bound of 8.
		return new InputFilter[]{ new InputFilter.LengthFilter(16) };
	}

	public static InputFilter[] GetPasswordInputFilter()
	{
		return new InputFilter[]{ new InputFilter.LengthFilter(16) };
	}

	public static void configRequestedOrientation(Activity _kActivity)
	{
		_kActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void hideActionBar(Activity _kActivity)
	{
		ActionBar kBar = _kActivity.getActionBar();
		if(kBar != null)
			kBar.hide();
	}

	public static void configBackButton(final Activity _kActivity, View _kView)
	{
		View kBack = _kView.findViewById(GetResourseIdByName(_kActivity.getPackageName(), "id", "x_BackBtn"));
		// Layouts without an x_BackBtn view get no back handler, since findViewById returns null
		// for them.
		if(kBack == null)
			return;
		kBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				_kActivity.finish();
			}
		});
	}
}
