/*
 * Starts or stops the pull-down refresh on the page named by the call's page id, on the UI thread,
 * then answers with an empty success. If no page matches the id, it sends a page-not-found reply
 * instead. A third method only declares the onPullDownRefresh callback, with PullDownRefreshParam
 * as its response type.
 */
package com.meituan.msc.modules.api.msi.api;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.MsiContext;

@MsiApiEnv(name = "msc")
public class PullDownRefreshApi extends MSCApi {

    @MsiApiMethod(name = "startPullDownRefresh", onUiThread = true)
    public void startPullDownRefresh(MsiContext context) {
        int pageId = MSCApi.getPageId(context);
        PageView page = getPageById(pageId);
        // With no page for the id, the call ends after the not-found reply, so no refresh state
        // changes and no success is sent.
        if (page == null) {
            MSCApi.sendPageNotFound(context, pageId);
            return;
        }
        page.startPullDownRefresh();
        MSCApi.sendEmptySuccess(context);
    }

    @MsiApiMethod(name = "stopPullDownRefresh", onUiThread = true)
    public void stopPullDownRefresh(MsiContext context) {
        int pageId = MSCApi.getPageId(context);
        PageView page = getPageById(pageId);
        if (page == null) {
            MSCApi.sendPageNotFound(context, pageId);
            return;
        }
        page.stopPullDownRefresh();
        MSCApi.sendEmptySuccess(context);
    }

    @MsiApiMethod(name = "onPullDownRefresh", response = PullDownRefreshParam.class, isCallback = true)
    public void onPullDownRefresh() {
    }

}
