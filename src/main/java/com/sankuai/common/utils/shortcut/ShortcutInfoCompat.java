/*
 * Holds a launcher entry's settings as plain mutable fields, filled through the nested Builder and
 * read by the shortcut helpers. toShortcutInfo copies onto a ShortcutInfo.Builder the fields a
 * platform shortcut takes and skips those that are null or empty. providerClass and remoteViews
 * describe a widget and are not copied, and neither is text.
 */
package com.sankuai.common.utils.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

/**
 * A launcher shortcut or widget as the shortcut API describes it: id, labels, what it opens, its
 * icon, and for a widget its provider class and views. toShortcutInfo makes the platform's
 * ShortcutInfo of it.
 */
public final class ShortcutInfoCompat {
    public String id;
    public boolean longLived;
    public CharSequence shortLabel;
    public CharSequence longLabel;
    public CharSequence disabledMessage;
    public CharSequence text;
    public Intent[] intents;
    public Intent intent;
    public ComponentName activity;
    public Class<?> providerClass;
    public RemoteViews remoteViews;
    public Icon icon;

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public ShortcutInfo toShortcutInfo(Context context) {
        // The platform builder rejects a null or empty id, so id must be set before this runs.
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id);
        if (shortLabel != null && shortLabel.length() > 0) {
            builder.setShortLabel(shortLabel);
        }
        if (longLabel != null && longLabel.length() > 0) {
            builder.setLongLabel(longLabel);
        }
        if (disabledMessage != null && disabledMessage.length() > 0) {
            builder.setDisabledMessage(disabledMessage);
        }
        // A non-empty array whose first element is set wins over the single intent. The shortcut
        // opens the array's last intent, and the earlier ones form the back stack.
        if (intents != null && intents.length > 0 && intents[0] != null) {
            builder.setIntents(intents);
        } else if (intent != null) {
            builder.setIntent(intent);
        }
        if (activity != null) {
            builder.setActivity(activity);
        }
        if (icon != null) {
            builder.setIcon(icon);
        }
        // Long-lived shortcuts exist only from Android 11 (API R), so on older systems the flag is
        // dropped without error.
        if (longLived && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            builder.setLongLived(true);
        }
        return builder.build();
    }

    public static final class Builder {
        /**
         * Every setter writes into this one object and build returns it without copying, so
         * setters called after build still change the built result.
         */
        private final ShortcutInfoCompat info = new ShortcutInfoCompat();

        public Builder setId(String id) {
            info.id = id;
            return this;
        }

        public Builder setLongLived() {
            info.longLived = true;
            return this;
        }

        public Builder setShortLabel(CharSequence label) {
            info.shortLabel = label;
            return this;
        }

        public Builder setLongLabel(CharSequence label) {
            info.longLabel = label;
            return this;
        }

        public Builder setDisabledMessage(CharSequence message) {
            info.disabledMessage = message;
            return this;
        }

        public Builder setText(CharSequence text) {
            info.text = text;
            return this;
        }

        public Builder setIntents(Intent[] intents) {
            info.intents = intents;
            return this;
        }

        public Builder setIntent(Intent intent) {
            info.intent = intent;
            return this;
        }

        /** The activity the shortcut belongs to: the component the intent opens, if it names one. */
        public Builder setActivity(Intent intent) {
            // An intent without an explicit component leaves activity null, and the platform then
            // ties the shortcut to the app's main activity when it is published.
            info.activity = intent == null ? null : intent.getComponent();
            return this;
        }

        public Builder setClass(Class<?> providerClass) {
            info.providerClass = providerClass;
            return this;
        }

        public Builder setRemoteViews(RemoteViews remoteViews) {
            info.remoteViews = remoteViews;
            return this;
        }

        public Builder setIcon(Icon icon) {
            info.icon = icon;
            return this;
        }

        /**
         * Fields left unset stay null or false, and toShortcutInfo skips them.
         */
        public ShortcutInfoCompat build() {
            return info;
        }
    }
}
