/*
 * Builds short snackbar hints with white text from a string resource, a string on an activity, or
 * a view, and shows one for a fragment or an activity. showToast prefers the fragment's view over
 * the activity.
 */
package com.meituan.passport.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ToastUtils2 {

    public static SnackbarBuilder createToast(Activity activity, @StringRes int resId) {
        String hint = activity.getString(resId);
        SnackbarBuilder builder = new SnackbarBuilder(activity, hint, Toast.LENGTH_SHORT);
        builder.setTextColor2(Utils.getColor(activity, android.R.color.white));
        return builder;
    }

    public static SnackbarBuilder createToast(Activity activity, String hint) {
        SnackbarBuilder builder = new SnackbarBuilder(activity, hint, Toast.LENGTH_SHORT);
        builder.setTextColor2(Utils.getColor(activity, android.R.color.white));
        return builder;
    }

    /**
     * Returns null when the view is null or has no context, so callers must check; showToast does.
     */
    public static SnackbarBuilder createToast(View view, String hint) {
        Context context = null;
        if (view != null) {
            context = view.getContext();
        }
        if (context == null) {
            return null;
        }
        SnackbarBuilder builder = new SnackbarBuilder(view, hint, Toast.LENGTH_SHORT);
        builder.setTextColor2(Utils.getColor(context, android.R.color.white));
        return builder;
    }

    /**
     * If the fragment has no view yet, createToast returns null and nothing is shown. A passed
     * activity is not used in that case, because it is tried only when fragment is null.
     */
    public static void showToast(Fragment fragment, Activity activity, String hint) {
        SnackbarBuilder builder = null;
        if (fragment != null) {
            builder = createToast(fragment.getView(), hint);
        } else if (activity != null) {
            builder = createToast(activity, hint);
        }
        if (builder != null) {
            builder.show();
        }
    }
}
