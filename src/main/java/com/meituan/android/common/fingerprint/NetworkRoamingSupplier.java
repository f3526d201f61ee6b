/*
 * Answers whether the phone network is roaming, as 1 or 0, through the privacy telephony manager,
 * and separately looks up resource ids by name. source is either the AssetManager from a Context,
 * set by the context constructor and the lazily built shared instance, or a FingerprintConfig2;
 * get works only with the latter.
 */
package com.meituan.android.common.fingerprint;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meizu.cloud.pushinternal.DebugLogger;

public final class NetworkRoamingSupplier implements ValueSupplier {
    public static NetworkRoamingSupplier instance;
    public Object source;

    public NetworkRoamingSupplier(Context context) {
        this.source = context.getAssets();
    }

    public NetworkRoamingSupplier() {

    }

    public NetworkRoamingSupplier(FingerprintConfig2 host) {
        this.source = host;
    }

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static NetworkRoamingSupplier getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkRoamingSupplier(context);
        }

        return instance;
    }

    /**
     * Looks the name up in the app's own package; getIdentifier returns 0 when no such resource
     * exists.
     */
    public final int getResourceId(Context context, String name, String defaultType) {
        DebugLogger.i("ResourceReader", "Get resource type " + defaultType + " " + name);
        ApplicationInfo appInfo = context.getApplicationInfo();
        return context.getResources().getIdentifier(name, defaultType, appInfo.packageName);
    }

    @Override
    public Object get() {
        return Privacy.createTelephonyManager(((FingerprintConfig2) source).context, "Android-OWL").isNetworkRoaming() ? 1 : 0;
    }

}
