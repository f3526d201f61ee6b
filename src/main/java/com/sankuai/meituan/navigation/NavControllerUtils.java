package com.sankuai.meituan.navigation;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.v.android.R;

import java.lang.ref.WeakReference;

public final class NavControllerUtils {


    @NonNull
    public static NavController findNavController(@NonNull Activity activity) {
        // Looks only at R.id.fragment_container, but the controller may be tagged on that view or
        // on any of its ancestors.
        android.view.View hostView = activity.findViewById(R.id.fragment_container);
        if (hostView == null) {
            throw new IllegalArgumentException(
                    "ID does not reference a View inside this Activity"
            );
        }
        NavController navController = NavControllerUtils.findNavControllerOrNull(hostView);
        if (navController == null) {
            throw new IllegalStateException( "Activity " + activity
                    + " does not have a NavController set on 2131362432");
        }
        return  navController;
    }

    /**
     * Returns the {@link NavController} associated with this view. The
     * NavController should have been previously set using
     * {@link NavControllerUtils#setNavController(View, NavController)}.
     *
     * @param view View to search for a {@link NavController}
     * @return The {@link NavController} associated with this View
     * @throws IllegalStateException if the given view does not have a NavController
     * @see NavControllerUtils#findNavController(Activity)
     * @see #findNavControllerOrNull(View)
     */
    @SuppressWarnings("WeakerAccess")
    @NonNull
    public static NavController requireNavController(@NonNull View view) {
        NavController controller = findNavControllerOrNull(view);
        if (controller == null) {
            throw new IllegalStateException("View " + view + " does not have a NavController set");
        }
        return controller;
    }
    /**
     * Returns the {@link NavController} associated with this view or one of its parents.
     * @param view View to search for a {@link NavController}
     * @return The {@link NavController} associated with this view, or null if none is found
     * @see #requireNavController(View)
     * @see NavControllerUtils#findNavController(Activity)
     */
    @SuppressWarnings("WeakerAccess")
    @Nullable
    public static NavController findNavControllerOrNull(@NonNull View view) {
        // Walks from the view up through its parents. The first tag that yields a controller wins,
        // so a tag set nearer the view shadows one set higher up.
        while (view != null) {
            Object tag = view.getTag(R.id.nav_controller_view_tag);
            NavController controller = null;
            // The tag may hold the controller directly or through a WeakReference. A cleared
            // reference counts as no controller, and the search moves on to the parent.
            if (tag instanceof WeakReference) {
                controller = ((WeakReference<NavController>) tag).get();
            } else if (tag instanceof NavController) {
                controller = (NavController) tag;
            }
            if (controller != null) {
                return controller;
            }
            ViewParent parent = view.getParent();
            // The loop ends at the top of the hierarchy, where the parent is not a View.
            view = parent instanceof View ? ((View) parent) : null;
        }
        return null;
    }

    /**
     * Sets the {@link NavController} associated with this view.
     */
    public static void setNavController(@NonNull View view,
                                        @Nullable NavController controller) {
        // Stores a strong reference. Passing null clears the tag, so lookups from this view fall
        // through to its parents.
        view.setTag(R.id.nav_controller_view_tag, controller);
    }
}
