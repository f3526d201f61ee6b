/*
 * Lists the OAuth login choices, each holding the backend type tag, a display name, a dialog title
 * and an icon resource, and from maps a backend tag back to its constant.
 */
package com.meituan.passport.pojo;

import androidx.annotation.DrawableRes;

import com.meituan.retail.v.android.R;

/**
 * 登录页推荐登录（oauth2）项
 */
public enum RecommendOauthItem {
    WEIXIN("weixin","微信","微信登录", R.drawable.passport_wechat_ic_normal),
    QQ("tencent","QQ","QQ 登录",R.drawable.passport_qq_ic_normal);

    // 登录方式标签，后台接口的特定字段
    public String type;

    // 名字显示
    public String name;

    // oauth2 登录框中显示的标题
    public String desc;

    // 图标
    public int imageRes;

    RecommendOauthItem(String type, String name, String desc, @DrawableRes int imageRes) {
        this.type = type;
        this.name = name;
        this.desc = desc;
        this.imageRes = imageRes;
    }

    /**
     * Returns null for any tag other than "weixin" or "tencent". A null tag throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public static RecommendOauthItem from(String type) {
        switch (type) {
            case "weixin":
                return WEIXIN;
            case "tencent":
                return QQ;
        }
        return null;
    }

    @Override
    public String toString() {
        return "OAuthItem{"
                + "type='" + type + '\''
                +", name='" + name + '\'' + '}';
    }
}
