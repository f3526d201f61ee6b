package com.sankuai.android.share.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.monitor.WeixinResultMonitor;
import com.sankuai.android.share.util.ShareUtils;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Shares one bean on one channel. The base hands the share on to the share library's single-channel
 * share (ShareUtils.shareInternal); a channel's own action (ShareByWeixin) overrides share.
 * The WeChat channel's share (WeixinShareCallback) runs on the members below: its bean, listener,
 * WeChat API, result monitor and the target its remote image loads into.
 */
public class ShareAction {
    public Context appContext;
    public IShareBase.ShareType shareType;
    /** The image to share when the bean names none that can be loaded (a decoded local image). */
    public Bitmap shareImage;
    public Reference<Context> contextRef;
    public IWXAPI wxApi;
    public WeixinResultMonitor monitor;
    public ShareBaseBean shareBean;
    public OnShareListener listener;
    /** Who asked for the share (the bean's source). */
    public String source;
    public Target imageTarget;

    public ShareAction(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.contextRef = new WeakReference<>(context);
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

    /** A link share shows its image as a thumbnail only, so the image is loaded small. */
    public boolean needsThumbnailResize() {
        return shareBean != null && !TextUtils.isEmpty(shareBean.getUrl());
    }

    /** Shares the bean with the loaded image (null: none could be had). */
    public void shareImage(Bitmap bitmap) {
        setShareImage(bitmap);
        share(shareBean, listener);
    }
}
