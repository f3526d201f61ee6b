/*
 * Before an external jump, switches the current store (POI) to one of a given set of POI ids,
 * unless the current one already belongs to that set. When no POI is set yet, locateAndSwitchPoi
 * first asks PoiManager to locate one. Its PoiSwitchListener reports locating states 1 and 2 to
 * MrnPoiUtils, then calls switchPoiIfNeeded whether locating succeeded or failed.
 * switchPoiIfNeeded fetches the address list for the comma-joined ids and hands the response to
 * ExternalJumpListener, which reports to the caller's SwitchPoiCallback. Each method and the
 * constructor first checks PatchProxy.isSupport, and when it holds, the call goes through
 * accessDispatch instead of the body.
 */
package com.meituan.retail.android.newhome.main2.popup.switchpoi;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.mrn.MrnPoiUtils;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.android.poi.PoiCallback;
import com.meituan.retail.android.poi.PoiManager;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public final class SwitchPoiHelper {
    /**
     * Read by the PatchProxy checks in the outer methods; PoiSwitchListener has its own field of
     * the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void switchPoiIfNeeded(String target, boolean mrnMode, @NonNull List<Long> poiIds, @NonNull SwitchPoiCallback callback) {
        // The boolean is boxed into the argument array as a Byte, 1 for true and 0 for false.
        if (PatchProxy.isSupport(new Object[]{target, new Byte(mrnMode ? (byte) 1 : (byte) 0), poiIds, callback}, null, changeQuickRedirect, 15149929)) {
            PatchProxy.accessDispatch(new Object[]{target, new Byte(mrnMode ? (byte) 1 : (byte) 0), poiIds, callback}, null, changeQuickRedirect, 15149929);
            return;
        }

        final PoiInfo currentPoi = PoiManager2.getInstance().getStoreEntity().getPoiInfo();
        // When the current POI id is in poiIds, nothing is fetched and the callback gets false,
        // e.g. current id 42 with poiIds [7, 42]. A null current POI always goes on to the fetch.
        if (currentPoi != null && poiIds.contains(currentPoi.poiId)) {
            callback.onResult(false);
        } else {
            // For example, [7, 42] becomes "7,42", the form passed to fetchAddressList.
            final String poiIdsStr = TextUtils.join(",", poiIds);
            // A second dispatch point that covers only the fetch step, after the current-POI check
            // above has already run.
            if (PatchProxy.isSupport(new Object[]{target, poiIdsStr, new Byte(mrnMode ? (byte) 1 : (byte) 0), callback}, null, changeQuickRedirect, 1216089)) {
                PatchProxy.accessDispatch(new Object[]{target, poiIdsStr, new Byte(mrnMode ? (byte) 1 : (byte) 0), callback}, null, changeQuickRedirect, 1216089);
            } else {
                final ExternalJumpListener listener = new ExternalJumpListener(mrnMode, target, callback);
                // From here, the listener is the only path back to callback; it carries mrnMode,
                // and target as the jump link.
                PoiManager2.getInstance().fetchAddressList(poiIdsStr, 0, -1L, listener);
            }
        }
    }

    public static void locateAndSwitchPoi(Activity activity, String target, boolean mrnMode, List<Long> poiIds, @NonNull SwitchPoiCallback callback) {
        if (PatchProxy.isSupport(new Object[]{activity, target, new Byte(mrnMode ? (byte) 1 : (byte) 0), poiIds, callback}, null, changeQuickRedirect, 15695885)) {
            PatchProxy.accessDispatch(new Object[]{activity, target, new Byte(mrnMode ? (byte) 1 : (byte) 0), poiIds, callback}, null, changeQuickRedirect, 15695885);
            return;
        }

        // No current POI yet: locate first, then switch
        if (PoiManager2.getInstance().getStoreEntity().getPoiInfo() == null) {
            // Reached only when no current POI is set; this dispatch covers just the locate step.
            if (PatchProxy.isSupport(new Object[]{activity, target, new Byte(mrnMode ? (byte) 1 : (byte) 0), poiIds, callback}, null, changeQuickRedirect, 6268175)) {
                PatchProxy.accessDispatch(new Object[]{activity, target, new Byte(mrnMode ? (byte) 1 : (byte) 0), poiIds, callback}, null, changeQuickRedirect, 6268175);
            } else {
                final PoiCallback poiSwitchListener = new PoiSwitchListener(target, mrnMode, poiIds, callback);
                // Both onSuccess and onError of the listener continue into switchPoiIfNeeded, so
                // the switch is attempted whether or not locating succeeds.
                PoiManager.getInstance().requestPoi(activity, "from_external_jump_link", poiSwitchListener);
            }
        } else {
            // A POI is already set, so locating is skipped and the switch check runs at once.
            switchPoiIfNeeded(target, mrnMode, poiIds, callback);
        }
    }

    /**
     * Carries the original arguments through the asynchronous locate request and then re-enters
     * switchPoiIfNeeded with them.
     */
    public static final class PoiSwitchListener implements PoiCallback {
        public static ChangeQuickRedirect changeQuickRedirect;
        public List<Long> poiIds;
        public String target;
        public SwitchPoiCallback callback;
        public boolean mrnMode;

        public PoiSwitchListener(@NonNull String target, boolean mrnMode, @NonNull List<Long> poiIds, SwitchPoiCallback callback) {
            if (PatchProxy.isSupport(new Object[]{target, new Byte(mrnMode ? (byte) 1 : (byte) 0), poiIds, callback}, this, changeQuickRedirect, 12958331)) {
                PatchProxy.accessDispatch(new Object[]{target, new Byte(mrnMode ? (byte) 1 : (byte) 0), poiIds, callback}, this, changeQuickRedirect, 12958331);
            } else {
                this.poiIds = poiIds;
                this.target = target;
                this.callback = callback;
                this.mrnMode = mrnMode;
            }
        }

        @Override
        public final void onError(@NonNull ApiError<ResponseError> error) {
            if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, 4830755)) {
                PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, 4830755);
            } else {
                // State 2 is reported on failure as well as on success. The switch then checks
                // whatever current POI PoiManager2 holds, which may still be none.
                MrnPoiUtils.notifyPoiLocatingState(2);
                switchPoiIfNeeded(target, mrnMode, poiIds, callback);
            }
        }

        @Override
        public final void onStart() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 1566905)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 1566905);
            } else {
                // State 1 marks that locating has started; onSuccess or onError later report 2.
                MrnPoiUtils.notifyPoiLocatingState(1);
            }
        }

        @Override
        public final void onSuccess(@NonNull PoiEntity poi) {
            if (PatchProxy.isSupport(new Object[]{poi}, this, changeQuickRedirect, 14383147)) {
                PatchProxy.accessDispatch(new Object[]{poi}, this, changeQuickRedirect, 14383147);
            } else {
                MrnPoiUtils.notifyPoiLocatingState(2);
                LogUtils3.logInfo("dialog_switch_poi", "PoiLocatingStateChanged: 2");
                // The located poi is not passed on; switchPoiIfNeeded reads the current POI from
                // PoiManager2 again.
                switchPoiIfNeeded(target, mrnMode, poiIds, callback);
            }
        }
    }
}
