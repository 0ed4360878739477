/*
 * Checks the Settings tab of MainActivity against the backend's account and alarm data, and the
 * save prompt shown when another tab is chosen with unsaved edits. openSettings logs in, clicks
 * the settings icon, drains the main looper and waits until the first alarm label has text; text
 * and toggle then read views through the main field it sets. MainActivity.hasChanges is a static
 * flag: edits set it, saving or declining the prompt clears it, and the tests assert it at each
 * step.
 */
package com.cytalio.fantasyalarmmlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elberen.common.SettingsHelper;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Settings tab, and the prompt to save its changes when another tab is chosen. */
public class SettingsTest extends AppTest {

    /**
     * Kept so that a test can drive the activity's lifecycle, as the restart test does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private SettingsFragment openSettings() {
        controller = mainControllerAfterLogin();
        main = controller.get();
        main.findViewById(R.id.settingsImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The alarm labels come from the loaded settings, so a non-empty first label shows that
        // the data has arrived.
        waitFor(() -> text(R.id.alarmText1).length() > 0);
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private ToggleButton toggle(int id) {
        return (ToggleButton) main.findViewById(id);
    }

    @Test
    public void loadsTheAccountAndAlarms() {
        openSettings();
        assertEquals(EMAIL, text(R.id.emailTextView));
        assertEquals("Sam", text(R.id.firstNameTextView));
        assertEquals("Springfield", text(R.id.cityTextView));
        assertEquals("", text(R.id.phoneTextView));
        // The confirm field is filled with the current password, so saving needs no retyping.
        assertEquals(PASSWORD, text(R.id.confirmPasswordTextView));
        assertEquals("Email Alarms", text(R.id.alarmText1));
        assertTrue(toggle(R.id.alarmToggle1).isChecked());
        assertEquals("Injury Alarms", text(R.id.alarmText2));
        assertTrue(toggle(R.id.alarmToggle2).isChecked());
        assertFalse(toggle(R.id.alarmToggle3).isChecked());
        assertTrue(toggle(R.id.alarmToggle4).isChecked());
        // Filling the fields from the loaded data must not count as an edit.
        assertFalse(MainActivity.hasChanges);

        // The two panels swap visibility, and the hidden one is INVISIBLE, not GONE.
        main.findViewById(R.id.alarmButton).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.alarmSettingsScroll).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.accountSettingsScroll).getVisibility());
        main.findViewById(R.id.accountButton).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.accountSettingsScroll).getVisibility());
    }

    @Test
    public void saveStoresAccountAndAlarms() {
        openSettings();
        ((TextView) main.findViewById(R.id.cityTextView)).setText("Shelbyville");
        toggle(R.id.alarmToggle1).setChecked(false);
        toggle(R.id.alarmToggle2).setChecked(false);
        toggle(R.id.alarmToggle3).setChecked(true);
        // Any edit to a field or a toggle sets the flag before a save.
        assertTrue(MainActivity.hasChanges);
        main.findViewById(R.id.saveButton).performClick();
        AlertDialog saved = waitForAlert();
        assertEquals("Your account information was saved.", messageOf(saved));

        assertEquals("Shelbyville", backend.user(EMAIL).city);
        // Toggle 1 was checked and is now off, yet pauseEmails is now true, so that toggle shows
        // the inverse of the pause flag.
        assertTrue(backend.user(EMAIL).pauseEmails);
        // Set equality ignores order, so only the ids are checked here.
        assertEquals(new LinkedHashSet<>(Arrays.asList(12, 13)), backend.user(EMAIL).alarms);
        assertFalse(MainActivity.hasChanges);

        ((TextView) main.findViewById(R.id.emailTextView)).setText(EMAIL);
        assertFalse(MainActivity.hasChanges);
    }

    @Test
    public void togglesWithoutAnAlarmTypeAreLeftOut() throws Exception {
        // Through reflection, removes the entry at index 6 from the backend's alarm types before
        // the tab loads, so one toggle has no type behind it; the save must then leave that toggle
        // out.
        java.lang.reflect.Field types = backend.getClass().getDeclaredField("alarmTypes");
        types.setAccessible(true);
        ((org.json.JSONArray) types.get(backend)).remove(6);
        openSettings();
        toggle(R.id.alarmToggle8).performClick();
        toggle(R.id.alarmToggle3).setChecked(true);
        main.findViewById(R.id.saveButton).performClick();
        assertEquals("Your account information was saved.", messageOf(waitForAlert()));
        assertEquals(new LinkedHashSet<>(Arrays.asList(11, 12, 13)), backend.user(EMAIL).alarms);
    }

    @Test
    public void changesLeftBehindOnAnotherScreenDoNotCrashTheSavePrompt() {
        openSettings();
        ((TextView) main.findViewById(R.id.cityTextView)).setText("Ogdenville");
        // Stopping and restarting leaves AlarmsFragment in the container while the city edit is
        // still pending.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof AlarmsFragment);

        main.findViewById(R.id.playerTrackerImageView).performClick();
        // Yes on the prompt must still save and switch tabs even though the settings views are
        // gone.
        press(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PlayerTrackerFragment);
    }

    @Test
    public void logOutClearsTheLoginAndOpensLogin() {
        openSettings();
        main.findViewById(R.id.logoutButton).performClick();
        Context app = RuntimeEnvironment.getApplication();
        // Logout stores empty strings; the null default makes the assert fail if a key was removed
        // rather than blanked.
        assertEquals("", SettingsHelper.getString(app, "userlogin_key", null));
        assertEquals("", SettingsHelper.getString(app, "SessionKey", null));
        assertFalse(AlarmsFragment.hasLoggedIn);
        String started = null;
        // Drains every started Intent and keeps the last one, so other starts that come before it
        // do not matter; the last must be LoginActivity.
        for (android.content.Intent i; (i = nextStarted(main)) != null; ) {
            started = i.getComponent().getClassName();
        }
        assertEquals(LoginActivity.class.getName(), started);
    }

    /**
     * Edits the city, leaves for Player Tracker and answers the save prompt with the given button.
     */
    private void leaveWithChanges(int answer) {
        openSettings();
        ((TextView) main.findViewById(R.id.cityTextView)).setText("Ogdenville");
        main.findViewById(R.id.playerTrackerImageView).performClick();
        AlertDialog prompt = waitForAlert();
        assertEquals("Would you like to save changes", messageOf(prompt));
        press(prompt, answer);
    }

    @Test
    public void leavingWithChangesAndYesSavesThenSwitches() {
        leaveWithChanges(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PlayerTrackerFragment);
        // Yes must send the edited city to the backend before the switch.
        assertEquals("Ogdenville", backend.user(EMAIL).city);
    }

    @Test
    public void leavingWithChangesAndNoSwitchesWithoutSaving() {
        leaveWithChanges(DialogInterface.BUTTON_NEGATIVE);
        // No switches without a wait, the backend keeps the original city and the flag is cleared.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PlayerTrackerFragment);
        assertEquals("Springfield", backend.user(EMAIL).city);
        assertFalse(MainActivity.hasChanges);
    }
}
