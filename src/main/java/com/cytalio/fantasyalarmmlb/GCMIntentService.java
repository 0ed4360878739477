/*
 * Receives Google Cloud Messaging callbacks for the app. A completed registration stores its id
 * under reg_id, which LoginActivity sends as the push token at sign-in. Every incoming message and
 * every deleted-messages notice raises the same status-bar notification with fixed text, which
 * opens MainActivity when tapped.
 */
package com.cytalio.fantasyalarmmlb;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.elberen.common.SettingsHelper;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {
	
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
    static final String SERVER_URL = null;

    public GCMIntentService() {
        super(SENDER_ID);
    }

    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
    	// Until this runs, LoginActivity.onRequest1 reads an empty string for reg_id.
    	SettingsHelper.setString(context, "reg_id", registrationId);
    }

    /**
     * Method called on device unregistered
     * */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
    	if (GCMRegistrar.isRegisteredOnServer(context)) {
    	}
    }

    /**
     * Method called on Receiving a new message
     * */
    @Override
    protected void onMessage(Context context, Intent intent) {
        // The intent's payload is not read; every push shows this same text.
        String message = "Alarm alarm!!!";
        generateNotification(context, message);
    }

    /**
     * Method called on receiving a deleted message
     * */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        String message = "Message Deleted";
        generateNotification(context, message);
    }

    /**
     * Method called on Error
     * */
    @Override
    public void onError(Context context, String errorId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */
    private static void generateNotification(Context context, String message) {
    	NotificationManager notificationManager = 
    	        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    	    // Open the main activity
    	    Intent notificationIntent = new Intent(context, MainActivity.class);
    	    // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and removes
    	    // screens above it, instead of stacking a new copy.
    	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
    	            | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    	    // Request code 0 with the same intent makes every notification share one
    	    // PendingIntent.
    	    PendingIntent intent =
    	            PendingIntent.getActivity(context, 0, notificationIntent, 0);

    	    // Create the notification
    	    NotificationCompat.Builder mBuilder =
    	            new NotificationCompat.Builder(context);
    	    
    	    mBuilder.setContentTitle("Reminder:Fantasy Alarm")
    	     .setContentText(message)
    	     .setContentIntent(intent)
    	     .setSmallIcon(R.drawable.ic_launcher);
    	     Notification notification = mBuilder.build();

    	    // Removes the notification once it is tapped.
    	    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    	    
    	    // Send it off
    	    final int NOTIFY_ID = 0; // ID of notification
    	    // A fixed id of 0 makes each new notification replace the previous one, so at most one
    	    // is shown.
    	    notificationManager.notify(NOTIFY_ID, notification);     
    }
}
