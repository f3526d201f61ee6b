package com.dianping.agentsdk.pagecontainer;

import android.content.Context;

import com.meituan.IdProvider;

/**
 * The device's primary and secondary identifiers from the maker's id SDK (com.meituan.IdProvider,
 * not in the tree). The shrinker had merged these into CashierUtils; nothing calls them.
 */
public final class DeviceIdentifiers {

    public static IdProvider idProvider;

    /**
     * 获取PrimaryId
     *
     * @param context context
     * @return String
     */
    public static String getPrimaryIdentifier(Context context) {
        boolean needIgnoredValue = false;
        // The provider is created once on the first call that has a context and is shared with
        // getSecondaryIdentifier. Later calls may pass null.
        if (idProvider == null) {
            if (context == null) {
                needIgnoredValue = true;
            } else {
                idProvider = new IdProvider();
                idProvider.init(context);
            }
        }
        if (!needIgnoredValue) {
            return idProvider.getPrimary();
        }
        // Null only when no provider was ever created and no context was given.
        return null;
    }

    public static String getSecondaryIdentifier(Context context) {
        boolean needIgnoredValue = false;
        if (idProvider == null) {
            if (context == null) {
                needIgnoredValue = true;
            } else {
                idProvider = new IdProvider();
                idProvider.init(context);
            }
        }
        if (!needIgnoredValue) {
            return idProvider.getSecondary();
        }
        return null;
    }

}
