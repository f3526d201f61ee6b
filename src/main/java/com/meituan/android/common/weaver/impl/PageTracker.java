package com.meituan.android.common.weaver.impl;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.impl.natives.ActivityPagePathHelper;

import java.util.WeakHashMap;

/**
 * Names each live activity page by its page path when it is created, and keeps the page now in
 * front: set on resume, cleared when that page stops, forgotten with the page on destroy.
 */
public final class PageTracker {
    private static final PageTracker INSTANCE = new PageTracker();

    public final WeakHashMap<Activity, String> pageNames = new WeakHashMap<>();
    public final WeakHashMap<Activity, Long> createTimes = new WeakHashMap<>();
    @Nullable
    public Activity current;

    @NonNull
    public static PageTracker getInstance() {
        return INSTANCE;
    }

    /** @return the page's name, under which its start is reported */
    public String onActivityCreated(@NonNull Activity activity, long time) {
        String pageName = new ActivityPagePathHelper(activity).getPagePath();
        pageNames.put(activity, pageName);
        createTimes.put(activity, time);
        return pageName;
    }

    public void onActivityResumed(@NonNull Activity activity) {
        current = activity;
    }

    public void onActivityStopped(@NonNull Activity activity) {
        if (current == activity) {
            current = null;
        }
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        onActivityStopped(activity);
        pageNames.remove(activity);
        createTimes.remove(activity);
    }
}
