// Stand-in for the verification (Yoda) SDK's utilities, the maker's sign-in/verification service that is not rebuilt here.
package com.meituan.android.yoda.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.json.JSONArray;

/** Context, strings, colours and URLs for the verification pages. */
public final class YodaUtils {

    public static Context context;

    private YodaUtils() {
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static String getString(int resId) {
        return context == null ? "" : context.getString(resId);
    }

    public static void showToast(Context ctx, String message) {
        Context target = ctx != null ? ctx : context;
        if (target != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(target, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static float dp2px(float dp) {
        if (context == null) {
            return dp;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** "#RRGGBB" of a colour, for URL parameters. */
    public static String colorToString(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /** The colour with its alpha scaled by the given factor (1 keeps it). */
    public static int parseColor(int color, float alphaFactor) {
        int alpha = Math.max(0, Math.min(255, Math.round(Color.alpha(color) * alphaFactor)));
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The verification page URL as loaded: the stand-in adds no parameters of the server's. */
    public static String processUrl(String url) {
        return url == null ? "" : url.trim();
    }

    public static String buildWebViewUrl(String url) {
        return processUrl(url);
    }

    /** The class names of the activity's view tree, depth first. */
    public static JSONArray getViewTree(Activity activity) {
        JSONArray tree = new JSONArray();
        if (activity != null && activity.getWindow() != null) {
            addViews(activity.getWindow().getDecorView(), tree);
        }
        return tree;
    }

    private static void addViews(View view, JSONArray tree) {
        tree.put(view.getClass().getSimpleName());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addViews(group.getChildAt(i), tree);
            }
        }
    }
}
