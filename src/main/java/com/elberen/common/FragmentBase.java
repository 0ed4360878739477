/*
 * Base fragment with four request slots, dialog helpers and navigation helpers. executeLoaderN
 * starts an AsyncTask that calls onRequestN on a worker thread and then onResponseN on the main
 * thread. Slots 1 to 3 show a non-cancelable spinner whose text comes from requestMessageN, and
 * skip the response once onDestroy has closed that spinner. Slot 4 shows no spinner and always
 * reaches onResponse4. The default responses for slots 1, 2 and 4 parse the shared response as
 * JSON and show "Message" when "Code" is not 200, while slot 3 does nothing.
 * pushandReplaceFragment records the outgoing fragment on FragmentNavigationStack, and
 * replaceFragment does not.
 */
package com.elberen.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBase extends Fragment
{
	/**
	 * Written only by onResponse1, reset to 0 before each parse.
	 */
	protected int code = 0;

	protected JSONObject jObj;
	protected Response response;
	// The spinner of the running request, closed with the screen if the screen goes first
	private ProgressDialog spinner;

	public FragmentBase()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflated with no parent, so layout params on the layout's root are not applied against
		// the container.
		View v = inflater.inflate(R.layout.fragment_base_view, null);
		return v;
	}

	@Override
	public void onDestroy()
	{
		// Closing it makes any running loader of slots 1 to 3 skip its response step.
		if (spinner != null)
		{
			spinner.dismiss();
		}
		super.onDestroy();
	}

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

	protected void executeLoader3()
	{
		DataLoader3 dl3 = new DataLoader3();
		dl3.execute();
	}

	protected void executeLoader4()
	{
		DataLoader4 dl4 = new DataLoader4();
		dl4.execute();
	}

	protected void onRequest1()
	{

	}

	protected void onResponse1()
	{
		try
		{
			// Reset so a failed parse leaves 0 instead of a stale code.
			code = 0;
			jObj = new JSONObject(response.getResponse());
			code = jObj.getInt("Code");

			// For example {"Code":500,"Message":"Server error"} shows "Server error"; a missing
			// "Message" throws into the catch and nothing is shown.
			if (code != 200)
			{
				String msg = jObj.getString("Message");
				this.showMessage(getActivity(), "", msg);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Read in onPreExecute on the main thread before onRequest1 starts; override it to change the
	 * spinner text.
	 */
	protected String requestMessage1()
	{
		return "Loading...";
	}

	protected void onRequest2()
	{

	}

	protected void onResponse2()
	{
		try
		{
			jObj = new JSONObject(response.getResponse());

			if (jObj.getInt("Code") != 200)
			{
				String msg = jObj.getString("Message");
				this.showMessage(getActivity(), "", msg);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	protected String requestMessage2()
	{
		return "Loading...";
	}

	protected void onRequest3()
	{

	}

	/**
	 * With no override, slot 3 only closes its spinner.
	 */
	protected void onResponse3()
	{
	}

	protected String requestMessage3()
	{
		return "Loading...";
	}

	protected void onRequest4()
	{

	}

	protected void onResponse4()
	{
		try
		{
			jObj = new JSONObject(response.getResponse());

			if (jObj.getInt("Code") != 200)
			{
				String msg = jObj.getString("Message");
				this.showMessage(getActivity(), "", msg);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	protected String requestMessage4()
	{
		return "Loading...";
	}


	/**
	 * Back navigation here relies on FragmentNavigationStack, because the transaction itself is
	 * not put on the back stack. A caller normally passes this as currentFragment so a later pop
	 * returns to it.
	 */
	protected void pushandReplaceFragment(
			FragmentBase fragmentToReplace,
			FragmentBase currentFragment,
			int fragmentContainer)
	{
		FragmentNavigationStack.push(currentFragment);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(fragmentContainer, fragmentToReplace);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();

	}

	/**
	 * Same swap as pushandReplaceFragment without recording anything, so this fragment cannot be
	 * popped back to.
	 */
	protected void replaceFragment(
			FragmentBase fragmentToReplace,
			int fragmentContainer)
	{
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(fragmentContainer, fragmentToReplace);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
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

	/**
	 * Cancel only closes the dialog; OK runs the caller's listener.
	 */
	protected void showMessage(Context context, String title, String msg, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("OK", listener);
		builder.create().show();
	}

	protected void showToast(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Uses getActivity, so the fragment must still be attached when this is called.
	 */
	public void hideSoftKeyboard(EditText myEditText)
	{
		InputMethodManager inputMgr = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
	}

	private class DataLoader1 extends AsyncTask<Void, Void, Void>
	{
		protected ProgressDialog progressDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Message chosen by requestMessage1, which subclasses may override.
			progressDialog = ProgressDialog.show(FragmentBase.this.getActivity(), "", requestMessage1(), true, false);
			spinner = progressDialog;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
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
			// Unlike ActivityBase, the spinner stays up while onResponse1 runs and closes
			// afterwards.
			onResponse1();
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
			progressDialog = ProgressDialog.show(FragmentBase.this.getActivity(), "", requestMessage2(), true, false);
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
			onResponse2();
			progressDialog.dismiss();
		}
	}

	private class DataLoader3 extends AsyncTask<Void, Void, Void>
	{
		protected ProgressDialog progressDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = ProgressDialog.show(FragmentBase.this.getActivity(), "", requestMessage3(), true, false);
			spinner = progressDialog;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			onRequest3();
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
			onResponse3();
			progressDialog.dismiss();
		}
	}

	/**
	 * No spinner and no entry in spinner, so nothing stops onResponse4 from running after the
	 * fragment is destroyed.
	 */
	private class DataLoader4 extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			onRequest4();
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			onResponse4();
		}
	}

}
