/*
 * Backs the coverScrollView call with native CoverScrollView instances. The view is configured
 * through setUpScroll from MSCCoverScrollParams when it is created and again on every later
 * update. beforeOperation forwards the typed request to the inherited handleOperation, and both
 * hooks report the view to ReceiverUtils afterwards.
 */
package com.meituan.msc.modules.api.msi.components;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.MSCNativeViewApi;
import com.meituan.msc.modules.api.msi.components.coverview.CoverScrollView;
import com.meituan.msc.modules.api.msi.components.coverview.params.MSCCoverScrollParams;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;

@MsiApiEnv(name = "msc")
public class CoverScrollViewApi extends MSCNativeViewApi {

    public CoverScrollViewApi() {
    }

    /**
     * The view context is bound before setUpScroll runs; a rawParam of another type fails the
     * cast.
     */
    @Override
    public final View createView(MsiContext msiContext, JsonObject extraData, Object rawParam) {
        MSCCoverScrollParams scrollParams = (MSCCoverScrollParams) rawParam;
        CoverScrollView scrollView = new CoverScrollView(msiContext.getActivity());
        bindViewContext(scrollView, msiContext, extraData);
        scrollView.setUpScroll(scrollParams);
        ReceiverUtils.report(scrollView);
        return scrollView;
    }

    /**
     * Reconfigures the same view in place and always reports success with true.
     */
    @Override
    public final boolean updateView(
            MsiContext msiContext, View view, int nodeId, int pageId, JsonObject extraData, Object rawParam
    ) {
        CoverScrollView scrollView = (CoverScrollView) view;
        scrollView.setUpScroll((MSCCoverScrollParams) rawParam);
        ReceiverUtils.report(scrollView);
        return true;
    }

    @MsiApiMethod(name = "coverScrollView", onUiThread = true, request = MSCCoverScrollParams.class)
    public void beforeOperation(MSCCoverScrollParams param, MsiContext msiContext) {
        handleOperation(msiContext, param);
    }
}
