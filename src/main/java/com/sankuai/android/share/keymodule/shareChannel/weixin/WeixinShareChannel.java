package com.sankuai.android.share.keymodule.shareChannel.weixin;

import android.content.Context;

import com.sankuai.android.share.action.ShareByWeixin;
import com.sankuai.android.share.action.WeixinShareCallback;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.keymodule.ShareLauncher;
import com.sankuai.android.share.util.ShareEventRegistrar;

/**
 * The WeChat channel (friends, moments, mini program): ShareByWeixin talks to WeChat through the
 * WeChat open SDK and hears its answer; WeixinShareCallback picks what to send once the share
 * events are registered.
 */
public final class WeixinShareChannel implements ShareLauncher {
    @Override
    public void launch(Context context, IShareBase.ShareType shareType, ShareBaseBean bean, OnShareListener listener) {
        ShareByWeixin action = new ShareByWeixin(context, shareType);
        action.shareBean = bean;
        action.listener = listener;
        action.source = bean.getSource();
        ShareEventRegistrar.register(context, new WeixinShareCallback(action, bean));
    }
}
