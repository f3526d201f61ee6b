/*
 * Carries share content: one default ShareBaseBean, a SparseArray of beans keyed by int, and an
 * enabled flag. The flag has a getter but no setter, so callers write it through the public field.
 */
package com.sankuai.android.share.publicapi;

import android.util.SparseArray;

import com.sankuai.android.share.bean.ShareBaseBean;

public class ShareDataBean {
    public boolean enabled;
    public ShareBaseBean shareBean;
    public SparseArray<ShareBaseBean> shareBeans;

    public boolean isEnabled() {
        return enabled;
    }

    public ShareBaseBean getShareBean() {
        return shareBean;
    }

    public void setShareBean(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    public SparseArray<ShareBaseBean> getShareBeans() {
        return shareBeans;
    }

    public void setShareBeans(SparseArray<ShareBaseBean> shareBeans) {
        this.shareBeans = shareBeans;
    }

    /**
     * Channel identifiers, the same type OnShareListenerNew.onShareResult receives to say which
     * channel a result belongs to.
     */
    public enum ShareType {
        WEIXIN_FRIEDN,
        WEIXIN_CIRCLE,
        QQ,
        RENREN,
        SINA_WEIBO,
        TENCENT_WEIBO,
        EMAIL,
        SMS,
        QZONE,
        MORE_SHARE,

        INVALID,
        COPY,
        PASSWORD,
    }
}
