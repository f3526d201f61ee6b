package com.meituan.msc.modules.api.msi.api.ui;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.MsiContext;

/** Scrolls the calling page (pageScrollTo, by its metadata entry). */
@MsiApiEnv(name = "msc")
public class PageScrollApi extends MSCApi {

    /** Scrolls the page to scrollTop; a duration animates the scroll. A missing page is reported. */
    @MsiApiMethod(name = "pageScrollTo", request = PageScrollParam.class, onUiThread = true)
    public void pageScrollTo(PageScrollParam param, MsiContext context) {
        int pageId = MSCApi.getPageId(context);
        PageView page = getPageById(pageId);
        if (page == null) {
            MSCApi.sendPageNotFound(context, pageId);
            return;
        }
        page.scrollTo(0, DisplayUtil.dpToPxRoundedFloat(param.scrollTop), param.duration > 0);
        MSCApi.sendEmptySuccess(context);
    }
}
