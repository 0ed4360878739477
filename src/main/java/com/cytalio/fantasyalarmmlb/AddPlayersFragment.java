/*
 * Shows a searchable list of active MLB players that the user can add to their own list, split by
 * nine tab buttons whose label text serves as the filter key. Loading starts in onCreate and again
 * from the reload button: onRequest1 posts an "allplayers" query, and onResponse1 rebuilds
 * playerList, sorts it and reapplies the current tab and search filters. When the adapter calls
 * back into addPlayers, the chosen player is stored in playerToAdd, onRequest2 posts an
 * "updateMyPlayerList" add for its ID, and onResponse2 shows the server message and drops that
 * player from the list. The request methods fill the inherited response field, and the response
 * methods read the inherited code and jObj.
 */
package com.cytalio.fantasyalarmmlb;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elberen.common.FragmentBase;
import com.elberen.common.SettingsHelper;
import com.cytalio.fantasyalarmmlb.datastruct.MLBPlayer;
import com.cytalio.fantasyalarmmlb.listadapters.AddPlayersAdapter;
import com.cytalio.fantasyalarmmlb.networking.MLBService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPlayersFragment extends FragmentBase implements AddPlayersAdapter.AddPlayersAdapterCallback {

	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private Button button7;
	private Button button8;
	private Button button9;
	private ListView addPlayersListView;
	/**
	 * The same list object the adapter is given; onResponse1 and onResponse2 change it in place
	 * and then reapply the filters.
	 */
	private List<MLBPlayer> playerList;
	private List<String> playerKeys;
	private AddPlayersAdapter adapter;
	private EditText searchEditText;
	/**
	 * Player last passed to addPlayers; onRequest2 reads its ID and onResponse2 removes it from
	 * playerList.
	 */
	private MLBPlayer playerToAdd;
	/**
	 * Label of the selected tab button, set by selectButton and reused whenever a response
	 * reapplies the filters; null until the first selection.
	 */
	private String filterString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the player load as soon as the fragment is created; the reload button repeats it.
		executeLoader1();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.add_players_view, null );
		
		// A new list and adapter are made each time the view is built, so a fresh view stays empty
		// until the next load answers.
		playerList = new ArrayList<MLBPlayer>();
		adapter = new AddPlayersAdapter(getActivity(), playerList, this);
		
		addPlayersListView = (ListView) v.findViewById(R.id.addPlayersListView);
		addPlayersListView.setAdapter(adapter);
		
		// Controls
		button1 =(Button) v.findViewById(R.id.tabButton1);
		button2 =(Button) v.findViewById(R.id.tabButton2);
		button3 =(Button) v.findViewById(R.id.tabButton3);
		button4 =(Button) v.findViewById(R.id.tabButton4);
		button5 =(Button) v.findViewById(R.id.tabButton5);
		button6 =(Button) v.findViewById(R.id.tabButton6);
		button7 =(Button) v.findViewById(R.id.tabButton7);
		button8 =(Button) v.findViewById(R.id.tabButton8);
		button9 =(Button) v.findViewById(R.id.tabButton9);
		
		// All nine tabs share one listener, which only selects the pressed button.
		button1.setOnClickListener(bClickListener);
		button2.setOnClickListener(bClickListener);
		button3.setOnClickListener(bClickListener);
		button4.setOnClickListener(bClickListener);
		button5.setOnClickListener(bClickListener);
		button6.setOnClickListener(bClickListener);
		button7.setOnClickListener(bClickListener);
		button8.setOnClickListener(bClickListener);
		button9.setOnClickListener(bClickListener);
		
		// Search edit text
		searchEditText = (EditText) v.findViewById(R.id.searchEditText);
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
								
				// Runs after every edit, so the list narrows with each typed character.
				adapter.searchFilter(s.toString());
				adapter.notifyDataSetChanged();
			}
		});
			
		
		// Attach an listener to search button in keyboard
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// True only for the keyboard's search action, which is consumed after focus is
				// cleared and the keyboard hidden; other actions return false and keep their
				// default handling.
				boolean rc = false;
				
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchEditText.clearFocus();
					hideSoftKeyboard(searchEditText);
					rc = true;
				}
				
				return rc;
			}
		});
		
		// Attach a listener to the Clear button
		Button clearButton = (Button) v.findViewById(R.id.clearButton);	
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				searchEditText.setText("");
				adapter.searchFilter("");
				adapter.notifyDataSetChanged();
			}
		});
		
		
		// Makes the first tab the default; this must come after searchEditText is found, because
		// selectButton reads its text.
		selectButton(button1);
		
		ImageButton reload = (ImageButton) v.findViewById(R.id.reloadImageButton);
		reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				executeLoader1();				
			}
		});
		
		return v;
	}
	
	private View.OnClickListener bClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			selectButton((Button)v);
		}
	};


	private void selectButton(Button b) {
		clearSelectedButtons();
		// MULTIPLY with white leaves the background colours unchanged, while the light gray set in
		// clearSelectedButtons darkens them, so this tab stands out as the selected one.
		b.getBackground().setColorFilter( Color.WHITE, PorterDuff.Mode.MULTIPLY);
		b.setTextColor(Color.WHITE);
		
		// Set the global filterString var
		filterString = b.getText().toString();			
		
		// Check if the search edit text contains a value
		if(!TextUtils.isEmpty(searchEditText.getText())) {
			// Filter the list by the search term
			String s = searchEditText.getText().toString();
			// With search text present, both the tab label and the text go to the adapter;
			// otherwise only the label is used.
			adapter.setFilter(b.getText().toString(), s);
		}
		else {
			adapter.setFilter(b.getText().toString());
		}
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * Gives all nine tabs the unselected look; selectButton calls it first so exactly one tab
	 * stays highlighted.
	 */
	private void clearSelectedButtons() {
		button1.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
		button2.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
		button3.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
		button4.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
		button5.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
		button6.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
		button7.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
		button8.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
		button9.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
		
		button1.setTextColor(Color.LTGRAY);
		button2.setTextColor(Color.LTGRAY);
		button3.setTextColor(Color.LTGRAY);
		button4.setTextColor(Color.LTGRAY);
		button5.setTextColor(Color.LTGRAY);
		button6.setTextColor(Color.LTGRAY);
		button7.setTextColor(Color.LTGRAY);
		button8.setTextColor(Color.LTGRAY);
		button9.setTextColor(Color.LTGRAY);
	}
	
	
	// Load players
	@Override
	protected void onRequest1() {
		super.onRequest1();
		
		String email = SettingsHelper.getString(getActivity(), "userlogin_key", "");
		String pass = SettingsHelper.getString(getActivity(), "password_key", "");
		
		try {
			// URL-encodes the stored login and password so characters such as &, = or spaces
			// cannot break the query string; if encoding fails the raw values are sent.
			email = URLEncoder.encode(email, "UTF-8");
			pass = URLEncoder.encode(pass, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		String api = "allplayers";
		api += "?email="+email;
		api += "&password="+pass;
		api += "&sport=mlb";
		api += "&limit=";
		
		response = MLBService.requestPostData(getActivity(), api);
	}
	
	@Override
	protected void onResponse1() {
		super.onResponse1();
		
		try {
			if(code == 200) {
				
				// Cleared before parsing so a reload replaces the list instead of appending to it.
				playerList.clear();				
				JSONObject MLBPlayers = jObj.getJSONObject("Players").getJSONObject("MLB");
				if(MLBPlayers != null) {
					Iterator<?> iterator = MLBPlayers.keys(); 
					while(iterator.hasNext()) { 
						String key = iterator.next().toString(); 
						JSONObject player = MLBPlayers.getJSONObject(key);
						
						// Ignore all NO active players
						if(!player.getString("Active").equalsIgnoreCase("No")) {
							MLBPlayer mlbplayer = new MLBPlayer();
							mlbplayer.ID = player.getString("ID");
							mlbplayer.League = player.getString("League");
							mlbplayer.Sport = player.getString("Sport");
							mlbplayer.FirstName = player.getString("FirstName");
							mlbplayer.Surname = player.getString("Surname");
							mlbplayer.Team = player.getString("Team");
							mlbplayer.Position = player.getString("Position");
							mlbplayer.StatsPosition = player.getString("StatsPosition");
							mlbplayer.Active = player.getString("Active");
							mlbplayer.Injured = player.getString("Injured");
							mlbplayer.InjuryDetail = player.getString("InjuryDetail");
							playerList.add(mlbplayer);
						}
					} 
					
					// Sort
					Collections.sort(playerList, new Comparator<MLBPlayer>() {
						
						@Override
						public int compare(MLBPlayer p1, MLBPlayer p2) {
							// Players with the same Position are ordered by Surname ascending;
							// different positions are in descending order because p2 is compared
							// with p1, so "SS" sorts ahead of "1B".
							int rc = 0;
							if(p1.Position.equals(p2.Position)) {
								rc = p1.Surname.compareTo(p2.Surname);
							}
							else {
								rc = p2.Position.compareTo(p1.Position);
							}
							return rc;
						}
					});
					
					// Check if the searchEditText contains a filter term
					if(!TextUtils.isEmpty(searchEditText.getText())) {
						// Reapplies the current tab and search filters, since the list contents
						// have just been replaced.
						adapter.setFilter(filterString, searchEditText.getText().toString());
					}
					else {
						adapter.setFilter(filterString);
					}
					
					adapter.notifyDataSetChanged();
					
				}				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	
	@Override
	protected void onRequest2() {
		super.onRequest2();
		
		String email = SettingsHelper.getString(getActivity(), "userlogin_key", "");
		String pass = SettingsHelper.getString(getActivity(), "password_key", "");
		
		try {
			email = URLEncoder.encode(email, "UTF-8");
			pass = URLEncoder.encode(pass, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String api = "updateMyPlayerList";
		api += "?email="+email;
		api += "&password="+pass;
		api += "&sport=mlb";
		api += "&player="+playerToAdd.ID;
		api += "&action=add";
		
		response = MLBService.requestPostData(getActivity(), api);
		
	}
	
	@Override
	protected void onResponse2() {
		super.onResponse2();
		
		try {
			
			if(code==200) {
				String message = jObj.getString("Message");		
				showToast(getActivity(), message);
				// Drops the added player from the available list, then reapplies the filters so
				// the view shows the change.
				playerList.remove(playerToAdd);
				
				// Update
				if(!TextUtils.isEmpty(searchEditText.getText())) {
					adapter.setFilter(filterString, searchEditText.getText().toString());
				}
				else {
					adapter.setFilter(filterString);
				}
				
				adapter.notifyDataSetChanged();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void addPlayers(MLBPlayer player) {
		// Stored before the request starts, because onRequest2 builds its query from
		// playerToAdd.ID.
		playerToAdd = player;
		executeLoader2();
	}
	
	@Override
	protected void onRequest4() {
		super.onRequest4();
		
		String email = SettingsHelper.getString(getActivity(), "userlogin_key", "");
		String pass = SettingsHelper.getString(getActivity(), "password_key", "");
		
		try {
			email = URLEncoder.encode(email, "UTF-8");
			pass = URLEncoder.encode(pass, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}	
		
		// Queries the "players" endpoint with all=1; onResponse4 collects the keys of the returned
		// Players object into playerKeys.
		String url = "players";
		url += "?email="+email;
		url += "&password="+pass;
		url += "&sport=mlb";
		url += "&all="+"1";
		
		response = MLBService.requestPostData(getActivity(), url);
		
	}

	@Override
	protected void onResponse4() {
		super.onResponse4();
		
		try {
			if(code == 200) {
				JSONObject players = jObj.getJSONObject("Players");
				if(players!=null) {								
					Iterator<?> iterator = players.keys(); 
					while(iterator.hasNext()) { 
						String key = iterator.next().toString(); 	
						System.out.println(key);							
						playerKeys.add(key);
					} 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}
	
	
}
