package com.sankuai.android.share.loader;

import android.content.Context;

import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.keymodule.shareChannel.weixin.template.WeixinMiniProgramTemplate;

/** Type 3: the WeChat card picture (the mini program template's 5:4 crop). */
public class WxcpImageLoader implements MiniProgramImageLoader {
    private final Context context;

    public WxcpImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void load(MiniProgramBaseBean bean, Callback callback) {
        new WeixinMiniProgramTemplate(context).generate(bean, callback);
    }
}
