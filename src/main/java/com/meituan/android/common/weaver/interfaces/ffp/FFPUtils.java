/*
 * Static helpers for the monitor code: visibility tests for views and virtual nodes, and lenient
 * JSON conversions that swallow JSONException and return whatever was built so far. They also
 * format timestamps per thread, build keys, and walk view trees to find tagged views or measure
 * depth. The only held state is the per-thread date formatter. Tree walks use a LinkedList as an
 * explicit stack instead of recursion.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.interfaces.virtual.BaseVirtualNode;
import com.meituan.retail.v.android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FFPUtils {

    /**
     * This is wall-clock time, so values jump if the device clock changes.
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * View is visible when its visibility = 0 and alpha > 0; global visibility is not checked.
     */
    public static boolean isViewVisible(View view) {
        return isViewVisible(view, false);
    }

    /**
     * The cheapest checks run first. INVISIBLE and GONE both fail, and only an alpha of exactly
     * zero counts as transparent, so 0.01 passes.
     */
    public static boolean isViewVisible(View view, boolean checkGlobalVisible) {
        if (view == null) return false;
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view.getAlpha() == 0.f) return false;
        if (!checkGlobalVisible) return true;
        // getGlobalVisibleRect is true when any part of the view is on screen; the rect it fills
        // is thrown away.
        return view.getGlobalVisibleRect(new Rect());
    }

    /**
     * Node is visible when its visibility = 0 and alpha > 0; global visibility is not checked.
     */
    public static boolean isNodeVisible(BaseVirtualNode node) {
        return isNodeVisible(node, false);
    }

    /**
     * Same order of checks as isViewVisible, but the global check is left to the node's own
     * isGlobalVisible.
     */
    public static boolean isNodeVisible(BaseVirtualNode node, boolean checkGlobalVisible) {
        if (node == null) return false;
        // 0 means visible
        if (node.getVisibility() != View.VISIBLE) return false;
        if (node.getAlpha() == 0.f) return false;
        if (!checkGlobalVisible) return true;
        Rect rect = new Rect();
        return node.isGlobalVisible();
    }

    /** A virtual node worth walking: present and visible. */
    public static boolean isNodeValid(BaseVirtualNode node) {
        return isNodeVisible(node);
    }

    /** A view group whose children can be walked: it has children and a size. */
    public static boolean isTraversable(ViewGroup group) {
        // A group with zero width or height, as before layout, is not traversable even if it has
        // children.
        return group != null && group.getChildCount() > 0 && group.getWidth() > 0 && group.getHeight() > 0;
    }

    @NonNull
    public static Set<String> jsonArrayToSet(@Nullable JSONArray array) {
        // Null or empty input returns an immutable empty set, so callers must not add to the
        // result.
        if (array == null || array.length() == 0) {
            return Collections.emptySet();
        }
        Set<String> result = new HashSet<>();
        try {
            // Duplicates collapse. If getString throws, the loop stops and the elements read so
            // far are returned.
            for (int i = 0; i < array.length(); i++) {
                String item = array.getString(i);
                result.add(item);
            }
        } catch (JSONException ignore) {
        }
        return result;
    }

    @NonNull
    public static <T> Map<String, T> jsonToMap(@Nullable JSONObject json) {
        if (json == null || json.length() == 0) {
            return Collections.emptyMap();
        }
        Map<String, T> map = new HashMap<>();
        Iterator<String> keysItr = json.keys();
        try {
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                //noinspection unchecked
                T value = (T) json.get(key);
                map.put(key, value);
            }
        } catch (JSONException ignore) {
        }
        return map;
    }

    public static JSONObject mapToJson(@NonNull Map<String, Object> map) {
        final JSONObject json = new JSONObject();
        // If put throws a JSONException, copying stops and the entries copied so far are returned;
        // which entries those are depends on the map's iteration order.
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance, with
     * millisecond precision in the default locale.
     */
    public static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
        @Override
        public final DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        }
    };

    public static String formatTime(long timestamp) {
        // Any failure yields an empty string instead of propagating.
        try {
            return dateFormat.get().format(new Date(timestamp));
        } catch (Throwable e) {
            return "";
        }
    }

    public static String buildRnKey(String bundleName, String moduleName, String uniqueTag) {
        // Example: buildRnKey("b", "m", "t") gives "rn|b|m|t"; a null part appears as "null"
        // through string concatenation.
        return "rn|" + bundleName + "|" + moduleName + "|" + uniqueTag;
    }

    public static void putSafely(JSONObject json, String key, Object value) {
        // Any exception from put is printed and swallowed, so the caller carries on.
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String describeObject(@NonNull Object object) {
        // Null gives an empty string. Otherwise the result is the simple class name, then "@",
        // then the identity hash, which bypasses any overridden hashCode or toString.
        if (object == null) return "";
        return object.getClass().getSimpleName() + "@" + System.identityHashCode(object);
    }

    public static boolean hasFlags(int src, int flags) {
        // True only when every bit of flags is set in src. With src 0b0110, flags 0b0100 gives
        // true and 0b1100 gives false; flags 0 is always true.
        return (src & flags) == flags;
    }

    /**
     * Depth-first pre-order search. Children are pushed in reverse so they pop left to right: if
     * root holds A and B, and A holds a tagged A1, the order is root, A, A1, and A1 is returned
     * before B is seen. If no view carries the tag value, root itself is returned.
     */
    public static View findInspectView(@NonNull View root) {
        LinkedList<View> queue = new LinkedList<>();
        queue.push(root);
        while (queue.size() > 0) {
            View cur = queue.pop();
            boolean b = "ffp_inspect_view".equals(cur.getTag(R.id.ffp_inspect_view));
            if (b) {
                return cur;
            }
            if (cur instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) cur;
                int count = vg.getChildCount();
                for (int i = count - 1; i >= 0; i--) {
                    queue.push(vg.getChildAt(i));
                }
            }
        }
        return root;
    }

    @Nullable
    public static String getMarkTag(@NonNull View view) {
        // A non-empty String tag under R.id.ffp_mark_view wins, then a non-empty String plain tag.
        // Tags that are empty or not Strings are ignored, which leads to null.
        if (view == null) return null;
        Object mtag = view.getTag(R.id.ffp_mark_view);
        boolean b = mtag instanceof String && !TextUtils.isEmpty((String) mtag);
        if (b) return (String) mtag;
        Object ftag = view.getTag();
        b = ftag instanceof String && !TextUtils.isEmpty((String) ftag);
        if (b) return (String) ftag;
        return null;
    }

    /**
     * Should not pass null parameter.
     */
    public static Pair<String, Integer> findMarkedAncestor(@NonNull View view) {
        if (view == null) return null;
        // The view itself is never examined, and level counts the steps upward, so a marked
        // grandparent gives (tag, 2). The walk returns null once a parent is not a View.
        int level = 0;
        while (view.getParent() instanceof View) {
            view = (View) view.getParent();
            level++;
            String markTag = getMarkTag(view);
            if (!TextUtils.isEmpty(markTag)) {
                return new Pair<>(markTag, level);
            }
        }
        return null;
    }

    /**
     * @return Pair(string, true) if refers to a class name, or Pair(string, false) if otherwise, or null if parameter is null.
     */
    @Nullable
    public static Pair<String, Boolean> getMarkOrClassName(@NonNull View view) {
        if (view == null) return null;
        String tag = getMarkTag(view);
        boolean b = !TextUtils.isEmpty(tag);
        // second is true only when there is no mark tag and the fully qualified class name is used
        // instead.
        String result = b ? tag : view.getClass().getName();
        return new Pair<>(result, !b);
    }

    /**
     * Get tree-depth of a view, using an explicit stack.
     */
    public static int getViewTreeDepth(View root) {
        if (root == null) return 0;
        if (!(root instanceof ViewGroup)) return 1;
        int max = 1;
        LinkedList<Pair<ViewGroup, Integer>> list = new LinkedList<>();
        list.push(new Pair<>((ViewGroup) root, 1));
        while (list.size() > 0) {
            Pair<ViewGroup, Integer> pair = list.pop();
            ViewGroup vg = pair.first;
            int depth = pair.second;
            // A group's depth is recorded when it is popped, while leaf children add one level
            // without being pushed. Example: a root holding a group that holds a TextView yields
            // 3, and an empty root group yields 1.
            max = Math.max(max, depth);
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                View child = vg.getChildAt(i);
                if (child instanceof ViewGroup) {
                    list.push(new Pair<>((ViewGroup) child, depth + 1));
                } else {
                    max = Math.max(max, depth + 1);
                }
            }
        }
        return max;
    }
}
