/*
 * Static helpers that turn page clicks and views into analytics events. Each report fills a map
 * with common store, address and environment fields through addCommonParams, creating the map when
 * the caller passes null. It then hands the map to TraceWriter, which adds the trace chain and
 * writes the event; views go through deduplication, clicks do not. A click on a channel id listed
 * in channelIds also puts the bid into the map and stores the map under that channel in the
 * statistics channel's "chaoshi" tag. reportEventOnPage takes its page and channel from
 * ReportContext.
 */
package com.meituan.retail.common.android.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.core.android.poi.location.LocationStore;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.android.report.trace.TraceWriter;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public final class ChaoshiReporter {
    /**
     * Channels whose clicks also update the "chaoshi" tag. The click loop uses the literal bound
     * 4, which matches this array's length.
     */
    public static final String[] channelIds = {"c_z8yn8yqf", "c_chaoshi_k8snk9b0", "c_gsozk9p", "c_ey7o4dd"};
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void reportEventOnPage(@NonNull String bid, @Nullable Map<String, Object> map) {
        if (PatchProxy.isSupport(new Object[]{bid, map}, null, changeQuickRedirect, 15043619)) {
            PatchProxy.accessDispatch(new Object[]{bid, map}, null, changeQuickRedirect, 15043619);
            return;
        }
        // Page and channel are whatever setPageInfo last stored, or empty strings if it was never
        // called.
        ReportContext context = ReportContext.getInstance();
        reportClickEvent(context.getPageName(), context.getChannelId(), bid, map);
    }

    public static void reportDefaultClick(@NonNull String pageName) {
        if (PatchProxy.isSupport(new Object[]{pageName, "c_ey7o4dd", "b_chaoshi_plrex06z_mc"}, null, changeQuickRedirect, 6894326)) {
            PatchProxy.accessDispatch(new Object[]{pageName, "c_ey7o4dd", "b_chaoshi_plrex06z_mc"}, null, changeQuickRedirect, 6894326);
        } else {
            // Passes a null map, so reportClickEvent creates one. c_ey7o4dd is in channelIds, so
            // default clicks also update the tag.
            reportClickEvent(pageName, "c_ey7o4dd", "b_chaoshi_plrex06z_mc", null);
        }
    }

    public static void reportDefaultView(@NonNull String pageName, @NonNull String bid) {
        if (PatchProxy.isSupport(new Object[]{pageName, "c_ey7o4dd", bid}, null, changeQuickRedirect, 6915803)) {
            PatchProxy.accessDispatch(new Object[]{pageName, "c_ey7o4dd", bid}, null, changeQuickRedirect, 6915803);
        } else {
            // The default view still goes through deduplication in TraceWriter.recordModelView.
            reportViewEvent(pageName, "c_ey7o4dd", bid, null);
        }
    }

    public static void reportClickEvent(@NonNull String pageName, @NonNull String channelId, @NonNull String bid, @Nullable Map<String, Object> map) {
        if (PatchProxy.isSupport(new Object[]{pageName, channelId, bid, map}, null, changeQuickRedirect, 3750985)) {
            PatchProxy.accessDispatch(new Object[]{pageName, channelId, bid, map}, null, changeQuickRedirect, 3750985);
            return;
        }
        // A fresh map lets callers pass null; a map the caller supplies is modified in place and
        // receives the common fields.
        if (map == null) {
            map = new HashMap<>();
        }
        addCommonParams(map);
        if (PatchProxy.isSupport(new Object[]{channelId, bid, map}, null, changeQuickRedirect, 12426917)) {
            PatchProxy.accessDispatch(new Object[]{channelId, bid, map}, null, changeQuickRedirect, 12426917);
        } else {
            // Clicks on the listed channels also update the channel tag
            boolean isSatisfied = false;
            int i = 0;
            while (true) {
                // Linear scan using TextUtils.equals. Example: channel c_gsozk9p matches at i = 2,
                // while an unlisted channel runs i up to 4 and leaves isSatisfied false.
                if (i >= 4) {
                    break;
                } else if (TextUtils.equals(channelIds[i], channelId)) {
                    isSatisfied = true;
                    break;
                } else {
                    i++;
                }
            }
            if (isSatisfied) {
                // val_bid goes into the same map that is written below, so the click event carries
                // it too.
                map.put("val_bid", bid);
                HashMap<String, Object> extraMap = new HashMap<>();
                // The tag value nests the whole map under the channel id, e.g. {c_ey7o4dd:
                // {poi_id: ..., val_bid: ...}}.
                extraMap.put(channelId, map);
                Statistics.getChannel().updateTag("chaoshi", extraMap);
            }
        }
        // Runs for every click, listed channel or not, after any tag update.
        TraceWriter.getInstance().recordModelClick(pageName, bid, map, channelId);
    }

    public static void reportViewEvent(@NonNull String pageName, @NonNull String channelId, @NonNull String bid, @Nullable Map<String, Object> map) {
        if (PatchProxy.isSupport(new Object[]{pageName, channelId, bid, map}, null, changeQuickRedirect, 10313207)) {
            PatchProxy.accessDispatch(new Object[]{pageName, channelId, bid, map}, null, changeQuickRedirect, 10313207);
            return;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        addCommonParams(map);
        // The map already holds the common fields when the deduplicator hashes it, so they take
        // part in the digest.
        TraceWriter.getInstance().recordModelView(pageName, bid, map, channelId);
    }

    public static void addCommonParams(@NonNull Map<String, Object> params) {
        if (PatchProxy.isSupport(new Object[]{params}, null, changeQuickRedirect, 2239133)) {
            PatchProxy.accessDispatch(new Object[]{params}, null, changeQuickRedirect, 2239133);
            return;
        }
        // Each put overwrites any same-named key the caller supplied.
        params.put("poi_id", PoiManager2.getInstance().getPoiId2());
        params.put("stockPoiIds", PoiManager2.getInstance().getStockPois());
        long addressId = ShippingAddress.getAddressId(LocationStore.getInstance().getShippingAddress());
        // Ids of zero or less are sent as an empty string, so address_id is either a Long or "".
        // Example: -1 gives "".
        if (addressId > 0) {
            params.put("address_id", Long.valueOf(addressId));
        } else {
            params.put("address_id", "");
        }
        // A test environment gives "test"; anything else gives "market".
        params.put("environment", AppInitManager.getInstance().isTestEnv() ? "test" : "market");
        params.put("poi_type", PoiManager2.getInstance().getStoreEntity().getPoiType());
    }
}
