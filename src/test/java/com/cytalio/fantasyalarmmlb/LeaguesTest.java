/*
 * Exercises the league sync screens: the provider list and its import pages, the synced leagues
 * list with each league's roster, reload, delete and rotation, and the XML parser on cut-off
 * input. Clicking a provider swaps an import fragment into content_league, and back restores the
 * list; clicking a synced league pushes a roster fragment, and the one reload button then
 * refreshes whichever of the two is showing. Background requests are awaited with waitFor, and
 * private state such as mlbTeams is read by reflection.
 */
package com.cytalio.fantasyalarmmlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elberen.util.XmlUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sync my leagues and my synced leagues. */
public class LeaguesTest extends AppTest {

    /**
     * Builds the row view for a position and reads one child's text by id.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a provider row, commits the fragment swap, then reads the URL the WebView was told to
     * load.
     */
    private String importUrl(SyncMyLeaguesActivity sync, int position) {
        ListView providers = (ListView) sync.findViewById(R.id.syncLeagueListView);
        providers.performItemClick(null, position, position);
        idle();
        View wrapper = sync.getSupportFragmentManager().findFragmentById(R.id.content_league).getView();
        // The support library wraps the view a fragment returns in a frame, so the WebView is its
        // first child.
        WebView web = (WebView) ((ViewGroup) wrapper).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    private void back(SyncMyLeaguesActivity sync) {
        // A full key press, down then up, as the hardware back key sends it.
        sync.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sync.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void providersOpenTheirImportPageAndBackReturns() {
        logIn(EMAIL, PASSWORD);
        SyncMyLeaguesActivity sync = Robolectric.buildActivity(SyncMyLeaguesActivity.class).setup().get();
        ListView providers = (ListView) sync.findViewById(R.id.syncLeagueListView);
        // Eight providers are listed; their import URLs share one start and differ in the addFrom
        // suffix.
        assertEquals(8, providers.getAdapter().getCount());
        assertEquals("Yahoo", text(providers, 0, android.R.id.text1));

        // The login email appears URL-encoded in the query, with @ written as %40.
        String start = "http://api.example/partnerStart?email=fan%40example.com&isMobile=Y&sport=mlb&addFrom=";
        assertEquals(start + "Y?addSingle=Y", importUrl(sync, 0));
        back(sync);
        assertTrue(sync.getSupportFragmentManager().findFragmentById(R.id.content_league) instanceof SyncMyLeaguesFragment);
        // Coming back from an import page makes a request that the stub records as pickemFirst;
        // the test waits for it before going on.
        waitFor(() -> backend.user(EMAIL).pickemFirst);

        assertEquals(start + "RT?addSingle=Y", importUrl(sync, 3));
        back(sync);
        assertEquals(start + "E", importUrl(sync, 1));
    }

    @Test
    public void rotationKeepsOneProviderList() {
        logIn(EMAIL, PASSWORD);
        ActivityController<SyncMyLeaguesActivity> controller = Robolectric.buildActivity(SyncMyLeaguesActivity.class).setup();
        // Recreating the activity must leave exactly one provider fragment in the container, not a
        // second copy.
        controller.recreate();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.content_league)).getChildCount());
    }

    private MySyncedLeaguesActivity mine;
    private ListView leagues;

    /**
     * Logs in, opens the screen and waits until both seeded leagues are listed; the controller is
     * returned for tests that rotate.
     */
    private ActivityController<MySyncedLeaguesActivity> openMine() {
        logIn(EMAIL, PASSWORD);
        ActivityController<MySyncedLeaguesActivity> controller = Robolectric.buildActivity(MySyncedLeaguesActivity.class).setup();
        mine = controller.get();
        leagues = (ListView) mine.findViewById(R.id.my_sync_leagues_listview);
        waitFor(() -> leagues.getAdapter() != null && leagues.getAdapter().getCount() == 2);
        return controller;
    }

    private ListView roster() {
        return (ListView) mine.findViewById(R.id.leagueRosterListView);
    }

    @Test
    public void leaguesOpenTheirRosterAndRefresh() {
        openMine();
        assertEquals("Aces", text(leagues, 0, R.id.textItemMySyncLeagues));
        assertEquals("Sluggers", text(leagues, 1, R.id.textItemMySyncLeagues));

        // Clicking the team name text opens that league's roster in place of the list.
        leagues.getAdapter().getView(1, null, leagues).findViewById(R.id.textItemMySyncLeagues).performClick();
        idle();
        waitFor(() -> roster() != null && roster().getAdapter() != null);
        assertEquals("Aaron Judge", text(roster(), 0, android.R.id.text1));
        assertEquals("Salvador Perez", text(roster(), 1, android.R.id.text1));
        assertEquals(2, roster().getAdapter().getCount());

        // The reload is seen through the adapter object being replaced, since the count stays at
        // two.
        Object shown = roster().getAdapter();
        mine.findViewById(R.id.reload_mysynced_league).performClick();
        waitFor(() -> roster().getAdapter() != shown);
        assertEquals(2, roster().getAdapter().getCount());

        // Back pops the roster, and the reload button then refreshes the league list instead.
        mine.onBackPressed();
        idle();
        waitFor(() -> leagues().getAdapter() != null);
        Object before = leagues().getAdapter();
        mine.findViewById(R.id.reload_mysynced_league).performClick();
        waitFor(() -> leagues().getAdapter() != null && leagues().getAdapter() != before);
        assertEquals(2, leagues().getAdapter().getCount());
    }

    /**
     * Volley worker threads, picked out by class name, so a test can tell which ones a click
     * started.
     */
    private static Set<Thread> volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().startsWith("com.android.volley.")).collect(Collectors.toSet());
    }

    @Test
    public void rotationWhileTheRosterLoadsKeepsTheScreenWorking() {
        ActivityController<MySyncedLeaguesActivity> controller = openMine();
        Set<Thread> before = volleyThreads();
        leagues.getAdapter().getView(1, null, leagues).findViewById(R.id.textItemMySyncLeagues).performClick();
        idle();
        Set<Thread> rosterThreads = volleyThreads();
        // Keeps only the threads that appeared with the roster click.
        rosterThreads.removeAll(before);
        controller.recreate();
        mine = controller.get();
        waitFor(() -> roster() != null && roster().getAdapter() != null);
        // Waits for those requests to end after the rotation, so any reply aimed at the old
        // activity has been handled before the checks below.
        waitFor(() -> rosterThreads.stream().noneMatch(Thread::isAlive));
        idle();
        // No loading dialog may still be showing once the request is over.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        Object shown = roster().getAdapter();
        mine.findViewById(R.id.reload_mysynced_league).performClick();
        waitFor(() -> roster().getAdapter() != shown);
        assertEquals("Aaron Judge", text(roster(), 0, android.R.id.text1));
    }

    @Test
    public void cutOffXmlGivesNoPartialList() {
        // The leagues XML is cut off inside a tag; the parser must return no teams and no keys,
        // not the two complete entries before the cut.
        String leagues = "<leagues><league teamName=\"Zebras\" key=\"z\"/><league teamName=\"Aces\" key=\"a\"/><lea";
        XmlUtils.parseUserLeague(leagues);
        assertTrue(XmlUtils.getTeams().isEmpty());
        assertTrue(XmlUtils.getKeys().isEmpty());
        String roster = "<teams><team name=\"Aces\"><player fullName=\"Zed\" rotowireId=\"1\"/><player fullName=\"Abe\"/><pla";
        // Rosters behave the same: both the team lookup and the whole-league roster come back
        // empty.
        assertTrue(XmlUtils.getTeamRoster(roster, "Aces").isEmpty());
        assertTrue(XmlUtils.getLeagueRoster(roster).isEmpty());
    }

    private ListView leagues() {
        return (ListView) mine.findViewById(R.id.my_sync_leagues_listview);
    }

    /** The mobile site's leagues, which the fragment loads beside the list and needs to delete one. */
    private List<?> mobileLeagues() {
        // mlbTeams is private, so it is read by reflection from the fragment in
        // content_my_sync_league.
        try {
            Field field = MySyncedLeaguesFragment.class.getDeclaredField("mlbTeams");
            field.setAccessible(true);
            return (List<?>) field.get(mine.getSupportFragmentManager().findFragmentById(R.id.content_my_sync_league));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void deleteRemovesTheLeagueEverywhere() {
        openMine();
        // The delete icon is clicked only once that list has loaded.
        waitFor(() -> !mobileLeagues().isEmpty());
        leagues.getAdapter().getView(0, null, leagues).findViewById(R.id.imageItemMySyncLeagues).performClick();
        AlertDialog prompt = waitForAlert();
        assertEquals(mine.getString(R.string.delete_prompt), messageOf(prompt));
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        // After confirming, the row goes at once and the delete message shows, while the backend
        // removes the league from both its lists later.
        assertEquals(mine.getString(R.string.delete_exception_sync_league), messageOf(waitForAlert()));
        assertEquals(1, leagues.getAdapter().getCount());
        assertEquals("Sluggers", text(leagues, 0, R.id.textItemMySyncLeagues));
        waitFor(() -> !backend.league("lg-200").listedOnMobile && !backend.league("lg-200").listedOnHub);

        // A new screen loads from the backend and lists the one remaining league, so the delete
        // reached the backend.
        MySyncedLeaguesActivity again = Robolectric.buildActivity(MySyncedLeaguesActivity.class).setup().get();
        ListView reloaded = (ListView) again.findViewById(R.id.my_sync_leagues_listview);
        waitFor(() -> reloaded.getAdapter() != null);
        assertEquals(1, reloaded.getAdapter().getCount());
    }

    @Test
    public void failedRequestToastsConnectionIsWonky() {
        openMine();
        // Pushing a roster for an unknown league key makes its request fail; the failure appears
        // as a toast, and the roster stays unset or empty.
        mine.addFragmentToStack("no-such-league", "Nobody");
        idle();
        waitFor(() -> "Connection is wonky!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(roster().getAdapter() != null && roster().getAdapter().getCount() > 0);
    }
}
