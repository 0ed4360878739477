/*
 * Asks the server to send a password reminder for the typed email address. The send button rejects
 * only an empty field and otherwise starts the inherited loader; onRequest1 builds the
 * forgotPassword query from the URL-encoded email and posts it through MLBService. onResponse1
 * shows the server's Message on a 200 reply, and pressing Ok on that dialog closes the screen.
 */
package com.cytalio.fantasyalarmmlb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elberen.common.ActivityBase;
import com.cytalio.fantasyalarmmlb.networking.MLBService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class ForgotPasswordActivity extends ActivityBase {
	private EditText emailEditText;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_view);
        
        emailEditText = (EditText)findViewById(R.id.emailEditText);
        
        Button sendPasswordButton = (Button)findViewById(R.id.sendPasswordButton);
        sendPasswordButton.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {
            	// Only emptiness is checked; the address format is left to the server.
            	if (emailEditText.getText().toString().length() < 1){
            		showMessage(v.getContext(),"","Email must be a valid email address.");
            	}else{
            		executeLoader1();
            	}
	          }
	    });
        
        Button backButton = (Button)findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        
    }
    
    @Override
    protected void onRequest1(){
    	super.onRequest1();
    	
    	String email = emailEditText.getText().toString();
    	try {
			// Encoding keeps characters such as '+' or '&' from breaking the query; UTF-8 is
			// always supported, so the catch is not expected to run.
			email = URLEncoder.encode(email, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String api = "forgotPassword?email=" + email;
		response = MLBService.requestPostData(this, api);
    }
    
    @Override
    protected void onResponse1(){
    	super.onResponse1();
    	
    	// Any other code is ignored, leaving the screen open with no message.
    	if (code == 200){
			try {
				String errorMessage 	= jObj.getString("Message");
				showMessage(this,"",errorMessage);
				
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				};
				showMessage(this, "", errorMessage, "Ok", listener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
    }
}
