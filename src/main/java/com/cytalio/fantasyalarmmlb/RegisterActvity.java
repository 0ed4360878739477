/*
 * Runs the sign-up screen. The register button checks that all five fields are non-empty and then
 * runs loader 1, whose request URL-encodes the field values and sends them through
 * MLBService.register. A 200 response stores the email and password under the settings keys other
 * screens read for login and sets REMEBERME. It then shows a confirmation whose OK button opens
 * LoginActivity and finishes this screen. The back key is ignored, so the user leaves through the
 * login button or a successful registration.
 */
package com.cytalio.fantasyalarmmlb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elberen.common.ActivityBase;
import com.elberen.common.SettingsHelper;
import com.cytalio.fantasyalarmmlb.networking.MLBService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterActvity extends ActivityBase {

	private Button loginButton;
	private Button registerButton;

	private TextView emailTextView;
	private TextView firstnameTextView;
	private TextView lastnameTextView;
	private TextView passwordTextView;
	private TextView confirmPasswordTextView;
	/**
	 * Set in onResponse1 and read by the confirmation dialog's OK handler.
	 */
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// view
		setContentView(R.layout.register_view);

		// views
		emailTextView = (TextView) findViewById(R.id.emailTextfield);
		emailTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Setting the text inside afterTextChanged fires this watcher again. The second
				// pass finds no space and stops, so "a b" becomes "ab".
				if (s.toString().contains(" ")) {
					emailTextView
							.setText(s.toString().replaceAll(" ", ""));
				}
			}
		});

		firstnameTextView = (TextView) findViewById(R.id.firstnameTextview);

		lastnameTextView = (TextView) findViewById(R.id.lastnameTextfield);
		passwordTextView = (TextView) findViewById(R.id.passwordTextfield);
		confirmPasswordTextView = (TextView) findViewById(R.id.confirmPasswordTextfield);

		// buttons
		loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		registerButton = (Button) findViewById(R.id.register_button);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String email = emailTextView.getText().toString();
				String firstname = firstnameTextView.getText().toString();
				String lastname = lastnameTextView.getText().toString();
				String password = passwordTextView.getText().toString();
				String confirmPassword = confirmPasswordTextView.getText()
						.toString();

				// Checks only that each field is non-empty. The password and its confirmation are
				// not compared here; both are sent to the server.
				if (email.length() >= 1 && firstname.length() >= 1
						&& lastname.length() >= 1
						&& password.length() >= 1
						&& confirmPassword.length() >= 1) {
					executeLoader1();
				} else {
					showMessage(v.getContext(), "",
							"All fields are required.");
					return;
				}

			}
		});

	}

	/*************************** networking ***********************************/

	@Override
	protected void onRequest1() {
		super.onRequest1();

		// These first reads are replaced by the encoded values below. If encoding throws partway,
		// the fields not yet encoded are sent as typed.
		String fname = firstnameTextView.getText().toString();
		String lname = lastnameTextView.getText().toString();
		String email = emailTextView.getText().toString();
		String pass = passwordTextView.getText().toString();
		String cpass = confirmPasswordTextView.getText().toString();

		try {
			fname = URLEncoder.encode(
					firstnameTextView.getText().toString(), "UTF-8");
			lname = URLEncoder.encode(
					lastnameTextView.getText().toString(), "UTF-8");
			email = URLEncoder.encode(emailTextView.getText().toString(),
					"UTF-8");
			pass = URLEncoder.encode(passwordTextView.getText().toString(),
					"UTF-8");
			cpass = URLEncoder.encode(confirmPasswordTextView.getText()
					.toString(), "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		response = MLBService.register(this, fname, lname, email, pass, cpass);
	}

	@Override
	protected void onResponse1() {
		super.onResponse1();

		if (code == 200) {
			// Stores the unencoded field text. PlayerTrackerFragment reads it back under
			// userlogin_key and password_key and encodes it itself.
			SettingsHelper.setString(this, "userlogin_key",
					emailTextView.getText().toString());
			SettingsHelper.setString(this, "password_key",
					passwordTextView.getText().toString());
			SettingsHelper.setBoolean(this, "REMEBERME", true);

			intent = new Intent(this, LoginActivity.class);
			// The move to LoginActivity waits for the OK tap. Any response other than 200 shows
			// nothing here and leaves the form as it is.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("");
			builder.setMessage("Your account was created");
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							startActivity(intent);
							finish();
						}
					});
			builder.create().show();
		}
	}

	@Override
	public void onBackPressed() {
		// do nothing so the user can't back out
	}
}
