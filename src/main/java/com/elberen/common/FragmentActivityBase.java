/*
 * Base FragmentActivity that swaps a fragment into a container and ignores the Back key.
 */
package com.elberen.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

public class FragmentActivityBase extends FragmentActivity
{
    TextView userNameTextView;
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Replaces whatever sits in containerID; the transaction is not added to the back stack, and
     * commit applies it asynchronously on the main thread.
     */
    protected void replaceFragment(FragmentBase newfragment, int containerID)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(containerID, newfragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        ft.commit();
    }
    
    @Override
    public void onBackPressed() {
        // Back button is disabled
    }
}
