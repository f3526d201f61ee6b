package com.meituan.passport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.gson.Gson;

/**
 * Shares the logged-in user with the app's other processes: a query of the user uri (type 0)
 * answers one row, the user as JSON ("null" when nobody is logged in), and every login, logout or
 * update is announced on the change uri (type 1). It changes nothing.
 */
public class PassportContentProvider extends ContentProvider {
    public static final int TYPE_USER = 0;
    public static final int TYPE_CHANGE = 1;

    public static Uri getUri(String packageName, int type) {
        return Uri.parse("content://" + packageName + ".passport.provider/" + (type == TYPE_USER ? "user" : "change"));
    }

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        UserCenter.getInstance(context).loginEventObservable().subscribe(event ->
                context.getContentResolver().notifyChange(getUri(context.getPackageName(), TYPE_CHANGE), null));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"user"});
        cursor.addRow(new Object[]{new Gson().toJson(UserCenter.getInstance(getContext()).getUser())});
        return cursor;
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
