/*
 * Drives the Player Tracker and Add Players tabs of a logged-in MainActivity under Robolectric and
 * checks each list against the backend's records. openTab logs in, clicks a tab icon, drains the
 * main looper and then waits for the list to reach an expected row count. row, names and iconOf
 * all read the list that openTab stores, so openTab (or an equal sequence) must run first in each
 * test. Tests then act through row buttons, filter tabs or the search box, and compare the joined
 * row texts or the backend user's tracked set.
 */
package com.cytalio.fantasyalarmmlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Player Tracker and Add Players tabs. */
public class PlayersTest extends AppTest {

    private MainActivity main;
    /**
     * Read by every helper; it is reassigned after a switch to another tab, because each tab shows
     * its own ListView.
     */
    private ListView list;

    private void openTab(int tabId, int listId, int rows) {
        main = mainAfterLogin();
        main.findViewById(tabId).performClick();
        // Runs the tasks the click posted to the main thread, so the tab's views exist before the
        // list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) main.findViewById(listId);
        // The adapter is filled later than the click, so the count is polled until it equals rows
        // instead of being read once.
        waitFor(() -> list.getAdapter().getCount() == rows);
    }

    private View row(int position) {
        // Passing null as convertView makes the adapter build a new row from its current data, so
        // a row read after a change shows that change.
        return list.getAdapter().getView(position, null, list);
    }

    private String names(int textId) {
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row's text is followed by '|', so three rows give "A|B|C|" and an empty list
            // gives "", which is the form the expected strings use.
            sb.append(((TextView) row(i).findViewById(textId)).getText()).append('|');
        }
        return sb.toString();
    }

    private int iconOf(int position) {
        // The Robolectric shadow reports which drawable resource the row's icon was created from,
        // which lets the test tell the lock icon from the delete icon.
        return shadowOf(((ImageView) row(position).findViewById(R.id.imgDeleteIcon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void trackerListsSortedWithIconsAndDeletesFreeAgents() {
        openTab(R.id.playerTrackerImageView, R.id.myPlayersListView, 5);
        assertEquals("Aaron Judge|Freddie Freeman|Gerrit Cole|Mike Trout|Salvador Perez|", names(R.id.playerName));
        // Row 0 carries the lock, and the next test shows that deleting it is refused; row 1
        // carries the delete icon and can be removed.
        assertEquals(R.drawable.lock_icon, iconOf(0));
        assertEquals(R.drawable.delete, iconOf(1));

        // Row 1 is Freddie Freeman, as the assertion above shows; the delete must update both the
        // alert, the visible list and the backend's tracked set.
        row(1).findViewById(R.id.deleteButton).performClick();
        assertEquals("Freddie Freeman was removed from your players.", messageOf(waitForAlert()));
        assertEquals("Aaron Judge|Gerrit Cole|Mike Trout|Salvador Perez|", names(R.id.playerName));
        assertFalse(backend.user(EMAIL).tracked.contains("1005"));
    }

    @Test
    public void trackerRefusesToDeleteLeaguePlayers() {
        openTab(R.id.playerTrackerImageView, R.id.myPlayersListView, 5);
        row(0).findViewById(R.id.deleteButton).performClick();
        // The refusal shows the app's own delete_exception string, and the list still holds all
        // five rows.
        assertEquals(main.getString(R.string.delete_exception), messageOf(waitForAlert()));
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void trackerWithNoPlayersShowsTheServersText() {
        // openTab is not used here because it logs in through mainAfterLogin; this account is
        // logged in first and the activity is built directly.
        logIn("rookie@example.com", "rookie");
        main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.playerTrackerImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The wait is on the alert text and not on the row count, because an empty list is also
        // what the tab shows before loading finishes.
        waitFor(() -> messageOf(waitForAlert()).startsWith("You are not"));
        assertEquals(0, ((ListView) main.findViewById(R.id.myPlayersListView)).getAdapter().getCount());
    }

    @Test
    public void trackerEmptiedOnTheServerEmptiesTheList() {
        ActivityController<MainActivity> controller = mainControllerAfterLogin();
        main = controller.get();
        main.findViewById(R.id.playerTrackerImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) main.findViewById(R.id.myPlayersListView);
        waitFor(() -> list.getAdapter().getCount() == 5);

        // Empties the hand-picked set and unlists both leagues on the backend; the pause and
        // resume below are expected to reload the tracker, which must then drop the five rows
        // already shown.
        backend.user(EMAIL).tracked.clear();
        backend.league("lg-100").listedOnMobile = false;
        backend.league("lg-200").listedOnMobile = false;
        controller.pause().resume();
        waitFor(() -> messageOf(waitForAlert()).startsWith("You are not"));
        assertEquals(0, list.getCount());
    }

    @Test
    public void addPlayersFiltersAndSearches() {
        openTab(R.id.addPlayersImageView, R.id.addPlayersListView, 10);
        // All ten players are shown; the order is not alphabetical, so this assertion also fixes
        // the order the tab keeps.
        assertEquals("Betts, Mookie|Lindor, Francisco|Cole, Gerrit|Hader, Josh|Judge, Aaron|Trout, Mike|Perez, Salvador|"
                + "Machado, Manny|Altuve, Jose|Freeman, Freddie|", names(R.id.nameTextView));

        main.findViewById(R.id.tabButton6).performClick();
        assertEquals("Betts, Mookie|Lindor, Francisco|", names(R.id.nameTextView));
        TextView search = (TextView) main.findViewById(R.id.searchEditText);
        // After typing, the list shows every match for the search whatever tab is selected, so
        // Freeman appears even though tab 6 had left him out.
        search.setText("lad");
        assertEquals("Betts, Mookie|Freeman, Freddie|", names(R.id.nameTextView));
        // Clicking a tab again applies both the tab and the search: Freeman drops out under tab 6
        // and comes back under tab 1.
        main.findViewById(R.id.tabButton6).performClick();
        assertEquals("Betts, Mookie|", names(R.id.nameTextView));
        main.findViewById(R.id.tabButton1).performClick();
        assertEquals("Betts, Mookie|Freeman, Freddie|", names(R.id.nameTextView));

        // Clear must empty the search field and bring back all ten rows.
        main.findViewById(R.id.clearButton).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void addTracksThePlayerAndReloadBringsTheListBack() {
        openTab(R.id.addPlayersImageView, R.id.addPlayersListView, 10);
        main.findViewById(R.id.tabButton4).performClick();
        assertEquals("Altuve, Jose|", names(R.id.nameTextView));
        row(0).findViewById(R.id.addButton).performClick();
        // The added player leaves this list at once, so the filtered count falls from 1 to 0.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("Jose Altuve was added to your players.", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.user(EMAIL).tracked.contains("1006"));

        // A reload shows the player again under tab 4 even though he is now tracked.
        main.findViewById(R.id.reloadImageButton).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Altuve, Jose|", names(R.id.nameTextView));

        main.findViewById(R.id.playerTrackerImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) main.findViewById(R.id.myPlayersListView);
        // The tracker grows from 5 to 6 rows with the newly added player.
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertTrue(names(R.id.playerName).contains("Jose Altuve"));
    }
}
