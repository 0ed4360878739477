/*
 * Shows the signed-in user's alarms as a list of date groups, fetched page by page from
 * MLBService.getAlarms, and offers a premium button that opens either the premium page or the
 * purchase page. Reload and onResume reset currentSegment to 1 and go through onRequest1 and
 * onResponse1, which clear the list before filling it. The footer's load-more button raises
 * currentSegment and goes through onRequest2 and onResponse2, which append instead. Both responses
 * hand the Notifications object to parseAndloadAdapter, which adds one entry per date key to
 * alarmsList and re-sorts the whole list.
 */
package com.cytalio.fantasyalarmmlb;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elberen.common.FragmentBase;
import com.elberen.common.SettingsHelper;
import com.elberen.util.LogUtils;
import com.cytalio.fantasyalarmmlb.datastruct.NotificationGroup;
import com.cytalio.fantasyalarmmlb.datastruct.Player;
import com.cytalio.fantasyalarmmlb.listadapters.AlarmsAdapter;
import com.cytalio.fantasyalarmmlb.networking.MLBService;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmsFragment extends FragmentBase {
	
	private static final String TAG = "AlarmsFragment";
	/**
	 * One entry per key of the Notifications object, holding that key's notification groups; the
	 * adapter is built on this instance, and the code only clears and adds to it, notifying the
	 * adapter afterwards.
	 */
	private  ArrayList<AbstractMap.SimpleEntry<String,ArrayList<NotificationGroup>>> alarmsList;
	/**
	 * Page number sent to getAlarms, starting at 1; load-more raises it before requesting, and a
	 * failed load-more lowers it again, never below 1.
	 */
	private int currentSegment;
	private ListView alarmsListView; 
	private AlarmsAdapter listAdapter;
	Button loadMoreButton;
	private boolean mIsPremium;
	
	/**
	 * Static, so it lasts for the process; LoginActivity sets it after a successful sign-in, and
	 * until then onResume fetches nothing.
	 */
	public static boolean hasLoggedIn = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Read once; the button colour below uses this cached value, while the click handler
    	// re-reads the setting so a later purchase still opens the premium page.
    	mIsPremium = SettingsHelper.getBoolean(getActivity(), "premium_key", false);
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
		currentSegment = 1;
        
        View v = inflater.inflate(R.layout.alarms_view, null);
        alarmsListView = (ListView)v.findViewById(R.id.alarmsListView);
        // Created anew on each onCreateView, so the adapter built below wraps the list of the
        // current view.
        alarmsList = new ArrayList<AbstractMap.SimpleEntry<String,ArrayList<NotificationGroup>>>();
        
        // attach handler to reload button to refresh list
        ImageButton reloadImageButton = (ImageButton)v.findViewById(R.id.reloadImageButton);
        reloadImageButton.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View view) {
            	currentSegment = 1;
            	executeLoader1();
            }
          });
        
        // notifications adapter
		listAdapter = new AlarmsAdapter(getActivity(), alarmsList); 
		
		// footer view
        ViewGroup footerViewTemp = (ViewGroup)inflater.inflate(R.layout.alarm_footer_view, null);
        loadMoreButton = (Button)footerViewTemp.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raised before the request so onRequest2 asks for the next page; onResponse2
                // steps it back if the reply has no Notifications object.
                currentSegment++;
                executeLoader2();
            }
        });
        // Hidden until a reply with code 200 arrives; both response handlers show it then.
        loadMoreButton.setVisibility(View.GONE);
        
        // attach footerview to list
        alarmsListView.addFooterView(footerViewTemp);
        
        // attach adapter to list
        alarmsListView.setAdapter(listAdapter);
        
        LogUtils.d(TAG, "isPremium: " + mIsPremium);

        // setup premium button
        Button premium = (Button) v.findViewById(R.id.premiumButton);
        premium.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-read here rather than using mIsPremium, which only reflects the setting at
				// onCreate.
				if (SettingsHelper.getBoolean(getActivity(), "premium_key", false) == true){
					//show premium alarm page
					Intent premiumIntent = new Intent(getActivity(), PremiumActivity.class);
					startActivity(premiumIntent);
				}else{
					Intent intent = new Intent(getActivity(), PurchasePremiumActivity.class);
					startActivity(intent); 
				}
			}
		});
        
        // set button color
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	// setBackground needs API 16, hence the TargetApi annotation and the plain colour
        	// fallback for older versions.
        	premium.setBackground(getResources().getDrawable(mIsPremium ? R.drawable.roundedrect_black : R.drawable.roundedrect_red));
        } else {
        	premium.setBackgroundColor(mIsPremium ? Color.BLACK : Color.RED);
        }
		
        return v;
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// Every resume after a login reloads from page 1, dropping pages added with load-more.
    	if (hasLoggedIn == true){
    		currentSegment = 1;
			executeLoader1();
    	}
    }
    
    @Override
    protected void onRequest1() {
    	super.onRequest1();
    	response = MLBService.getAlarms(getActivity(),currentSegment);
    }
    
    @Override
    protected void onRequest2() {
    	super.onRequest2();
    	response = MLBService.getAlarms(getActivity(),currentSegment);
    }
    
    @Override
    protected void onResponse1() {
    	super.onResponse1();
    	// Cleared and notified before the code is checked, so a failed reload leaves the list
    	// empty rather than stale.
    	alarmsList.clear();
    	listAdapter.notifyDataSetChanged();
    	// parse list of alarms
    	try {
			if (code == 200){
				loadMoreButton.setVisibility(View.VISIBLE);
				// A missing Notifications key throws JSONException, which falls to showing the
				// server's Message; if that is missing too, nothing is shown.
				JSONObject notifications = jObj.getJSONObject("Notifications");
				parseAndloadAdapter(notifications);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			String message;
			try {
				message = jObj.getString("Message");
				showMessage(getActivity(),"",message);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
    }
    
    @Override
    protected void onResponse2() {
    	super.onResponse2();
    	
    	// Unlike onResponse1 the list is not cleared, so the new page's entries are appended and
    	// everything re-sorted together.
    	try {
			if (code == 200){
				loadMoreButton.setVisibility(View.VISIBLE);
				JSONObject notifications = jObj.getJSONObject("Notifications");
				parseAndloadAdapter(notifications);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
			// roll back the segment
			currentSegment--;
			// Runs only when Notifications itself is missing, since parse errors inside
			// parseAndloadAdapter are caught there; e.g. a failed page 3 sets the counter back to
			// 2, so the next tap asks for 3 again.
			if (currentSegment < 1) currentSegment=1;
			
			String message;
			try {
				message = jObj.getString("Message");
				if (message != null){
					// Only this exact message is shown, in the app's own wording; any other
					// message is dropped.
					if (message.equals("No notifications")){
						showMessage(getActivity(),"","No Alarms available");
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
    }
    
    /**
     * Builds a NotificationGroup, with its Player list, for each element under each key, then adds
     * one SimpleEntry per key; a missing or mistyped field throws and is caught at the end, so
     * entries added before the failure stay but the sort and notify are skipped.
     */
    void parseAndloadAdapter(JSONObject notifications){
    	
    	if (notifications != null){
    		Iterator<?> keys;
			try {
				// DATE
				keys = notifications.keys();
				while( keys.hasNext() ){    // add alarm groups to alarms list by date
				    String key = keys.next().toString();
				    
			      ArrayList<NotificationGroup> nGroup = new ArrayList<NotificationGroup>();
				  JSONArray groups = notifications.getJSONArray(key); 	// GROUP NOTIFICATIONS
				  	  
				  for(int groupIndex=0; groupIndex < groups.length();groupIndex++){
					
					  NotificationGroup notGroup = new NotificationGroup();
					  
					  JSONObject groupObject = groups.getJSONObject(groupIndex);
					  
					  notGroup.NotificationID = groupObject.getString("NotificationID");
					  notGroup.Date		= groupObject.getString("Date");
					  notGroup.Read		= groupObject.getInt("Read");
					  
					  JSONArray playerArray = groupObject.getJSONArray("Players"); // PLAYERS
					  ArrayList<Player> pList = new ArrayList<Player>();
					  for (int playerIndex=0; playerIndex < playerArray.length(); playerIndex++){
						  Player player = new Player();
						  JSONObject playerObject = playerArray.getJSONObject(playerIndex);
						  player.ApiMessage 	= playerObject.getString("ApiMessage");
						  player.Message		= playerObject.getString("Message");
						  player.PlayerID 	= playerObject.getString("PlayerID");
						  player.PlayerName = playerObject.getString("PlayerName");
						  player.Summary 	= playerObject.getString("Summary");
						  player.Advice 	= playerObject.getString("Advice");
						  
						  pList.add(player);
					  }
					  notGroup.Players = pList;
					  // add alarm group to alarms group list
					  nGroup.add(notGroup);
				  }
				  // add to alarmlist
				  AbstractMap.SimpleEntry<String, ArrayList<NotificationGroup>> entry = new AbstractMap.SimpleEntry<String, ArrayList<NotificationGroup>>(key,nGroup);
				  alarmsList.add(entry);
				}
				
				// With no keys nothing was added, and the adapter is not notified.
				if (alarmsList.size() > 0){
					// sort by date
					Collections.sort(alarmsList, new Comparator<AbstractMap.SimpleEntry<String, ArrayList<NotificationGroup>>>() {
						public int compare(AbstractMap.SimpleEntry<String, ArrayList<NotificationGroup>> e1, AbstractMap.SimpleEntry<String, ArrayList<NotificationGroup>> e2) {
							// Comparing e2 to e1 reverses the order, so keys sort descending as
							// text, ignoring case: "b" lands before "a".
							return e2.getKey().compareToIgnoreCase(e1.getKey());
						}
					});
					listAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    }
    
}
