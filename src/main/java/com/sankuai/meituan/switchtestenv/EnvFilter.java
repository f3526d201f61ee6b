package com.sankuai.meituan.switchtestenv;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The search box's filters: a case-insensitive substring match; an empty text keeps all. */
final class EnvFilter {
    private EnvFilter() {
    }

    static boolean matches(String value, CharSequence text) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(text.toString().toLowerCase(Locale.ROOT));
    }

    /** Groups whose name matches, and groups with a matching child (holding only those children). */
    static List<EnvManager.EnvGroup> filterGroups(CharSequence text, List<EnvManager.EnvGroup> groups) {
        if (TextUtils.isEmpty(text)) {
            return new ArrayList<>(groups);
        }
        List<EnvManager.EnvGroup> result = new ArrayList<>();
        for (EnvManager.EnvGroup group : groups) {
            if (matches(group.name, text)) {
                result.add(group);
                continue;
            }
            List<EnvManager.EnvGroup> children = filterGroups(text, group.children);
            if (!children.isEmpty()) {
                EnvManager.EnvGroup copy = new EnvManager.EnvGroup(group.id, group.name, children);
                copy.expanded = true;
                result.add(copy);
            }
        }
        return result;
    }

    /** URLs whose module name or current URL matches. */
    static List<EnvManager.EnvUrl> filterUrls(CharSequence text, List<EnvManager.EnvUrl> urls) {
        if (TextUtils.isEmpty(text)) {
            return urls;
        }
        List<EnvManager.EnvUrl> result = new ArrayList<>();
        for (EnvManager.EnvUrl url : urls) {
            if (matches(url.moduleName, text) || matches(url.currentUrl, text)) {
                result.add(url);
            }
        }
        return result;
    }
}
