/*
 * Shows the signed-in user's synced MLB leagues in a list and lets the user open a league's roster
 * or delete it. Two requests go out together. One fetches an XML league list that is parsed into
 * mTeams and shown in the list. The other fetches a JSON map that is kept in mlbTeams only to look
 * up that service's league key when deleting. A non-cancelable progress dialog covers the screen
 * until the XML answer or its error arrives. The adapter is built on load and again in onResume,
 * and detached in onPause, so refresh only acts while the list is attached.
 */
package com.cytalio.fantasyalarmmlb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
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
import com.elberen.common.SettingsHelper;
import com.elberen.model.Team;
import com.elberen.util.LogUtils;
import com.elberen.util.XmlUtils;
import com.cytalio.fantasyalarmmlb.datastruct.MLBTeam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MySyncedLeaguesFragment extends PremiumFragmentBase
{
	private static final String TAG = "MySyncedLeaguesFragment";
	
	/**
	 * Built once in onCreate from the stored login, so a login changed later is not picked up
	 * until the fragment is created again.
	 */
	private String mUrl;
	private String mlbUrl;
	
	private ListView mList;
	private ProgressDialog mDialog;
	/**
	 * Null until the XML answer arrives; null also means a load is still due, which
	 * onActivityCreated checks.
	 */
	private List<Team> mTeams;
	private ArrayAdapter<Team> mAdapter;
	
	/**
	 * Filled from the JSON service; its names are matched against the names in mTeams when
	 * deleting.
	 */
	private List<MLBTeam> mlbTeams = new ArrayList<MLBTeam>();
	
	private Response.Listener<String> mResponseListener = new Response.Listener<String>() 
	{
		
		@Override
		public void onResponse(String response) 
		{
			if (getActivity() == null)
				return; // the screen went before the answer came
			// The response is handed to parseUserLeague first, and the team list is read from
			// XmlUtils.getTeams afterwards.
			XmlUtils.parseUserLeague(response);
			mTeams = XmlUtils.getTeams();
			
			//Now create listview to hold all the leagues in mTeams
			mAdapter = new ArrayAdapter<Team>(getActivity(), android.R.layout.simple_list_item_2, mTeams) 
			{
		    	 	// Listeners are bound on every call, including for recycled rows, so each
		    	 	// row's text and delete button act on the position the row currently shows.
		    	 	@Override
		    	 	public View getView(final int position, View convertView, final ViewGroup parent) 
				    {
				 		if (convertView == null) 
			    		{
							LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    			convertView = inflater.inflate(R.layout.item_mysync_leagues, null);
			    		}
				 		
				 		TextView text = (TextView)convertView.findViewById(R.id.textItemMySyncLeagues);
				 		ImageButton btn = (ImageButton)convertView.findViewById(R.id.imageItemMySyncLeagues);
				 		btn.setClickable(true);
				 		   
				        btn.setOnClickListener(new View.OnClickListener() 
				        { 
				        	@Override
				        	public void onClick (View view)
				        	{
				        		deleteSyncLeague (position);
				        	}
				        });
				        
						text.setText(mTeams.get(position).getTeamName());
						text.setTextColor(Color.BLACK);
						text.setClickable(true);
						   
				        text.setOnClickListener(new View.OnClickListener() 
				        { 
				        	@Override
				        	public void onClick (View view)
				        	{
				        		viewLeagueRoster(position);
				        	}
				        });
						return convertView;
				 	}  	
			    };
			    
			    mList.setAdapter(mAdapter);
			    mList.setOnItemClickListener(mItemClickListener);
			    
			    // Closes the dialog opened in onActivityCreated or refresh.
			    mDialog.dismiss();
			
		}
	};
	
	private Response.Listener<String> mlbResponseListener = new Response.Listener<String>() 
	{
		
		@Override
		public void onResponse(String response) 
		{
			
			try 
			{
				// Cleared first so that a refresh does not append a second copy of every league.
				if (mlbTeams.size() > 0)
					mlbTeams.clear();
				JSONObject jobj = new JSONObject(response);
				if (jobj != null)
				{
					// Each top-level key and its string value become one MLBTeam, so an answer
					// with three keys gives three entries. A JSONException ends parsing and leaves
					// whatever entries were added before it.
					Iterator<?> iterator = jobj.keys();
					while(iterator.hasNext())
					{
						String key = iterator.next().toString();
						MLBTeam mlbt = new MLBTeam(key, jobj.getString(key));
						mlbTeams.add(mlbt);
					}
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	};
	
	private Response.Listener<String> voidResponseListener = new Response.Listener<String>()
	{

		@Override
		public void onResponse(String response) 
		{
			
		}
	};
	
	/**
	 * Failures of the JSON request and of the delete requests are ignored; if the JSON map never
	 * loads, deletes find no key and do nothing.
	 */
	private Response.ErrorListener voidErrorListener = new Response.ErrorListener() 
	{

		@Override
		public void onErrorResponse(VolleyError error) 
		{
			
		}		
	};
	
	/**
	 * Only a failure of the XML list is reported. The dialog is dismissed so the screen is not
	 * stuck behind it, and mTeams stays null.
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() 
	{

		@Override
		public void onErrorResponse(VolleyError error) 
		{
			if (getActivity() == null)
				return; // the screen went before the answer came
			LogUtils.e(TAG, error.toString());
			mDialog.dismiss();
			Toast.makeText(getActivity(), "Connection is wonky!", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * A row click pushes the roster for that league, just as the text view's own listener does.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() 
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			String key = mTeams.get(position).getKey();
			String teamName = mTeams.get(position).getTeamName();
			((MySyncedLeaguesActivity) getActivity()).addFragmentToStack(key, teamName);
		}
		
	};
	
    public static MySyncedLeaguesFragment newInstance() 
	{
		MySyncedLeaguesFragment fragment = new MySyncedLeaguesFragment();
		Bundle args = new Bundle();
		args.putString("key", "value");
		fragment.setArguments(args);
		
		return fragment;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	// Both URLs carry the stored login email, encoded with Uri.encode so characters such as @
    	// and + survive in the query; the second URL also carries the stored password.
    	StringBuffer sb = new StringBuffer();
		
	    //root URL
		sb.append("http://api.sportsync.example/api/");
		sb.append("getUserLeaguesXML");
		sb.append("?email=");
		sb.append(Uri.encode(SettingsHelper.getString(this.getActivity(), "userlogin_key", "m@e")));
		sb.append("&sport=mlb");
		mUrl = sb.toString();
		
		//Now builds the MLB url
		StringBuffer sbm = new StringBuffer();
		sbm.append("http://api.mobilesports.example/mobile-api/");
		sbm.append("leagues");
		sbm.append("?email=");
		sbm.append(Uri.encode(SettingsHelper.getString(getActivity(), "userlogin_key", "")));
		sbm.append("&password=");
		sbm.append(Uri.encode(SettingsHelper.getString(getActivity(), "password_key", "")));
		sbm.append("&sport=mlb");
		mlbUrl = sbm.toString();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle)
    {
    	// Inflated without a parent, so the container's layout params are not applied to the root.
    	View root = inflater.inflate(R.layout.my_sync_leagues_view, null);
		mList = (ListView) root.findViewById(R.id.my_sync_leagues_listview);
		return root;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
		super.onActivityCreated(savedInstanceState);
		// Loads only when no list is held, so returning from the roster, which rebuilds this view,
		// reuses the loaded list instead of fetching it again.
		if (mTeams == null)
		{
			//initially show this 
			mDialog = ProgressDialog.show(getActivity(), "", "Loading...", true, false);

			RequestQueue queue = Volley.newRequestQueue(getActivity());
	
			// The JSON request is queued first, but the two answers can arrive in either order;
			// only the XML answer closes the dialog.
			StringRequest srMLB = new StringRequest(Request.Method.GET, mlbUrl, mlbResponseListener, voidErrorListener);
			queue.add(srMLB);
			
			StringRequest stringRequest = new StringRequest(Request.Method.GET, mUrl, mResponseListener, mErrorListener);
			queue.add(stringRequest);
		}
	}
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	// Rebuilds the adapter for an already loaded list, since onPause detached the previous
    	// one; on the first resume mTeams is still null, and the load callback builds the adapter
    	// instead.
    	if (mTeams != null)
		{
			mAdapter = new ArrayAdapter<Team>(getActivity(), android.R.layout.simple_list_item_2, mTeams) 
			{
		    	 	@Override
		    	 	public View getView(final int position, View convertView, final ViewGroup parent) 
				    {
				 		if (convertView == null) 
			    		{
							LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    			convertView = inflater.inflate(R.layout.item_mysync_leagues, null);
			    		}
				 		
				 		TextView text = (TextView)convertView.findViewById(R.id.textItemMySyncLeagues);
				 		ImageButton btn = (ImageButton)convertView.findViewById(R.id.imageItemMySyncLeagues);
				 		btn.setClickable(true);
				 		   
				        btn.setOnClickListener(new View.OnClickListener() 
				        { 
				        	@Override
				        	public void onClick (View view)
				        	{
				        		deleteSyncLeague (position);
				        	}
				        });
				        
						text.setText(mTeams.get(position).getTeamName());
						text.setTextColor(Color.BLACK);
						text.setClickable(true);
						   
				        text.setOnClickListener(new View.OnClickListener() 
				        { 
				        	@Override
				        	public void onClick (View view)
				        	{
				        		viewLeagueRoster(position);
				        	}
				        });
						return convertView;
				 	}  	
			    };
			    
			    mList.setAdapter(mAdapter);
			    mList.setOnItemClickListener(mItemClickListener);
		}
    }
    
    @Override 
    public void onPause()
    {
    	super.onPause();
    	// Detaching here makes refresh do nothing while the fragment is paused, because refresh
    	// requires mAdapter.
    	mList.setAdapter(null);
    	mList.setOnItemClickListener(null);
    	mAdapter = null;
    }
    
    //refreshes the page
    @Override
    public void refresh() 
    {
    	// Does nothing until a load has completed and the adapter is attached. Clearing mTeams
    	// first makes onActivityCreated and onResume treat the list as not loaded until the new
    	// answer arrives.
    	if (mTeams != null && mAdapter != null)
    	{
    		mTeams = null;
    		mAdapter = null;
	    	
	    	// show this message when we are reloading everything  
	  		mDialog = ProgressDialog.show(getActivity(), "", "Loading...", true, false);
	  		
	    	RequestQueue queue = Volley.newRequestQueue(getActivity());
	
	        StringRequest srMLB = new StringRequest(Request.Method.GET, mlbUrl, mlbResponseListener, voidErrorListener);
			queue.add(srMLB);
			
			StringRequest stringRequest = new StringRequest(Request.Method.GET, mUrl, mResponseListener, mErrorListener);
			queue.add(stringRequest);
    	}
    }
    
    //This method will show some info and ask if you really want to delete it 
    private void showDeletePrompt(final int position)
    {
    	// The name and key are read when the prompt opens; the OK handler still indexes mTeams by
    	// the same position.
    	final String teamName = mTeams.get(position).getTeamName();
    	final String leagueKey = mTeams.get(position).getKey();
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(teamName); 
        builder.setMessage(getString(R.string.delete_prompt));
        
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
            	dialog.dismiss();
            	//Now remove the league from the mlb Site
            	String key = null; 
            	// Matches by team name with no break, so when two entries share a name, the last
            	// one's key is used.
            	for (MLBTeam mlbt: mlbTeams)
            	{
            		if (mlbt.name.equals(mTeams.get(position).getTeamName()))
            		{
            			key = mlbt.key;
            		}
            	}
            	// Nothing is deleted unless a key was found in the JSON map; without one, OK just
            	// closes the dialog and the row stays.
            	if (key != null)
            	{
            		String email = SettingsHelper.getString(getActivity(), "userlogin_key", "");
            		String pass = SettingsHelper.getString(getActivity(), "password_key", "");
            		
            		String mobileApi = "http://api.mobilesports.example/mobile-api/removeLeague?email=" + Uri.encode(email) + "&password=" + Uri.encode(pass) + "&league=" + key;
            		String appSpot = "http://api.sportsync.example/api/deleteLeagueXML?key=" + leagueKey;
            		
            		RequestQueue queue = Volley.newRequestQueue(getActivity());
            		
            		// Both remove requests go out with their answers and errors ignored, and the
            		// message and local removal happen at once without waiting for them.
            		StringRequest srMLB = new StringRequest(Request.Method.GET, mobileApi, voidResponseListener, voidErrorListener);
        			queue.add(srMLB);
        			
        			StringRequest stringRequest = new StringRequest(Request.Method.GET, appSpot, voidResponseListener, voidErrorListener);
        			queue.add(stringRequest);
            		
            		showMessage(getActivity(), teamName, getString(R.string.delete_exception_sync_league));
            		
            		// change mTeamsArray
                    mTeams.remove(position);
                	// The row is removed from mTeams, which backs the adapter, so notifying
                	// redraws the list without it.
                	mAdapter.notifyDataSetChanged();
            	}
            }
        });
        
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                dialog.dismiss();  
            }
        });
        builder.create().show();
    }
    
    //This method asks to delete the given league
    private void deleteSyncLeague(int position)
    {
    	showDeletePrompt(position);
    }
    
    /**
     * Works like a row click: pushes the roster for the league at this position through the host
     * activity, which must be a MySyncedLeaguesActivity for the cast to succeed.
     */
    private void viewLeagueRoster(int position)
    {
    	String key = mTeams.get(position).getKey();
		String teamName = mTeams.get(position).getTeamName();
		//pushes the roster fragment onto the back stack
		((MySyncedLeaguesActivity) getActivity()).addFragmentToStack(key, teamName);
    }

}
