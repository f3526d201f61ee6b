/*
 * Backs the coverImageView call with native CoverImageView instances. beforeOperation hands the
 * typed request to the inherited handleOperation, and the overridden create, update and attach
 * hooks apply the same MSCCoverImageViewParams to the view. Each hook ends by passing the view to
 * ReceiverUtils.report, so creation, update and attach are all reported.
 */
package com.meituan.msc.modules.api.msi.components;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.MSCNativeViewApi;
import com.meituan.msc.modules.api.msi.components.coverview.CoverImageView;
import com.meituan.msc.modules.api.msi.components.coverview.params.MSCCoverImageViewParams;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;

@MsiApiEnv(name = "msc")
public class CoverImageApi extends MSCNativeViewApi {

    /**
     * Binds the new view to the MSI context before applying params, then returns it; rawParam must
     * be an MSCCoverImageViewParams or the cast throws.
     */
    @Override
    public final View createView(MsiContext msiContext, JsonObject extraData, Object rawParam) {
        MSCCoverImageViewParams param = (MSCCoverImageViewParams) rawParam;
        String iconPath = param.iconPath;
        MSCLogger.d();
        CoverImageView coverImageView = new CoverImageView(msiContext.getActivity());
        bindViewContext(coverImageView, msiContext, extraData);
        coverImageView.updateParams(param, extraData);
        ReceiverUtils.report(coverImageView);
        return coverImageView;
    }

    /**
     * Reuses the existing view instead of creating one and always returns true; the view must be a
     * CoverImageView.
     */
    @Override
    public final boolean updateView(
            MsiContext msiContext, View view, int nodeId, int pageId, JsonObject extraData, Object rawParam
    ) {
        CoverImageView coverImageView = (CoverImageView) view;
        MSCCoverImageViewParams param = (MSCCoverImageViewParams) rawParam;
        String iconPath = param.iconPath;
        MSCLogger.d();
        coverImageView.updateParams(param, extraData);
        ReceiverUtils.report(coverImageView);
        return true;
    }

    /**
     * The base class does the attach work itself; this override only adds the report after it.
     */
    @Override
    public final void onAttachView(MsiContext msiContext, View view, int nodeId, JsonObject extraData, Object rawParam) {
        MSCCoverImageViewParams param = (MSCCoverImageViewParams) rawParam;
        String iconPath = param.iconPath;
        MSCLogger.d();
        super.onAttachView(msiContext, view, nodeId, extraData, param);
        ReceiverUtils.report(view);
    }

    @MsiApiMethod(name = "coverImageView", onUiThread = true, request = MSCCoverImageViewParams.class)
    public void beforeOperation(MSCCoverImageViewParams param, MsiContext msiContext) {
        handleOperation(msiContext, param);
    }
}
