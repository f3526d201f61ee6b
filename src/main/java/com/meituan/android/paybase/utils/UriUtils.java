/*
 * Opens a page of this app from a URI string. buildIntent turns the string into a VIEW intent
 * limited to the app's own package, and the open methods start it from a context, an activity or a
 * fragment. A null context or an empty URI does nothing. A URI that no page in the app handles is
 * caught and logged under "pay".
 */
package com.meituan.android.paybase.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * Opens an app page by its URI (a VIEW intent kept inside this app). A URI no page takes is
 * logged and dropped.
 */
public final class UriUtils {

    public static void open(Context context, String uri) {
        openUri(context, uri, false);
    }

    /** With isReplace, the calling activity is finished once the page is started. */
    public static void openUri(Context context, String uri, boolean isReplace) {
        Intent intent = buildIntent(context, uri);
        if (intent == null) {
            return;
        }
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            // finish is reached only after startActivity has returned, so a failed start leaves
            // the caller open.
            if (isReplace && context instanceof Activity) {
                ((Activity) context).finish();
            }
        } catch (ActivityNotFoundException e) {
            Log.w("pay", "UriUtils: no page for " + uri);
        }
    }

    public static void openUriForResult(Activity activity, String uri, int requestCode) {
        Intent intent = buildIntent(activity, uri);
        if (intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("pay", "UriUtils: no page for " + uri);
        }
    }

    public static void openUriForResultFromFragment(Fragment fragment, String uri, int requestCode) {
        // A detached fragment has no context, which also yields a null intent and a silent return.
        Intent intent = fragment == null ? null : buildIntent(fragment.getContext(), uri);
        if (intent == null) {
            return;
        }
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("pay", "UriUtils: no page for " + uri);
        }
    }

    private static Intent buildIntent(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Limiting the intent to this package keeps other apps from receiving the URI. When no
        // page here matches, startActivity throws ActivityNotFoundException.
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
