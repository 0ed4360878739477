/*
 * Hosts the synced-leagues list and, when a league is picked, a roster fragment pushed on the back
 * stack, both in one container. A single refresh button reloads whichever of the two is showing.
 */
package com.cytalio.fantasyalarmmlb;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

public class MySyncedLeaguesActivity extends FragmentActivity 
{
	
	private MySyncedLeaguesFragment mSyncLeaguesFragment;
	private LeagueRosterFragment mLeagueRosterFragment;

	private ImageButton mRefresh;
	
	
	@Override
	protected void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		setContentView(R.layout.activity_my_sync_league);

		// On first creation the list fragment is added under the tag leagues. After recreation the
		// system restores the fragments itself, so both fields are found again by tag instead of
		// creating duplicates.
		if (icicle == null) 
		{
			mSyncLeaguesFragment = new MySyncedLeaguesFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.content_my_sync_league, mSyncLeaguesFragment, "leagues");
			ft.commit();
		}
		else
		{
			mSyncLeaguesFragment = (MySyncedLeaguesFragment) getSupportFragmentManager().findFragmentByTag("leagues");
			mLeagueRosterFragment = (LeagueRosterFragment) getSupportFragmentManager().findFragmentByTag("roster");
		}
		
		mRefresh = (ImageButton) findViewById(R.id.reload_mysynced_league);
		mRefresh.setOnClickListener(mOnClick);
	}

	private View.OnClickListener mOnClick = new View.OnClickListener() 
	{

		@Override
		public void onClick(View v) 
		{
			
			// The list reloads when it reports being on top; otherwise the roster reloads, if one
			// was ever opened.
			if (mSyncLeaguesFragment != null && mSyncLeaguesFragment.isOnTop())
			{
				if (mSyncLeaguesFragment != null) 
				{
					mSyncLeaguesFragment.refresh();
				} 
			} 
			else 
			{
				if (mLeagueRosterFragment != null) 
				{
					mLeagueRosterFragment.refresh();
				}
			}
		}
	};

	/**
	 * Replaces the list with a new roster for this key and team name, tagged roster so recreation
	 * can find it; the back stack entry lets Back return to the list.
	 */
	public void addFragmentToStack(String key, String teamName) 
	{
		mLeagueRosterFragment = LeagueRosterFragment.newInstance(key, teamName);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_my_sync_league, mLeagueRosterFragment, "roster");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();
	}

}
