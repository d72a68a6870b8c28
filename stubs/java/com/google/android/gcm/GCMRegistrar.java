// Stand-in for the GCM client library's registrar: it makes a local registration id and sends it to the app's GCM receiver, as the system does.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    /** Throws IllegalStateException unless the manifest declares a GCMBaseIntentService subclass. */
    public static void checkManifest(Context context) {
        serviceIntent(context);
    }

    /** The stored registration id, or "" when not registered. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String regId = "local-" + UUID.randomUUID();
        prefs(context).edit().putString(REG_ID, regId).commit();
        context.sendBroadcast(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId));
    }

    public static void unregister(Context context) {
        String regId = getRegistrationId(context);
        prefs(context).edit().remove(REG_ID).commit();
        context.startService(serviceIntent(context).setAction(GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, regId));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }

    /** An intent for the app's service that subclasses GCMBaseIntentService, found among the manifest's services. */
    private static Intent serviceIntent(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo service : services) {
                    if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name, false, context.getClassLoader()))) {
                        return new Intent().setClassName(context, service.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No service subclassing GCMBaseIntentService in the manifest");
    }
}
