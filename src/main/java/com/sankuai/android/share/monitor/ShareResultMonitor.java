package com.sankuai.android.share.monitor;

import com.facebook.react.views.scroll.k;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for per-channel result reporting. Each subclass's k() string is both the event key and the
 * prefix of its event names.
 */
public abstract class ShareResultMonitor extends com.cmic.sso.sdk.c.b.g {
    public ShareBaseBean shareBean;
    public IShareBase.ShareType shareType;

    public ShareResultMonitor(IShareBase.ShareType shareType, ShareBaseBean shareBean) {
        super(5);
        this.shareType = shareType;
        this.shareBean = shareBean;
    }

    public abstract String getDescription();

    public final void reportSuccess() {
        // Success sends only the key and name, such as "share_copy_response_success", with no
        // description or params.
        SkyeyeMonitorFacade.track("biz_share", k(), k() + "_success", null);
    }
    public final Map<String, Object> buildParams(String pageName, int errorCode, String errorMsg) {
        Map<String, Object> params = new HashMap<>();
        params.put("cid", k.y(this.shareBean));
        params.put("shareType", ShareChannelHelper.getShareTypeName(this.shareType, this.shareBean));
        params.put("pageName", pageName);
        params.put("mainTitle", k.z(this.shareBean));
        // Code 3 with msg "timeout" gives "error code: 3, errorMsg:timeout".
        params.put("error", "error code: " + errorCode + ", errorMsg:" + errorMsg);
        return params;
    }

    public final void reportFail(String pageName, int errorCode, String errorMsg) {
        Map<String, Object> params = buildParams(pageName, errorCode, errorMsg);
        SkyeyeMonitorFacade.report("biz_share", k(), k() + "_fail", getDescription(), params);
    }

    /**
     * Builds the same params as reportFail. Only the "_cancel" suffix tells the two apart.
     */
    public final void reportCancel(String pageName, int errorCode, String errorMsg) {
        Map<String, Object> params = buildParams(pageName, errorCode, errorMsg);
        SkyeyeMonitorFacade.report("biz_share", k(), k() + "_cancel", getDescription(), params);
    }
}
