/*
 * Runs the premium menu screen. Opening it marks the user as premium in settings and lists four
 * features, each of which opens an activity or an email chooser. It also starts a roster sync in
 * the background. Loader 1 fetches the user's league data through MLBService.syncLeague and keeps
 * the text in keysXml. Its response then starts loader 2, whose request parses that text into
 * league keys, downloads the roster for each key and adds those players to the local database.
 * Loader 2 depends on keysXml, so the two loaders must run in that order.
 */
package com.cytalio.fantasyalarmmlb;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberen.common.PremiumBase;
import com.elberen.common.SettingsHelper;
import com.elberen.util.LogUtils;
import com.elberen.util.XmlUtils;
import com.cytalio.fantasyalarmmlb.database.DbHelper;
import com.cytalio.fantasyalarmmlb.networking.MLBService;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PremiumActivity extends PremiumBase {
	private static final String TAG = "PremiumActivity";

	/**
	 * onItemClick maps positions 0 to 3 to these labels by index, so reordering this array means
	 * changing the switch cases too.
	 */
	private String[] mPremiumList = { "Sync My Leagues", "My Synced Leagues",
			"Early Lineups", "Ask An Expert" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_premium);

		// Sets premium_key to true every time this screen is created. PurchasePremiumActivity
		// reads this key at startup to decide whether to set up billing.
		SettingsHelper.setBoolean(this, "premium_key", true);

		ListView listView = (ListView) findViewById(R.id.premuimListView);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mPremiumList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the stock row and only forces its text1 to black on every bind, recycled
				// rows included.
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view
						.findViewById(android.R.id.text1);

				// Set the text color of TextView (ListView Item)
				textView.setTextColor(Color.BLACK);
				return view;
			}
		};

		// set adapter and add click listeners
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 opens the sync screen, 1 the synced leagues, 2 early lineups and 3 an
				// email to the expert address. Any other position does nothing.
				switch (position) {
				case 0:
					// sync my leagues
					Intent syncMyLeaguesIntent = new Intent(
							PremiumActivity.this.getApplicationContext(),
							SyncMyLeaguesActivity.class);
					PremiumActivity.this.startActivity(syncMyLeaguesIntent);
					break;
				case 1:
					// my synced leagues
					Intent mySyncedLeagueIntent = new Intent(
							PremiumActivity.this.getApplicationContext(),
							MySyncedLeaguesActivity.class);
					PremiumActivity.this.startActivity(mySyncedLeagueIntent);
					break;
				case 2:
					// early lineups
					Intent lineups = new Intent(
							PremiumActivity.this.getApplicationContext(),
							EarlyLineupsActivity.class);
					PremiumActivity.this.startActivity(lineups);

					break;
				case 3:
					// ask an expert
					Intent gmailIntent = new Intent(Intent.ACTION_SEND);
					gmailIntent.setType("message/rfc822");
					gmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "expert@sportsapp.example" });
					gmailIntent.putExtra(Intent.EXTRA_SUBJECT, "Ask an Expert");
					gmailIntent.putExtra(Intent.EXTRA_TEXT, "");

					try {
						// If starting the chooser throws ActivityNotFoundException, a long toast
						// says that no email client is installed.
						startActivity(Intent.createChooser(gmailIntent, "Send mail..."));
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(PremiumActivity.this.getApplicationContext(), 
							"There are no email clients installed.", Toast.LENGTH_LONG).show();
					}

					break;
				default:
					break;
				}
			}
		});

		Button close = (Button) findViewById(R.id.closePremiumButton);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Starts MainActivity explicitly and finishes this screen, so Close does not just
				// return to the screen that was below.
				Intent intent = new Intent(PremiumActivity.this,
						MainActivity.class);
				PremiumActivity.this.startActivity(intent);
				PremiumActivity.this.finish();

			}
		});

		// Starts the roster sync chain as soon as the menu has been built.
		executeLoader();
	}

	public AlertDialog showEarlyLineupDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Early Lineups").setMessage("Coming Soon...")
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog dialog = builder.create();
		return dialog;
	}

	public AlertDialog showEmailDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_email,
				null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Ask An Expert")
				.setView(view)
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setPositiveButton("Send", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog dialog = builder.create();
		return dialog;
	}

	/*************************** networking ***********************************/

	@Override
	protected void onRequest() {
		super.onRequest();

		response = MLBService.syncLeague(this);
	}

	@Override
	protected void onResponse() {
		super.onResponse();

		// keysXml must be set before loader 2 starts, because onRequest2 parses it.
		keysXml = response.getResponse();
		executeLoader2();
	}

	@Override
	protected void onRequest2() {
		super.onRequest2();

		// parseUserLeague keeps its result inside XmlUtils and getKeys reads it back, so these two
		// calls must stay together and in this order.
		XmlUtils.parseUserLeague(keysXml);
		parseLeagueRosters(XmlUtils.getKeys());
	}

	@Override
	protected void onResponse2() {
		super.onResponse2();

	}

	public void parseLeagueRosters(List<String> keys) {
		// Makes one GET per league key, one after another inside onRequest2. A key that fails or
		// returns a status other than 200 is skipped, and the loop goes on to the next key.
		for (int i = 0; i < keys.size(); i++) {
			StringBuilder builder = new StringBuilder();
			builder.append("http://api.sportsdata.example/api/");
			builder.append("getLeagueRostersXML");
			// The key is appended to the roster URL without URL-encoding.
			builder.append("?key=").append(keys.get(i));

			// A new client is created for each key.
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(builder.toString());
			Log.d(TAG, "url: " + builder.toString());
			try {
				HttpResponse httpResponse = client.execute(get);
				StatusLine stat = httpResponse.getStatusLine();
				int status = stat.getStatusCode();
				if (status == 200) {
					// Reads the whole response body as a string, and XmlUtils turns it into a list
					// of player strings that are logged one per line.
					List<String> players = XmlUtils.getLeagueRoster(EntityUtils
							.toString(httpResponse.getEntity()));
					for (String p : players) {
						LogUtils.d(TAG, "player: " + p);
					}

					// A new DbHelper is created for each league. Only rosters from 200 responses
					// reach the database.
					DbHelper db = new DbHelper(this);
					db.addPlayers(players);
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
