/*
 * Reports the outcome of a share to SkyeyeMonitorFacade under the "biz_share" category. A caller
 * picks a channel subclass with create by key, then calls onShareEnd, onShareFail or onShareError.
 * These forward to reportSuccess, reportFail or reportCancel. Success goes through track with no
 * params. Fail and cancel go through report with the subclass description and a map that
 * buildParams makes from the stored shareBean and shareType.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for per-channel result reporting. Each subclass's getEventKey() string is both the event key and the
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

    /** The result monitor of the channel whose events use that key; null for an unknown key. */
    public static ShareResultMonitor create(String key, IShareBase.ShareType shareType, ShareBaseBean bean) {
        // A null key is returned early because a switch on a null String throws
        // NullPointerException.
        if (key == null) {
            return null;
        }
        // The key only picks the subclass; for Weixin and QQ the reported key comes from
        // shareType, so create("share_pyq_response", WEIXIN_FRIEDN, bean) reports under
        // share_wx_response.
        switch (key) {
            case "share_copy_response":
                return new CopyLinkResultMonitor(shareType, bean);
            case "share_poster_response":
                return new PosterResultMonitor(shareType, bean);
            case "share_screen_download_response":
                return new ScreenDownloadResultMonitor(shareType, bean);
            case "share_password_response":
                return new PasswordResultMonitor(shareType, bean);
            case "share_more_response":
                return new MoreResultMonitor(shareType, bean);
            case "share_wx_response":
            case "share_pyq_response":
                return new WeixinResultMonitor(shareType, bean);
            case "share_qq_response":
            case "share_qqzone_response":
                return new QqResultMonitor(shareType, bean);
            default:
                return null;
        }
    }

    /** The event key, also the prefix of the event names. */
    public abstract String getEventKey();

    /** The share went through. */
    public final void onShareEnd() {
        reportSuccess();
    }

    /** The share failed on the page pageName. */
    public final void onShareFail(String pageName, int errorCode, String errorMsg) {
        reportFail(pageName, errorCode, errorMsg);
    }

    /** The user stopped the share (refused a permission) on the page pageName. */
    public final void onShareError(String pageName, int errorCode, String errorMsg) {
        reportCancel(pageName, errorCode, errorMsg);
    }

    public final void reportSuccess() {
        // No parameter map is sent on success; for copy the event name is
        // share_copy_response_success.
        SkyeyeMonitorFacade.track("biz_share", getEventKey(), getEventKey() + "_success", null);
    }
    public final Map<String, String> buildParams(String pageName, int errorCode, String errorMsg) {
        Map<String, String> params = new HashMap<>();
        // Only mainTitle guards a null shareBean, becoming ""; cid and shareType pass the bean on
        // as is. For errorCode 3 and errorMsg "timeout" the error entry reads "error code: 3,
        // errorMsg:timeout".
        params.put("cid", ShareBeanUtil.getCid(this.shareBean));
        params.put("shareType", ShareChannelHelper.getShareTypeName(this.shareType, this.shareBean));
        params.put("pageName", pageName);
        params.put("mainTitle", this.shareBean == null ? "" : this.shareBean.getTitle());
        params.put("error", "error code: " + errorCode + ", errorMsg:" + errorMsg);
        return params;
    }

    /**
     * Fail and cancel send the same parameters and differ only in the _fail or _cancel suffix.
     */
    public final void reportFail(String pageName, int errorCode, String errorMsg) {
        Map<String, String> params = buildParams(pageName, errorCode, errorMsg);
        SkyeyeMonitorFacade.report("biz_share", getEventKey(), getEventKey() + "_fail", getDescription(), params);
    }

    public final void reportCancel(String pageName, int errorCode, String errorMsg) {
        Map<String, String> params = buildParams(pageName, errorCode, errorMsg);
        SkyeyeMonitorFacade.report("biz_share", getEventKey(), getEventKey() + "_cancel", getDescription(), params);
    }
}
