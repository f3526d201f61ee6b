/*
 * Rewrites and inspects deep-link URLs around the current store. switchPoiInUri chains
 * replacePoiId, which swaps poiId and poi_id values for PoiManager2's current store id when that
 * store is valid, and replacePoiList, which renames every poiList text to notIntercept.
 * parsePoiList reads the ids of a poiList parameter, and isWebUri tests for a /web link on the
 * channel's scheme and host.
 */
package com.meituan.retail.android.poi;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.android.utils.StringParser;
import com.meituan.retail.common.android.utils.StringUtils;
import com.meituan.retail.common.android.utils.UriUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public final class PoiUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * rewrite targetUrl
     *
     * @param targetUrl 目标url
     * @return 处理后Url
     */
    @Nullable
    public static String switchPoiInUri(@Nullable String targetUrl) {
        if (PatchProxy.isSupport(new Object[]{targetUrl}, null, changeQuickRedirect, 2254555)) {
            return (String) PatchProxy.accessDispatch(new Object[]{targetUrl}, null, changeQuickRedirect, 2254555);
        } else {
            // Null or empty input returns null rather than the input, so callers must handle null
            // even for an empty string.
            if (targetUrl != null && !targetUrl.isEmpty()) {
                Logger2.logInfo("dialog_switch_poi#ExternalJumpUtils", "jumpToTargetActivity#  before switch poi, uri = " + targetUrl);
                // replace poiId in rich targetUrl
                targetUrl = replacePoiId(targetUrl);
                Logger2.logInfo("dialog_switch_poi#ExternalJumpUtils", "jumpToTargetActivity#  after switch poi, uri = " + targetUrl);
                // replace poiList in rich target
                targetUrl = replacePoiList(targetUrl);
                Logger2.logInfo("dialog_switch_poi#ExternalJumpUtils", "jumpToTargetActivity#  final uri = " + targetUrl);
                return targetUrl;
            } else {
                return null;
            }
        }
    }

    private static String replacePoiId(String targetUrl) {
        if (PatchProxy.isSupport(new Object[]{targetUrl}, null, changeQuickRedirect, 12543577)) {
            return (String) PatchProxy.accessDispatch(new Object[]{targetUrl}, null, changeQuickRedirect, 12543577);
        }
        PoiManager2 poiManager = PoiManager2.getInstance();
        // With no valid store the URL comes back unchanged.
        if (poiManager.getStoreEntity().isPoiValid()) {
            long poiId = poiManager.getPoiId2();
            Logger2.logInfo("dialog_switch_poi#ExternalJumpUtils", "replacePoiId#" + poiId);
            Uri uri = Uri.parse(targetUrl);
            String poiIdParam = uri.getQueryParameter("poiId");
            if (!TextUtils.isEmpty(poiIdParam)) {
                // This is plain text replacement of every match: with a current id of 345,
                // ?poiId=12&x=1 becomes ?poiId=345&x=1, and an absent or empty parameter is left
                // alone.
                targetUrl = targetUrl.replace("poiId=" + poiIdParam, "poiId=" + poiId);
            }
            String poiUnderscoreIdParam = uri.getQueryParameter("poi_id");
            if (!TextUtils.isEmpty(poiUnderscoreIdParam)) {
                targetUrl = targetUrl.replace("poi_id=" + poiUnderscoreIdParam, "poi_id=" + poiId);
            }
        }
        return targetUrl;
    }

    private static String replacePoiList(String targetUrl) {
        if (PatchProxy.isSupport(new Object[]{targetUrl}, null, changeQuickRedirect, 2983748)) {
            return (String) PatchProxy.accessDispatch(new Object[]{targetUrl}, null, changeQuickRedirect, 2983748);
        }
        // Every occurrence of the text is renamed, not just the parameter name, so ?poiList=1,2
        // becomes ?notIntercept=1,2 and parsePoiList then finds no ids in the result.
        if (targetUrl.contains("poiList")) {
            targetUrl = targetUrl.replace("poiList", "notIntercept");
        }
        return targetUrl;
    }

    @NonNull
    public static List<Long> parsePoiList(@Nullable String uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, null, changeQuickRedirect, 14048992)) {
            return (List) PatchProxy.accessDispatch(new Object[]{uri}, null, changeQuickRedirect, 14048992);
        }
        List<Long> poiIdList = new ArrayList<>();
        try {
            // ...&poiList=1,2,3,4...
            String poiListStr = Uri.parse(uri).getQueryParameter("poiList");
            // A missing parameter becomes an empty string, so the split always has at least one
            // entry.
            String[] strIds = StringUtils.nullToEmpty(poiListStr).split(",");
            for (String id : strIds) {
                long poiId = StringParser.parseLong(id, -1L);
                // Only values other than the fallback -1 passed to parseLong are kept, so an entry
                // that comes back as -1, including a literal -1, is dropped.
                if (poiId != -1L) {
                    poiIdList.add(poiId);
                }
            }
            return poiIdList;
        } catch (Exception e) {
            // Any exception returns the ids gathered so far instead of propagating, so the result
            // is never null.
            return poiIdList;
        }
    }

    public static boolean isWebUri(String realUri) {
        if (PatchProxy.isSupport(new Object[]{realUri}, null, changeQuickRedirect, 2937742)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{realUri}, null, changeQuickRedirect, 2937742);
        } else {
            try {
                Uri movedUri = Uri.parse(realUri);
                Uri channelUri = Uri.parse(
                        AppInitManager.getInstance().getChannel());
                // The result is true only when the link shares scheme and host with the parsed
                // channel, its path is exactly /web, and UriUtils.hasUrlParam accepts it; a parse
                // failure or any other exception gives false.
                return !UriUtils.isSameHostAndScheme(movedUri, channelUri) ? false :
                        (!TextUtils.equals(movedUri.getPath(), "/web") ? false : UriUtils.hasUrlParam(movedUri));
            } catch (Exception e) {
                return false;
            }
        }
    }


}
