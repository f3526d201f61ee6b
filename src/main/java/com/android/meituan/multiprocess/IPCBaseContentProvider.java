package com.android.meituan.multiprocess;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * The provider through which another process reaches this one: a call names an event key and
 * carries the event (a WrapperParcelable under "event"), which MultiProcessManager hands to the
 * key's listeners here. Each subclass names the process it stands for. It holds no table.
 */
public abstract class IPCBaseContentProvider extends ContentProvider {
    public static final String KEY_EVENT = "event";
    public static final String KEY_PROCESS = "process";
    public static final String KEY_DELIVERED = "delivered";
    /** A call that runs an invoker here: arg names its class, KEY_DATA holds the request. */
    public static final String METHOD_INVOKE = "invoke";
    public static final String KEY_DATA = "data";
    public static final String KEY_RESULT = "result";
    public static final String KEY_ERROR = "error";

    public abstract String getProcessName();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_INVOKE.equals(method)) {
            return invoke(arg, extras == null ? null : extras.getString(KEY_DATA));
        }
        Bundle result = new Bundle();
        result.putString(KEY_PROCESS, getProcessName());
        if (extras != null) {
            extras.setClassLoader(WrapperParcelable.class.getClassLoader());
            WrapperParcelable event = extras.getParcelable(KEY_EVENT);
            result.putInt(KEY_DELIVERED, event == null ? 0 : MultiProcessManager.getInstance().deliver(method, event));
        }
        return result;
    }

    /** Runs the named invoker on the request; the answer holds its result, or the error. */
    @SuppressWarnings("unchecked")
    private Bundle invoke(String invokerClass, String data) {
        Bundle result = new Bundle();
        result.putString(KEY_PROCESS, getProcessName());
        try {
            com.android.meituan.multiprocess.invoker.Invoker<String, String> invoker =
                    (com.android.meituan.multiprocess.invoker.Invoker<String, String>) Class.forName(invokerClass).newInstance();
            result.putString(KEY_RESULT, invoker.invoke(data));
        } catch (Exception e) {
            result.putString(KEY_ERROR, String.valueOf(e));
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
