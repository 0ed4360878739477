/*
 * Covers the premium screens reached from MainActivity's premium button: the purchase screen
 * without and with a successful billing result, and the premium menu with its roster sync, menu
 * entries and early lineups. Each test logs in, clicks the button, takes the Intent that
 * MainActivity started and builds the next activity from it, so screens are chained by hand.
 * openPremium calls setPremium first, builds PremiumActivity from the started Intent, then blocks
 * until both sync loaders have been shown and the second has closed. The later asserts read the
 * database that this sync filled.
 */
package com.cytalio.fantasyalarmmlb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.ListView;

import com.cytalio.fantasyalarmmlb.database.DbHelper;
import com.elberen.common.SettingsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Purchase, the premium menu with its roster sync, and early lineups. */
public class PremiumTest extends AppTest {

    /**
     * Application context used to read the stored premium flag and to open DbHelper.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private PurchasePremiumActivity openPurchase() {
        MainActivity main = mainAfterLogin();
        main.findViewById(R.id.premiumButton).performClick();
        Intent intent = nextStarted(main);
        return Robolectric.buildActivity(PurchasePremiumActivity.class, intent).setup().get();
    }

    @Test
    public void purchaseStaysUnpaidAndCancelCloses() {
        PurchasePremiumActivity purchase = openPurchase();
        purchase.findViewById(R.id.button_startpurchase).performClick();
        AlertDialog error = waitForAlert();
        // Without a billing result, start purchase shows a "Purchase Error" alert, the premium
        // flag stays false and no activity is started.
        assertEquals("Purchase Error", messageOf(error));
        assertFalse(SettingsHelper.getBoolean(app, "premium_key", false));
        assertNull(nextStarted(purchase));

        purchase.findViewById(R.id.button_cancel).performClick();
        assertTrue(purchase.isFinishing());
    }

    @Test
    public void paidResultOfTheLaunchedFlowOpensPremium() {
        PurchasePremiumActivity purchase = openPurchase();
        purchase.findViewById(R.id.button_startpurchase).performClick();
        // The billing result is fed in by hand with the activity's own request code and a
        // RESPONSE_CODE of 0; the test expects this combination to set premium_key, open
        // PremiumActivity and finish the purchase screen.
        purchase.onActivityResult(PurchasePremiumActivity.RC_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 0));
        assertTrue(SettingsHelper.getBoolean(app, "premium_key", false));
        assertEquals(PremiumActivity.class.getName(), nextStarted(purchase).getComponent().getClassName());
        assertTrue(purchase.isFinishing());
    }

    /** The loading spinners an activity has shown, oldest first. */
    private static List<Dialog> spinnersOf(Activity owner) {
        // A dialog's context wraps the activity that showed it, so its base context is compared by
        // identity with owner; spinners that MainActivity showed are left out.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog && ((ContextWrapper) d.getContext()).getBaseContext() == owner)
                .collect(Collectors.toList());
    }

    /** Opens the premium menu and waits until its roster sync, two loaders in turn, has finished. */
    private PremiumActivity openPremium() {
        setPremium();
        MainActivity main = mainAfterLogin();
        main.findViewById(R.id.premiumButton).performClick();
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, nextStarted(main)).setup().get();
        waitFor(() -> {
            List<Dialog> spinners = spinnersOf(premium);
            // Waiting for two spinners with the second no longer showing means the second loader
            // has finished; checking only whether a spinner is showing could pass before the
            // second one appears.
            return spinners.size() == 2 && !spinners.get(1).isShowing();
        });
        return premium;
    }

    /**
     * Entries have the form "Name (id)" in sorted order; both the database and the lineups list
     * are sorted before they are compared, so storage order does not matter.
     */
    private static final List<String> SYNCED = Arrays.asList("Aaron Judge (1002)", "Francisco Lindor (1008)",
            "Gerrit Cole (1003)", "Josh Hader (1009)", "Manny Machado (1007)", "Salvador Perez (1004)");

    private List<String> stored() {
        List<String> players = new DbHelper(app).getPlayers();
        // Sorted in place, so the test relies on getPlayers returning a modifiable list.
        Collections.sort(players);
        return players;
    }

    @Test
    public void premiumMenuStoresTheSyncedRostersForEarlyLineups() {
        openPremium();
        assertEquals(SYNCED, stored());

        EarlyLineupsActivity lineups = Robolectric.buildActivity(EarlyLineupsActivity.class).setup().get();
        ListView list = lineups.getListView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are read as Strings straight from the adapter, in the same form DbHelper
            // stores.
            shown.add((String) list.getAdapter().getItem(i));
        }
        Collections.sort(shown);
        assertEquals(SYNCED, shown);
    }

    @Test
    public void premiumMenuEntriesAndClose() {
        PremiumActivity premium = openPremium();
        ListView menu = (ListView) premium.findViewById(R.id.premuimListView);
        Class<?>[] screens = {SyncMyLeaguesActivity.class, MySyncedLeaguesActivity.class, EarlyLineupsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // The view is null and the id equals the position; positions 0 to 2 must start the
            // three screens in the order of the array.
            menu.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), nextStarted(premium).getComponent().getClassName());
        }
        menu.performItemClick(null, 3, 3);
        Intent chooser = nextStarted(premium);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail Intent itself travels inside the chooser as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"expert@sportsapp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Close must start MainActivity and finish the premium screen.
        premium.findViewById(R.id.closePremiumButton).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(premium).getComponent().getClassName());
        assertTrue(premium.isFinishing());
    }
}
