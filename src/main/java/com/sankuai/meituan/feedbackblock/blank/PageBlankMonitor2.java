/*
 * Tracks web first-screen render status for each Activity and turns it into PageRecord.RenderInfo
 * values for blank-page checks. updateWebFspStatus stores each incoming WebFSPStatusParams under
 * its pagePath, then walks the Activity's registered renders to fill empty formatted page ids and
 * to notify the first matching callback. registerWebRenderInfo replaces any earlier registration
 * for the same PageRecord and returns a snapshot at once through getWebRenderInfo. Both maps are
 * WeakHashMaps keyed by Activity, so an entry does not keep its Activity reachable. The register,
 * unregister and update methods are marked @MainThread, and the maps have no locking.
 */
package com.sankuai.meituan.feedbackblock.blank;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.cashier.fragment.BlankFeedbackCallback;
import com.meituan.android.common.metricx.utils.Logger2;
import com.sankuai.meituan.feedbackblock.WebFSPStatusParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 页面空白监控
 */
public final class PageBlankMonitor2 {

    /**
     * Each value is a HashMap from pagePath to the latest WebFSPStatusParams for that path; a
     * later update for the same path replaces the earlier one.
     */
    public final WeakHashMap fspStatusByActivity = new WeakHashMap();
    /**
     * Each value is an ArrayList of RegisteredRender in registration order, holding at most one
     * entry per PageRecord because register unregisters first.
     */
    public final WeakHashMap registeredRendersByActivity = new WeakHashMap();

    /**
     * Looks up the page's entry by getPageId, which is the formatted id once set, else the Page's
     * own id. Any miss yields an ERROR_NO_WEB_DATA info rather than null.
     */
    @NonNull
    public final PageRecord.RenderInfo getWebRenderInfo(@NonNull Activity activity, @NonNull PageRecord page) {
        Map fspStatusMap = (Map) fspStatusByActivity.get(activity);
        if (null == fspStatusMap) {
            Logger2.debugFormatted("PageBlankMonitor", "getWebRenderInfo find no pageFspStatusMap, activity=%s, page=%s", activity, page);
            return page.createErrorRenderInfo(PageRecord.RenderInfo.ERROR_NO_WEB_DATA);
        }
        WebFSPStatusParams fspStatusParams = (WebFSPStatusParams) fspStatusMap.get(page.getPageId());
        // A candidate page has no formatted id yet, so its id is pinned to the pagePath of the
        // entry used. Later lookups and updates then key on that path.
        if (isWebBlankCandidate(page)) {
            // 按pageId未匹配到时，取首个knb类型的fspStatus作为候选
            if (fspStatusParams == null) {
                // HashMap iteration order is unspecified, so with several "knb" entries the one
                // picked does not follow insertion order.
                Iterator iterator = fspStatusMap.values().iterator();
                while (iterator.hasNext()) {
                    WebFSPStatusParams ffpStatusParams = (WebFSPStatusParams) iterator.next();
                    if ("knb".equals(ffpStatusParams.tType)) {
                        fspStatusParams = ffpStatusParams;
                        page.setFormattedPageId(ffpStatusParams.pagePath);
                        break;
                    }
                }
            } else {
                page.setFormattedPageId(fspStatusParams.pagePath);
            }
        }
        // Also reached by a non-candidate page whose id has no exact entry.
        if (fspStatusParams == null) {
            Logger2.debugFormatted("PageBlankMonitor", "getWebRenderInfo find no fspStatusParams, activity=%s, page=%s", activity, page);
            return page.createErrorRenderInfo(PageRecord.RenderInfo.ERROR_NO_WEB_DATA);
        } else {
            return this.buildRenderInfo(fspStatusParams, page);
        }
    }

    /**
     * The timestamp comes from the web status, not the current time. Example: renderRate -0.2 is
     * clamped to 0, so isBlank is true. gridCoverage [3,0,5] with isReachBottom true gives grids
     * [3,0,5,1]. A null gridCoverage gives null grids.
     */
    @NonNull
    public final PageRecord.RenderInfo buildRenderInfo(@NonNull WebFSPStatusParams fspStatusParams, @NonNull PageRecord page) {
        WebFSPStatusParams.WebFSPStatus webFSPStatus = fspStatusParams.webFSPStatus;
        if (null == webFSPStatus) {
            Logger2.debugFormat("PageBlankMonitor", "getRenderInfo empty status, params=", fspStatusParams);
            return page.createErrorRenderInfo(PageRecord.RenderInfo.ERROR_ILLEGAL_WEB_DATA);
        }
        float renderRate = Math.max(0, (float) webFSPStatus.renderRate);
        long timestamp = webFSPStatus.renderTimeStamp;
        int gridCount;
        int[] grids;
        if (null != webFSPStatus.gridCoverage) {
            gridCount = webFSPStatus.gridCoverage.size();
            grids = new int[gridCount + 1];

            for (int i = 0; i < gridCount; ++i) {
                grids[i] = webFSPStatus.gridCoverage.get(i);
            }

            // 最后一位标记是否已滚动到底部
            if (webFSPStatus.isReachBottom) {
                grids[gridCount] = 1;
            } else {
                grids[gridCount] = 0;
            }
        } else {
            grids = null;
        }

        return page.createRenderInfoAt(renderRate, timestamp, grids);
    }

    /**
     * registeredAt is stamped when the RegisteredRender is built here, so only later web updates
     * can fire the callback. The returned snapshot may be an error info if no status has arrived
     * yet.
     */
    @MainThread
    @NonNull
    public final PageRecord.RenderInfo registerWebRenderInfo(@NonNull Activity activity, @NonNull PageRecord page, @NonNull PageBlankMonitor2.RenderCallback callback) {
        this.unregisterWebRenderInfo(activity, page);
        List registeredRenders = (List) this.registeredRendersByActivity.get(activity);
        if (null == registeredRenders) {
            registeredRenders = new ArrayList();
            this.registeredRendersByActivity.put(activity, registeredRenders);
        }

        registeredRenders.add(new PageBlankMonitor2.RegisteredRender(page, callback));
        Logger2.debugFormatted("PageBlankMonitor", "registerWebRenderInfo success, activity=%s, page=%s", activity, page);
        return this.getWebRenderInfo(activity, page);
    }

    /**
     * Matches by reference, not equals, and removes only the first match. A missing Activity list
     * or page is a silent no-op, and an emptied list stays in the map.
     */
    @MainThread
    public final void unregisterWebRenderInfo(@NonNull Activity activity, @NonNull PageRecord page) {
        List registeredRenders = (List) this.registeredRendersByActivity.get(activity);
        if (null != registeredRenders) {
            Iterator iterator = registeredRenders.iterator();

            while (iterator.hasNext()) {
                PageBlankMonitor2.RegisteredRender render = (PageBlankMonitor2.RegisteredRender) iterator.next();
                if (render.page == page) {
                    iterator.remove();
                    Logger2.debugFormatted("PageBlankMonitor", "unregisterWebRenderInfo success, activity=%s, page=%s", activity, page);
                    return;
                }
            }

        }
    }

    /**
     * A null or destroyed Activity, an empty pagePath or a null status is logged and dropped
     * without touching either map.
     */
    @MainThread
    public final void updateWebFspStatus(@Nullable Activity activity, @NonNull WebFSPStatusParams fspStatusParams) {
        if (activity != null && !activity.isDestroyed()) {
            WebFSPStatusParams.WebFSPStatus webFSPStatus = fspStatusParams.webFSPStatus;
            if (!TextUtils.isEmpty(fspStatusParams.pagePath) && null != webFSPStatus) {
                Map pageFspStatusMap = (Map) this.fspStatusByActivity.get(activity);
                if (null == pageFspStatusMap) {
                    pageFspStatusMap = new HashMap();
                    this.fspStatusByActivity.put(activity, pageFspStatusMap);
                }

                // Stored before the callbacks run, so a getWebRenderInfo call made from a callback
                // already sees this entry.
                pageFspStatusMap.put(fspStatusParams.pagePath, fspStatusParams);
                List registeredRenders = (List) this.registeredRendersByActivity.get(activity);
                if (null != registeredRenders) {
                    // A "knb" update gives its pagePath to every candidate page it passes. Since
                    // setFormattedPageId writes only once, the first "knb" path seen wins for each
                    // page.
                    boolean isTargetWebPage = "knb".equals(fspStatusParams.tType);
                    Iterator iterator = registeredRenders.iterator();
                    while (iterator.hasNext()) {
                        PageBlankMonitor2.RegisteredRender registeredRender = (PageBlankMonitor2.RegisteredRender) iterator.next();
                        PageRecord page = registeredRender.page;
                        // This fill runs before the id check below, so a candidate page can match
                        // in the same pass by the path just assigned.
                        if (isTargetWebPage && isWebBlankCandidate(page)) {
                            page.setFormattedPageId(fspStatusParams.pagePath);
                            Logger2.debugFormatted("PageBlankMonitor", "updateWebFspStatus setFormattedPageId=%s, page=%s", fspStatusParams.pagePath, page);
                        }

                        // Fires only when the render timestamp is not earlier than the registration
                        // time. The callback must be a BlankFeedbackCallback or the cast throws.
                        // The loop stops after the first match, and the registration is kept.
                        if (page.getPageId().equals(fspStatusParams.pagePath) && webFSPStatus.renderTimeStamp >= registeredRender.registeredAt) {
                            PageBlankMonitor2.RenderCallback callback = registeredRender.callback;
                            PageRecord.RenderInfo renderInfo = this.buildRenderInfo(fspStatusParams, page);
                            ((BlankFeedbackCallback) callback).showFeedbackBlank(page, renderInfo);
                            break;
                        }
                    }

                }
            } else {
                Logger2.infoFormat("PageBlankMonitor", "updateWebFspStatus illegal params=", fspStatusParams);
            }
        } else {
            Logger2.debugFormat("PageBlankMonitor", "updateWebFspStatus activity is destroyed, activity=", activity);
        }
    }

    /**
     * Candidacy ends once a formatted id is set. After that the page is matched only by exact id.
     */
    public static boolean isWebBlankCandidate(@NonNull PageRecord page) {
        return 4 == page.getPage().getTechStack() && page.isFormattedPageIdEmpty();
    }

    /**
     * Called from updateWebFspStatus with the result of buildRenderInfo for the matched page.
     */
    public interface RenderCallback {
        void showFeedbackBlank(PageRecord page, PageRecord.RenderInfo renderInfo);
    }

    /**
     * registeredAt is wall-clock milliseconds at creation and is compared directly with the web
     * status renderTimeStamp.
     */
    public static final class RegisteredRender {
        public final long registeredAt = System.currentTimeMillis();
        public final PageRecord page;
        public final PageBlankMonitor2.RenderCallback callback;

        public RegisteredRender(@NonNull PageRecord page, @NonNull PageBlankMonitor2.RenderCallback callback) {
            this.page = page;
            this.callback = callback;
        }
    }
}
