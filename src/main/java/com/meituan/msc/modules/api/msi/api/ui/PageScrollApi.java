/*
 * Scrolls the page that made the call, found by the page id in its MSI context, and answers
 * page-not-found when that page is gone.
 */
package com.meituan.msc.modules.api.msi.api.ui;

import com.meituan.msc.common.utils.ScreenUtils;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.MsiContext;

@MsiApiEnv(name = "msc")
public class PageScrollApi extends MSCApi {

    /** Scrolls the calling page to scrollTop, animated when a duration is given. */
    @MsiApiMethod(name = "pageScrollTo", request = PageScrollParam.class, onUiThread = true)
    public void pageScrollTo(PageScrollParam param, MsiContext context) {
        int pageId = MSCApi.getPageId(context);
        PageView page = getPageById(pageId);
        if (page == null) {
            MSCApi.sendPageNotFound(context, pageId);
            return;
        }
        // scrollTop arrives in dp and is converted to px; the duration only decides whether to
        // animate, and its length is not passed on.
        page.scrollTo(0, ScreenUtils.dpToPx(param.scrollTop), param.duration > 0);
        MSCApi.sendEmptySuccess(context);
    }
}
