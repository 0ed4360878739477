/*
 * Drives LoginActivity, RegisterActvity and ForgotPasswordActivity through their views against the
 * stub backend, checking the dialogs they show, the activities they start and the preference keys
 * a login writes. Each screen is failed twice: first with empty input, which gets a local message
 * at once, then with input the backend refuses, whose reply arrives later and so needs waitFor.
 * Register and forgot-password are reached by clicking the login screen's button and checking the
 * recorded intent, then building the target activity directly, since Robolectric only records
 * started intents.
 */
package com.cytalio.fantasyalarmmlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elberen.common.SettingsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Log in, register and forgot password. */
public class AccountTest extends AppTest {

    /**
     * The Robolectric application, whose default preferences are the ones the activities write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Casts to TextView so the same helper covers EditText fields.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void goodLoginStoresTheSessionAndCloses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("1.0", ((TextView) login.findViewById(R.id.versionTextView)).getText().toString());
        // The address is typed with a space; the next assertion expects the field to hold it
        // without one.
        type(login, R.id.loginNameTextView, "fan @example.com");
        assertEquals(EMAIL, ((TextView) login.findViewById(R.id.loginNameTextView)).getText().toString());
        type(login, R.id.passwordTextView, PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        // The activity finishes only after the backend reply arrives, so the test waits for that
        // instead of checking at once.
        waitFor(login::isFinishing);

        // The seeded account answers with id "1" and its session key; both are stored with the
        // credentials, while premium stays false until the account is marked paid.
        assertEquals("1", SettingsHelper.getString(app, "id", null));
        assertEquals("sk-fan", SettingsHelper.getString(app, "SessionKey", null));
        assertEquals(EMAIL, SettingsHelper.getString(app, "userlogin_key", null));
        assertEquals(PASSWORD, SettingsHelper.getString(app, "password_key", null));
        assertFalse(SettingsHelper.getBoolean(app, "premium_key", false));
        assertTrue(AlarmsFragment.hasLoggedIn);
    }

    @Test
    public void paidSubscriberGetsPremium() {
        backend.markPaid(EMAIL);
        logIn(EMAIL, PASSWORD);
        assertTrue(SettingsHelper.getBoolean(app, "premium_key", false));
    }

    @Test
    public void loginErrors() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginButton).performClick();
        // Empty fields are rejected before any request, so this alert is already up; dismissing it
        // makes the next waitForAlert wait for a new dialog.
        assertEquals("Email and password are required.", messageOf(waitForAlert()));
        waitForAlert().dismiss();

        type(login, R.id.loginNameTextView, EMAIL);
        type(login, R.id.passwordTextView, "wrong");
        login.findViewById(R.id.loginButton).performClick();
        // The wrong-password error comes from the backend later, so the test waits until the
        // showing message is no longer the earlier required-fields one.
        waitFor(() -> !messageOf(waitForAlert()).startsWith("Email"));
        assertEquals("Invalid email or password.", messageOf(waitForAlert()));
        assertFalse(login.isFinishing());
        // A refused login stores no session key.
        assertEquals("", SettingsHelper.getString(app, "SessionKey", ""));
    }

    @Test
    public void rememberMeFillsTheFieldsAndLogsInOnTheNextOpen() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) first.findViewById(R.id.rememberCheckBox)).setChecked(true);
        type(first, R.id.loginNameTextView, EMAIL);
        type(first, R.id.passwordTextView, PASSWORD);
        first.findViewById(R.id.loginButton).performClick();
        waitFor(first::isFinishing);

        // Clearing the flag lets the final assertion prove that the second open logged in by
        // itself.
        AlarmsFragment.hasLoggedIn = false;
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(EMAIL, ((TextView) next.findViewById(R.id.loginNameTextView)).getText().toString());
        assertEquals(PASSWORD, ((TextView) next.findViewById(R.id.passwordTextView)).getText().toString());
        // With remember-me set, the second LoginActivity fills both fields from preferences and
        // submits on its own, finishing with no click.
        waitFor(next::isFinishing);
        assertTrue(AlarmsFragment.hasLoggedIn);
    }

    private RegisterActvity openRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerButton).performClick();
        assertEquals(RegisterActvity.class.getName(), nextStarted(login).getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActvity.class).setup().get();
    }

    /**
     * Fills all five fields with matching passwords, so only the email decides whether the local
     * check or the backend rejects the form.
     */
    private static void fillRegister(RegisterActvity r, String email) {
        type(r, R.id.firstnameTextview, "Nia");
        type(r, R.id.lastnameTextfield, "New");
        type(r, R.id.emailTextfield, email);
        type(r, R.id.passwordTextfield, "pw1");
        type(r, R.id.confirmPasswordTextfield, "pw1");
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() {
        RegisterActvity register = openRegister();
        fillRegister(register, "nia@example.com");
        register.findViewById(R.id.register_button).performClick();
        AlertDialog created = waitForAlert();
        assertEquals("Your account was created", messageOf(created));
        press(created, DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertNotNull(backend.user("nia@example.com"));
        // No log line may contain the register request's password parameter.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("password="));
        }

        // Registration leaves the new credentials stored, so a fresh LoginActivity logs in and
        // finishes without input.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(login::isFinishing);
        assertEquals("nia@example.com", SettingsHelper.getString(app, "userlogin_key", null));
    }

    @Test
    public void registerErrors() {
        RegisterActvity register = openRegister();
        // An empty email alone fails the all-fields check locally.
        fillRegister(register, "");
        register.findViewById(R.id.register_button).performClick();
        assertEquals("All fields are required.", messageOf(waitForAlert()));

        // EMAIL already belongs to the seeded account, so this time the backend refuses and the
        // screen stays open.
        fillRegister(register, EMAIL);
        register.findViewById(R.id.register_button).performClick();
        waitFor(() -> messageOf(waitForAlert()).startsWith("An account"));
        assertEquals("An account already uses " + EMAIL + ".", messageOf(waitForAlert()));
        assertFalse(register.isFinishing());
    }

    private ForgotPasswordActivity openForgot() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotPasswordButton).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        return Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
    }

    @Test
    public void forgotPasswordForAKnownEmail() {
        ForgotPasswordActivity forgot = openForgot();
        type(forgot, R.id.emailEditText, EMAIL);
        forgot.findViewById(R.id.sendPasswordButton).performClick();
        AlertDialog sent = waitForAlert();
        assertEquals("Instructions to reset your password were sent to " + EMAIL + ".", messageOf(sent));
        press(sent, DialogInterface.BUTTON_POSITIVE);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordErrorsAndBack() {
        ForgotPasswordActivity forgot = openForgot();
        // An empty address fails the email check before any request is sent.
        forgot.findViewById(R.id.sendPasswordButton).performClick();
        assertEquals("Email must be a valid email address.", messageOf(waitForAlert()));

        type(forgot, R.id.emailEditText, "nobody@example.com");
        forgot.findViewById(R.id.sendPasswordButton).performClick();
        // An unknown address gets a backend error, and the screen stays open for another try.
        waitFor(() -> messageOf(waitForAlert()).startsWith("No account"));
        assertFalse(forgot.isFinishing());

        // The back button finishes the activity directly, with no dialog.
        forgot.findViewById(R.id.backButton).performClick();
        assertTrue(forgot.isFinishing());
    }
}
