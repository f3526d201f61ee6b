/*
 * Reads colours and drawables from the given context's own resources and sets them on text views,
 * image views and view backgrounds, always through the view's own context. It also keeps a set of
 * registered listener objects, held only weakly.
 */
package com.meituan.retail.c.android.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Colours and drawables of the current skin. With no skin package loaded the app's own resources
 * are the skin; views that follow skin changes register here.
 */
public final class SkinColors {
    /**
     * Backed by a WeakHashMap, so an entry goes once its object is otherwise unreachable; adding
     * an equal object twice keeps one entry.
     */
    private static final Set<Object> LISTENERS = Collections.newSetFromMap(new WeakHashMap<>());

    private SkinColors() {
    }

    public static int getColor(Context context, int colorRes) {
        // An id the resources don't hold makes Resources throw NotFoundException.
        return context.getResources().getColor(colorRes);
    }

    public static Drawable getSkinDrawable(Context context, int drawableRes) {
        return context.getResources().getDrawable(drawableRes);
    }

    public static void applyColor(TextView view, int colorRes) {
        view.setTextColor(getColor(view.getContext(), colorRes));
    }

    public static void applyDrawable(ImageView view, int drawableRes) {
        view.setImageDrawable(getSkinDrawable(view.getContext(), drawableRes));
    }

    public static void applyBackground(View view, int drawableRes) {
        view.setBackground(getSkinDrawable(view.getContext(), drawableRes));
    }

    public static void register(Object listener) {
        LISTENERS.add(listener);
    }

    public static void unregister(Object listener) {
        LISTENERS.remove(listener);
    }
}
