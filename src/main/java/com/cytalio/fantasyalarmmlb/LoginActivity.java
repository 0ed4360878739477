/*
 * Signs the user in, and can remember the credentials to sign in automatically on the next start.
 * The login button checks that both fields are non-empty and starts the inherited loader.
 * onRequest1 URL-encodes them and sends them with the stored push registration id to
 * MLBService.doAuthentication. On a 200 reply onResponse1 stores the account id, session key and
 * credentials, sets premium_key when a subscription date is present, raises
 * AlarmsFragment.hasLoggedIn and closes the screen.
 */
package com.cytalio.fantasyalarmmlb;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elberen.common.ActivityBase;
import com.elberen.common.SettingsHelper;
import com.cytalio.fantasyalarmmlb.networking.MLBService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class LoginActivity extends ActivityBase {

	private Button registerButton;
	private Button loginButton;
	private CheckBox rememberCheckBox;
	private TextView passwordTextView;
	private TextView loginNameTextView;

	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.login_view);
        
        loginNameTextView = (TextView)findViewById(R.id.loginNameTextView);
        loginNameTextView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {						
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Strips every space as it is typed; setText fires this watcher again, but that
				// pass finds no space, so the recursion stops.
				if (s.toString().contains(" ")) {
					loginNameTextView.setText(s.toString().replaceAll(" ", ""));
				}
			}
		});
        passwordTextView = (TextView)findViewById(R.id.passwordTextView); 
	    
        registerButton = (Button)findViewById(R.id.registerButton);
        registerButton.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View view) {
            	Intent intent = new Intent(view.getContext(), RegisterActvity.class);
    			startActivity(intent);
    			
    			// Closing here means this screen is not left beneath the registration screen.
    			finish();
	          }
	    });
        
        loginButton = (Button)findViewById(R.id.loginButton);
	    loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String email = loginNameTextView.getText().toString();
				String password = passwordTextView.getText().toString();
				
				if (email.length() < 1 || password.length() < 1){
					showMessage(v.getContext(),"","Email and password are required.");
				}else{
					executeLoader1();
				}
			}
		});
	    
	    rememberCheckBox = (CheckBox)findViewById(R.id.rememberCheckBox);
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stores only the flag; the credentials are saved after every successful login
				// whether or not the box is ticked.
				SettingsHelper.setBoolean(buttonView.getContext(), "REMEBERME", isChecked);
			}
		}); 
	    
	    // check for "remember me" and try to login
	    String email = SettingsHelper.getString(this,"userlogin_key",null);
		String pass = SettingsHelper.getString(this,"password_key",null);
		boolean remember = SettingsHelper.getBoolean(this, "REMEBERME",false);
	    // With the flag set, the saved values refill the fields and a login starts at the end of
	    // onCreate; without it the fields stay empty although the values remain stored.
	    if (remember == true){
	    	rememberCheckBox.setChecked(true);
	    	
	    	if (email != null) loginNameTextView.setText(email);
	    	if (pass != null)  passwordTextView.setText(pass);
	    }
	    
	    Button forgotPasswordButton = (Button)findViewById(R.id.forgotPasswordButton);
        forgotPasswordButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), ForgotPasswordActivity.class);
				startActivity(intent);
			}   	
        });
	    
	    TextView versionTextView = (TextView)findViewById(R.id.versionTextView);
	    // Shown if the package lookup throws.
	    String versionName = "x.x";
	    try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    versionTextView.setText(versionName);
	    
	    // try to login automatically
	    if (remember == true) executeLoader1();
    }
    
    @Override
    protected void onRequest1(){
    	super.onRequest1();
    	
    	// Empty when GCM registration has not yet stored an id.
    	String token = SettingsHelper.getString(this, "reg_id", "");
 		String login = loginNameTextView.getText().toString();
 		String password = passwordTextView.getText().toString();
 		try {
			// The encoded values replace the raw ones read above, which remain only if encoding
			// throws.
			login = URLEncoder.encode(loginNameTextView.getText().toString(), "UTF-8");
			password = URLEncoder.encode(passwordTextView.getText().toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		response = MLBService.doAuthentication(login, password, token);
    }
    
    @Override
    protected void onResponse1(){
    	super.onResponse1();
    	
    	try {
			if (code == 200){
				// Each getString throws on a missing key, which skips all storing and leaves the
				// screen open; the raw field text, not the encoded form, is what gets saved.
				String ID = jObj.getString("ID");
				String SessionKey = jObj.getString("SessionKey");
				String DateSubscribed = jObj.getString("DateSubscribed");

				SettingsHelper.setString(this, "id", ID);
				SettingsHelper.setString(this, "SessionKey", SessionKey);
				SettingsHelper.setString(this, "userlogin_key", loginNameTextView.getText().toString());
				SettingsHelper.setString(this, "password_key",  passwordTextView.getText().toString());
				
				// Android's org.json returns a JSON null as the text "null", hence the string
				// test; any other value marks the user premium, and this code only ever sets the
				// flag, never clears it.
				if (DateSubscribed != null && !DateSubscribed.equalsIgnoreCase("null")){
					SettingsHelper.setBoolean(this, "premium_key", true);
				}
				
				// Lets AlarmsFragment.onResume start loading once this screen has closed.
				AlarmsFragment.hasLoggedIn = true;
				finish();
					
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * With Back ignored, the screen is left only by a successful login or by the register button.
     */
    @Override
    public void onBackPressed() {
    	// don't do anything
    }
    
}
