// Stand-in for Google's GCM client registrar, which is not rebuilt here. register hands the app's
// own <package>.GCMIntentService a registration intent carrying a new registration id, as the push
// service's answer would; GCMBaseIntentService stores it for getRegistrationId. Nothing registers
// with a server, so isRegisteredOnServer stays false.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Sender ids are ignored and each register call makes a new random id, where Google's registrar
 * asks its push service; Google's checkDevice and checkManifest can throw, which these never do.
 */
public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    private static final String PREFS = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Every device counts as able to receive pushes. */
    public static void checkDevice(Context context) {
    }

    /** The manifest is read by the host, not checked here. */
    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setComponent(new ComponentName(packageName, packageName + ".GCMIntentService"));
        intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
        context.startService(intent);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return false;
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
