/*
 * Measures how much a page's view layout shifts after a start point, using a layout-shift score,
 * and decides when the page has settled. setPage configures per-page modes and must run before
 * snapshot or checkViewChanged, because both read pathHelper without a null check. setStartPoint
 * lays out a row of consecutive TimeSlots. snapshot records a baseline set of view rectangles.
 * Each checkViewChanged call then rescans the tree, adds the shift since the previous scan to the
 * slot that contains the current time, and restarts the slots when a slot passes the threshold.
 * The page counts as stable once time passes the last slot and no slot's score exceeded the
 * threshold.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;
import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.matchers.CoordinateHistory;
import com.meituan.android.common.weaver.impl.natives.matchers.ViewMatcher;
import com.meituan.android.common.weaver.impl.utils.JitterReporter;
import com.meituan.android.common.weaver.impl.utils.ViewInsetsHelper;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;
import com.meituan.android.common.weaver.interfaces.virtual.BaseVirtualNode;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PageStabilityTracker {
    private static final String TEST_CORRECT_CLS_COORDINATE = "test_cls_coordinate";

    private static final String TEST_DOUBLE_TREE_CLS = "test_double_tree_cls";
    /**
     * When 1, hitRect is taken from the raw layout bounds; otherwise from getHitRect. Set from an
     * AB group in setPage, and only for pages the config marks.
     */
    public int coordinateMode = 0;
    public boolean coordinateEnabled = false;
    public int doubleTreeMode = 0;
    // 计算一个double view tree，然后算cls的总开关
    public boolean doubleTreeFlag = true;
    /**
     * Enables jitter records and their one-time report in calculateScoreByNodeChanged, and adds
     * the root view to pendingRect during leaf capture.
     */
    public boolean reportEnabled = false;
    /**
     * Consecutive windows of slotDuration each, positioned by setStartPoint; each holds the shift
     * score summed inside it.
     */
    public ArrayList<TimeSlot> slots;
    public int slotCount;
    public int slotDuration;
    /**
     * A slot score strictly greater than this restarts the slots; a score exactly equal still
     * counts as stable.
     */
    public double threshold;
    /**
     * The pathHelper.isTracking() value seen at the last snapshot or double-tree check; a change
     * from true to false triggers leaf capture into pendingRect.
     */
    public boolean tracking = false;
    /**
     * Leaf views captured on the scan where tracking turned off; when non-empty, the next score is
     * computed by matching against it instead of by view identity, and it is then cleared.
     */
    public ViewLookup pendingRect = null;
    /**
     * The rectangles from the previous scan, which the next scan is compared against; null until
     * snapshot or the first check stores one.
     */
    public HashMap<View, RectPair> previousViews;
    public long startPoint;
    public PagePathHelper pathHelper;
    public Map<BaseVirtualNode, RectPair> virtualNodeMap;
    public final ViewIgnoreFilter pageFilter;
    public HashSet<View> visitedViews;
    /**
     * Ensures reportJitter runs at most once per start point; setStartPoint clears it.
     */
    public boolean reported;
    /**
     * Per-view history of old and new global rectangles for shifted views, filled only when the
     * config asks for coordinate recording; cleared by reset.
     */
    public HashMap<View, CoordinateHistory> coordinateMap;
    /**
     * Jitter records collected for the current start point; cleared by setStartPoint and reset.
     */
    public ArrayList<JitterReporter.JitterRecord> pendingEvents;
    public boolean virtualNodeEnabled;

    public boolean doubleTreeEnabled;
    public ViewCounter scanner;

    public List<ViewMatcher> matchers;

    public PageStabilityTracker() {
        super();

        pageFilter = new ViewIgnoreFilter();
        visitedViews = new HashSet<>();
        coordinateMap = new HashMap<>();
        reported = false;
        pendingEvents = new ArrayList<>();
        doubleTreeEnabled = false;
        virtualNodeEnabled = false;

        scanner = new ViewCounter();
        reportEnabled = RemoteConfig.instance.enableDoubleViewTreeReport;
        doubleTreeFlag = RemoteConfig.instance.enableDoubleViewTreeCls;
        if (doubleTreeFlag) {
            this.doubleTreeMode = RemoteConfig.instance.getAbGroup(TEST_DOUBLE_TREE_CLS);
        } else {
            this.doubleTreeMode = 0;
        }
        int duration = RemoteConfig.instance.clsCycleLength;
        // A missing or non-positive config value falls back to defaults: 200 per slot, 5 slots and
        // a 0.02 threshold, so the slot list is never empty.
        slotDuration = duration <= 0 ? 200 : duration;
        slotCount = RemoteConfig.instance.clsCycleNum;
        slotCount = slotCount <= 0 ? 5 : slotCount;
        // Each slot starts with start and end times of 0. Until setStartPoint runs, isPageStable
        // therefore sees a past end time and all-zero scores, and reports stable for any time
        // after 0.
        slots = new ArrayList<>(slotCount);
        for (int i = 0; i < slotCount; ++i) {
            slots.add(new TimeSlot());
        }
        threshold = RemoteConfig.instance.clsThreshold;
        threshold = threshold <= 0 ? 0.02 : threshold;
    }

    /**
     * Returns true only when the page is already stable; otherwise it scores the current tree
     * against previousViews and returns false. A restart moves every slot to begin at now, so
     * stability needs a full run of slots without a large shift.
     */
    public final boolean checkViewChanged(@NonNull View view) {
        long now = FFPUtils.now();
        boolean isStable = isPageStable(now);
        if (isStable) {
            return true;
        }
        // 位移超过阈值或litho view消失时，重新开始计时
        boolean restart = false;
        // The slots cover contiguous ranges of the form (start, end], so at most one contains now.
        // When none does, nothing is scanned or scored.
        for (int i = 0; i < slots.size(); ++i) {
            TimeSlot slot = slots.get(i);
            if (now <= slot.startTime || now > slot.endTime) {
                continue;
            }
            Map<View, RectPair> newViews;
            // Double-tree path. A normal scan is used unless tracking was on at the last call and
            // is off now; in that case the inline scan below also captures leaf views into
            // pendingRect.
            if (doubleTreeMode == 1 || pathHelper.isDoubleTreeClsPage()) {
                boolean tracking = pathHelper.isTracking();
                if (!this.tracking || tracking) {
                    newViews = collectViewRects(view);
                } else {
                    FFPUtils.now();
                    scanner.reset();
                    Map<View, RectPair> desireView = new HashMap<>();
                    // An invisible root still goes to the scanner, but the result is an empty map,
                    // and an empty map skips both litho-loss detection and scoring.
                    if (!FFPUtils.isViewVisible(view, true)) {
                        scanner.visit(view, true, false, matchers);
                        newViews = desireView;
                    } else {
                        LinkedList<View> p = new LinkedList<>();
                        // The LinkedList is used as a stack. Children are pushed from last to
                        // first, so they pop in index order, giving a depth-first walk.
                        p.push(view);

                        while (p.size() > 0) {
                            View currentView = p.pop();
                            scanner.visit(currentView, true, false, matchers);
                            if (!FFPUtils.isViewVisible(currentView)) {
                                continue;
                            }

                            if (pageFilter.isIgnoredView(currentView)) {
                                continue;
                            }

                            if (pageFilter.isIgnoredClsView(currentView)) {
                                continue;
                            }

                            Rect symbolRect = new Rect();
                            FFPUtils.now();
                            boolean globalVisible = currentView.getGlobalVisibleRect(symbolRect);
                            FFPUtils.now();
                            if (!globalVisible) {
                                continue;
                            }
                            Rect hitRect = new Rect();
                            // Both hitRect choices are in the parent's coordinates. Only
                            // globalRect is in screen coordinates and feeds the distance and area
                            // terms.
                            if (coordinateMode == 1) {
                                hitRect.set(currentView.getLeft(), currentView.getTop(), currentView.getRight(), currentView.getBottom());
                            } else {
                                currentView.getHitRect(hitRect);
                            }
                            desireView.put(currentView, new RectPair(hitRect, symbolRect));

                            // In this branch the condition always holds. Every visible
                            // non-ViewGroup view, plus the root when reportEnabled, is added to
                            // pendingRect with the same rectangles stored in the map.
                            if (!tracking && this.tracking) {
                                if (!(currentView instanceof ViewGroup) || (currentView == view && reportEnabled)) {
                                    RectPair pair = new RectPair(hitRect, symbolRect);
                                    if (pendingRect == null) {
                                        pendingRect = new ViewLookup(pair);
                                    }
                                    pendingRect.add(currentView, pair, pathHelper);
                                }
                            }
                            if (currentView instanceof ViewGroup) {
                                int cc = ((ViewGroup) currentView).getChildCount();
                                for (int x = cc - 1; x >= 0; --x) {
                                    View tv = ((ViewGroup) currentView).getChildAt(x);
                                    // Unless the config asks to traverse invisible children, an
                                    // invisible child is only counted by the scanner and its
                                    // subtree is never walked.
                                    if (!RemoteConfig.instance.isTraverseInvisibleChildren() && !FFPUtils.isViewVisible(tv)) {
                                        scanner.visit(tv, true, false, matchers);
                                    } else {

                                        p.push(tv);
                                    }
                                }
                            }

                        }
                        FFPUtils.now();
                        newViews = desireView;
                    }
                }
                // Keeping the new state means leaf capture happens only once, on the call where
                // tracking switches from true to false.
                this.tracking = tracking;
            } else {
                newViews = collectViewRects(view);
            }


            // If the previous scan held a litho-tagged view and the new one holds none, the slots
            // restart without scoring. Whether the baseline moves to the new scan depends on the
            // config.
            if (doubleTreeEnabled) {
                boolean b = false;
                if (previousViews != null && !previousViews.isEmpty() && !newViews.isEmpty()) {
                    boolean hasLitho1 = hasLithoView(previousViews.keySet());
                    boolean hasLitho2 = hasLithoView(newViews.keySet());
                    if (hasLitho1 && !hasLitho2) {
                        b = true;
                    }
                }
                if (b) {
                    if (RemoteConfig.instance.isUpdateTreeOnLithoLost()) {
                        // This cast holds because both scan paths build a HashMap.
                        previousViews = (HashMap<View, RectPair>) newViews;
                    }
                    restart = true;
                    break;
                }
            }
            // The first scan only becomes the baseline; no score is added.
            if (previousViews == null) {
                previousViews = (HashMap<View, RectPair>) newViews;
            } else {
                // A non-empty pendingRect takes priority and is used up once, so the following
                // call goes back to identity-based calculateScore.
                if (pendingRect != null && pendingRect.getCount() > 0) {
                    slot.score += calculateScoreByNodeChanged(previousViews, pendingRect);
                    pendingRect.clear();
                    pendingRect = null;
                } else {
                    slot.score += calculateScore(previousViews, newViews);
                }
                previousViews = (HashMap<View, RectPair>) newViews;
                if (virtualNodeEnabled) {
                    virtualNodeMap = findVirtualNodeTree(newViews);
                }
                // The score builds up across calls within the same slot. For example, 0.012 plus
                // 0.010 gives 0.022, which exceeds the 0.02 default and restarts.
                if (slot.score > threshold) {
                    restart = true;
                    break;
                }
            }
        }


        // Restarting rebases every slot at now with zero scores, so the page must show a full
        // slotCount times slotDuration without large shifts to be reported stable.
        if (restart) {
            setStartPoint(now);
        }
        return false;
    }

    /**
     * False while startTime is at or before the last slot's end. After that, the page is stable
     * only if no slot's score went above threshold. The result is logged to Logan when the config
     * allows.
     */
    public final boolean isPageStable(long startTime) {
        long endTime = slots.get(slots.size() - 1).endTime;
        if (startTime <= endTime) {
            return false;
        }
        boolean stable = true;
        for (int i = 0; i < slots.size(); ++i) {
            TimeSlot slot = slots.get(i);
            if (slot.score <= threshold) {
                continue;
            }
            stable = false;
            break;
        }
        String[] tag = {"FFP"};
        Object[] msg = new Object[]{"page stable:", stable};
        if (RemoteConfig.instance.isLogToLogan()) {
            StringBuilder log = new StringBuilder();
            for (int i = 0; i < 2; ++i) {
                log.append(msg[i]);
            }
            Logan.w(log.toString(), 52, tag);
        }
        return stable;
    }

    /**
     * Clears scan counters and per-run records only. Slots, previousViews and pendingRect are
     * kept.
     */
    public final void reset() {
        scanner.reset();
        visitedViews.clear();
        coordinateMap.clear();
        pendingEvents.clear();
    }

    /**
     * True if any view carries the litho tag with the exact string value; null entries are
     * skipped.
     */
    public final boolean hasLithoView(Set<View> vs) {
        for (View v : vs) {
            if (v != null && "ffp_litho_view".equals(v.getTag(R.id.ffp_litho_view))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes each AB group into the event only when that experiment is active for this tracker.
     */
    public final void applyTo(@NonNull NativeTraceEvent extras) {
        if (coordinateEnabled) {
            extras.put(TEST_CORRECT_CLS_COORDINATE, coordinateMode);
        }
        if (doubleTreeFlag) {
            extras.put(TEST_DOUBLE_TREE_CLS, doubleTreeMode);
        }
    }

    /**
     * Returns the first node map found on any view's tag, in HashMap iteration order, or null when
     * there is none or the map is empty.
     */
    public final Map<BaseVirtualNode, RectPair> findVirtualNodeTree(Map<View, RectPair> newViews) {
        if (!newViews.isEmpty()) {
            for (View v : newViews.keySet()) {
                Object tree = v.getTag(R.id.ffp_virtual_node_tree);
                if (tree instanceof Map) {
                    return (Map<BaseVirtualNode, RectPair>) tree;
                }
            }
        }
        return null;
    }


    /**
     * Walks the visible view tree depth-first and maps each shown, non-ignored view to its hit and
     * global rectangles. Every popped view is also passed to the scanner, even when it is then
     * skipped. A view that is skipped never has its children walked. When virtual nodes are
     * enabled, the node tree of one host view is also stored on that view's tag.
     */
    public final Map<View, PageStabilityTracker.RectPair> collectViewRects(View view) {
        FFPUtils.now();
        scanner.reset();
        Pair<View, BaseVirtualNode> rootNodePair = null;
        Map<View, PageStabilityTracker.RectPair> desireView = new HashMap<>();
        if (!FFPUtils.isViewVisible(view, true)) {
            scanner.visit(view, true, false, matchers);
            return desireView;
        }
        LinkedList<View> p = new LinkedList<>();
        p.push(view);
        while (p.size() > 0) {
            View currentView = p.pop();
            scanner.visit(currentView, true, false, matchers);
            if (!FFPUtils.isViewVisible(currentView)) {
                continue;
            }

            if (pageFilter.isIgnoredView(currentView)) {
                continue;
            }

            if (pageFilter.isIgnoredClsView(currentView)) {
                continue;
            }

            Rect symbolRect = new Rect();
            FFPUtils.now();
            boolean globalVisible = currentView.getGlobalVisibleRect(symbolRect);
            FFPUtils.now();
            if (!globalVisible) {
                continue;
            }
            Rect hitRect = new Rect();
            if (coordinateMode == 1) {
                hitRect.set(currentView.getLeft(), currentView.getTop(), currentView.getRight(), currentView.getBottom());
            } else {
                currentView.getHitRect(hitRect);
            }
            desireView.put(currentView, new PageStabilityTracker.RectPair(hitRect, symbolRect));
            // If several views carry a root node, the last one visited wins.
            if (virtualNodeEnabled) {
                Object rootNode = currentView.getTag(R.id.ffp_root_virtual_node);
                if (rootNode instanceof BaseVirtualNode) {
                    rootNodePair = new Pair<>(currentView, (BaseVirtualNode) rootNode);
                }
            }
            if (currentView instanceof ViewGroup) {
                int cc = ((ViewGroup) currentView).getChildCount();
                for (int x = cc - 1; x >= 0; --x) {
                    View tv = ((ViewGroup) currentView).getChildAt(x);
                    if (!RemoteConfig.instance.isTraverseInvisibleChildren() && !FFPUtils.isViewVisible(tv)) {
                        scanner.visit(tv, true, false, matchers);
                    } else {

                        p.push(tv);
                    }
                }
            }

        }
        FFPUtils.now();

        if (rootNodePair != null) {

            Map<BaseVirtualNode, PageStabilityTracker.RectPair> desireNode = new HashMap<>();
            // Node bounds are relative to the host view; its global top-left places them on screen.
            Point hostOffset = new Point();
            rootNodePair.first.getGlobalVisibleRect(new Rect(), hostOffset);

            // The node walk uses the same stack order. A node's hitRect is its own bounds, and its
            // globalRect is those bounds shifted by the host's screen offset.
            if (FFPUtils.isNodeVisible(rootNodePair.second, true)) {
                LinkedList<BaseVirtualNode> queue = new LinkedList<>();
                queue.push(rootNodePair.second);

                while (queue.size() > 0) {

                    BaseVirtualNode node = queue.pop();
                    if (!FFPUtils.isNodeVisible(node)) {
                        continue;
                    }
                    Rect symbolRect = new Rect();
                    // A node that is not on screen is skipped along with its whole subtree,
                    // because its children are never pushed.
                    if (!node.isVisibleOnScreen()) {
                        continue;
                    }

                    Rect hitRect = new Rect();
                    hitRect.set(node.getLeft(), node.getTop(), node.getRight(), node.getBottom());
                    symbolRect.set(hitRect);
                    symbolRect.offset(hostOffset.x, hostOffset.y);
                    desireNode.put(node, new PageStabilityTracker.RectPair(hitRect, symbolRect));

                    int cc = node.getChildCount();
                    if (cc > 0) {

                        for (int x = cc - 1; x >= 0; --x) {
                            BaseVirtualNode child = node.nextChild();
                            queue.push(child);
                        }
                    }

                }
            }
            // The node tree is stored as a tag on the host view; findVirtualNodeTree and
            // calculateNodeScore read it back from there.
            rootNodePair.first.setTag(R.id.ffp_virtual_node_tree, desireNode);
        }
        return desireView;
    }

    /**
     * Scores shift between two scans of the same views as the union area of the moved views (as a
     * fraction of the screen) times the largest single move (as a fraction of screen width or
     * height). Example on a 1080x1920 screen: a view at (0,100,1080,300) that moves to
     * (0,292,1080,492) gives a distance of 192/1920 = 0.1 and an area of 1080*392/(1080*1920) ≈
     * 0.204, so the score is about 0.0204.
     */
    private double calculateScore(Map<View, RectPair> f, Map<View, RectPair> t) {
        int width = 0;
        int height = 0;
        int screenSize = 0;
        Context ctx = null;
        Rect impactRect = null;
        double maxDist = 0d;
        double ls = 0d;
        Map<BaseVirtualNode, RectPair> vm = null;
        Iterator<View> it;

        if (f == null || f.size() == 0 || t.size() == 0) {
            return ls;
        }

        it = f.keySet().iterator();
        visitedViews.clear();
        while (it.hasNext()) {
            View v = it.next();
            if (!t.containsKey(v)) {
                continue;
            }
            // The screen size comes from the first view present in both scans, even if that view
            // then turns out not to have moved.
            if (ctx == null) {
                ctx = v.getContext();
                width = ViewInsetsHelper.getScreenWidth(ctx);
                height = ViewInsetsHelper.getScreenHeight(ctx);
                screenSize = width * height;

            }

            // vm is the current scan's node map, read from a view's tag. virtualNodeMap still
            // holds the previous map, because the caller refreshes it only after scoring.
            if (virtualNodeEnabled) {
                Object vn = v.getTag(R.id.ffp_virtual_node_tree);
                if (vn instanceof Map) {
                    vm = (Map<BaseVirtualNode, RectPair>) vn;
                }
            }

            RectPair p1 = f.get(v);
            RectPair p2 = t.get(v);
            // A view does not count as moved if its top-left, its top-right, its center (using
            // integer halves) or its global top-left stayed the same. This leaves out pure resizes
            // and pure scrolling inside a view.
            if (p1.hitRect.left == p2.hitRect.left && p1.hitRect.top == p2.hitRect.top) {
                continue;
            }
            if (p1.hitRect.right == p2.hitRect.right && p1.hitRect.top == p2.hitRect.top) {
                continue;
            }
            // 相对位置不变
            if ((p1.hitRect.left + p1.hitRect.right) / 2 == (p2.hitRect.left + p2.hitRect.right) / 2 && (p1.hitRect.top + p1.hitRect.bottom) / 2 == (p2.hitRect.top + p2.hitRect.bottom) / 2) {
                continue;
            }

            if (p1.globalRect.left == p2.globalRect.left && p1.globalRect.top == p2.globalRect.top) {
                continue;
            }
            // impactRect grows into the union of the old and new global rectangles of every moved
            // view.
            if (impactRect == null) {
                impactRect = new Rect();
                impactRect.left = Math.min(p1.globalRect.left, p2.globalRect.left);
                impactRect.top = Math.min(p1.globalRect.top, p2.globalRect.top);
                impactRect.right = Math.max(p1.globalRect.right, p2.globalRect.right);
                impactRect.bottom = Math.max(p1.globalRect.bottom, p2.globalRect.bottom);
            } else {
                impactRect.left = Math.min(impactRect.left, Math.min(p1.globalRect.left, p2.globalRect.left));
                impactRect.top = Math.min(impactRect.top, Math.min(p1.globalRect.top, p2.globalRect.top));
                impactRect.right = Math.max(impactRect.right, Math.max(p1.globalRect.right, p2.globalRect.right));
                impactRect.bottom = Math.max(impactRect.bottom, Math.max(p1.globalRect.bottom, p2.globalRect.bottom));
            }
            // For each view the larger of the two normalized moves is taken, and the maximum over
            // all views is kept.
            maxDist = Math.max(maxDist, Math.max(Math.abs(p2.globalRect.left - p1.globalRect.left) * 1.0 / width, Math.abs(p2.globalRect.top - p1.globalRect.top) * 1.0 / height));
            if (RemoteConfig.instance.isRecordClsCoordinate()) {
                CoordinateHistory history = coordinateMap.get(v);
                if (history == null) {
                    CoordinateHistory h = new CoordinateHistory(p1.globalRect, p2.globalRect);
                    coordinateMap.put(v, h);
                } else {
                    history.addCoordinate(p1.globalRect, p2.globalRect);
                }
            }

        }

        // Node shifts are merged by taking the larger distance and the union of the impact
        // rectangles.
        if (virtualNodeEnabled) {
            Pair<Double, Rect> calculateResult = calculateNodeScore(virtualNodeMap, vm);
            if (calculateResult != null) {
                maxDist = Math.max(maxDist, calculateResult.first);

                if (impactRect == null) {
                    impactRect = calculateResult.second;
                } else {
                    impactRect.left = Math.min(impactRect.left, calculateResult.second.left);
                    impactRect.top = Math.min(impactRect.top, calculateResult.second.top);
                    impactRect.right = Math.max(impactRect.right, calculateResult.second.right);
                    impactRect.bottom = Math.max(impactRect.bottom, calculateResult.second.bottom);
                }

            }
        }


        String[] tag = {"FFP"};
        // With no view present in both scans, screenSize stays 0 and the score is 0 even if
        // virtual nodes moved.
        if (maxDist != 0 && impactRect != null && screenSize != 0) {
            double impactFraction = (impactRect.right - impactRect.left) * 1.0 * (impactRect.bottom - impactRect.top) / screenSize;
            double distanceFraction = maxDist;
            ls = impactFraction * distanceFraction;
            Object[] msg = {"impactFraction:", impactFraction, ", distanceFraction:", distanceFraction, ", ls:", ls};
            if (RemoteConfig.instance.isLogToLogan()) {
                StringBuilder log = new StringBuilder();
                for (int i = 0; i < 6; ++i) {
                    log.append(msg[i]);
                }
                Logan.w(log.toString(), 52, tag);
            }

        }
        return ls;
    }

    /**
     * Applies the same move rules and terms to virtual nodes, with screen size taken from the
     * first moved node. Returns null when either map is missing or empty, or when no node moved.
     */
    private Pair<Double, Rect> calculateNodeScore(Map<BaseVirtualNode, RectPair> f, Map<BaseVirtualNode, RectPair> t) {
        if (f == null || f.size() == 0 || t == null || t.size() == 0) {
            return null;
        }
        int sw = 0;
        int sh = 0;
        Context ctx = null;
        double maxDis = 0;
        Rect impactRect = null;
        Iterator<BaseVirtualNode> iterator = f.keySet().iterator();
        while (iterator.hasNext()) {
            BaseVirtualNode node = iterator.next();
            if (!t.containsKey(node)) {
                continue;
            }
            RectPair p1 = f.get(node);
            RectPair p2 = t.get(node);
            if (p1.hitRect.left == p2.hitRect.left && p1.hitRect.top == p2.hitRect.top) {
                continue;
            }
            if (p1.hitRect.right == p2.hitRect.right && p1.hitRect.top == p2.hitRect.top) {
                continue;
            }
            // 相对位置不变
            if ((p1.hitRect.left + p1.hitRect.right) / 2 == (p2.hitRect.left + p2.hitRect.right) / 2 && (p1.hitRect.top + p1.hitRect.bottom) / 2 == (p2.hitRect.top + p2.hitRect.bottom) / 2) {
                continue;
            }

            if (p1.globalRect.left == p2.globalRect.left && p1.globalRect.top == p2.globalRect.top) {
                continue;
            }
            if (ctx == null) {
                ctx = node.getContext();
                sw = ViewInsetsHelper.getScreenWidth(ctx);
                sh = ViewInsetsHelper.getScreenHeight(ctx);
            }
            if (impactRect == null) {
                impactRect = new Rect();
                impactRect.left = Math.min(p1.globalRect.left, p2.globalRect.left);
                impactRect.top = Math.min(p1.globalRect.top, p2.globalRect.top);
                impactRect.right = Math.max(p1.globalRect.right, p2.globalRect.right);
                impactRect.bottom = Math.max(p1.globalRect.bottom, p2.globalRect.bottom);
            } else {
                impactRect.left = Math.min(impactRect.left, Math.min(p1.globalRect.left, p2.globalRect.left));
                impactRect.top = Math.min(impactRect.top, Math.min(p1.globalRect.top, p2.globalRect.top));
                impactRect.right = Math.max(impactRect.right, Math.max(p1.globalRect.right, p2.globalRect.right));
                impactRect.bottom = Math.max(impactRect.bottom, Math.max(p1.globalRect.bottom, p2.globalRect.bottom));
            }
            maxDis = Math.max(maxDis, Math.max(Math.abs(p2.globalRect.left - p1.globalRect.left) * 1.0 / sw, Math.abs(p2.globalRect.top - p1.globalRect.top) * 1.0 / sh));
        }
        if (impactRect == null) {
            return null;
        } else {
            return new Pair<>(maxDis, impactRect);
        }
    }

    // 用双树中匹配到的叶子view计算位移分数
    private double calculateScoreByNodeChanged(Map<View, RectPair> f, ViewLookup tree) {
        // Only leaf views of the previous scan are scored, each paired with its closest match in
        // the lookup. Unmatched views, where the second element is null, are skipped.
        if (f == null || f.size() == 0 || tree == null || tree.getCount() == 0) {
            return 0d;
        }
        Iterator<View> it = f.keySet().iterator();
        visitedViews.clear();
        int screenSize = 0;
        Rect impactRect = null;
        Context ctx = null;
        int width = 0;
        int height = 0;
        double maxDist = 0d;
        while (it.hasNext()) {
            View v = it.next();
            if (v instanceof ViewGroup) {
                continue;
            }
            RectPair p1 = f.get(v);
            Pair<View, RectPair> matched = tree.findClosest(v, p1, pathHelper);
            RectPair p2 = matched.second;
            if (p2 == null) {
                continue;
            }
            if (p1.hitRect.left == p2.hitRect.left && p1.hitRect.top == p2.hitRect.top) {
                continue;
            }
            if (p1.hitRect.right == p2.hitRect.right && p1.hitRect.top == p2.hitRect.top) {
                continue;
            }
            // 相对位置不变
            if ((p1.hitRect.left + p1.hitRect.right) / 2 == (p2.hitRect.left + p2.hitRect.right) / 2 && (p1.hitRect.top + p1.hitRect.bottom) / 2 == (p2.hitRect.top + p2.hitRect.bottom) / 2) {
                continue;
            }

            if (p1.globalRect.left == p2.globalRect.left && p1.globalRect.top == p2.globalRect.top) {
                continue;
            }
            if (ctx == null) {
                ctx = v.getContext();
                width = ViewInsetsHelper.getScreenWidth(ctx);
                height = ViewInsetsHelper.getScreenHeight(ctx);
                screenSize = width * height;
            }
            try {
                // The jitter distance is normalized by the screen diagonal. A failure here is
                // swallowed so the score can still be computed.
                double dist = ViewLookup.distance(p1, p2) / Math.sqrt(width * width + height * height);
                if (reportEnabled) {
                    JitterReporter.addJitterRecord(p1.globalRect, p2.globalRect, dist, matched.first, pendingEvents);
                }
            } catch (Throwable e) {
                // 抖动记录失败不影响分数计算
            }
            if (impactRect == null) {
                impactRect = new Rect();
                impactRect.left = Math.min(p1.globalRect.left, p2.globalRect.left);
                impactRect.top = Math.min(p1.globalRect.top, p2.globalRect.top);
                impactRect.right = Math.max(p1.globalRect.right, p2.globalRect.right);
                impactRect.bottom = Math.max(p1.globalRect.bottom, p2.globalRect.bottom);
            } else {
                impactRect.left = Math.min(impactRect.left, Math.min(p1.globalRect.left, p2.globalRect.left));
                impactRect.top = Math.min(impactRect.top, Math.min(p1.globalRect.top, p2.globalRect.top));
                impactRect.right = Math.max(impactRect.right, Math.max(p1.globalRect.right, p2.globalRect.right));
                impactRect.bottom = Math.max(impactRect.bottom, Math.max(p1.globalRect.bottom, p2.globalRect.bottom));
            }
            maxDist = Math.max(maxDist, Math.max(Math.abs(p2.globalRect.left - p1.globalRect.left) * 1.0 / width, Math.abs(p2.globalRect.top - p1.globalRect.top) * 1.0 / height));
        }
        if (impactRect == null) {
            return 0d;
        }
        // The formula is the same as in calculateScore. screenSize is non-zero here because
        // impactRect is set only after the screen size has been read.
        double ls = maxDist * ((impactRect.right - impactRect.left) * 1.0 * (impactRect.bottom - impactRect.top) / screenSize);
        // The report happens before the caller adds this score, so the slots it sees do not yet
        // include it.
        if (!reported && reportEnabled) {
            JitterReporter.reportJitter(pathHelper, slots, pendingEvents);
            reported = true;
        }
        return ls;
    }

    /**
     * Sets the baseline for the next checkViewChanged, along with the node map and, in double-tree
     * mode, the tracking state used to detect the switch from true to false.
     */
    public final void snapshot(View view) {
        previousViews = (HashMap<View, RectPair>) collectViewRects(view);
        if (virtualNodeEnabled) {
            virtualNodeMap = findVirtualNodeTree(previousViews);
        }
        if (doubleTreeMode == 1 || pathHelper.isDoubleTreeClsPage()) {
            tracking = pathHelper.isTracking();
        }
    }

    /**
     * Sets up the page: virtual nodes when the page's mode is 1, the coordinate experiment group
     * only for pages the config marks, litho-loss restarts, and the ignore filter.
     */
    public final void setPage(@NonNull PagePathHelper page) {
        this.pathHelper = page;
        virtualNodeEnabled = page.getVirtualNodeMode() == 1;
        coordinateEnabled = RemoteConfig.instance.isCorrectClsPage(page);
        if (coordinateEnabled) {
            coordinateMode = RemoteConfig.instance.getAbGroup(TEST_CORRECT_CLS_COORDINATE);
        } else {
            coordinateMode = 0;
        }

        doubleTreeEnabled = RemoteConfig.instance.isCorrectFlexbox2Real(page);
        pageFilter.setPathHelper(page);
    }

    /**
     * Slot i covers the range (t + i*slotDuration, t + (i+1)*slotDuration]. For example, t=1000
     * with the defaults gives slots ending at 1200, 1400, 1600, 1800 and 2000. It also clears
     * per-run jitter state so a new report can be sent.
     */
    public final void setStartPoint(long t) {
        RemoteConfig config = RemoteConfig.instance;
        if (config.isLogToLogan()) {
            Object[] msg = {"setStartPoint ", t, " ", FFPUtils.formatTime(t)};
            if (config.isLogToLogan()) {
                StringBuilder log = new StringBuilder();
                for (int i = 0; i < 4; ++i) {
                    log.append(msg[i]);
                }
                Logan.w(log.toString(), 52, new String[]{"FFP"});
            }
        }
        startPoint = t;
        for (int i = 0; i < slots.size(); ++i) {
            TimeSlot slot = slots.get(i);
            slot.startTime = t + i * slotDuration;
            slot.endTime = t + (i + 1) * slotDuration;
            slot.score = 0;
        }
        visitedViews.clear();
        pendingEvents.clear();
        reported = false;
    }

    public final long getStartPoint() {
        return startPoint;
    }

    public final ViewCounter getScanner() {
        return scanner;
    }

    public final Map<View, CoordinateHistory> getCoordinateMap() {
        return coordinateMap;
    }

    public final void setMatchers(List<ViewMatcher> matchers) {
        this.matchers = matchers;
    }

    /**
     * Holds one element's rectangles from one scan. globalRect is in screen coordinates; hitRect
     * is in the parent's (or host's) coordinates.
     */
    public static final class RectPair {
        public Rect globalRect;
        public Rect hitRect;

        /**
         * The hit rectangle is the first argument, even though globalRect is assigned first.
         */
        public RectPair(Rect rect, Rect globalRect) {
            this.globalRect = globalRect;
            this.hitRect = rect;
        }
    }
}
