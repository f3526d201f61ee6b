/*
 * Indexes the views of one layout so that a view from another layout can be paired with its
 * closest counterpart. Every added view goes into a ViewTracker rooted at the page's hit
 * rectangle. Views with text or an image key also go into a map from that key to their rectangles.
 * findClosest asks both stores, taking the nearest same-key entry and the tracker's match, and
 * keeps the nearer of the two. clear empties the map, the tracker and the entry list.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.common.weaver.impl.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ViewLookup {
    public ArrayList entries = new ArrayList();
    public ViewTracker root = null;
    /**
     * Maps a key to every entry added under it. Duplicate keys accumulate, so two "OK" labels give
     * a two-entry list.
     */
    public final HashMap viewsByKey = new HashMap();

    public static final class ViewEntry {
        public PageStabilityTracker.RectPair node;
        public View view;

        public ViewEntry(View view, PageStabilityTracker.RectPair rectPair) {
            this.view = view;
            this.node = rectPair;
        }
    }

    public ViewLookup(PageStabilityTracker.RectPair rectPair) {
        // The root tracker covers the page's hit rectangle, and every later add goes through it.
        this.root = new ViewTracker(0, rectPair.hitRect);
    }

    public final void clear() {
        this.viewsByKey.clear();
        this.root.clear();
        this.entries.clear();
    }

    // Text of a TextView or the image key of an ImageView; null for other views.
    public final String getKey(View view, PagePathHelper pagePathHelper) {
        // Empty text yields null, so blank labels are indexed only in the tracker.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!TextUtils.isEmpty(text)) {
                return text.toString();
            }
            return null;
        } else if (view instanceof ImageView) {
            return pagePathHelper.getImageKey(view);
        } else {
            return null;
        }
    }

    public final void add(View view, PageStabilityTracker.RectPair rectPair, PagePathHelper pagePathHelper) {
        // The tracker receives every view, whether or not it has a key.
        this.root.add(view, rectPair);
        String key = getKey(view, pagePathHelper);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List list = (List) this.viewsByKey.get(key);
        if (list == null) {
            list = new ArrayList();
        }
        list.add(new ViewEntry(view, rectPair));
        this.viewsByKey.put(key, list);
    }

    // Picks the closer of the best same-key match and the tracker's match.
    public final Pair<View, PageStabilityTracker.RectPair> findClosest(View view, PageStabilityTracker.RectPair rectPair, PagePathHelper pagePathHelper) {
        String key = getKey(view, pagePathHelper);
        Pair keyMatch = null;
        if (!TextUtils.isEmpty(key)) {
            List list = (List) this.viewsByKey.get(key);
            if (list != null && !list.isEmpty()) {
                // Among same-key entries the one with the smallest distance wins. On a tie the
                // earlier entry stays.
                double minDistance = Double.MAX_VALUE;
                View closestView = null;
                PageStabilityTracker.RectPair closestNode = null;
                for (ViewEntry entry : (List<ViewEntry>) list) {
                    double entryDistance = distance(rectPair, entry.node);
                    if (entryDistance < minDistance) {
                        closestNode = entry.node;
                        closestView = entry.view;
                        minDistance = entryDistance;
                    }
                }
                keyMatch = new Pair<>(closestView, closestNode);
            }
        }
        Pair trackerMatch = this.root.match(view, rectPair);
        Logger.describeView(view);
        Pair result;
        // Without a key match, the tracker's answer is returned as it is.
        if (keyMatch == null) {
            Logger.describeView((View) trackerMatch.first);
            result = trackerMatch;
        } else {
            Logger.describeView((View) trackerMatch.first);
            Logger.describeView((View) keyMatch.first);
            PageStabilityTracker.RectPair trackerNode = (PageStabilityTracker.RectPair) trackerMatch.second;
            PageStabilityTracker.RectPair keyNode = (PageStabilityTracker.RectPair) keyMatch.second;
            result = keyMatch;
            // A missing rectangle on either side selects the other match. When both rectangles
            // exist, the tracker match wins only if it is strictly nearer, so ties go to the key
            // match.
            if (trackerNode == null) {
                Logger.describeView((View) keyMatch.first);
            } else if (keyNode == null) {
                Logger.describeView((View) trackerMatch.first);
                result = trackerMatch;
            } else if (distance(rectPair, trackerNode) < distance(rectPair, keyNode)) {
                result = trackerMatch;
            }
        }
        result.toString();
        return result;
    }

    public final int getCount() {
        ViewTracker viewTracker = this.root;
        // root is set in the constructor; the zero branch covers a root that is null.
        if (viewTracker != null) {
            return viewTracker.getCount();
        }
        return 0;
    }

    // Distance between the rect centers plus half of the width and height differences.
    public static double distance(PageStabilityTracker.RectPair rectPair, PageStabilityTracker.RectPair rectPair2) {
        // Width and height are ints halved with integer division, so centers are truncated toward
        // zero. Example: (0,0,100,50) against (10,0,90,50) gives both centers at (50,25), so the
        // center distance is 0. The width gap is 20 and the height gap 0, so the result is 0 + 20
        // × 0.5 = 10.
        double pow = Math.pow(((rectPair.globalRect.width() / 2) + rectPair.globalRect.left) - ((rectPair2.globalRect.width() / 2) + rectPair2.globalRect.left), 2.0d) + Math.pow(((rectPair.globalRect.height() / 2) + rectPair.globalRect.top) - ((rectPair2.globalRect.height() / 2) + rectPair2.globalRect.top), 2.0d);
        double abs = Math.abs(rectPair.globalRect.width() - rectPair2.globalRect.width());
        double abs2 = Math.abs(rectPair.globalRect.height() - rectPair2.globalRect.height());
        double sqrt = Math.sqrt(pow);
        return sqrt + ((abs + abs2) * 0.5d);
    }
}
