package com.sankuai.android.share.action;

import android.content.Context;
import android.graphics.Bitmap;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.util.ShareUtils;

/**
 * Shares one bean on one channel. The base hands the share on to the share library's single-channel
 * share (ShareUtils.shareInternal); a channel's own action (ShareByWeixin) overrides share.
 */
public class ShareAction {
    public Context appContext;
    public IShareBase.ShareType shareType;
    /** The image to share when the bean names none that can be loaded (a decoded local image). */
    public Bitmap shareImage;

    public ShareAction(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public ShareAction(Context context, IShareBase.ShareType shareType) {
        this(context);
        this.shareType = shareType;
    }

    public void setShareImage(Bitmap bitmap) {
        this.shareImage = bitmap;
    }

    public void share(ShareBaseBean shareBean, OnShareListener listener) {
        ShareUtils.shareInternal(appContext, shareType, shareBean, listener);
    }
}
