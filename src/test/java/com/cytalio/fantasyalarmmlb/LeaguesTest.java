package com.cytalio.fantasyalarmmlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 and 15: sync my leagues and my synced leagues. */
public class LeaguesTest extends AppTest {

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String importUrl(SyncMyLeaguesActivity sync, int position) {
        ListView providers = (ListView) sync.findViewById(R.id.syncLeagueListView);
        providers.performItemClick(null, position, position);
        idle();
        View wrapper = sync.getSupportFragmentManager().findFragmentById(R.id.content_league).getView();
        WebView web = (WebView) ((android.view.ViewGroup) wrapper).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    private void back(SyncMyLeaguesActivity sync) {
        sync.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sync.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void providersOpenTheirImportPageAndBackReturns() {
        logIn(EMAIL, PASSWORD);
        SyncMyLeaguesActivity sync = Robolectric.buildActivity(SyncMyLeaguesActivity.class).setup().get();
        ListView providers = (ListView) sync.findViewById(R.id.syncLeagueListView);
        assertEquals(8, providers.getAdapter().getCount());
        assertEquals("Yahoo", text(providers, 0, android.R.id.text1));

        String start = "http://api.example/partnerStart?email=" + EMAIL + "&isMobile=Y&sport=mlb&addFrom=";
        assertEquals(start + "Y?addSingle=Y", importUrl(sync, 0));
        back(sync);
        assertTrue(sync.getSupportFragmentManager().findFragmentById(R.id.content_league) instanceof SyncMyLeaguesFragment);
        waitFor(() -> backend.user(EMAIL).pickemFirst);

        assertEquals(start + "RT?addSingle=Y", importUrl(sync, 3));
        back(sync);
        assertEquals(start + "E", importUrl(sync, 1));
    }

    private MySyncedLeaguesActivity mine;
    private ListView leagues;

    private void openMine() {
        logIn(EMAIL, PASSWORD);
        mine = Robolectric.buildActivity(MySyncedLeaguesActivity.class).setup().get();
        leagues = (ListView) mine.findViewById(R.id.my_sync_leagues_listview);
        waitFor(() -> leagues.getAdapter() != null && leagues.getAdapter().getCount() == 2);
    }

    private ListView roster() {
        return (ListView) mine.findViewById(R.id.leagueRosterListView);
    }

    @Test
    public void leaguesOpenTheirRosterAndRefresh() {
        openMine();
        assertEquals("Aces", text(leagues, 0, R.id.textItemMySyncLeagues));
        assertEquals("Sluggers", text(leagues, 1, R.id.textItemMySyncLeagues));

        leagues.getAdapter().getView(1, null, leagues).findViewById(R.id.textItemMySyncLeagues).performClick();
        idle();
        waitFor(() -> roster() != null && roster().getAdapter() != null);
        assertEquals("Aaron Judge", text(roster(), 0, android.R.id.text1));
        assertEquals("Salvador Perez", text(roster(), 1, android.R.id.text1));
        assertEquals(2, roster().getAdapter().getCount());

        Object shown = roster().getAdapter();
        mine.findViewById(R.id.reload_mysynced_league).performClick();
        waitFor(() -> roster().getAdapter() != shown);
        assertEquals(2, roster().getAdapter().getCount());

        mine.onBackPressed();
        idle();
        waitFor(() -> leagues().getAdapter() != null);
        Object before = leagues().getAdapter();
        mine.findViewById(R.id.reload_mysynced_league).performClick();
        waitFor(() -> leagues().getAdapter() != null && leagues().getAdapter() != before);
        assertEquals(2, leagues().getAdapter().getCount());
    }

    private ListView leagues() {
        return (ListView) mine.findViewById(R.id.my_sync_leagues_listview);
    }

    /** The mobile site's leagues, which the fragment loads beside the list and needs to delete one. */
    private List<?> mobileLeagues() {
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
        waitFor(() -> !mobileLeagues().isEmpty());
        leagues.getAdapter().getView(0, null, leagues).findViewById(R.id.imageItemMySyncLeagues).performClick();
        AlertDialog prompt = waitForAlert();
        assertEquals(mine.getString(R.string.delete_prompt), messageOf(prompt));
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals(mine.getString(R.string.delete_exception_sync_league), messageOf(waitForAlert()));
        assertEquals(1, leagues.getAdapter().getCount());
        assertEquals("Sluggers", text(leagues, 0, R.id.textItemMySyncLeagues));
        waitFor(() -> !backend.league("lg-200").listedOnMobile && !backend.league("lg-200").listedOnHub);

        MySyncedLeaguesActivity again = Robolectric.buildActivity(MySyncedLeaguesActivity.class).setup().get();
        ListView reloaded = (ListView) again.findViewById(R.id.my_sync_leagues_listview);
        waitFor(() -> reloaded.getAdapter() != null);
        assertEquals(1, reloaded.getAdapter().getCount());
    }

    @Test
    public void failedRequestToastsConnectionIsWonky() {
        openMine();
        mine.addFragmentToStack("no-such-league", "Nobody");
        idle();
        waitFor(() -> "Connection is wonky!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(roster().getAdapter() != null && roster().getAdapter().getCount() > 0);
    }
}
