package com.sankuai.android.share.keymodule.shareChannel.weixin.template;

import android.content.Context;
import android.graphics.Bitmap;

/** Template 1: the 5:4 picture WeChat shows on a mini program card. */
public class WeixinMiniProgramTemplate extends WeixinTemplate {

    public WeixinMiniProgramTemplate(Context context) {
        super(context);
    }

    @Override
    protected Bitmap render(Bitmap image) {
        return cropTo(image, 5, 4);
    }
}
