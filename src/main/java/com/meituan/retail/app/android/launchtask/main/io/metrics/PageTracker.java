/*
 * Keeps an in-process record of activity pages in two static lists, fed by the onPage lifecycle
 * hooks. pageStack is a capped history of simple class names, added on create and on start.
 * createdPages holds a Name@hashCode key for each activity that has been created and not yet
 * destroyed. getPageStack and getActivityStack render those lists as text, newest first, and two
 * timestamps set by callers give elapsed-time readings. The lists are plain LinkedLists, and the
 * methods that change them are marked @MainThread.
 */
package com.meituan.retail.app.android.launchtask.main.io.metrics;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Iterator;
import java.util.LinkedList;

public final class PageTracker {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keys go to the end in creation order and are removed on destroy, so the list reflects live
     * activities only if every create has a matching destroy.
     */
    public static final LinkedList<String> createdPages = new LinkedList<>();
    /**
     * Holds the oldest name first and is trimmed in recordPage to the cap that depends on login
     * state.
     */
    public static final LinkedList<String> pageStack = new LinkedList<>();
    /**
     * Both timestamps default to 0, so before a setter runs, the elapsed getters return the full
     * current epoch time in milliseconds.
     */
    public static long appStartTime = 0;
    public static long lastStartTime = 0;

    @MainThread
    public static void recordPage(String pageName, boolean skipIfLast) {
        long maxSize;
        Object[] args = {pageName, Byte.valueOf(skipIfLast ? (byte) 1 : 0)};
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 16021426)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 16021426);
        } else if (!TextUtils.isEmpty(pageName)) {
            LinkedList<String> pages = pageStack;
            int size = pages.size();
            // Returns early only when skipIfLast is true, the list is not empty and its last name
            // equals pageName. With skipIfLast false, a repeated name is always appended.
            if (!(!skipIfLast || size <= 0 || !TextUtils.equals(pageName, (CharSequence) pages.getLast()))) {
                return;
            }
            // The cap is 9999 entries when logged in and 1000 otherwise. Before each add, the
            // oldest entries are removed until the size is below the cap.
            if (AppInitManager.getInstance().isLoggedIn()) {
                maxSize = 9999;
            } else {
                maxSize = 1000;
            }
            // Drop the oldest entry once the history is full.
            while (((long) pages.size()) >= maxSize) {
                pages.removeFirst();
            }
            pages.add(pageName);
        }
    }

    public static String getPageStack() {
        String result;
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 6911527)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 6911527);
        }
        try {
            LinkedList<String> pages = pageStack;
            int size = pages.size();
            if (size == 0) {
                return "";
            }
            // The initial capacity guesses 15 characters per entry, to limit regrowth.
            StringBuilder sb = new StringBuilder(size * 15);
            // Walks from newest to oldest, so [A, B, C] gives "C < B < A". The first name is
            // appended without the empty check, while later ones are skipped if empty.
            Iterator<String> iterator = pages.descendingIterator();
            sb.append(iterator.next());
            while (iterator.hasNext()) {
                String page = iterator.next();
                if (!TextUtils.isEmpty(page)) {
                    sb.append(" < ").append(page);
                }
            }
            result = sb.toString();
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Uses the same rendering over createdPages, so each entry carries its hash suffix, for
     * example "B@12 < A@34".
     */
    public static String getActivityStack() {
        String result;
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 9092370)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 9092370);
        }
        try {
            LinkedList<String> pages = createdPages;
            int size = pages.size();
            if (size == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder(size * 15);
            Iterator<String> iterator = pages.descendingIterator();
            sb.append(iterator.next());
            while (iterator.hasNext()) {
                String page = iterator.next();
                if (!TextUtils.isEmpty(page)) {
                    sb.append(" < ").append(page);
                }
            }
            result = sb.toString();
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    @MainThread
    public static void onPageCreated(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, 5975987)) {
            PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, 5975987);
        } else if (activity != null) {
            String pageName = getPageName(activity);
            // skipIfLast is false here, so creating a second instance of the same activity adds
            // its name again.
            recordPage(pageName, false);
            // The hash code tells apart instances of one class. onPageDestroyed must build the key
            // in exactly the same way for its removal to match.
            String pageKey = pageName + "@" + activity.hashCode();
            if (PatchProxy.isSupport(new Object[]{pageKey}, null, changeQuickRedirect, 1624788)) {
                PatchProxy.accessDispatch(new Object[]{pageKey}, null, changeQuickRedirect, 1624788);
            } else if (!TextUtils.isEmpty(pageKey)) {
                createdPages.add(pageKey);
            }
            LogUtils3.logInfo("AppPageInfo", "onCreate: " + pageName);
        }
    }

    @MainThread
    public static void onPageDestroyed(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, 1622862)) {
            PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, 1622862);
        } else if (activity != null) {
            String pageName = getPageName(activity);
            // remove drops only the first equal key and does nothing if the key is absent.
            // pageStack is left unchanged on destroy.
            String pageKey = getPageName(activity) + "@" + activity.hashCode();
            if (PatchProxy.isSupport(new Object[]{pageKey}, null, changeQuickRedirect, 11489930)) {
                PatchProxy.accessDispatch(new Object[]{pageKey}, null, changeQuickRedirect, 11489930);
            } else if (!TextUtils.isEmpty(pageKey)) {
                LinkedList<String> pages = createdPages;
                if (pages.size() != 0) {
                    pages.remove(pageKey);
                }
            }
            LogUtils3.logInfo("AppPageInfo", "onDestroy: " + pageName);
        }
    }

    @MainThread
    public static void onPageStarted(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, 9945725)) {
            PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, 9945725);
        } else if (activity != null) {
            String pageName = getPageName(activity);
            // With skipIfLast true, a start right after the activity's own create adds nothing,
            // but going back from B to A turns [A, B] into [A, B, A].
            recordPage(pageName, true);
            LogUtils3.logInfo("AppPageInfo", "onStart: " + pageName);
        }
    }

    public static long getTimeSinceResume() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 14790447)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 14790447)).longValue();
        }
        // Milliseconds since the value last passed to setLastStartTime.
        return System.currentTimeMillis() - lastStartTime;
    }

    public static void setLastStartTime(long time) {
        lastStartTime = time;
    }

    public static void setAppStartTime(long time) {
        appStartTime = time;
    }

    public static String getPageName(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, 10242)) {
            return (String) PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, 10242);
        }
        // Uses the simple name only, without the package. An anonymous class yields an empty name,
        // which recordPage then ignores.
        return activity.getClass().getSimpleName();
    }

    public static long getTimeSinceAppStart() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 12550723)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 12550723)).longValue();
        }
        return System.currentTimeMillis() - appStartTime;
    }
}
