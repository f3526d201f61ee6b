package com.meituan.android.privacy.proxy;

import android.content.Context;
import android.util.Log;

import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;

/**
 * Runs one call of a platform API for a caller's token (the proxies' gate): each permission named
 * for the call must be granted to the token, else the call does not run and answers null. A name
 * the guard doesn't know gates nothing. A call that throws answers null too.
 */
public class ApiInvoker {
    private static final String TAG = "privacy_api";

    /** One platform call. */
    public interface Action {
        Object call();
    }

    /**
     * @param logOnly true: a missing grant is only logged and the call still runs
     */
    @SuppressWarnings("unchecked")
    public <T> T invoke(String api, String token, String[] permissions, Action action, boolean logOnly) {
        if (!allowed(api, token, permissions) && !logOnly) {
            return null;
        }
        try {
            return (T) action.call();
        } catch (Exception e) {
            Log.w(TAG, api + " failed for " + token, e);
            return null;
        }
    }

    public <T> T invokeReturning(String api, String token, String[] permissions, Action action) {
        return invoke(api, token, permissions, action, false);
    }

    private static boolean allowed(String api, String token, String[] permissions) {
        if (permissions == null) {
            return true;
        }
        Context context = PermissionGuard.InstanceHolder.instance.getContext(null);
        for (String name : permissions) {
            if (PermissionGuard.InstanceHolder.instance.getPermission(name) == null) {
                continue;
            }
            if (DefaultPermissionGuard.getInstance().checkPermission(context, name, token) <= 0) {
                Log.i(TAG, api + " refused to " + token + ": " + name + " not granted");
                return false;
            }
        }
        return true;
    }
}
