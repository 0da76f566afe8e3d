/*
 * Performs one HTTP GET on a background thread and delivers the response body to a listener on the
 * main thread. Callers set the listener, then call execute with the URL. doInBackground reads the
 * whole body as UTF-8, and onPostExecute hands it over.
 */
package com.dalrovel;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// GETs the URL and hands the body to the listener; an empty string when the request fails
public class XlWebDataAsynTask extends AsyncTask<String, Void, String>
{
	final String TAG = "WebDataAsynTask";

	public interface OnLoginTaskListener
	{
		void onCompleted(String _Result);
	}

	OnLoginTaskListener mListener;

	public XlWebDataAsynTask(Activity _kActivity)
	{
	}

	public void setOnLoginTaskListener(OnLoginTaskListener _kListener)
	{
		mListener = _kListener;
	}

	@Override
	protected String doInBackground(String... _kUrls)
	{
		// Only the first URL is used; extra arguments are ignored.
		try (InputStream kIn = new URL(_kUrls[0]).openStream())
		{
			return new String(kIn.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			// Any failure ends here, including a refused connection or an HTTP error status that
			// makes openStream throw. Because a successful empty body also gives "", callers
			// cannot tell the two apart.
			Log.i(TAG, "request failed: " + e);
			return "";
		}
	}

	@Override
	protected void onPostExecute(String _Result)
	{
		if(mListener != null)
			mListener.onCompleted(_Result);
	}
}
