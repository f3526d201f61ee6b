package com.sankuai.android.share.loader;

import android.content.Context;

import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.keymodule.shareChannel.weixin.template.WeixinMiniProgramTemplate;

/** Type 3: the WeChat card picture (the mini program template's 5:4 crop). */
public class WxcpImageLoader implements MiniProgramImageLoader {
    private final Context context;
    // Held so the template and its image target stay reachable while the picture loads.
    private WeixinMiniProgramTemplate template;

    public WxcpImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void load(MiniProgramBaseBean bean, Callback callback) {
        template = new WeixinMiniProgramTemplate(context);
        template.generate(bean, callback);
    }
}
