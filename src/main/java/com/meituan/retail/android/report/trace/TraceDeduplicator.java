/*
 * Process-wide singleton that decides whether a model-view event was already recorded for a page.
 * recordedHashes maps a page name to a list of MD5 digests. Each digest covers the event's params
 * serialized as JSON, plus the bid and channel id, joined with underscores. isDuplicate both
 * checks and records. On a page that has an entry, the first call with a given digest adds it and
 * returns false, and later identical calls return true. TraceWriter.recordModelView consults it
 * before writing.
 */
package com.meituan.retail.android.report.trace;

import com.google.gson.Gson;
import com.meituan.retail.common.android.utils.Md5Utils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TraceDeduplicator {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Page name to the digests seen on that page; the lists created here are copy-on-write.
     */
    public ConcurrentHashMap<String, List<String>> recordedHashes;

    public TraceDeduplicator() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2468815)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2468815);
        } else {
            this.recordedHashes = new ConcurrentHashMap<>();
        }
    }

    /**
     * The Holder class is initialized on first access, which creates the single instance.
     */
    public static TraceDeduplicator getInstance() {
        return Holder.instance;
    }

    public final boolean isDuplicate(String pageName, String channelId, String bid, Map<String, Object> params) {
        if (PatchProxy.isSupport(new Object[]{pageName, channelId, bid, params}, this, changeQuickRedirect, 8089018)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{pageName, channelId, bid, params}, this, changeQuickRedirect, 8089018)).booleanValue();
        } else if (!this.recordedHashes.containsKey(pageName)) {
            return false;
        } else {
            List<String> deDuplicator = this.recordedHashes.get(pageName);
            // A null list is replaced by a new empty one stored under the page.
            if (deDuplicator == null) {
                deDuplicator = new CopyOnWriteArrayList<>();
                this.recordedHashes.put(pageName, deDuplicator);
            }
            // Hash of the params, bid and channel identifies an already recorded view
            String md5;
            if (PatchProxy.isSupport(new Object[]{channelId, bid, params}, null, changeQuickRedirect, 10533457)) {
                md5 = (String) PatchProxy.accessDispatch(new Object[]{channelId, bid, params}, null, changeQuickRedirect, 10533457);
            } else {
                // Example: params {"a":1}, bid b_x and channel c_y hash the text {"a":1}_b_x_c_y.
                // A null bid or channel id becomes the text null through string concatenation.
                md5 = Md5Utils.calcStringMd5(new Gson().toJson(params) + "_" + bid + "_" + channelId);
            }
            // Seen before, so it is reported as a duplicate without being added again; through
            // this method each digest appears at most once per page list.
            if (deDuplicator.contains(md5)) {
                return true;
            }
            deDuplicator.add(md5);
            return false;
        }
    }

    public static final class Holder {
        public static final TraceDeduplicator instance = new TraceDeduplicator();
        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
