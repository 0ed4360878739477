/*
 * Checks MainActivity's tab bar, the Alarms list and the premium gates against the stub backend's
 * seeded alarms. The alarms adapter holds one row per day plus one extra row, so days() subtracts
 * one; each day row nests the day, time and alarm lines, read whole through collect or one at a
 * time through line. Premium is switched through the preference between steps, so the same loaded
 * list is checked before and after.
 */
package com.cytalio.fantasyalarmmlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The main tabs, the Alarms tab, advice and the premium button. */
public class AlarmsTest extends AppTest {

    private MainActivity main;

    /**
     * The fragment now in the container, which each tab click replaces.
     */
    private Object shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private int tabColor(int id) {
        return ((Button) main.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Idling the main looper lets the fragment transaction commit before the next check reads it.
     */
    private void tab(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwapFragmentsHighlightAndShowTheAd() {
        main = mainAfterLogin();
        assertTrue(shown() instanceof AlarmsFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        tab(R.id.playerTrackerImageView);
        assertTrue(shown() instanceof PlayerTrackerFragment);
        // The selected tab's text turns opaque white and the others light grey.
        assertEquals(0xFFFFFFFF, tabColor(R.id.playerTrackerButton));
        assertEquals(0xFFCCCCCC, tabColor(R.id.alarmsButton));
        tab(R.id.addPlayersImageView);
        assertTrue(shown() instanceof AddPlayersFragment);
        tab(R.id.settingsImageView);
        assertTrue(shown() instanceof SettingsFragment);
        // The ad view is hidden on the Settings tab and shows again on return to Alarms.
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        tab(R.id.alarmsImageView);
        assertTrue(shown() instanceof AlarmsFragment);
        assertEquals(0xFFFFFFFF, tabColor(R.id.alarmsButton));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void premiumHidesTheAd() {
        setPremium();
        main = mainAfterLogin();
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        tab(R.id.playerTrackerImageView);
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }

    private ListView alarmsList() {
        return (ListView) main.findViewById(R.id.alarmsListView);
    }

    private int days() {
        // The adapter has one row beyond the days, so two days give a count of three.
        return alarmsList().getAdapter().getCount() - 1;
    }

    private View row(int position) {
        // Asks the adapter for a new view, so a row can be read even when it is not on screen.
        return alarmsList().getAdapter().getView(position, null, alarmsList());
    }

    /** The text of every line of a day's row, time lines included. */
    private static void collect(View v, StringBuilder out) {
        // Buttons are skipped and every text line is followed by a bar; a day with one time and
        // two alarms yields four entries, as the first row shows.
        if (v instanceof TextView && !(v instanceof Button)) {
            out.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private String rowText(int position) {
        StringBuilder sb = new StringBuilder();
        collect(row(position), sb);
        return sb.toString();
    }

    /**
     * Depth-first search for the first TextView whose text starts with the prefix; null when none
     * matches.
     */
    private static TextView line(View v, String start) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(start)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = line(((ViewGroup) v).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void loadAlarms() {
        main = mainAfterLogin();
        // The first page holds two days, so reaching that count means the load finished.
        waitFor(() -> days() == 2);
    }

    @Test
    public void alarmsListByDayNewestFirstAndLoadMore() {
        loadAlarms();
        assertEquals("Monday December 14 2026|7:05 PM|Mike Trout hit two home runs.|Freddie Freeman went 3-for-4.|",
                rowText(0));
        assertEquals("Sunday December 13 2026|1:10 PM|Freddie Freeman sat out with a sore back.|", rowText(1));

        Button loadMore = (Button) main.findViewById(R.id.loadMoreButton);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        // Each load-more appends the next page: the second page adds two days, and a third call
        // finds none, shows a dialog and leaves the count at four.
        loadMore.performClick();
        waitFor(() -> days() == 4);
        assertTrue(rowText(2).startsWith("Saturday December 12 2026|6:40 PM|Aaron Judge"));
        assertTrue(rowText(3).startsWith("Friday December 11 2026"));

        loadMore.performClick();
        assertEquals("No Alarms available", messageOf(waitForAlert()));
        assertEquals(4, days());

        // Reload drops the extra pages and shows only the first two days again.
        main.findViewById(R.id.reloadImageButton).performClick();
        waitFor(() -> days() == 2);
    }

    @Test
    public void refusedReloadEmptiesTheList() {
        loadAlarms();
        // Changing the password on the backend makes the app's stored credentials fail on reload,
        // and the list drops to its single extra row.
        backend.user(EMAIL).password = "changed elsewhere";
        main.findViewById(R.id.reloadImageButton).performClick();
        assertEquals("Invalid email or password.", messageOf(waitForAlert()));
        assertEquals(1, alarmsList().getCount());
    }

    @Test
    public void adviceWithoutPremiumOffersTheUpgrade() {
        loadAlarms();
        line(row(0), "Mike Trout").performClick();
        AlertDialog upgrade = waitForAlert();
        assertEquals("Expert Advice Available - Upgrade Today To View!", messageOf(upgrade));
        press(upgrade, DialogInterface.BUTTON_POSITIVE);
        assertEquals(PurchasePremiumActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The other alarm line gets no click listener at all.
        assertFalse(line(row(0), "Freddie Freeman").hasOnClickListeners());
    }

    @Test
    public void adviceWithPremiumOpensReadOnly() {
        loadAlarms();
        setPremium();
        // Drains intents started earlier, so the next call returns only the one this click starts.
        while (nextStarted(main) != null) { }
        line(row(0), "Mike Trout").performClick();
        Intent intent = nextStarted(main);
        assertEquals(AdviceActivity.class.getName(), intent.getComponent().getClassName());

        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, intent).setup().get();
        TextView text = (TextView) advice.findViewById(R.id.edittext_advice);
        assertEquals("Keep him in every lineup.", text.getText().toString());
        // The advice is shown in a disabled field, so it cannot be edited.
        assertFalse(text.isEnabled());
        ViewGroup root = (ViewGroup) text.getParent();
        // The last child of the text's parent acts as the close control; clicking it finishes the
        // screen.
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertTrue(advice.isFinishing());
    }

    @Test
    public void premiumButtonOpensPurchaseOrPremium() {
        loadAlarms();
        while (nextStarted(main) != null) { }
        main.findViewById(R.id.premiumButton).performClick();
        assertEquals(PurchasePremiumActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The flag is read at click time, so changing it without reopening MainActivity switches
        // the button's target.
        setPremium();
        main.findViewById(R.id.premiumButton).performClick();
        assertEquals(PremiumActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
