/*
 * Exercises GCMIntentService by building it with an Intent and running one start command, then
 * checks what it stores, sends at login and posts. The registration test follows MainActivity's
 * first start into the service, waits until reg_id is stored, logs in and compares the backend
 * user's token with it. The message test delivers RECEIVE intents and polls the notification
 * manager for the expected text.
 */
package com.cytalio.fantasyalarmmlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elberen.common.SettingsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push registration through the GCM stand-in, and the notifications it brings. */
public class PushTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void deliver(Intent intent) {
        // create() followed by startCommand(0, 1) runs onStartCommand once with flags 0 and start
        // id 1.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    private Notification waitForNotification(String text) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polled because the notification may be posted after the command returns; only the first
        // active notification is compared, so the second wait passes only once "Message Deleted"
        // fills that slot.
        waitFor(() -> nm.getActiveNotifications().length > 0
                && text.equals(shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentText()));
        return nm.getActiveNotifications()[0].getNotification();
    }

    @Test
    public void firstStartRegistersAndLoginSendsTheToken() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
        deliver(registration);
        // The default "" keeps isEmpty safe until registration has stored an id.
        waitFor(() -> !SettingsHelper.getString(app, "reg_id", "").isEmpty());

        logIn(EMAIL, PASSWORD);
        assertEquals(SettingsHelper.getString(app, "reg_id", null), backend.user(EMAIL).token);

        // Once reg_id is stored, a second start of MainActivity must start no registration
        // service.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void messagesPostNotificationsThatOpenMain() {
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "news"));
        Notification alarm = waitForNotification("Alarm alarm!!!");
        assertEquals("Reminder:Fantasy Alarm", shadowOf(alarm).getContentTitle());
        assertEquals(MainActivity.class.getName(),
                shadowOf(alarm.contentIntent).getSavedIntent().getComponent().getClassName());

        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        waitForNotification("Message Deleted");
    }
}
