/*
 * Records which views received a touch gesture in an Activity and turns those records into JSON
 * for reporting. It finds the views by walking the chain of first touch targets that each
 * ViewGroup keeps, read through reflection. recordResponseTouchDown stores the down point, and
 * recordAndFindViewTouchEvent then fills touchEvents for the "response_view_event" type or
 * scrollHitEvents for "scroll_hit_view_event". saveScrollHitSnapshot moves the live scroll map
 * into the bounded snapshots queue, and buildTouchEventsJson and buildSnapshotsJson serialize the
 * records. Business tags met on the walk are linked child to parent in parentTags, and per-page
 * tag maps taken from fragments are cached in bizPageTags; all of this state lives in the one
 * instance returned by getInstance.
 */
package com.meituan.metrics.view.event;

import android.app.Activity;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.ExtraInfoProvider;
import com.meituan.metrics.MapProvider;
import com.meituan.metrics.NamedItem;
import com.meituan.metrics.TagProvider;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.lifecycle.MSCPageRouteManager;
import com.meituan.metrics.util.PageTagUtils;
import com.meituan.metrics.util.ViewUtils2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一个View响应事件记录
 */
public final class ViewEventRecorder {
    /**
     * Read once, when the class is initialised, from the config manager; it bounds the snapshots
     * queue in saveScrollHitSnapshot.
     */
    public static final int MAX_CACHE_SIZE = MetricsConfigManager.getInstance().getMaxCacheSize();

    /**
     * Static, but assigned by the constructor; a field stays null when its reflective lookup
     * fails, and getFirstTouchTargetView then returns null.
     */
    public static Field childField;
    public static Field firstTouchTargetField;
    /**
     * Cleared on every "response_view_event" call, so it only holds records from the latest
     * gesture: the gesture record first, then one record per view found on the walk.
     */
    public ConcurrentLinkedQueue<ViewEventRecord> touchEvents = new ConcurrentLinkedQueue<>();
    /**
     * Each entry is a copy of scrollHitEvents taken at save time, in save order, oldest at the
     * head.
     */
    public ConcurrentLinkedQueue<ConcurrentHashMap<Integer, ViewEventRecord>> snapshots = new ConcurrentLinkedQueue<>();
    /**
     * View records are keyed by the scrollable view's hashCode, and the gesture's raw points sit
     * under the fixed key 1001. The field is not final because saveScrollHitSnapshot swaps in a
     * new map.
     */
    public ConcurrentHashMap<Integer, ViewEventRecord> scrollHitEvents = new ConcurrentHashMap<>();
    /**
     * Set on ACTION_DOWN and consumed, then set back to null, on the ACTION_UP of the response
     * path.
     */
    public PointF touchDownPoint;
    /**
     * Maps a business tag to the tag of the nearest tagged ancestor group seen the first time it
     * was met, or "" at the top; later walks never overwrite an existing mapping.
     */
    public final ConcurrentHashMap<String, String> parentTags = new ConcurrentHashMap<>();
    /**
     * Set before the first full fragment scan, so later lookups only scan again on a cache miss;
     * cleanBizPageTagsMap resets it.
     */
    public boolean bizPageTagsInitialized;
    /**
     * Keyed by page tag; each value holds pageNickname and techStack, plus response_tags and
     * scroll_hitch_tags when the fragment supplies them.
     */
    public final ConcurrentHashMap<String, Map<String, Object>> bizPageTags = new ConcurrentHashMap<>();

    /**
     * The instance is created once, when the holder class is first loaded by getInstance.
     */
    public static final class InstanceHolder {
        public static final ViewEventRecorder instance = new ViewEventRecorder();
    }

    public static ViewEventRecorder getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Looks up ViewGroup's private mFirstTouchTarget and the "child" field of that field's type.
     * An exception is only printed and leaves any field not yet assigned as null. Each new
     * instance repeats the lookup and overwrites the static fields.
     */
    public ViewEventRecorder() {
        try {
            firstTouchTargetField = Class.forName("android.view.ViewGroup").getDeclaredField("mFirstTouchTarget");
            firstTouchTargetField.setAccessible(true);
            childField = firstTouchTargetField.getType().getDeclaredField("child");
            childField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies record fields under the report's keys: depth as viewTouchID, viewClass as
     * descriptionID, viewId as class, startTime as ts and contentDesc as pageName. Because
     * fillViewInfo stores the Android view id as depth and the content description as viewClass,
     * those are what viewTouchID and descriptionID carry.
     */
    public static void fillBaseInfo(@NonNull final ViewEventRecord viewInfo, final JSONObject json) throws JSONException {
        json.put("viewTouchID", viewInfo.getDepth());

        String viewClass = viewInfo.getViewClass();
        // Empty values are left out, so in a shared object an earlier record's key survives when
        // this record has none.
        if (!TextUtils.isEmpty(viewClass)) {
            json.put("descriptionID", viewClass);
        }

        String viewId = viewInfo.getViewId();
        if (!TextUtils.isEmpty(viewId)) {
            json.put("class", viewId);
        }

        json.put("ts", viewInfo.startTime);
        json.put("pageName", viewInfo.getContentDesc());
    }

    /**
     * A null view leaves the record untouched. An id is copied only when it is neither View.NO_ID
     * (-1) nor 0.
     */
    public static void fillViewInfo(final View view, final ViewEventRecord viewEventRecord) {
        if (view != null) {
            int id = view.getId();
            if (id != View.NO_ID && id != 0) {
                try {
                    viewEventRecord.setDepth(id);
                } catch (Exception ignore) {
                }
            }

            CharSequence contentDescription = view.getContentDescription();
            if (!TextUtils.isEmpty(contentDescription)) {
                viewEventRecord.setViewClass(contentDescription.toString());
            }
        }
    }

    /**
     * Only ACTION_DOWN is stored; the point is read back on the following ACTION_UP in
     * recordAndFindViewTouchEvent.
     */
    public final void recordResponseTouchDown(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Logger2.debugFormat("RCF_R", "recordResponseTouchDownEvent", event);
            touchDownPoint = ViewUtils2.getRawPoint(event);
        }
    }

    /**
     * Finds the deepest view on the first-touch-target chain under the decor view and returns it,
     * or null when the window is missing or nothing holds a touch target. While walking, it
     * records scrollable groups and the leaf view for the given type, and links business tags in
     * parentTags.
     */
    public final View recordAndFindViewTouchEvent(@NonNull Activity activity, @NonNull MotionEvent event, @NonNull String type) {
        Logger2.debugFormat("RCF", "recordAndFindViewTouchEvent", activity, event, type);

        // The parameter is marked non-null, but it is still checked, together with its window.
        if (activity == null || activity.getWindow() == null) {
            return null;
        }

        // touchEvents is cleared here for every action, not just ACTION_UP. On ACTION_UP the
        // gesture record stores the saved down point in its up-raw slot and the up point in its
        // down-raw slot; the JSON builders read the slots in that same crossed way.
        if (TextUtils.equals("response_view_event", type)) {
            this.touchEvents.clear();

            if (event.getAction() == MotionEvent.ACTION_UP) {
                Logger2.debugFormat("RCF_R", "recordResponseTouchEvent", event);
                ViewEventRecord viewEventRecord = new ViewEventRecord();
                viewEventRecord.setUpRawPoint(this.touchDownPoint);
                viewEventRecord.setDownRawPoint(ViewUtils2.getRawPoint(event));
                this.touchEvents.offer(viewEventRecord);
                this.touchDownPoint = null;
            }
        } else if (TextUtils.equals("scroll_hit_view_event", type)) {
            Logger2.debugFormat("RCF_F", "recordScrollHitTouchEvent", event);
            // Fixed key for the gesture's raw points, separate from the hashCode keys of view
            // records.
            int key = 1001;
            // ACTION_DOWN always starts a fresh record; ACTION_UP only adds its point when a down
            // was recorded first.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ViewEventRecord viewEventRecord = new ViewEventRecord();
                viewEventRecord.setUpRawPoint(ViewUtils2.getRawPoint(event));
                this.scrollHitEvents.put(key, viewEventRecord);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ViewEventRecord viewEventRecord = this.scrollHitEvents.get(key);
                if (viewEventRecord != null) {
                    viewEventRecord.setDownRawPoint(ViewUtils2.getRawPoint(event));
                    this.scrollHitEvents.put(key, viewEventRecord);
                }
            }
        }

        View current;
        String tag;
        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) decorView;
            // The walk starts at the decor view's first touch target. Only a ViewGroup can
            // continue the chain, so a plain View ends the walk as the leaf.
            current = getFirstTouchTargetView(root);
            String parentTag = null;
            tag = null;
            // Walk down the chain of first touch targets until the deepest one
            while (true) {
                View nextView;
                if (current instanceof ViewGroup) {
                    Object tagObj = ViewUtils2.getBizModule(current);
                    if (tagObj instanceof String) {
                        String currentTag = (String) tagObj;
                        if (!TextUtils.isEmpty(currentTag)) {
                            // Example: nested groups tagged A, B, then B again give A->"" and
                            // B->A. The repeated B is skipped because it equals parentTag, and a
                            // tag mapped by an earlier walk keeps its first parent.
                            if (!parentTags.containsKey(currentTag)
                                    && !currentTag.equals(parentTag)) {
                                parentTags.put(currentTag, parentTag != null ? parentTag : "");
                            }
                            parentTag = currentTag;
                            // tag ends as the deepest non-empty tag on the path and is used for
                            // the leaf below.
                            tag = parentTag;
                        }
                    }

                    // The next target is read before recording so that the scroll branches below
                    // do not change the walk.
                    nextView = getFirstTouchTargetView((ViewGroup) current);
                    if (ViewUtils2.isScrollable(activity, current)) {
                        if (TextUtils.equals("scroll_hit_view_event", type)) {
                            Logger2.debugFormat("RCF_F", "recordScrollHitViewEvent", current, event);
                            if (current != null) {
                                // On ACTION_DOWN a scrollable group not yet in the map gets a
                                // marked-ended record with its scroll offset, info, class name,
                                // size and an activity plus page name label. A later ACTION_UP
                                // adds the offset at release to that record. For other actions on
                                // an unseen view the new record is discarded.
                                int key = current.hashCode();
                                if (this.scrollHitEvents.containsKey(key)) {
                                    ViewEventRecord viewEventRecord = this.scrollHitEvents.get(key);
                                    if (viewEventRecord != null) {
                                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                            viewEventRecord.setUpPoint(ViewUtils2.getScrollOffset(current));
                                        }
                                    }
                                } else {
                                    ViewEventRecord viewEventRecord = new ViewEventRecord();
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        viewEventRecord.setDownPoint(ViewUtils2.getScrollOffset(current));
                                        fillViewInfo(current, viewEventRecord);
                                        viewEventRecord.setViewId(current.getClass().getCanonicalName());
                                        String pageNickname = MSCPageRouteManager.getCurrentPageNickname();
                                        // Uses the current page nickname when it is non-empty, and
                                        // the app key otherwise.
                                        viewEventRecord.setContentDesc(activity + "_" + (TextUtils.isEmpty(pageNickname) ? PageTagUtils.getAppKey() : pageNickname));
                                        viewEventRecord.setSize(current.getWidth(), current.getHeight());
                                        viewEventRecord.markEnded();
                                        this.scrollHitEvents.put(key, viewEventRecord);
                                    }
                                }
                            }
                        } else if (TextUtils.equals("response_view_event", type)) {
                            // On the response path, every scrollable group on the path is recorded
                            // as a scroll view, that is, as an ended record.
                            this.recordResponseView(current, true, tag);
                        }
                    }
                } else {
                    nextView = null;
                }
                if (nextView == null) {
                    break;
                }
                current = nextView;
            }
        } else {
            current = null;
            tag = null;
        }

        // current is now the deepest touch target, or null when the decor view had none.
        if (current != null) {
            if (!TextUtils.isEmpty(tag)) {
                Object currentTagObj = ViewUtils2.getBizModule(current);
                // The leaf inherits the enclosing group's tag only when it has no String tag of
                // its own, so later lookups on the leaf find a module.
                if (!(currentTagObj instanceof String) || TextUtils.isEmpty((String) currentTagObj)) {
                    ViewUtils2.setBizModule(current, tag);
                }
            }
            // A scrollable leaf is skipped here; if it is a ViewGroup, the loop already recorded
            // it as a scroll view.
            if (!ViewUtils2.isScrollable(activity, current)) {
                if (TextUtils.equals("response_view_event", type)) {
                    this.recordResponseView(current, false, tag);
                }
            }
        }

        return current;
    }

    /**
     * Returns the child of the head touch-target record. It returns null when either reflective
     * field is missing, when the group has no current target, or when the read throws.
     */
    public final View getFirstTouchTargetView(ViewGroup viewGroup) {
        if (firstTouchTargetField != null && childField != null) {
            try {
                Object touchTarget = firstTouchTargetField.get(viewGroup);
                if (touchTarget != null) {
                    Object child = childField.get(touchTarget);
                    if (child != null && child instanceof View) {
                        return (View) child;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Records a view's scroll offset (upPoint), screen location (movePoint) and position
     * (lastPoint), with its class name, size and optional tag text. Only scroll views are marked
     * ended, which decides which part of buildTouchEventsJson reports the record.
     */
    public final void recordResponseView(View view, boolean isScrollView, String tag) {
        Logger2.debugFormat("RCF_R", "recordResponseViewEvent", view, "isScrollView:", isScrollView);
        if (view == null) return;
        ViewEventRecord viewEventRecord = new ViewEventRecord();
        viewEventRecord.setUpPoint(ViewUtils2.getScrollOffset(view));
        fillViewInfo(view, viewEventRecord);
        if (!TextUtils.isEmpty(tag)) {
            viewEventRecord.setViewText(tag);
        }
        viewEventRecord.setMovePoint(ViewUtils2.getScreenLocation(view));
        viewEventRecord.setLastPoint(ViewUtils2.getViewPosition(view));
        viewEventRecord.setViewId(view.getClass().getCanonicalName());
        viewEventRecord.setSize(view.getWidth(), view.getHeight());
        if (isScrollView) {
            viewEventRecord.markEnded();
        }
        this.touchEvents.offer(viewEventRecord);
    }


    /**
     * Returns null unless the activity is both a MapProvider and a FragmentActivity with a window
     * and a non-empty tag. The first call caches every fragment tag in one full scan. After that,
     * a cache hit is filtered by type, and a miss triggers a scan for that single tag.
     */
    public final Map<String, Object> getBizPageTagsMap(Activity activity, String bizPageTag, String type) {
        Logger2.debugFormat("RCF", "--getBizPageTagsMap:  biz_page_tag=", bizPageTag, " type=", type);
        if (activity instanceof MapProvider
                && activity instanceof FragmentActivity
                && activity.getWindow() != null
                && !TextUtils.isEmpty(bizPageTag)) {

            // The flag is set before the scan, so a scan that finds nothing is not repeated until
            // cleanBizPageTagsMap runs.
            if (!this.bizPageTagsInitialized) {
                this.bizPageTagsInitialized = true;
                this.findBizPageTagsMap(activity, true, null, null);
                Logger2.debugFormat("RCF", "--initBizPageTagsMap: bizPageTagsMap=", bizPageTags);
            }

            if (this.bizPageTags.containsKey(bizPageTag)) {
                return filterBizPageTags(bizPageTags.get(bizPageTag), type);
            }
            return findBizPageTagsMap(activity, false, bizPageTag, type);
        }

        return null;
    }

    /**
     * Casts the fragment to NamedItem and TagProvider without checking; findBizPageTagsMap checks
     * both before calling. Both name and tech stack must be non-empty, or nothing is cached and
     * null is returned. A stored entry replaces any earlier one for the same tag.
     */
    @Nullable
    public final Map<String, Object> updateBizPageTagsMap(Fragment fragment, String bizPageTag) {
        Logger2.debugFormat("RCF", "--updateBizPageTagsMap: biz_page_tag=", bizPageTag, " fragment=", fragment);
        String pageNickname = ((NamedItem) fragment).getName();
        String techStack = ((TagProvider) fragment).getTechStack();
        if (!TextUtils.isEmpty(pageNickname)
                && !TextUtils.isEmpty(techStack)) {

            HashMap<String, Object> map = new HashMap<>();

            if (fragment instanceof ExtraInfoProvider) {
                ExtraInfoProvider extraInfoProvider = ((ExtraInfoProvider) fragment);
                Map<String, Object> responseTags = extraInfoProvider.getExtraInfo("response");
                Map<String, Object> fpsTags = extraInfoProvider.getExtraInfo("fps_scroll");
                if (responseTags != null) {
                    map.put("response_tags", responseTags);
                }
                if (fpsTags != null) {
                    map.put("scroll_hitch_tags", fpsTags);
                }
            }
            map.put("pageNickname", pageNickname);
            map.put("techStack", techStack);

            bizPageTags.put(bizPageTag, map);
            Logger2.debugFormat("RCF", "--updateBizPageTagsMap: bizPageTagsMap=", bizPageTags);
            return map;
        }

        Logger2.debugFormat("RCF", "--updateBizPageTagsMap: not implement interface bizPageTagsMap=", bizPageTags);
        return null;
    }

    /**
     * Visits fragments breadth-first, the top-level ones first and then each child manager's,
     * through a queue. In init mode every new, added, visible fragment that implements both
     * interfaces is cached, and the result is null. In lookup mode the first such fragment whose
     * tag matches is cached and returned, filtered by type.
     */
    @Nullable
    public final Map<String, Object> findBizPageTagsMap(Activity activity,
                                                        boolean init,
                                                        String targetBizPageTag,
                                                        String type) {
        try {
            View decorView = activity.getWindow().getDecorView();
            decorView = decorView.getRootView();

            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments == null) {
                return null;
            }

            LinkedList<Fragment> fragmentLinkedList = new LinkedList<>(fragments);
            while (!fragmentLinkedList.isEmpty()) {
                Fragment fragment = fragmentLinkedList.poll();
                if (fragment != null) {
                    // The tag is resolved from the fragment's view against the window's root view.
                    String bizPageTag = ViewUtils2.getBizPageTag(fragment.getView(), decorView);
                    // Tags already cached are skipped, so init never overwrites an entry; children
                    // are still queued for skipped fragments.
                    if (!TextUtils.isEmpty(bizPageTag) && !bizPageTags.containsKey(bizPageTag) && fragment.isAdded() && fragment.getView() != null
                            && fragment instanceof NamedItem && fragment instanceof TagProvider) {
                        if (init) {
                            Logger2.debugFormat("RCF", "--initBizPageTagsMap: biz_page_tag=", bizPageTag, " fragment=", fragment);
                            updateBizPageTagsMap(fragment, bizPageTag);
                        } else {
                            Logger2.debugFormat("RCF", "--getBizPageTagsMap: biz_page_tag=", bizPageTag, " targetBizPageTag=", targetBizPageTag, " fragment=", fragment);
                            // targetBizPageTag must be non-null in lookup mode; getBizPageTagsMap
                            // only calls with a non-empty tag.
                            if (targetBizPageTag.equals(bizPageTag)) {
                                Map<String, Object> map = updateBizPageTagsMap(fragment, bizPageTag);
                                return this.filterBizPageTags(map, type);
                            }
                        }
                    }
                    List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
                    if (childFragments != null) {
                        fragmentLinkedList.addAll(childFragments);
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.errorFormat("RCF", "Error findBizPageTagsMap :", e.getMessage());
        }

        return null;
    }

    /**
     * Clears only the live map; saved snapshots are kept.
     */
    public final void clearScrollHitEvents() {
        this.scrollHitEvents.clear();
    }

    public final void clearSnapshots() {
        this.snapshots.clear();
        this.scrollHitEvents.clear();
    }

    /**
     * After this, the next getBizPageTagsMap call performs a full fragment scan again.
     */
    public final void cleanBizPageTagsMap() {
        Logger2.debug("RCF", "--cleanBizPageTagsMap");
        this.bizPageTags.clear();
        this.parentTags.clear();
        this.bizPageTagsInitialized = false;
    }

    /**
     * When the queue already holds more than MAX_CACHE_SIZE snapshots, the oldest is dropped
     * before the current events are saved, so the queue holds at most MAX_CACHE_SIZE + 1. The
     * live map is then replaced.
     */
    public final void saveScrollHitSnapshot() {
        if (snapshots.size() > MAX_CACHE_SIZE) {
            this.snapshots.poll();
        }
        // The copy holds the same record objects, but it is a separate map, so later puts to the
        // live map do not reach it.
        this.snapshots.offer(new ConcurrentHashMap<>(scrollHitEvents));

        // A new map is assigned rather than the old one being cleared, so the saved copy and the
        // next gesture's data stay apart.
        this.scrollHitEvents = new ConcurrentHashMap<>();
    }

    /**
     * Returns the map unchanged when it is null or the type is empty. Otherwise it builds a flat
     * map with pageNickname and techStack plus the entries of the type's nested map. Example:
     * {pageNickname:p, techStack:t, response_tags:{k:v}} with "response" gives {pageNickname:p,
     * techStack:t, k:v}. An unknown type yields only the two base keys.
     */
    @Nullable
    public final Map<String, Object> filterBizPageTags(@Nullable Map<String, Object> map, String type) {
        if (map != null && !TextUtils.isEmpty(type)) {
            Map<String, Object> tags = new HashMap<>();
            tags.put("pageNickname", map.get("pageNickname"));
            tags.put("techStack", map.get("techStack"));
            Object obj = null;
            if ("response".equals(type)) {
                obj = map.get("response_tags");
            } else if ("fps_scroll".equals(type)) {
                obj = map.get("scroll_hitch_tags");
            }

            if (obj instanceof Map) {
                // Nested entries are added last, so a nested key with a base key's name replaces
                // that key.
                tags.putAll((Map<String, Object>) obj);
            }

            return tags;
        } else {
            return map;
        }
    }

    /**
     * Climbs parentTags from viewTag until a tag is in validTags. Example: with B->A and A->"", B
     * and {A} give A; B and {} gives ""; an unmapped tag C gives null. A null viewTag or null set
     * is returned unchanged.
     */
    public final String findValidParentTag(String viewTag, Set<String> validTags) {
        if (viewTag != null && validTags != null) {
            for (; !TextUtils.isEmpty(viewTag); viewTag = this.parentTags.get(viewTag)) {
                if (validTags.contains(viewTag)) {
                    return viewTag;
                }
            }
        }

        return viewTag;
    }

    @Nullable
    public final String getFirstPageName() {
        // Returns the tag text of the first record that is not ended and has a class name, which
        // is the leaf record from recordResponseView; the gesture record has no class name and is
        // skipped. Returns "" when no record matches, and possibly null when the leaf had no tag.
        if (this.touchEvents != null && this.touchEvents.size() != 0) {
            Iterator it = this.touchEvents.iterator();

            ViewEventRecord viewEventRecord;
            do {
                if (!it.hasNext()) {
                    return "";
                }

                viewEventRecord = (ViewEventRecord) it.next();
            } while (viewEventRecord == null || viewEventRecord.ended || TextUtils.isEmpty(viewEventRecord.getViewId()));

            return viewEventRecord.getViewText();
        } else {
            return "";
        }
    }

    /**
     * Returns null when there are no records or any put throws. Ended records, meaning scroll
     * views, become scrollViewInfos entries. Not-ended records all write into the top-level object
     * in queue order, so the leaf record, written after the gesture record, wins shared keys such
     * as viewTouchID and ts.
     */
    @Nullable
    public final JSONObject buildTouchEventsJson() {
        if (this.touchEvents != null && this.touchEvents.size() != 0) {
            JSONObject touchEventsJson = new JSONObject();
            JSONArray viewInfos = new JSONArray();

            try {
                Iterator it = this.touchEvents.iterator();

                while (it.hasNext()) {
                    ViewEventRecord viewEventRecord = (ViewEventRecord) it.next();
                    if (viewEventRecord != null) {
                        if (viewEventRecord.ended) {
                            JSONObject viewInfo = new JSONObject();
                            fillBaseInfo(viewEventRecord, viewInfo);
                            // For scroll views upPoint holds the scroll offset and lastPoint the
                            // position set in recordResponseView.
                            int scrollX = viewEventRecord.getUpPoint().x;
                            int scrollY = viewEventRecord.getUpPoint().y;
                            viewInfo.put("scrollX", scrollX);
                            viewInfo.put("scrollY", scrollY);
                            int frameX = viewEventRecord.getLastPoint().x;
                            int frameY = viewEventRecord.getLastPoint().y;
                            JSONObject scrollJson = new JSONObject();
                            scrollJson.put("x", frameX);
                            scrollJson.put("y", frameY);
                            scrollJson.put("w", viewEventRecord.getWidth());
                            scrollJson.put("h", viewEventRecord.getHeight());
                            viewInfo.put("scrollViewFrame", scrollJson);

                            viewInfos.put(viewInfo);
                        } else {
                            fillBaseInfo(viewEventRecord, touchEventsJson);
                            // The down-raw slot holds the ACTION_UP point, as set in
                            // recordAndFindViewTouchEvent. A point at exactly (0, 0) is treated as
                            // unset and left out, both here and for the two points below.
                            float touchInUpWindowX = viewEventRecord.getDownRawPoint().x;
                            float touchInUpWindowY = viewEventRecord.getDownRawPoint().y;
                            if (touchInUpWindowX != 0.0F || touchInUpWindowY != 0.0F) {
                                JSONObject touchDownInWindowJson = new JSONObject();
                                touchDownInWindowJson.put("x", touchInUpWindowX);
                                touchDownInWindowJson.put("y", touchInUpWindowY);
                                touchEventsJson.put("touchInUpWindow", touchDownInWindowJson);
                            }

                            PointF touchDownInWindowPoint = viewEventRecord.getUpRawPoint();
                            if (touchDownInWindowPoint != null && (touchDownInWindowPoint.x != 0.0F || touchDownInWindowPoint.y != 0.0F)) {
                                JSONObject touchUpInWindowJson = new JSONObject();
                                touchUpInWindowJson.put("x", touchDownInWindowPoint.x);
                                touchUpInWindowJson.put("y", touchDownInWindowPoint.y);
                                touchEventsJson.put("touchDownInWindow", touchUpInWindowJson);
                            }

                            // movePoint is the leaf's screen location from recordResponseView; the
                            // gesture record does not set it.
                            float hitViewInWindowX = viewEventRecord.getMovePoint().x;
                            float hitViewInWindowY = viewEventRecord.getMovePoint().y;
                            if (hitViewInWindowX != 0.0F || hitViewInWindowY != 0.0F) {
                                JSONObject hitViewInWindowJson = new JSONObject();
                                hitViewInWindowJson.put("x", hitViewInWindowX);
                                hitViewInWindowJson.put("y", hitViewInWindowY);
                                hitViewInWindowJson.put("w", viewEventRecord.getWidth());
                                hitViewInWindowJson.put("h", viewEventRecord.getHeight());
                                touchEventsJson.put("hitViewInWindow", hitViewInWindowJson);
                            }
                        }
                    }
                }

                if (viewInfos.length() > 0) {
                    touchEventsJson.put("scrollViewInfos", viewInfos);
                }

                return touchEventsJson;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null for an empty snapshot or when a put throws. The values are copied into a list
     * before iterating. Ended records, the scrollable views, report the scroll offsets at down and
     * up and a frame. The not-ended gesture record writes the window points into the top level
     * without filtering zeros.
     */
    @Nullable
    public final JSONObject buildSnapshotJson(@NonNull Map<Integer, ViewEventRecord> snapshot) {
        if (snapshot.isEmpty()) {
            return null;
        } else {
            JSONObject json = new JSONObject();
            JSONArray viewInfos = new JSONArray();

            try {
                ArrayList<ViewEventRecord> snapshotCopy = new ArrayList<>(snapshot.values());
                ViewEventRecord viewEventRecord;
                for (Iterator<ViewEventRecord> it = snapshotCopy.iterator(); it.hasNext(); ) {
                    viewEventRecord = it.next();
                    if (viewEventRecord != null) {
                        if (viewEventRecord.ended) {
                            JSONObject viewInfo = new JSONObject();
                            fillBaseInfo(viewEventRecord, viewInfo);
                            int touchDownOffsetX = viewEventRecord.getDownPoint().x;
                            int touchDownOffsetY = viewEventRecord.getDownPoint().y;
                            JSONObject touchDownOffset = new JSONObject();
                            touchDownOffset.put("scrollX", touchDownOffsetX);
                            touchDownOffset.put("scrollY", touchDownOffsetY);
                            viewInfo.put("touchDownOffset", touchDownOffset);

                            JSONObject touchUpOffset = new JSONObject();
                            // upPoint is only set if an ACTION_UP reached the view after its
                            // ACTION_DOWN record.
                            int touchUpOffsetX = viewEventRecord.getUpPoint().x;
                            int touchUpOffsetY = viewEventRecord.getUpPoint().y;
                            touchUpOffset.put("scrollX", touchUpOffsetX);
                            touchUpOffset.put("scrollY", touchUpOffsetY);
                            viewInfo.put("touchUpOffset", touchUpOffset);

                            int left = viewEventRecord.getLastPoint().x;
                            int top = viewEventRecord.getLastPoint().y;
                            JSONObject scrollViewFrameJson = new JSONObject();
                            scrollViewFrameJson.put("x", left);
                            scrollViewFrameJson.put("y", top);
                            scrollViewFrameJson.put("w", viewEventRecord.getWidth());
                            scrollViewFrameJson.put("h", viewEventRecord.getHeight());
                            viewInfo.put("scrollViewFrame", scrollViewFrameJson);

                            viewInfos.put(viewInfo);
                        } else {
                            // As in buildTouchEventsJson, the up-raw slot holds the down point and
                            // the down-raw slot the up point.
                            float touchDownInWindowX = viewEventRecord.getUpRawPoint().x;
                            float touchDownInWindowY = viewEventRecord.getUpRawPoint().y;

                            JSONObject touchDownInWindowJson = new JSONObject();
                            touchDownInWindowJson.put("x", touchDownInWindowX);
                            touchDownInWindowJson.put("y", touchDownInWindowY);
                            json.put("touchDownInWindow", touchDownInWindowJson);

                            float touchUpInWindowX = viewEventRecord.getDownRawPoint().x;
                            float touchUpInWindowY = viewEventRecord.getDownRawPoint().y;
                            JSONObject touchUpInWindowJson = new JSONObject();
                            touchUpInWindowJson.put("x", touchUpInWindowX);
                            touchUpInWindowJson.put("y", touchUpInWindowY);
                            json.put("touchUpInWindow", touchUpInWindowJson);
                        }
                    }
                }

                // Always present, even when the snapshot held only the gesture record and the
                // array is empty.
                json.put("scrollViewInfos", viewInfos);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return json;
        }
    }

    /**
     * Walks the queue oldest first and adds one object for each non-empty snapshot that builds to
     * non-empty JSON. The queue itself is left unchanged.
     */
    @NonNull
    public final JSONArray buildSnapshotsJson() {
        JSONArray snapshotsJson = new JSONArray();
        Iterator it = this.snapshots.iterator();

        while (it.hasNext()) {
            Map<Integer, ViewEventRecord> snapshot = (Map<Integer, ViewEventRecord>) it.next();
            if (snapshot != null && snapshot.size() > 0) {
                JSONObject snapshotJson = buildSnapshotJson(snapshot);
                if (snapshotJson != null && snapshotJson.length() > 0) {
                    snapshotsJson.put(buildSnapshotJson(snapshot));
                }
            }
        }

        return snapshotsJson;
    }
}
