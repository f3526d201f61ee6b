/*
 * Completion callback for poster generation: it works out the POSTER share URL from the bean and
 * then opens the poster page with the stored config.
 */
package com.sankuai.android.share;

import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.PosterShareHelper;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.meituan.android.common.horn2.storage.DeskDataUtils;

public final class PosterCallback implements PosterShareHelper.PosterCallback {
    public final ShareActivity activity;
    public final ShareBaseBean bean;
    public final PosterConfig config;

    public PosterCallback(final ShareActivity activity, final ShareBaseBean bean, final PosterConfig config) {
        this.activity = activity;
        this.bean = bean;
        this.config = config;
    }

    @Override
    public void complete() {
        // The URL comes from the bean for the POSTER type, not from the config, and is computed
        // before the try block.
        String shareUrl = ShareBeanUtil.getShareUrl(this.activity, IShareBase.ShareType.POSTER, this.bean);
        // An exception from showing the page is only logged with its message, so a failed poster
        // page never escapes complete().
        try {
            this.activity.showPosterPage(this.config, shareUrl);
        } catch (Exception e) {
            DeskDataUtils.logError("ShareActivity showPosterPage crash: " + e.getMessage());
        }
    }
}
