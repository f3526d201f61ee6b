/*
 * Reads Intent extras with a typed fallback. getExtra, and its alias get, wrap getTypedExtra,
 * logging any exception and returning the default instead. getTypedExtra uses the default's
 * runtime class to convert extras stored as strings: a String extra is parsed into a Long,
 * Integer, Boolean, Double, Float or Byte to match the default, while non-string extras come back
 * as stored. getStringExtra reads a plain string with no default.
 */
package com.meituan.retail.c.android.base.utils;

import android.content.Intent;
import android.os.BaseBundle;

import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class IntentExtras {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static <T> T getExtra(Intent intent, String key, T defaultValue) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{intent, key, defaultValue}, null, changeQuickRedirect2, 8577985)) {
            return (T) PatchProxy.accessDispatch(new Object[]{intent, key, defaultValue}, null, changeQuickRedirect2, 8577985);
        }
        // A parse failure, such as "abc" against a Long default, throws NumberFormatException
        // inside getTypedExtra and ends here as the default.
        try {
            return getTypedExtra(intent, key, defaultValue);
        } catch (Exception e) {
            LogUtils3.logWarnException("Exception", e);
            return defaultValue;
        }
    }

    public static <T> T get(Intent intent, String key, T defaultValue) {
        return getExtra(intent, key, defaultValue);
    }

    public static <T> T getTypedExtra(Intent intent, String key, T defaultValue) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{intent, key, defaultValue}, null, changeQuickRedirect2, 12575952)) {
            return (T) PatchProxy.accessDispatch(new Object[]{intent, key, defaultValue}, null, changeQuickRedirect2, 12575952);
        }
        // A null default gives no class to convert to, so null is returned without reading the
        // intent.
        if (defaultValue == null) {
            return null;
        }
        Object intentExtra = getIntentExtra(intent, key);
        // A missing intent, bundle or key all come back as null and yield the default.
        if (intentExtra == null) {
            return defaultValue;
        }
        // Non-string values pass through an unchecked cast; their class is not compared with the
        // default's, so a mismatch shows up as ClassCastException at the caller, outside this
        // method's try.
        if (!(intentExtra instanceof String)) {
            return (T) intentExtra;
        }
        String value = (String) intentExtra;
        Object[] args = {value, defaultValue};
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        // The conversion is chosen by the default's class: the extra "42" with default 0L gives
        // 42L, with default 0 gives 42, and with default false gives false, since only "true" in
        // any case parses as true. A default of any other class, such as a Short, is returned
        // unchanged. A second PatchProxy check can replace just this conversion step.
        return PatchProxy.isSupport(args, null, changeQuickRedirect3, 10581547) ? (T) PatchProxy.accessDispatch(args, null, changeQuickRedirect3, 10581547) : defaultValue instanceof Long ? (T) Long.valueOf(Long.parseLong(value)) : defaultValue instanceof Integer ? (T) Integer.valueOf(Integer.parseInt(value)) : defaultValue instanceof Boolean ? (T) Boolean.valueOf(Boolean.parseBoolean(value)) : defaultValue instanceof Double ? (T) Double.valueOf(Double.parseDouble(value)) : defaultValue instanceof String ? (T) value : defaultValue instanceof Float ? (T) Float.valueOf(Float.parseFloat(value)) : defaultValue instanceof Byte ? (T) Byte.valueOf(Byte.parseByte(value)) : defaultValue;
    }

    private static Object getIntentExtra(Intent intent, String key) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{intent, key}, null, changeQuickRedirect2, 5664312)) {
            return PatchProxy.accessDispatch(new Object[]{intent, key}, null, changeQuickRedirect2, 5664312);
        }
        if (intent == null) {
            return null;
        }
        BaseBundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        // The raw bundle value, of whatever type it was stored as.
        return extras.get(key);
    }

    public static String getStringExtra(Intent intent, String key) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{intent, key}, null, changeQuickRedirect2, 5351991)) {
            return (String) PatchProxy.accessDispatch(new Object[]{intent, key}, null, changeQuickRedirect2, 5351991);
        }
        if (intent == null) {
            return null;
        }
        BaseBundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        // getString returns null when the key is absent or the stored value is not a String.
        return extras.getString(key);
    }
}
