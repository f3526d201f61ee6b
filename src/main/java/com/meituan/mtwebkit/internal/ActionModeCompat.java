/*
 * Wraps a text-selection ActionMode.Callback in a forwarding Callback2 that trims the action menu
 * to its first item after each prepare. This happens only on API 23 to 25, on a brand of huawei or
 * honor in any case, with web view type 2, and only when the callback is a Callback2. Every other
 * case returns the original unchanged.
 */
package com.meituan.mtwebkit.internal;

import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * For selection callback compat
 */
public final class ActionModeCompat {

    public static ActionMode.Callback wrapActionModeCallback(final ActionMode.Callback original) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean compat = false;
            try {
                final String brand = android.os.Build.BRAND;
                // Any failure reading the brand leaves compat false, so the original callback is
                // returned.
                compat = !TextUtils.isEmpty(brand) && ("huawei".equalsIgnoreCase(brand) || "honor".equalsIgnoreCase(brand));
            } catch (Throwable t) {
                // ignore
            }

            // Narrows the brand match to below API 26 and web view type 2; the else branch clears
            // compat for every other combination.
            if (compat && Build.VERSION.SDK_INT < Build.VERSION_CODES.O && MTWebViewManager.getWebViewType() == 2) {
                compat = true;
            } else {
                compat = false;
            }

            // A plain Callback is never wrapped, which is what lets onGetContentRect below cast to
            // Callback2.
            if (compat && original instanceof ActionMode.Callback2) {
                return new ActionMode.Callback2() {
                    @Override
                    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                        return original.onCreateActionMode(actionMode, menu);
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                        // The original prepare runs first so its items exist before trimming, and
                        // its return value is passed through unchanged.
                        boolean ret = original.onPrepareActionMode(actionMode, menu);
                        // keep only the first menu item
                        while (menu.size() > 1) {
                            // Each removal shifts the later items down, so a menu of four items
                            // ends with only its first; an empty or single-item menu is left as
                            // is.
                            int id = menu.getItem(1).getItemId();
                            menu.removeItem(id);
                        }
                        return ret;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                        return original.onActionItemClicked(actionMode, menuItem);
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode actionMode) {
                        original.onDestroyActionMode(actionMode);
                    }

                    @Override
                    public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
                        ((ActionMode.Callback2) original).onGetContentRect(mode, view, outRect);
                    }
                };
            }
        }

        return original;
    }
}
