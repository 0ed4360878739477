/*
 * Base activity that runs one of two background requests behind a modal spinner and reports server
 * errors in a dialog. executeLoader1 or executeLoader2 starts an AsyncTask: it shows a
 * "Loading..." spinner, calls onRequest1 or onRequest2 on a worker thread, then closes the spinner
 * and calls onResponse1 or onResponse2 on the main thread. The default responses read the shared
 * response field, so it must be non-null by then or getResponse throws NullPointerException.
 * onDestroy closes the latest spinner, and a task that finds its spinner closed skips its response
 * step.
 */
package com.elberen.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBase extends Activity
{
	/**
	 * Set only by onResponse1; stays 0 when the body cannot be parsed or has no integer "Code".
	 */
	protected int code = 0;
	/**
	 * Left holding the last parsed body so an overriding onResponse can read it after calling
	 * super.
	 */
	protected JSONObject jObj;
	/**
	 * Written by the request step on a worker thread and read by the response step on the main
	 * thread.
	 */
	protected Response response;
	// The spinner of the running request, closed with the screen if the screen goes first
	private ProgressDialog spinner;

	protected void executeLoader1()
	{
		DataLoader1 dl1 = new DataLoader1();
		dl1.execute();
	}

	protected void executeLoader2()
	{
		DataLoader2 dl2 = new DataLoader2();
		dl2.execute();
	}

	protected void onRequest1()
	{

	}

	protected void onResponse1()
	{
		try
		{
			// Reset first so a parse failure leaves 0, not the code of an earlier response.
			code = 0;
			jObj = new JSONObject(response.getResponse());
			code = jObj.getInt("Code");

			// For example {"Code":404,"Message":"Not found"} shows "Not found" with an empty
			// title; if "Message" is absent, getString throws and the catch shows nothing.
			if (code != 200)
			{
				String msg = jObj.getString("Message");
				this.showMessage(this, "", msg);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	protected void onRequest2()
	{

	}

	protected void onResponse2()
	{
		try
		{
			// Same check as onResponse1, but the code field is left untouched.
			jObj = new JSONObject(response.getResponse());

			if (jObj.getInt("Code") != 200)
			{
				String msg = jObj.getString("Message");
				this.showMessage(this, "", msg);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Null when no loader has run yet.
		if (spinner != null)
		{
			spinner.dismiss();
		}
		super.onDestroy();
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

	protected void showMessage(Context context, String title, String msg, String btnName, DialogInterface.OnClickListener listner)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(btnName, listner);
		builder.create().show();

	}

	private class DataLoader1 extends AsyncTask<Void, Void, Void>
	{
		protected ProgressDialog progressDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Not cancelable, so only onPostExecute or onDestroy can close it; storing it in
			// spinner lets onDestroy reach it.
			progressDialog = ProgressDialog.show(ActivityBase.this, "", "Loading...", true, false);
			spinner = progressDialog;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			Log.d("ActivityBase", "ActivityBase.DataLoader1.doInBackground");
			// Runs off the main thread, so overrides must not touch views.
			onRequest1();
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
			// Closed before onResponse1 so an error dialog does not sit under the spinner.
			progressDialog.dismiss();
			Log.d("ActivityBase", "ActivityBase.DataLoader1.onPostExecute");
			onResponse1();
		}
	}

	private class DataLoader2 extends AsyncTask<Void, Void, Void>
	{
		protected ProgressDialog progressDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ActivityBase.this, "", "Loading...", true, false);
			spinner = progressDialog;
		}

		@Override
		protected Void doInBackground(Void... params)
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
			progressDialog.dismiss();

			onResponse2();

		}
	}

}
