package com.meituan.msi.addapter.share;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/**
 * Arguments of mtShare: the share type (0 link, 1 mini program, 2 image, 3 password, 5 activity,
 * 6 mini-program dialog, 7 poster, 8 copy, 9 single channel), its channel or channels, and the
 * content to share.
 */
@MsiSupport
public class MTShareParam {
    public int type;
    public String channel;
    public List<String> channels;
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public String appId;
    public String path;
    public String cid;
    public String wxTimeLineTitle;
    public String btnText;
    public String sessionId;
    public String shareSource;
    public int shareTemplate;
    public int shareMiniProgramType;
    public boolean withShareTicket;
    public boolean justGeneratePassword;
    public JsonObject extraParameters;
    public MTShareTemplateConfig shareTemplateConfig;
    public SharePosterConfig posterConfig;
    public WxMiniProgramParams wxMiniProgramParams;
    /** The image decoded from a local imageUrl, or a capture of the screen; not sent by the caller. */
    public transient Bitmap localImage;

    /** The mini-program card's own image. */
    @MsiSupport
    public static class WxMiniProgramParams {
        public String wxMiniProgramImageUrl;
    }
}
