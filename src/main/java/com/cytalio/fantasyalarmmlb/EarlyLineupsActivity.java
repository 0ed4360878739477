/*
 * Fills a single-line list with the strings DbHelper.getPlayers returns, reading them once when
 * the activity is created, so later changes appear only after the screen is reopened.
 */
package com.cytalio.fantasyalarmmlb;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.cytalio.fantasyalarmmlb.database.DbHelper;

/**
 * Lists the players that the premium menu stored in players.db from the user's synced leagues.
 */
public class EarlyLineupsActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        DbHelper db = new DbHelper(this);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, db.getPlayers()));
    }
}
