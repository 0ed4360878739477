/*
 * Keeps a local SQLite table of player rows and reads back their names. The helper creates the
 * table on first open and drops and rebuilds it when the version changes. Every add opens the
 * writable database, inserts one row and closes it again. Only the name column is ever read back;
 * the other columns are filled with empty strings on insert.
 */
package com.cytalio.fantasyalarmmlb.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elberen.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "players.db";
    /**
     * Raising this runs onUpgrade, which discards every stored player.
     */
    private static final int DB_VERSION = 1;
    private static final String TBL_PLAYERS = "players";
    private static final String _ID = "_id";
    private static final String PL_ROTO_ID = "player_rotowire_id";
    private static final String PL_NAME = "player_name";
    private static final String PL_SUMMARY = "player_summary";
    private static final String PL_MESSAGE = "player_message";
    private static final String PL_API_MSG = "player_api_msg";
    private static final String EMPTY = "";

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is assigned by SQLite, and player_name is the only column that rejects NULL.
        String createTable =
                "CREATE TABLE " + TBL_PLAYERS + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PL_ROTO_ID +
                        " INTEGER, "
                        + PL_NAME + " TEXT NOT NULL, " + PL_SUMMARY + " TEXT, " + PL_MESSAGE + " TEXT, " +
                        PL_API_MSG + " TEXT);";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String drop = "DROP TABLE IF EXISTS " + TBL_PLAYERS;
        db.execSQL(drop);
        // Recreates the table empty, so no rows survive an upgrade.
        onCreate(db);
    }

    public void addPlayers(List<String> pNames) {
        for (String pName : pNames) {
            // Rows added this way get an empty rotowire id. Each name goes through addPlayer, so n
            // names mean n open/insert/close cycles.
            addPlayer(pName, EMPTY);
        }
    }

    public void addPlayer(String playerName, String rotoId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PL_NAME, playerName);
        values.put(PL_ROTO_ID, rotoId);
        values.put(PL_SUMMARY, EMPTY);
        values.put(PL_MESSAGE, EMPTY);
        values.put(PL_API_MSG, EMPTY);
        // A null playerName breaks the NOT NULL constraint; SQLiteDatabase.insert reports that by
        // returning -1 rather than throwing, so the log line below still runs.
        db.insert(TBL_PLAYERS, null, values);
        LogUtils.d("DbHelper", "inserted <<<<<< " + playerName);

        // Closing here means the next add or read reopens the database.
        db.close();
    }

    public List<String> getPlayers() {
        List<String> playersList = new ArrayList<>();
        // There is no ORDER BY, so names come back in whatever order SQLite returns the rows.
        String selectQuery = "SELECT * FROM " + TBL_PLAYERS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(selectQuery, null);

        if (cur != null) {
            // moveToFirst is false for an empty table, which leaves the returned list empty.
            if (cur.moveToFirst()) {
                do {
                    String name = cur.getString(cur.getColumnIndex(PL_NAME));
                    playersList.add(name);
                    Log.d("DbHelper", "returned >>>>>> " + name);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        return playersList;
    }
}
