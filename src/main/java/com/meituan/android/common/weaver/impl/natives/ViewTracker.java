/*
 * Indexes views by hit rect so a later pass can find, for a given rect pair, the closest view
 * recorded before. add walks down to the first quarter that holds the rect whole. match visits
 * every node, so the tree groups entries rather than narrowing the search. clear resets the whole
 * tree to one empty node.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.graphics.Rect;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;

/**
 * A quad tree of views by their hit rects. A node holds up to MAX_ENTRIES views, then splits its
 * bounds in four; a view that fits no quarter whole stays in the node. match finds the recorded
 * view closest to a position, as ViewLookup.distance measures it.
 */
public final class ViewTracker {
    /**
     * A node splits when its own list passes this count, on the ninth entry.
     */
    public static final int MAX_ENTRIES = 8;
    /**
     * A node at this level never splits and keeps all of its entries in its own list.
     */
    public static final int MAX_LEVEL = 5;

    public final int level;
    public final Rect bounds;
    public final ArrayList<ViewLookup.ViewEntry> entries = new ArrayList<>();
    public ViewTracker[] children;

    public ViewTracker(int level, Rect bounds) {
        this.level = level;
        // Copies the bounds, so later changes to the caller's Rect do not move the node.
        this.bounds = new Rect(bounds);
    }

    public void clear() {
        entries.clear();
        // Dropping the children discards the whole subtree, and the next add lands in this node's
        // list again.
        children = null;
    }

    public void add(View view, PageStabilityTracker.RectPair rectPair) {
        // Once split, a view goes to the first quarter that contains its hit rect entirely; a rect
        // crossing a midline stays here.
        if (children != null) {
            ViewTracker child = childFor(rectPair.hitRect);
            if (child != null) {
                child.add(view, rectPair);
                return;
            }
        }
        entries.add(new ViewLookup.ViewEntry(view, rectPair));
        // A split node never splits again, so its list of straddling rects can grow past
        // MAX_ENTRIES.
        if (children == null && entries.size() > MAX_ENTRIES && level < MAX_LEVEL) {
            split();
        }
    }

    private void split() {
        // Integer centers: bounds (0,0,100,200) give quarters split at x=50 and y=100, sharing the
        // midline edges.
        int midX = bounds.centerX(), midY = bounds.centerY();
        children = new ViewTracker[]{
                new ViewTracker(level + 1, new Rect(bounds.left, bounds.top, midX, midY)),
                new ViewTracker(level + 1, new Rect(midX, bounds.top, bounds.right, midY)),
                new ViewTracker(level + 1, new Rect(bounds.left, midY, midX, bounds.bottom)),
                new ViewTracker(level + 1, new Rect(midX, midY, bounds.right, bounds.bottom))};
        // The entries are copied before the list is cleared because add refills that same list
        // with whatever fits no quarter.
        ArrayList<ViewLookup.ViewEntry> old = new ArrayList<>(entries);
        entries.clear();
        for (ViewLookup.ViewEntry entry : old) {
            add(entry.view, entry.node);
        }
    }

    /**
     * Checks the quarters in the order top-left, top-right, bottom-left, bottom-right and returns
     * the first that holds the rect; null when none does.
     */
    private ViewTracker childFor(Rect rect) {
        for (ViewTracker child : children) {
            if (child.bounds.contains(rect)) {
                return child;
            }
        }
        return null;
    }

    /** The closest recorded view and its rects; both are null when nothing is recorded. */
    public Pair<View, PageStabilityTracker.RectPair> match(View view, PageStabilityTracker.RectPair rectPair) {
        // One-element arrays let the recursive calls share the best entry and the smallest
        // distance.
        ViewLookup.ViewEntry[] best = new ViewLookup.ViewEntry[1];
        closest(rectPair, best, new double[]{Double.MAX_VALUE});
        // Returns a pair of nulls rather than null when the tree is empty.
        return best[0] == null ? new Pair<View, PageStabilityTracker.RectPair>(null, null)
                : new Pair<>(best[0].view, best[0].node);
    }

    /**
     * The strict less-than keeps the first entry found on ties; a node's own entries come before
     * its children's.
     */
    private void closest(PageStabilityTracker.RectPair rectPair, ViewLookup.ViewEntry[] best, double[] min) {
        for (ViewLookup.ViewEntry entry : entries) {
            double d = ViewLookup.distance(rectPair, entry.node);
            if (d < min[0]) {
                min[0] = d;
                best[0] = entry;
            }
        }
        if (children != null) {
            for (ViewTracker child : children) {
                child.closest(rectPair, best, min);
            }
        }
    }

    public int getCount() {
        int count = entries.size();
        if (children != null) {
            for (ViewTracker child : children) {
                count += child.getCount();
            }
        }
        return count;
    }
}
