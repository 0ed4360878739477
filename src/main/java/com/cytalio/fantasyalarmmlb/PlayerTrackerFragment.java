/*
 * Shows the user's tracked MLB players in a list and reloads it from the server each time the
 * fragment resumes. Loader 1 sends the stored login with all=1. Its response rebuilds the shared
 * playerList from the "Players" object and sorts it by name, using this class as the Comparator.
 * Loader 2 removes one player: deletePlayers stores the tapped row in deleteIndex, and onRequest2
 * and onResponse2 both read that index later. Only players whose league is "FA" are sent for
 * removal; any other player gets a message instead.
 */
package com.cytalio.fantasyalarmmlb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elberen.common.FragmentBase;
import com.elberen.common.SettingsHelper;
import com.cytalio.fantasyalarmmlb.datastruct.Player;
import com.cytalio.fantasyalarmmlb.listadapters.PlayerTrackerAdapter;
import com.cytalio.fantasyalarmmlb.networking.MLBService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerTrackerFragment extends FragmentBase implements
		PlayerTrackerAdapter.PlayerTrackerCallback, Comparator<Player> {

	private ArrayList<Player> playerList;
	private PlayerTrackerAdapter adapter;

	private ListView playerListView;
	/**
	 * Row position set by deletePlayers and read again by both onRequest2 and onResponse2.
	 */
	private int deleteIndex;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.player_tracker_view, null);

		// Starts empty; rows appear only after the loader started in onResume fills this list in
		// place.
		playerList = new ArrayList<Player>();
		
		adapter = new PlayerTrackerAdapter(getActivity(), playerList, this);
		
		playerListView = (ListView)v.findViewById(R.id.myPlayersListView);
		playerListView.setAdapter(adapter);
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen always fetches the full list again.
		executeLoader1();
	}

	/*************************** networking ***********************************/
	
	@Override
	protected void onRequest1() {
		super.onRequest1();

		// Empty strings are used when no login has been stored, and the request is still sent.
		String email = SettingsHelper.getString(
				getActivity(), "userlogin_key", "");
		String pass = SettingsHelper.getString(getActivity(),
				"password_key", "");
		// Encoding stops characters such as & or + in the stored values from splitting the query
		// string. If encoding throws, the unencoded values are used.
		try {
			email = URLEncoder.encode(email, "UTF-8");
			pass = URLEncoder.encode(pass, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url = "players";
		url += "?email=" + email;
		url += "&password=" + pass + "&sport=mlb";
		// The delete request in onRequest2 builds the same login part but leaves out all=1.
		url += "&all=1";

		response = MLBService
				.requestPostData(getActivity(), url);
	}

	/**
	 * parses the players returned by the server and shows them sorted by name
	 */
	@Override
	protected void onResponse1() {
		super.onResponse1();

		try {
			if (code == 200) {

				// The list is cleared and redrawn before parsing, so a response whose "Players" is
				// not an object leaves an empty list on screen.
				playerList.clear();
				adapter.notifyDataSetChanged();
				
				JSONObject players = jObj.getJSONObject("Players");

				if (players != null) {

					// Each key of the Players object becomes a PlayerID, and the object under that
					// key supplies Label as the name and League.
					Iterator<?> iterator = players.keys();
					
					while (iterator.hasNext()) {
						String key = iterator.next().toString();
	
						Player player = new Player();
						player.PlayerID = key;
						player.PlayerName = (String) players
								.getJSONObject(key).get("Label");
						player.PlayerLeague = (String) players
								.getJSONObject(key).get(
										"League");
	
						playerList.add(player);
	
					}
					
					// When the object has no keys, sorting and the second redraw are skipped, and
					// the earlier redraw has already shown the empty list.
					if (playerList.size() > 0) {
						// Sorts through compare below, so "Adams" comes before "Bell". The
						// comparison is case-sensitive, so "bell" would come after "Zimmer".
						Collections.sort(playerList, PlayerTrackerFragment.this);
						
						adapter.notifyDataSetChanged();
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// When "Players" is not an object, its string value is read and shown as a message. If
			// that read also fails, only the stack trace is printed.
			try {
				String message = jObj.getString("Players");
				showMessage(getActivity(), "", message);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return;
		}

	}

	@Override
	protected void onRequest2() {
		super.onRequest2();

		Player player = playerList.get(deleteIndex);
		String email = SettingsHelper.getString(
				getActivity(), "userlogin_key", "");
		String pass = SettingsHelper.getString(getActivity(),
				"password_key", "");
		try {
			email = URLEncoder.encode(email, "UTF-8");
			pass = URLEncoder.encode(pass, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url = "updateMyPlayerList";
		url += "?email=" + email;
		url += "&password=" + pass + "&sport=mlb";

		// Sends the player's ID with action=del to ask the server to drop that one player.
		url += "&player=" + player.PlayerID + "&action=del";

		response = MLBService.requestPostData(
				getActivity(), url);
	}

	@Override
	protected void onResponse2() {
		super.onResponse2();
		try {
			if (code == 200) {
				showMessage(getActivity(), "Player Tracker", jObj.getString("Message"));
				// The row is removed locally only after a 200 response, so a failed request leaves
				// it in place.
				playerList.remove(deleteIndex);
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deletePlayers(int tag) {
		deleteIndex = tag;
		Player player = playerList.get(deleteIndex);
		// Compares the league with "FA", ignoring case. Any other league shows delete_exception
		// with the player's name as the title, and no request is made.
		if (player.PlayerLeague.equalsIgnoreCase("FA")) {
			executeLoader2();
		} else {
			showMessage(getActivity(), player.PlayerName,
					getString(R.string.delete_exception));
		}
	}

	@Override
	public int compare(Player object1, Player object2) {
		// Uses String.compareTo, which compares UTF-16 code units, so uppercase names sort before
		// lowercase ones.
		return object1.PlayerName.compareTo(object2.PlayerName);
	}
}
