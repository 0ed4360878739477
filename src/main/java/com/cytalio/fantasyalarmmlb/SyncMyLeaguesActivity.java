/*
 * Hosts the league-sync screen: on a fresh start it places a SyncMyLeaguesFragment in the content
 * container, and that fragment calls addFragmentToStack to swap in an ImportLeagueFragment for a
 * chosen URL. The back stack lets the user return to the list. Each back key press also starts an
 * UpdatePickemFirst task, which calls MLBService.updatePickemFirst off the main thread and stores
 * the result in response.
 */
package com.cytalio.fantasyalarmmlb;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.elberen.common.Response;
import com.cytalio.fantasyalarmmlb.networking.MLBService;

public class SyncMyLeaguesActivity extends FragmentActivity {

    private SyncMyLeaguesFragment mSyncLeagueFragment;
    /**
     * Written by UpdatePickemFirst on its background thread; nothing in this class reads it back.
     */
    protected Response response;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_sync_my_league);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a second copy.
        if (icicle == null) {
            mSyncLeagueFragment = new SyncMyLeaguesFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.content_league, mSyncLeagueFragment);
            ft.commit();
        }
    }

    public void addFragmentToStack(String url) {
        Fragment fragment = ImportLeagueFragment.newInstance(url);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_league, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The back-stack entry lets Back pop to the league list instead of leaving the activity.
        ft.addToBackStack(null);
        ft.commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A new task starts on every back press, including one that only pops the import
            // fragment.
            new UpdatePickemFirst().execute();
        }

        // Falls through to the default handling, so the back action itself still happens.
        return super.onKeyDown(keyCode, event);
    }

    public class UpdatePickemFirst extends AsyncTask<Void, Void, Response> {

        @Override
        protected Response doInBackground(Void... params) {
            response = MLBService.updatePickemFirst(getApplicationContext());
            return response;
        }

        @Override
        protected void onPostExecute(Response result) {

        }

        @Override
        protected void onCancelled() {

        }
    }
}
