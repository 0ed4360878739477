/*
 * Base activity with two background request slots whose responses are checked as text rather than
 * JSON. executeLoader or executeLoader2 shows a non-cancelable "Loading..." spinner, calls
 * onRequest or onRequest2 on a worker thread, then onResponse or onResponse2 on the main thread
 * before closing the spinner. The default responses show "Empty Xml" when response holds an empty
 * string. onDestroy closes the latest spinner, and a task that finds its spinner closed skips its
 * response step.
 */
package com.elberen.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

public class PremiumBase extends Activity
{
	protected int code;
	protected String keysXml;
	protected Response response;
	// The spinner of the running request, closed with the screen if the screen goes first
	private ProgressDialog spinner;

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
	}

	@Override
	protected void onDestroy()
	{
		if (spinner != null)
		{
			spinner.dismiss();
		}
		super.onDestroy();
	}

	protected void executeLoader()
	{
		DataLoader dl = new DataLoader();
		dl.execute();

	}

	protected void executeLoader2()
	{
		DataLoader2 dl = new DataLoader2();
		dl.execute();
	}

	/**
	 * Runs on a worker thread, so an override must set response without touching views.
	 */
	protected void onRequest()
	{

	}

	protected void onResponse()
	{
		// Only a zero-length string matches; " " passes without a message.
		if (response.getResponse().contentEquals(""))
		{
			showMessage(this, "", "Empty Xml");
		}
	}

	protected void onRequest2()
	{

	}

	protected void onResponse2()
	{
		if (response.getResponse().contentEquals(""))
		{
			showMessage(this, "", "Empty Xml");
		}
	}

	protected void showMessage(Context context, String title, String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	private class DataLoader extends AsyncTask<Void, Void, Void>
	{
		protected ProgressDialog progressDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Stored in spinner so onDestroy can close it if the activity goes before the request
			// ends.
			progressDialog = ProgressDialog.show(PremiumBase.this, "", "Loading...", true, false);
			spinner = progressDialog;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			onRequest();
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// A spinner closed at destroy means the screen is gone, with nobody left to answer
			if (!progressDialog.isShowing())
			{
				return;
			}
			// The spinner is still showing while onResponse runs, then closed.
			onResponse();
			progressDialog.dismiss();
		}
	}

	private class DataLoader2 extends AsyncTask<Void, Void, Void>
	{
		protected ProgressDialog progressDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = ProgressDialog.show(PremiumBase.this, "", "Loading...", true, false);
			spinner = progressDialog;
		}

		@Override
		protected Void doInBackground(Void... keys)
		{
			onRequest2();
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// A spinner closed at destroy means the screen is gone, with nobody left to answer
			if (!progressDialog.isShowing())
			{
				return;
			}
			onResponse2();
			progressDialog.dismiss();
		}
	}

}
