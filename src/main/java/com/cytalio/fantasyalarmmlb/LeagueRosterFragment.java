/*
 * Shows one team's roster from a league as a plain list in black text. newInstance puts the league
 * key and team name into the arguments. onCreateView shows a blocking progress dialog, and
 * onActivityCreated builds the request URL from the key and queues a Volley GET. The response
 * listener pulls the named team's players out of the returned XML with XmlUtils and installs a new
 * adapter, the error listener shows a toast, and both dismiss the dialog; refresh repeats the
 * request and onDestroy cancels whatever is still queued.
 */
package com.cytalio.fantasyalarmmlb;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elberen.common.PremiumFragmentBase;
import com.elberen.util.LogUtils;
import com.elberen.util.XmlUtils;

import java.util.List;

public class LeagueRosterFragment extends PremiumFragmentBase {
	
	private static final String TAG = "LeagueRosterFragment";

	private ArrayAdapter<String> mAdapter;
	private ListView mList;
	private ProgressDialog mDialog;
	private String mUrl;
	private RequestQueue mQueue;
	
	/**
	 * Volley delivers responses on the main thread by default, so this can touch the list and
	 * dialog directly.
	 */
	private Response.Listener<String> mResponseListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			
			final List<String> players = XmlUtils.getTeamRoster(response, getArguments().get("teamName").toString());
			
			// Overrides getView only to force black text; it sets the same string the base adapter
			// already bound.
			mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, players) {
				@Override
				public View getView(int position, View convertView,	ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					
					TextView text = (TextView) view.findViewById(android.R.id.text1);
					text.setTextColor(Color.BLACK);
					text.setText(players.get(position));
					
					return view;
				}
			};
			
			mList.setAdapter(mAdapter);
			mDialog.dismiss();
		}
	};
	
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtils.e(TAG, error.getMessage());
			mDialog.dismiss();
			Toast.makeText(getActivity(), "Connection is wonky!", Toast.LENGTH_LONG).show();
		}
		
	};

	public static LeagueRosterFragment newInstance(String key, String teamName) {
		LeagueRosterFragment fragment = new LeagueRosterFragment();
		
		Bundle args = new Bundle();
		args.putString("key", key);
		args.putString("teamName", teamName);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
		View root = inflater.inflate(R.layout.activity_league_rosters, null);
		mList = (ListView) root.findViewById(R.id.leagueRosterListView);
		
		// Shown before onActivityCreated sends the request; it is not cancelable, so it stays
		// until a listener or onDestroy dismisses it.
		mDialog = ProgressDialog.show(getActivity(), "", "Loading...", true, false);
		
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle icicle) {
		super.onActivityCreated(icicle);
		
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.roster-service.example/api/").append("getLeagueRostersXML");
		sb.append("?key=").append(getArguments().get("key"));
		mUrl = sb.toString();
		
		// One queue per fragment, kept so refresh can reuse it and onDestroy can stop it.
		mQueue = Volley.newRequestQueue(getActivity());
		StringRequest request = new StringRequest(Request.Method.GET, mUrl, mResponseListener, mErrorListener);
		mQueue.add(request);
	}
	
	@Override
	public void refresh() {
		// Works only once a response has built an adapter; clearing mAdapter makes further calls
		// do nothing until the next response arrives, so requests are never doubled.
		if (mAdapter != null) {
			mAdapter = null;
			mDialog = ProgressDialog.show(getActivity(), "", "Loading...", true, false);
			
			StringRequest request = new StringRequest(Request.Method.GET, mUrl, mResponseListener, mErrorListener);
			mQueue.add(request);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// No screen is left for an answer still on its way: drop it, its spinner and the queue's threads
		mQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		mQueue.stop();
		mDialog.dismiss();
	}
}
