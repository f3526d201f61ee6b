/*
 * Static helpers for POI state and routing values used by the React Native bridges.
 * notifyPoiLocatingState records the locating state in storage and then assembles a map holding
 * that state, MrnPoiManager's start time and the current POI key from PoiManager2. The remaining
 * methods read or write the POI address list and an external jump link in shared storage. Clearing
 * the link goes through the save path.
 */
package com.meituan.retail.c.android.mrn;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.titans.utils.StorageUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.mrn.bridges.MrnPoiManager;
import com.meituan.retail.common.android.utils.LogUtils2;
import com.meituan.retail.common.android.utils.StorageUtilProxy;
import com.meituan.retail.common.android.utils.StringUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class MrnPoiUtils {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void notifyPoiLocatingState(int state) {
        if (PatchProxy.isSupport(new Object[]{state}, null, changeQuickRedirect, 13156359)) {
            PatchProxy.accessDispatch(new Object[]{state}, null, changeQuickRedirect, 13156359);
            return;
        }
        // The state is written first, as a decimal string under a fixed key with mode 0; for
        // example, state 2 is stored as "2".
        StorageUtilProxy.saveStorageValue("com.meituan.maicai.poi.update.state", String.valueOf(state), 0);

        final String localPoiKey = PoiManager2.getInstance().getPoiKey();

        final WritableMap poiEvent = Arguments.createMap();
        poiEvent.putInt("state", state);
        // The start time is sent as a string and reads "0" until MrnPoiManager.setPoiStartTime has
        // been called.
        poiEvent.putString("poiStartTime", String.valueOf(MrnPoiManager.getInstance().getPoiStartTime()));

        LogUtils2.logDebug("notifyPoiLocatingStateChanged get poiResponse: " + localPoiKey);
        // poiResponse is added only when the key is non-empty, so a missing POI leaves the entry
        // out instead of sending an empty string.
        if (!TextUtils.isEmpty(localPoiKey)) {
            poiEvent.putString("poiResponse", localPoiKey);
        }
    }

    public static void savePoiAddressList(@NonNull String addresslist) {
        if (PatchProxy.isSupport(new Object[]{addresslist}, null, changeQuickRedirect, 14314261)) {
            PatchProxy.accessDispatch(new Object[]{addresslist}, null, changeQuickRedirect, 14314261);
            return;
        }
        // A null or empty list is ignored and leaves any stored list unchanged.
        if (TextUtils.isEmpty(addresslist)) {
            return;
        }
        StorageUtil.putSharedValue(PageRenderUtils.getAppContext(),
                "RET_ROUTER_POI_ADDRESS_LIST",
                addresslist, 0);
    }

    @NonNull
    public static String getExternalJumpLink() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 16576205)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 16576205);
        }
        // The method is marked @NonNull, and nullToEmpty turns a missing stored link into an empty
        // string.
        return StringUtils.nullToEmpty(StorageUtil.getSharedValue(AppInitManager.getAppContext(),
                "com.meituan.retail.c.mrn.EXTERNAL_JUMP_LINK"));
    }

    public static void saveExternalJumpLink(@Nullable String externalJumpLink) {
        if (PatchProxy.isSupport(new Object[]{externalJumpLink}, null, changeQuickRedirect, 2648002)) {
            PatchProxy.accessDispatch(new Object[]{externalJumpLink}, null, changeQuickRedirect, 2648002);
            return;
        }
        // A null link is written as an empty string, so the key stays present with an empty value.
        StorageUtil.putSharedValue(PageRenderUtils.getAppContext(),
                "com.meituan.retail.c.mrn.EXTERNAL_JUMP_LINK",
                StringUtils.nullToEmpty(externalJumpLink), 0);
    }

    public static void clearExternalJumpLink() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 3779849)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 3779849);
            return;
        }
        // After clearing, getExternalJumpLink returns "" because the entry is overwritten with an
        // empty string rather than removed.
        saveExternalJumpLink(null);
    }


    public static void createEmptyMap() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 3992537)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 3992537);
            return;
        }
        Arguments.createMap();
    }
}
