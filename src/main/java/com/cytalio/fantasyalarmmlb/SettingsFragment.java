/*
 * Shows and edits the signed-in user's account details and alarm subscriptions in two switchable
 * panes, and saves both back to the server through MLBService. Loading and saving use the same
 * two-step chain: onRequest1/onResponse1 handle the account details, and only after a 200 reply
 * does executeLoader2 drive onRequest2/onResponse2 for the alarms. The isSave flag picks load or
 * save in all four hooks, so it must be set before executeLoader1 is called. Edits and toggle
 * flips are compared with the last loaded values and raise the shared MainActivity.hasChanges
 * flag, which only a fully successful save clears.
 */
package com.cytalio.fantasyalarmmlb;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elberen.common.FragmentBase;
import com.elberen.common.SettingsHelper;
import com.cytalio.fantasyalarmmlb.datastruct.AlarmType;
import com.cytalio.fantasyalarmmlb.networking.MLBService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends FragmentBase {

    /**
     * Set by saveSettings so that onResponse2 swaps in newFragment after a successful save and
     * then resets it. Being static, it is shared by every instance.
     */
    public static Boolean shouldReplaceFragment = false;
	private ScrollView accountSettingsScrollview, alarmSettingsScrollview;
	/**
	 * Account form fields, plus eight alarm label/toggle pairs. Pair n shows alarmsList entry n-1.
	 */
	private TextView emailTextView, firstNameTextView, lastNameTextView,addressTextView, cityTextView,phoneTextView, passwordTextView,confirmPasswordTextView,alarmText1,alarmText2,alarmText3,alarmText4,alarmText5,alarmText6,alarmText7,alarmText8;
	private ToggleButton alarmToggle1,alarmToggle2,alarmToggle3,alarmToggle4,alarmToggle5,alarmToggle6,alarmToggle7,alarmToggle8;
	private Button accountButton,alarmButton,saveButton,logoutButton;
    /**
     * Gates the text watchers. While it is false, setText calls made when building or filling the
     * form are not counted as user edits. It is reset in onCreateView and set at the end of the
     * first account load.
     */
    private Boolean recievedResponseFromServer;
    /**
     * Last loaded values; the password pair comes from preferences. The text watchers compare the
     * current text against these to detect edits.
     */
    private String email, firstname, lastname,city, address, phone, password, confirmpassword;
    /**
     * Picks the save or load branch in all four request/response hooks. onResume forces it false;
     * the save button and saveSettings set it true.
     */
    private Boolean isSave;
    /**
     * Fragment to show once a save started by saveSettings has succeeded.
     */
    private FragmentBase newFragment;

	/**
	 * Index 0 holds a synthetic email-pause entry and indices 1 to 7 hold the server alarms. Each
	 * index equals the tag of the toggle that shows it.
	 */
	private ArrayList<AlarmType> alarmsList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds and wires the views and leaves the form empty. The data arrives from the load
		// started in onResume.
		View v = inflater.inflate(R.layout.settings_view, null);

        recievedResponseFromServer=false;
		accountSettingsScrollview = (ScrollView) v.findViewById(R.id.accountSettingsScroll);
		alarmSettingsScrollview = (ScrollView) v.findViewById(R.id.alarmSettingsScroll);
		
		emailTextView = (TextView) v.findViewById(R.id.emailTextView);
		// Marks unsaved changes only when the text differs from the last loaded email and a load
		// has completed. The same pattern repeats for each account field below.
		emailTextView.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
                String newString = s.toString();
                if(!newString.equals(email)) {
                    if (recievedResponseFromServer)
                        MainActivity.hasChanges = true;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });
		firstNameTextView = (TextView) v.findViewById(R.id.firstNameTextView);
		firstNameTextView.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
                String newString = s.toString();
                if(!newString.equals(firstname)) {
                    if (recievedResponseFromServer)
                        MainActivity.hasChanges = true;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });
		lastNameTextView = (TextView) v.findViewById(R.id.lastNameTextView);
		lastNameTextView.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
                String newString = s.toString();
                if(!newString.equals(lastname)) {
                    if (recievedResponseFromServer)
                        MainActivity.hasChanges = true;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });
		addressTextView = (TextView) v.findViewById(R.id.addressTextView);
		addressTextView.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
                String newString = s.toString();
                if(!newString.equals(address)) {
                    if (recievedResponseFromServer)
                        MainActivity.hasChanges = true;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });
		cityTextView = (TextView) v.findViewById(R.id.cityTextView);
		cityTextView.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
                String newString = s.toString();
                if(!newString.equals(city)) {
                    if (recievedResponseFromServer)
                        MainActivity.hasChanges = true;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });
		phoneTextView = (TextView) v.findViewById(R.id.phoneTextView);
		phoneTextView.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
                String newString = s.toString();
                if(!newString.equals(phone)) {
                    if (recievedResponseFromServer)
                        MainActivity.hasChanges = true;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });
		passwordTextView = (TextView) v.findViewById(R.id.passwordTextView);
		passwordTextView.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
                String newString = s.toString();
                if(!newString.equals(password)) {
                    if (recievedResponseFromServer)
                        MainActivity.hasChanges = true;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });
		confirmPasswordTextView = (TextView) v.findViewById(R.id.confirmPasswordTextView);
		confirmPasswordTextView.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
                String newString = s.toString();
                if(!newString.equals(confirmpassword)) {
                    if (recievedResponseFromServer)
                        MainActivity.hasChanges = true;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });

		alarmText1 = (TextView) v.findViewById(R.id.alarmText1);
		alarmText2 = (TextView) v.findViewById(R.id.alarmText2);
		alarmText3 = (TextView) v.findViewById(R.id.alarmText3);
		alarmText4 = (TextView) v.findViewById(R.id.alarmText4);
		alarmText5 = (TextView) v.findViewById(R.id.alarmText5);
		alarmText6 = (TextView) v.findViewById(R.id.alarmText6);
		alarmText7 = (TextView) v.findViewById(R.id.alarmText7);
		alarmText8 = (TextView) v.findViewById(R.id.alarmText8);
		
		alarmToggle1 = (ToggleButton) v.findViewById(R.id.alarmToggle1);
		// The tag is the toggle's index into alarmsList, which toggleListener reads back. Toggles
		// 1 to 8 carry tags 0 to 7.
		alarmToggle1.setTag(0);
        alarmToggle1.setOnCheckedChangeListener(toggleListener);

        alarmToggle2 = (ToggleButton) v.findViewById(R.id.alarmToggle2);
		alarmToggle2.setTag(1);

        alarmToggle2.setOnCheckedChangeListener(toggleListener);

        alarmToggle3 = (ToggleButton) v.findViewById(R.id.alarmToggle3);
		alarmToggle3.setTag(2);

        alarmToggle3.setOnCheckedChangeListener(toggleListener);

        alarmToggle4 = (ToggleButton) v.findViewById(R.id.alarmToggle4);
		alarmToggle4.setTag(3);

        alarmToggle4.setOnCheckedChangeListener(toggleListener);

        alarmToggle5 = (ToggleButton) v.findViewById(R.id.alarmToggle5);
		alarmToggle5.setTag(4);

        alarmToggle5.setOnCheckedChangeListener(toggleListener);

        alarmToggle6 = (ToggleButton) v.findViewById(R.id.alarmToggle6);
		alarmToggle6.setTag(5);

        alarmToggle6.setOnCheckedChangeListener(toggleListener);

        alarmToggle7 = (ToggleButton) v.findViewById(R.id.alarmToggle7);
		alarmToggle7.setTag(6);

        alarmToggle7.setOnCheckedChangeListener(toggleListener);

        alarmToggle8 = (ToggleButton) v.findViewById(R.id.alarmToggle8);
		alarmToggle8.setTag(7);

        alarmToggle8.setOnCheckedChangeListener(toggleListener);

		accountButton = (Button)v.findViewById(R.id.accountButton);
		// The account pane is shown first, so its tab starts highlighted. The MULTIPLY filter
		// tints the button's existing background drawable.
		accountButton.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		accountButton.setTextColor(Color.WHITE);
		accountButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Shows the account pane, highlights its tab and dims the alarm tab. The alarm
				// button's handler does the mirror image.
				accountSettingsScrollview.setVisibility(View.VISIBLE);
				alarmSettingsScrollview.setVisibility(View.INVISIBLE);
				v.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
				((Button)v).setTextColor(Color.WHITE);
				alarmButton.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
				alarmButton.setTextColor(Color.LTGRAY);
				
			}
			
		});
		alarmButton = (Button)v.findViewById(R.id.alarmButton);
		alarmButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				accountSettingsScrollview.setVisibility(View.INVISIBLE);
				alarmSettingsScrollview.setVisibility(View.VISIBLE);	
				v.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
				((Button)v).setTextColor(Color.WHITE);
				accountButton.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
				accountButton.setTextColor(Color.LTGRAY);
			}
			
		});
		logoutButton = (Button)v.findViewById(R.id.logoutButton);
		logoutButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Do just a routine log off, clear the SessionKey and ID
			      SettingsHelper.setString(getActivity(), "id", "");
			      SettingsHelper.setString(getActivity(), "SessionKey", "");
                // The stored login and password are cleared too, since onRequest2 sends them with
                // every alarm save.
                SettingsHelper.setString(getActivity(), "userlogin_key", "");
                SettingsHelper.setString(getActivity(), "password_key","");
                SettingsHelper.setBoolean(getActivity(), "REMEBERME", false);
              // Resets the shared static flags so other screens neither treat the user as logged
              // in nor report unsaved edits.
              AlarmsFragment.hasLoggedIn=false;
              MainActivity.hasChanges=false;
				// Return to the main LoginActivity view
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			
		});
		saveButton = (Button)v.findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
                isSave=true;
                // isSave is set first so both request hooks take the save branch. The handler
                // reads the current field and toggle values, whether or not anything changed.
                executeLoader1();

			}
			
		});
		alarmsList = new ArrayList<AlarmType>();

        // recievedResponseFromServer is still false here, so clearing the fields does not mark
        // changes.
        emailTextView.setText("");
        firstNameTextView.setText("");
        lastNameTextView.setText("");
        addressTextView.setText("");
        cityTextView.setText("");
        phoneTextView.setText("");
        passwordTextView.setText("");
        confirmPasswordTextView.setText("");

		return v;
	}

    /**
     * Compares a toggle's new state with the saved alarm at its tag index and flags unsaved
     * changes on a mismatch. Flips made before the alarms have loaded are ignored, because the
     * list is still shorter than the index.
     */
    private CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            int index = (Integer) buttonView.getTag();

            if(alarmsList.size()>index) {
                AlarmType saved_alarm = alarmsList.get(index);
                if (index == 0) { // Email alarm
                    // Toggle 1 shows the inverse of PauseEmails. For example, a saved value of
                    // true is shown unchecked; checking it gives true != false, which counts as a
                    // change.
                    if (isChecked != !saved_alarm.subscribed) {
                        // Changed
                        MainActivity.hasChanges = true;
                    }
                } else {
                    if (isChecked != saved_alarm.subscribed) {
                        // Changed
                        MainActivity.hasChanges = true;
                    }
                }
            }

        }
    };
	
	public void onResume(){
		super.onResume();
        // Every return to the screen reloads from the server. isSave is forced false so a leftover
        // save flag cannot resend the form.
        isSave = false;
		executeLoader1();
	}

	@Override
	protected void onRequest1() {
		super.onRequest1();
        if(isSave) {
            try {
                // Every value is URL-encoded for the query string; for example, a space becomes +
                // and @ becomes %40.
                String email = URLEncoder.encode(emailTextView.getText().toString(),"UTF-8");

                // The session key from preferences authenticates the edit. If none is stored, an
                // empty value is sent.
                String url = "edit?sessionkey="+URLEncoder.encode(SettingsHelper.getString(getActivity(), "SessionKey", ""), "UTF-8");
                url += "&firstname="+URLEncoder.encode(firstNameTextView.getText().toString(), "UTF-8");
                url += "&surname="+URLEncoder.encode(lastNameTextView.getText().toString(), "UTF-8");
                url += "&address="+URLEncoder.encode(addressTextView.getText().toString(), "UTF-8");
                url += "&city="+URLEncoder.encode(cityTextView.getText().toString(), "UTF-8");
                url += "&mobile="+URLEncoder.encode(phoneTextView.getText().toString(), "UTF-8");
                url += "&email="+email;
                url += "&password="+URLEncoder.encode(passwordTextView.getText().toString(), "UTF-8");
                url += "&confirmedpassword="+URLEncoder.encode(confirmPasswordTextView.getText().toString(), "UTF-8");

                response = MLBService.requestPostData(getActivity(), url);

            } catch (UnsupportedEncodingException e1) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run. If it did, no new request would be made.
                e1.printStackTrace();
            }
        } else {
            // In the load branch, the reply to the "account" request supplies Email, FirstName,
            // Surname, Address, City and Mobile to onResponse1.
            response = MLBService.getAccountSettings(getActivity(),"account");
        }
	}

    @Override
    protected void onRequest2() {
        super.onRequest2();
        if(isSave) {
            // pause_emails is the inverse of toggle 1. Checked (emails on) sends 0 and unchecked
            // sends 1, matching the inverted display in populateAlarmSettingsUI.
            int pause_email = 1;
            if(alarmToggle1.isChecked()==true)
                pause_email = 0;
            try {
                // Authenticates with the stored login and password rather than the session key.
                // onResponse1 stores the newly entered values before executeLoader2 runs, so an
                // edited email or password is already in effect here.
                String url = "setSettings?email="+URLEncoder.encode(SettingsHelper.getString(getActivity(), "userlogin_key", ""), "UTF-8");
                url +="&password="+URLEncoder.encode(SettingsHelper.getString(getActivity(), "password_key", ""), "UTF-8");
                url += "&pause_emails="+pause_email+"&sport=mlb";
                String alarms = "";
                // Each checked toggle from 2 to 8 adds its alarm's server ID as a repeated
                // alarms[] parameter. The size check skips toggles with no loaded alarm. For
                // example, toggles 2 and 4 with IDs 5 and 9 give &alarms[]=5&alarms[]=9.
                if(alarmToggle2.isChecked()==true && alarmsList.size()>1) {
                    AlarmType alarm = alarmsList.get(1);
                    alarms += "&alarms[]="+alarm.alarmId;
                }
                if(alarmToggle3.isChecked()==true && alarmsList.size()>2){
                    AlarmType alarm = alarmsList.get(2);
                    alarms += "&alarms[]="+alarm.alarmId;
                }

                if(alarmToggle4.isChecked()==true && alarmsList.size()>3){
                    AlarmType alarm = alarmsList.get(3);
                    alarms += "&alarms[]="+alarm.alarmId;
                }

                if(alarmToggle5.isChecked()==true && alarmsList.size()>4){
                    AlarmType alarm = alarmsList.get(4);
                    alarms += "&alarms[]="+alarm.alarmId;
                }

                if(alarmToggle6.isChecked()==true && alarmsList.size()>5){
                    AlarmType alarm = alarmsList.get(5);
                    alarms += "&alarms[]="+alarm.alarmId;
                }

                if(alarmToggle7.isChecked()==true && alarmsList.size()>6){
                    AlarmType alarm = alarmsList.get(6);
                    alarms += "&alarms[]="+alarm.alarmId;
                }
                if(alarmToggle8.isChecked()==true && alarmsList.size()>7){
                    AlarmType alarm = alarmsList.get(7);
                    alarms += "&alarms[]="+alarm.alarmId;
                }

                // With no alarm toggle checked, an empty alarms parameter is sent, so the request
                // still carries the key.
                if(alarmToggle2.isChecked()==false && alarmToggle3.isChecked()==false && alarmToggle4.isChecked()==false && alarmToggle5.isChecked()==false && alarmToggle6.isChecked()==false && alarmToggle7.isChecked()==false && alarmToggle8.isChecked()==false){
                    alarms += "&alarms=";
                }
                url += alarms;
                response = MLBService.requestPostData(getActivity(),url);

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        } else {

            // In the load branch, the "getSettings" reply supplies PauseEmails and the Alarms
            // object to onResponse2.
            response = MLBService.getAccountSettings(getActivity(),"getSettings");
        }
    }

    @Override
	protected void onResponse1() {
		super.onResponse1();
		try {

			// Any non-200 reply stops the chain here. executeLoader2 never runs, so the alarm step
			// is neither loaded nor saved.
			if(code==200){
                if(isSave) {
                    // After a save, the reply carries a fresh ID and SessionKey. These are stored
                    // along with the entered email and password that the alarm save then
                    // authenticates with.
                    String ID = jObj.getString("ID");
                    String SessionKey = jObj.getString("SessionKey");
                    SettingsHelper.setString(getActivity(), "id", ID);
                    SettingsHelper.setString(getActivity(), "SessionKey", SessionKey);
                    SettingsHelper.setString(getActivity(), "userlogin_key", emailTextView.getText().toString());
                    SettingsHelper.setString(getActivity(), "password_key", passwordTextView.getText().toString());

                } else {
                    // Clearing first means a field the server reports as "null" ends up empty
                    // instead of keeping text from an earlier load.
                    emailTextView.setText("");
                    firstNameTextView.setText("");
                    lastNameTextView.setText("");
                    addressTextView.setText("");
                    cityTextView.setText("");
                    phoneTextView.setText("");
                    passwordTextView.setText("");
                    confirmPasswordTextView.setText("");

                    // Each value is stored before it is shown, so the text watcher sees the new
                    // text as unchanged.
                    email = jObj.getString("Email");
                    emailTextView.setText(email);

                    firstname = jObj.getString("FirstName");
                    firstNameTextView.setText(firstname);

                    lastname = jObj.getString("Surname");
                    lastNameTextView.setText(lastname);

                    // The string "null", in any letter case, is treated as absent. The saved copy
                    // becomes "", so the empty field also counts as unchanged.
                    if (!jObj.getString("Address").equalsIgnoreCase("null")) {
                        address = jObj.getString("Address");
                        addressTextView.setText(address);
                    } else
                        address = "";

                    if (!jObj.getString("City").equalsIgnoreCase("null")) {
                        city = jObj.getString("City");
                        cityTextView.setText(city);
                    } else
                        city = "";

                    if (!jObj.getString("Mobile").equalsIgnoreCase("null")) {
                        phone = jObj.getString("Mobile");
                        phoneTextView.setText(phone);
                    } else
                        phone = "";

                    // The reply carries no password, so both password fields are filled from the
                    // stored login password. An untouched form therefore resends the same password
                    // on save.
                    password = SettingsHelper.getString(getActivity(), "password_key", "");
                    passwordTextView.setText(password);

                    confirmpassword = SettingsHelper.getString(getActivity(), "password_key", "");
                    confirmPasswordTextView.setText(confirmpassword);
                    // Only from here on do text edits count as unsaved changes.
                    recievedResponseFromServer = true;
                }

                executeLoader2();
			}
		}catch (JSONException e) {
			// A missing key throws JSONException before executeLoader2 is reached, so the alarm
			// step is skipped.
			e.printStackTrace();
		}
	}

    @Override
    protected void onResponse2() {
        super.onResponse2();
        try{
            if(code==200){
                if(isSave) {
                    // The save flag and the unsaved-changes flag are cleared only once both the
                    // account and the alarm steps have returned 200.
                    isSave=false;
                    MainActivity.hasChanges=false;
                    showMessage(getActivity(),"","Your account information was saved.");
                    // Set only by saveSettings; a save from the button stays on this screen.
                    if(shouldReplaceFragment) {
                        replaceFragment(newFragment, R.id.fragmentContainer);
                        shouldReplaceFragment=false;
                    }
                }else {
                    // Drop alarms from an earlier load so the indices match the toggles again
                    alarmsList.clear();
                    // Index 0 is a synthetic entry built from PauseEmails with ID 0. onRequest2
                    // never sends it in alarms[]; it only drives toggle 1 and pause_emails.
                    AlarmType notificationType = new AlarmType();
                    notificationType.alarmId = 0;
                    notificationType.alarmName = "Email Alarms";
                    notificationType.subscribed = jObj.getBoolean("PauseEmails");

                    alarmsList.add(notificationType);
                    JSONObject alarms = jObj.getJSONObject("Alarms");
                    if (alarms != null) {
                        // Alarms take indices 1 onward in the order keys() returns them, and that
                        // order decides which toggle each alarm lands on.
                        Iterator<?> keys = alarms.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();

                            JSONObject alarmType = alarms.getJSONObject(key);

                            AlarmType nt = new AlarmType();

                            nt.alarmId = alarmType.getInt("AlarmID");
                            nt.alarmName = alarmType.getString("AlarmType");
                            nt.subscribed = alarmType.getBoolean("Subscribed");
                            alarmsList.add(nt);
                        }
                    }
                    // Each setChecked call fires toggleListener. Because every toggle is set to
                    // match alarmsList, the listener finds no mismatch and hasChanges is left as
                    // it was.
                    populateAlarmSettingsUI();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

	/**
	 * Copies alarmsList into the eight label/toggle pairs by index. Entries past index 7 match no
	 * case and are not shown. Pairs beyond the list's size keep their previous text and state.
	 */
	private void populateAlarmSettingsUI(){
	
		for(int i = 0; i < alarmsList.size(); i ++){
			AlarmType alarm = alarmsList.get(i);
			
			//populate list dynamically in case the number is not always 8

			switch(i){
			case 0:
				//email alarms
				alarmText1.setText(alarm.alarmName);
                //for the email toggle I inverted the results because we invert the imagery. IE. if email settings are false its because it isnt enabled so showing the visibility of it as enabled again makes it confusing. so just invert it so false = false = turned off
				alarmToggle1.setChecked(!alarm.subscribed);
				break;
			case 1:
				alarmText2.setText(alarm.alarmName);
				alarmToggle2.setChecked(alarm.subscribed);
				break;
			case 2:
				alarmText3.setText(alarm.alarmName);
				alarmToggle3.setChecked(alarm.subscribed);
				break;
			case 3:
				alarmText4.setText(alarm.alarmName);
				alarmToggle4.setChecked(alarm.subscribed);
				break;
			case 4:
				alarmText5.setText(alarm.alarmName);
				alarmToggle5.setChecked(alarm.subscribed);
				break;
			case 5:
				alarmText6.setText(alarm.alarmName);
				alarmToggle6.setChecked(alarm.subscribed);
				break;
			case 6:
				alarmText7.setText(alarm.alarmName);
				alarmToggle7.setChecked(alarm.subscribed);
				break;
			case 7:
				alarmText8.setText(alarm.alarmName);
				alarmToggle8.setChecked(alarm.subscribed);
				break;
			
			}
			
		}
	}

    /**
     * Starts a save from outside the save button. The container is switched to the given fragment
     * only after onResponse2 sees a 200 reply to the alarm save.
     */
    public void saveSettings(FragmentBase fragment) {
        newFragment = fragment;
        isSave=true;
        shouldReplaceFragment=true;
        executeLoader1();
    }
	
}
