package com.sankuai.android.share.loader;

import android.content.Context;

import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.keymodule.shareChannel.weixin.template.WeixinImageTemplate;

/** Type 0: the card's image as it is (the image template). */
public class DefaultImageLoader implements MiniProgramImageLoader {
    private final Context context;

    public DefaultImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void load(MiniProgramBaseBean bean, Callback callback) {
        new WeixinImageTemplate(context).generate(bean, callback);
    }
}
