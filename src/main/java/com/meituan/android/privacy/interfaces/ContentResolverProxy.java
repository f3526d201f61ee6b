/*
 * Wraps one ContentResolver, taken from the context at construction. Every query, write, stream
 * and observer-registration call runs inside a try that turns any exception into a null, 0 or
 * false result plus a warning through refused. The token appears only in those log lines and does
 * not change which calls run. Callers check each result for the refused value, and a real empty
 * answer and a refusal can look alike, as with update returning 0.
 */
package com.meituan.android.privacy.interfaces;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The content-provider calls of a caller's token, through the app's ContentResolver. A call the
 * system refuses (no permission, no provider, no file) answers null, 0 or false rather than
 * throwing, and is logged with the token.
 */
public class ContentResolverProxy {
    private static final String TAG = "privacy_resolver";

    private final Context context;
    private final String token;
    private final ContentResolver resolver;

    public ContentResolverProxy(Context context, String token) {
        this.context = context;
        this.token = token;
        this.resolver = context.getContentResolver();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The log line names the call, the uri and the token, with the exception attached so its stack
     * trace is kept.
     */
    private void refused(String call, Uri uri, Exception e) {
        Log.w(TAG, call + " " + uri + " refused to " + token, e);
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            refused("query", uri, e);
            return null;
        }
    }

    public Uri insert(Uri uri, ContentValues values) {
        try {
            return resolver.insert(uri, values);
        } catch (Exception e) {
            refused("insert", uri, e);
            return null;
        }
    }

    /**
     * No selection or arguments are passed, so the provider acts on whatever rows the uri alone
     * matches. A refusal and zero matched rows both come back as 0.
     */
    public int update(Uri uri, ContentValues values) {
        try {
            return resolver.update(uri, values, null, null);
        } catch (Exception e) {
            refused("update", uri, e);
            return 0;
        }
    }

    /**
     * Like update, this passes no selection, so the uri alone decides the rows, and a refusal is
     * indistinguishable from deleting nothing.
     */
    public int delete(Uri uri) {
        try {
            return resolver.delete(uri, null, null);
        } catch (Exception e) {
            refused("delete", uri, e);
            return 0;
        }
    }

    /**
     * Goes through the four-argument ContentResolver.call with a null arg string. The method name
     * is added to the log label, so refusals of different methods on one uri can be told apart.
     */
    public Bundle call(Uri uri, String method, Bundle extras) {
        try {
            return resolver.call(uri, method, null, extras);
        } catch (Exception e) {
            refused("call " + method, uri, e);
            return null;
        }
    }

    public InputStream openInputStream(Uri uri) {
        try {
            return resolver.openInputStream(uri);
        } catch (Exception e) {
            refused("openInputStream", uri, e);
            return null;
        }
    }

    public OutputStream openOutputStream(Uri uri) {
        try {
            return resolver.openOutputStream(uri);
        } catch (Exception e) {
            refused("openOutputStream", uri, e);
            return null;
        }
    }

    public ParcelFileDescriptor openFileDescriptor(Uri uri, String mode) {
        try {
            return resolver.openFileDescriptor(uri, mode);
        } catch (Exception e) {
            refused("openFileDescriptor", uri, e);
            return null;
        }
    }

    /**
     * The result is true once registration returns without throwing.
     */
    public boolean registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        try {
            resolver.registerContentObserver(uri, notifyForDescendants, observer);
            return true;
        } catch (Exception e) {
            refused("registerContentObserver", uri, e);
            return false;
        }
    }

    /**
     * This call is not wrapped, so an exception from unregistering reaches the caller.
     */
    public void unregisterContentObserver(ContentObserver observer) {
        resolver.unregisterContentObserver(observer);
    }

    /** The file extension of the content's MIME type ("" when unknown). */
    public String getFileExtension(Uri uri) {
        // For example, a type of image/jpeg gives "jpg" from MimeTypeMap, while a refused getType,
        // a null type or a type MimeTypeMap does not know all give "".
        String type;
        try {
            type = resolver.getType(uri);
        } catch (Exception e) {
            refused("getType", uri, e);
            type = null;
        }
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        return ext == null ? "" : ext;
    }
}
