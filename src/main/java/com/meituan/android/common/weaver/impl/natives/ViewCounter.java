/*
 * Tallies the views of a hierarchy: all views, those with a visible on-screen rectangle, visible
 * TextViews and ImageViews, and per-type counts keyed by codes that ViewMatchers assign. visit
 * counts a root view and, depending on its visibility and two flags, walks its descendants with
 * scanChildren; both feed countView. reset must run before counting, because it seeds the type
 * keys, including the "U" key that countView increments. The three totals change only while
 * RemoteConfig enables the view counter, and type counts follow the separate view-type flag.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.matchers.ViewMatcher;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class ViewCounter {
    /**
     * Maps a type code to its count; only keys seeded by reset are ever incremented.
     */
    public HashMap counts = new HashMap();
    public int totalCount;
    public int visibleCount;
    public int contentCount;

    public final void visit(@NonNull View view, boolean scanWhenHidden, boolean scanWhenVisible, @NonNull List<ViewMatcher> list) {
        if (RemoteConfig.instance.isViewCounterEnabled()) {
            if (view == null) {
                return;
            }
            countView(view, list);
            if (!(view instanceof ViewGroup)) {
                return;
            }
            ViewGroup viewGroup = (ViewGroup) view;
            // A visible group is descended only if scanWhenVisible is set, and a hidden one only
            // if scanWhenHidden is set.
            if (FFPUtils.isViewVisible(viewGroup, true)) {
                if (!scanWhenVisible) {
                    return;
                }
            } else if (!scanWhenHidden) {
                return;
            }
            scanChildren(viewGroup, list);
        }
    }

    // Depth-first walk over all descendants of the group.
    public final void scanChildren(@NonNull ViewGroup viewGroup, @NonNull List<ViewMatcher> list) {
        if (RemoteConfig.instance.isViewCounterEnabled()) {
            if (viewGroup != null && viewGroup.getChildCount() != 0) {
                // Used as a stack. Children are pushed last-first so that child 0 is popped first,
                // which gives a pre-order walk. The group itself is not counted, because visit has
                // already counted it.
                LinkedList linkedList = new LinkedList();
                linkedList.push(viewGroup);
                while (linkedList.size() > 0) {
                    View view = (View) linkedList.pop();
                    if (view != viewGroup) {
                        countView(view, list);
                    }
                    if (!(view instanceof ViewGroup)) {
                        continue;
                    }
                    ViewGroup childGroup = (ViewGroup) view;
                    for (int childCount = childGroup.getChildCount() - 1; childCount >= 0; childCount--) {
                        linkedList.push(childGroup.getChildAt(childCount));
                    }
                }
            }
        }
    }

    public final void countView(@NonNull View view, @NonNull List<ViewMatcher> list) {
        if (view == null) {
            return;
        }
        RemoteConfig remoteConfig = RemoteConfig.instance;
        if (remoteConfig.isViewCounterEnabled()) {
            this.totalCount++;
            // getGlobalVisibleRect returns false when no part of the view is on screen. Text and
            // image views add to contentCount only when visible.
            if (view.getGlobalVisibleRect(new Rect())) {
                this.visibleCount++;
                if ((view instanceof TextView) || (view instanceof ImageView)) {
                    this.contentCount++;
                }
            }
        }
        if (remoteConfig.isViewType()) {
            ArrayList typeCodes = new ArrayList();
            if (list != null && list.size() > 0) {
                for (ViewMatcher viewMatcher : list) {
                    String typeCodeFor = viewMatcher.typeCodeFor(view);
                    if (!TextUtils.isEmpty(typeCodeFor)) {
                        typeCodes.add(typeCodeFor);
                    }
                }
            }
            // The first non-empty code in matcher order wins. For example, matchers returning ""
            // then "T" add one to "T". A code that reset did not seed, such as "X", counts
            // nothing, not even "U". A view with no code at all counts under "U".
            if (typeCodes.size() > 0) {
                String typeCode = (String) typeCodes.get(0);
                if (this.counts.containsKey(typeCode)) {
                    HashMap typeCounts = this.counts;
                    typeCounts.put(typeCode, Integer.valueOf(((Integer) typeCounts.get(typeCode)).intValue() + 1));
                    return;
                }
                return;
            }
            HashMap typeCounts = this.counts;
            typeCounts.put("U", Integer.valueOf(((Integer) typeCounts.get("U")).intValue() + 1));
        }
    }

    public final void reset() {
        if (RemoteConfig.instance.isViewCounterEnabled()) {
            this.contentCount = 0;
            this.visibleCount = 0;
            this.totalCount = 0;
            this.counts.clear();
            // Seeds each known type code with zero so that countView finds an Integer to
            // increment.
            this.counts.put("T", 0);
            this.counts.put("I", 0);
            this.counts.put("p", 0);
            this.counts.put("t", 0);
            this.counts.put("l", 0);
            this.counts.put("L", 0);
            this.counts.put("V", 0);
            this.counts.put("M", 0);
            this.counts.put("C", 0);
            this.counts.put("U", 0);
        }
    }
}
