/*
 * Runs the app's main screen: four icon-and-label tabs swap fragments into one container, under a
 * banner ad that stays hidden once the stored premium flag is true. Every tab click goes through
 * changeTab, which highlights the tab and then either swaps at once or, while the static
 * hasChanges flag is set, asks about saving first. The four tab fragments live in static fields,
 * created on first use and reused afterwards. On creation the screen also opens the login screen
 * if no login is recorded, and registers the device for GCM push messages when it has no
 * registration id yet.
 */
package com.cytalio.fantasyalarmmlb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elberen.common.FragmentActivityBase;
import com.elberen.common.FragmentBase;
import com.elberen.common.SettingsHelper;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends FragmentActivityBase
{

    // UI references
    private Button alarmsButton, playerTrackerButton, addPlayersButton, settingsButton;
    private ImageView alarmsImageView, playerTrackerImageView, addPlayersImageView, settingsImageView;

    private AdView adView;

    /**
     * Public and static, so code outside this activity can set it; while it is true, changeTab
     * shows the save prompt instead of switching.
     */
    public static Boolean hasChanges = false;
    
    /**
     * Because these fields are static, one instance per tab is kept across clicks and across new
     * instances of this activity; the listeners create each one only when it is null.
     */
    private static AlarmsFragment alarms;
    private static PlayerTrackerFragment playerTracker;
    private static AddPlayersFragment addPlayer;
    private static SettingsFragment settings;
    
    /**
     * True only while the settings tab is selected; the tab listeners use it to decide whether the
     * banner is shown.
     */
    private boolean mAdsSettingsShow = false;


    @Override
    @SuppressLint ("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // LoginActivity is started on top when no login is recorded, and the setup below still
        // runs, so this screen is ready underneath it.
        if (!AlarmsFragment.hasLoggedIn)
        {
            Intent intent = new Intent(this, LoginActivity.class);
            this.startActivity(intent);
        }    
        
        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is always requested; removeAds then hides the view when the premium flag is set.
        adView.loadAd(adRequest);
        removeAds();
        

        // Hook up buttons and image views
        alarmsImageView = (ImageView) findViewById(R.id.alarmsImageView);
        playerTrackerImageView = (ImageView) findViewById(R.id.playerTrackerImageView);
        addPlayersImageView = (ImageView) findViewById(R.id.addPlayersImageView);
        settingsImageView = (ImageView) findViewById(R.id.settingsImageView);
        alarmsButton = (Button) findViewById(R.id.alarmsButton);
        playerTrackerButton = (Button) findViewById(R.id.playerTrackerButton);
        addPlayersButton = (Button) findViewById(R.id.addPlayersButton);
        settingsButton = (Button) findViewById(R.id.settingsButton);

        
        
        alarmsImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (alarms == null)
                   alarms = new  AlarmsFragment();
                mAdsSettingsShow = false;
                if (!mAdsSettingsShow)
                {
                    // Non-premium users get the banner back when they leave settings, because the
                    // settings tab hides it.
                    if (!SettingsHelper.getBoolean(MainActivity.this, "premium_key", false))
                        adView.setVisibility(View.VISIBLE);
                }
                changeTab(alarms, alarmsImageView, alarmsButton);
            }
        });   
      
        playerTrackerImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (playerTracker == null)
                   playerTracker = new  PlayerTrackerFragment();
                mAdsSettingsShow = false;
                if (!mAdsSettingsShow)
                {
                    if (!SettingsHelper.getBoolean(MainActivity.this, "premium_key", false))
                        adView.setVisibility(View.VISIBLE);
                }
                changeTab(playerTracker, playerTrackerImageView, playerTrackerButton);
            }
        });       
        
        addPlayersImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (addPlayer == null)
                   addPlayer = new  AddPlayersFragment();
                mAdsSettingsShow = false;
                if (!mAdsSettingsShow)
                {
                    if (!SettingsHelper.getBoolean(MainActivity.this, "premium_key", false))
                        adView.setVisibility(View.VISIBLE);
                }
                changeTab(addPlayer, addPlayersImageView, addPlayersButton);
            }
        });        

        settingsImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (settings == null)
                   settings = new  SettingsFragment();
                // Settings hides the banner for every user, premium or not.
                mAdsSettingsShow = true;
                if  (mAdsSettingsShow)
                    adView.setVisibility(View.GONE);
                changeTab(settings, settingsImageView, settingsButton);
            }
        });      

        // A fresh Alarms fragment replaces any kept one, so the app always opens on Alarms with
        // that tab highlighted.
        alarms = new AlarmsFragment();
        replaceFragment(alarms);
        highlightImage(alarmsImageView, alarmsButton);
        
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);

        final String regId = GCMRegistrar.getRegistrationId(this);

        // GCMRegistrar returns an empty id when this device has no registration yet; only then is
        // a new one requested, so later launches skip that network step.
        if (regId.equals(""))
        {
          GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } 
        else
        {
            Log.v("Robin", "Already registered");
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The result goes to whichever fragment is in the container, and ad visibility is then
		// checked again against the premium flag.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		fragment.onActivityResult(requestCode, resultCode, data);
		
        removeAds();
	}

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        removeAds();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        removeAds();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        removeAds();
        super.onDestroy();
    }
 
    /**
     * This method only ever hides the banner; showing it again is left to the tab listeners. It is
     * called from each lifecycle step, so a premium flag saved in the meantime takes effect at the
     * next one.
     */
    public void removeAds()
    {
        boolean isPremium = SettingsHelper.getBoolean(MainActivity.this, "premium_key", false);
        if (isPremium)
            adView.setVisibility(View.GONE);        
    }

    /**
     * The tab is highlighted before any prompt, so the chosen tab already looks selected while the
     * save dialog is open and the old fragment still shows.
     */
    private void changeTab(FragmentBase frag, ImageView imgview, Button button)
    {
        highlightImage(imgview, button);
        
        if (hasChanges)
        {
            showSavePrompt(frag);
        }
        else
        {
            replaceFragment(frag);
        }
    }
    
    /**
     * Each time the activity becomes visible, including on return from LoginActivity, it resets to
     * the Alarms tab; this is why the save prompt can find a fragment other than settings in the
     * container.
     */
    @Override
    protected void onStart() 
    {
        super.onStart();
        
        highlightImage(alarmsImageView, alarmsButton);
        if (alarms == null)
            alarms = new AlarmsFragment();
        replaceFragment(alarms);
    }
    
    /**
     * Dims every icon with a light grey multiply filter and greys every label, then tints the
     * chosen icon blue and whitens its label, so exactly one tab looks selected. All eight view
     * fields must already be bound, so this must not run before onCreate has found them.
     */
    private void highlightImage(ImageView v, Button b)
    {    
        alarmsImageView.getDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
        playerTrackerImageView.getDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
        addPlayersImageView.getDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
        settingsImageView.getDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);

        alarmsButton.setTextColor(Color.LTGRAY);
        playerTrackerButton.setTextColor(Color.LTGRAY);
        addPlayersButton.setTextColor(Color.LTGRAY);
        settingsButton.setTextColor(Color.LTGRAY);

        v.getDrawable().setColorFilter(getResources().getColor(R.color.apple_blue), PorterDuff.Mode.MULTIPLY);
        b.setTextColor(Color.WHITE);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    /**
     * Delegates to the base class overload, using this screen's fragment container as the target.
     */
    public void replaceFragment(FragmentBase newfrag)
    {
        replaceFragment(newfrag, R.id.fragmentContainer);
    }
    
    /**
     * Yes saves through the settings screen if it is still showing; No drops the edits. The No
     * path clears hasChanges before switching, so the next tab change goes straight through
     * without a prompt.
     */
    private void showSavePrompt(final FragmentBase fragment)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(""); 
        builder.setMessage("Would you like to save changes");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                // When settings is showing, the target fragment is handed to saveSettings and no
                // switch happens in this handler.
                if (shown instanceof SettingsFragment)
                {
                    ((SettingsFragment) shown).saveSettings(fragment);
                }
                else
                {
                    // The settings screen, and its unsaved edits, went when the app came back to Alarms
                    hasChanges = false;
                    replaceFragment(fragment);
                }
                dialog.dismiss();
            }
        });
        
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                hasChanges = false;
                dialog.dismiss();
                replaceFragment(fragment);
            }
        });
        builder.create().show();
    }  

}
