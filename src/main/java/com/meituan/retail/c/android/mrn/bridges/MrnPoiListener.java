/*
 * Forwards POI locating callbacks to MrnPoiUtils as numeric states. onStart reports 1, while
 * onSuccess and onError both report 2, so the stored state records only whether locating is
 * running or has finished.
 */
package com.meituan.retail.c.android.mrn.bridges;

import androidx.annotation.NonNull;

import com.meituan.retail.android.poi.PoiCallback;
import com.meituan.retail.c.android.mrn.MrnPoiUtils;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class MrnPoiListener implements PoiCallback {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onSuccess(@NonNull PoiEntity poiEntity) {
        // When a hot patch is registered for this method id, the patch runs instead and the state
        // update is skipped.
        if (PatchProxy.isSupport(new Object[]{poiEntity}, this, changeQuickRedirect, 5643488)) {
            PatchProxy.accessDispatch(new Object[]{poiEntity}, this, changeQuickRedirect, 5643488);
            return;
        }

        // The entity is not used here; notifyPoiLocatingState supplies the result by reading the
        // current POI key itself.
        MrnPoiUtils.notifyPoiLocatingState(2);
    }

    @Override
    public void onError(@NonNull ApiError<ResponseError> error) {
        if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, 14554913)) {
            PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, 14554913);
            return;
        }
        // A failure reports the same state 2 as a success, and the error details are not passed
        // on.
        MrnPoiUtils.notifyPoiLocatingState(2);
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 15468310)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 15468310);
            return;
        }
        MrnPoiUtils.notifyPoiLocatingState(1);
    }
}
