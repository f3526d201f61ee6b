/*
 * Backs the coverTextView call with native CoverTextView instances and also serves
 * animateCoverView. Create and update both push MSCCoverTextViewParams into the view through
 * updateParams, and attach is delegated to the base class. Each of the three hooks then reports
 * the view via ReceiverUtils, and beforeOperation forwards requests to the inherited
 * handleOperation.
 */
package com.meituan.msc.modules.api.msi.components;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.MSCNativeViewApi;
import com.meituan.msc.modules.api.msi.components.coverview.CoverTextView;
import com.meituan.msc.modules.api.msi.components.coverview.CoverViewAnimateUtil;
import com.meituan.msc.modules.api.msi.components.coverview.params.MSCCoverTextViewParams;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;

@MsiApiEnv(name = "msc")
public class CoverTextViewApi extends MSCNativeViewApi {

    /**
     * Binds the view context first, then applies params and returns the new view.
     */
    @Override
    public final View createView(MsiContext msiContext, JsonObject extraData, Object rawParam) {
        MSCCoverTextViewParams param = (MSCCoverTextViewParams) rawParam;
        CoverTextView coverTextView = new CoverTextView(msiContext.getActivity());
        bindViewContext(coverTextView, msiContext, extraData);
        coverTextView.updateParams(param);
        ReceiverUtils.report(coverTextView);
        return coverTextView;
    }

    /**
     * Applies new params to the existing view, which must be a CoverTextView, and always returns
     * true.
     */
    @Override
    public final boolean updateView(
            MsiContext msiContext, View view, int nodeId, int pageId, JsonObject extraData, Object rawParam
    ) {
        CoverTextView coverTextView = (CoverTextView) view;
        coverTextView.updateParams((MSCCoverTextViewParams) rawParam);
        ReceiverUtils.report(coverTextView);
        return true;
    }

    @Override
    public final void onAttachView(MsiContext msiContext, View view, int nodeId, JsonObject extraData, Object rawParam) {
        super.onAttachView(msiContext, view, nodeId, extraData, (MSCCoverTextViewParams) rawParam);
        ReceiverUtils.report(view);
    }

    /**
     * Animates whatever view msiContext.findView() resolves for this call, so it is not limited to
     * views created by this class; the method is declared with isForeground = true.
     */
    @MsiApiMethod(isForeground = true, name = "animateCoverView", onUiThread = true, request = CoverViewAnimateUtil.MSCAnimatedParams.class)
    public void animateCoverView(CoverViewAnimateUtil.MSCAnimatedParams param, MsiContext msiContext) {
        CoverViewAnimateUtil.animate(param, msiContext, msiContext.findView());
    }

    @MsiApiMethod(name = "coverTextView", onUiThread = true, request = MSCCoverTextViewParams.class)
    public void beforeOperation(MSCCoverTextViewParams param, MsiContext msiContext) {
        handleOperation(msiContext, param);
    }
}
