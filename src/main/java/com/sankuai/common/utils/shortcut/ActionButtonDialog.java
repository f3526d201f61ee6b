/*
 * Turns a launcher entry request, given as a type and an operation code, into calls on the
 * platform's ShortcutManager for shortcuts or AppWidgetManager for widgets. Callers can ask
 * isSupported first and check presence with isShortcutExist, then add, update or remove. Add,
 * update and remove report their outcome as a ShortcutResult instead of throwing. The failure
 * codes are 1 when the platform threw, 2 when a widget has no provider class and 3 when the
 * platform declined.
 */
package com.sankuai.common.utils.shortcut;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.facebook.react.common.ShortcutResult;

import java.util.Collections;
import java.util.List;

/**
 * Launcher shortcuts and widgets through the platform: type 1 is a dynamic shortcut (in the app
 * icon's menu), type 2 a pinned shortcut on the home screen, type 3 a home-screen widget.
 * Operations: 1 add, 16 query, 17 update, 256 delete.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public final class ActionButtonDialog {
    private ActionButtonDialog() {
    }

    /** Whether the launcher supports the operation on that type (pinning needs the launcher's support). */
    public static boolean isSupported(Context context, int shortcutType, int operation) {
        // May be null when the service is unavailable, and types 1 and 2 then report unsupported.
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        switch (shortcutType) {
            case 1:
                return manager != null;
            case 2:
                // Only adding a pinned shortcut needs the launcher's pin support; query, update
                // and delete on type 2 need just the manager. For example, operation 256 with a
                // manager present returns true even on a launcher that cannot pin.
                return manager != null && (operation != 1 || manager.isRequestPinShortcutSupported());
            case 3:
                AppWidgetManager widgets = AppWidgetManager.getInstance(context);
                // Widgets can only be added or queried here, so isSupported(context, 3, 17) and
                // isSupported(context, 3, 256) both return false.
                return (operation == 1 || operation == 16) && widgets != null
                        && (operation != 1 || widgets.isRequestPinAppWidgetSupported());
            default:
                return false;
        }
    }

    public static boolean isShortcutExist(Context context, ShortcutInfoCompat info, int shortcutType) {
        if (shortcutType == 3) {
            if (info.providerClass == null) {
                return false;
            }
            // A widget counts as present when at least one instance of its provider is placed,
            // whatever info.id holds.
            int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, info.providerClass));
            return ids != null && ids.length > 0;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        // Shortcuts are matched by id only, against the dynamic list for type 1 and the pinned
        // list for any other type.
        List<ShortcutInfo> shortcuts = shortcutType == 1 ? manager.getDynamicShortcuts() : manager.getPinnedShortcuts();
        for (ShortcutInfo shortcut : shortcuts) {
            if (shortcut.getId().equals(info.id)) {
                return true;
            }
        }
        return false;
    }

    public static ShortcutResult addShortcut(Context context, ShortcutInfoCompat info, int shortcutType) {
        try {
            if (shortcutType == 3) {
                if (info.providerClass == null) {
                    return ShortcutResult.fail(2, "no widget provider");
                }
                // A true answer means the launcher was asked to pin the widget, not that the user
                // placed it.
                boolean asked = AppWidgetManager.getInstance(context)
                        .requestPinAppWidget(new ComponentName(context, info.providerClass), null, null);
                return asked ? ShortcutResult.ok() : ShortcutResult.fail(3, "pin widget refused");
            }
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            ShortcutInfo shortcut = info.toShortcutInfo(context);
            // The dynamic add returns false when the platform rate-limits the app. The pin request
            // returns true once the launcher has been asked, before the user confirms.
            boolean done = shortcutType == 1 ? manager.addDynamicShortcuts(Collections.singletonList(shortcut))
                    : manager.requestPinShortcut(shortcut, null);
            return done ? ShortcutResult.ok() : ShortcutResult.fail(3, "launcher refused");
        } catch (RuntimeException e) {
            // Platform errors, such as an invalid shortcut, come back as code 1, and a null
            // message becomes the text "null".
            return ShortcutResult.fail(1, String.valueOf(e.getMessage()));
        }
    }

    public static ShortcutResult updateShortcut(Context context, ShortcutInfoCompat info, int shortcutType) {
        try {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            // The platform updates only shortcuts already published under the same id, whatever
            // the type.
            boolean done = manager.updateShortcuts(Collections.singletonList(info.toShortcutInfo(context)));
            return done ? ShortcutResult.ok() : ShortcutResult.fail(3, "launcher refused");
        } catch (RuntimeException e) {
            return ShortcutResult.fail(1, String.valueOf(e.getMessage()));
        }
    }

    public static ShortcutResult removeShortcut(Context context, ShortcutInfoCompat info, int shortcutType) {
        try {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (shortcutType == 1) {
                manager.removeDynamicShortcuts(Collections.singletonList(info.id));
            } else {
                // The app cannot remove pinned shortcuts, so they are disabled instead; they stay
                // on the home screen but can no longer be used.
                manager.disableShortcuts(Collections.singletonList(info.id));
            }
            return ShortcutResult.ok();
        } catch (RuntimeException e) {
            return ShortcutResult.fail(1, String.valueOf(e.getMessage()));
        }
    }
}
